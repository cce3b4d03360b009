/*
 * Loads ping activities from the local database once, in the constructor, picking the query by the
 * filter code. Each row shows title, address, publish time, id, publisher, a category icon and the
 * distance from the user's current location. Row views are recycled through a SpellHolder kept in
 * the view's tag. mData backs getCount, getItemId and getItemUserID and is exposed through
 * getmData.
 */
package com.prinenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.beem.project.beem.BeemApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拼列表适配器
 */
public class PingListAdapter extends BaseAdapter {
	Map<String, Object> map = null;
	SpellHolder holder = null;
	/**
	 * These starting coordinates are overwritten in getView for each row before the distance is
	 * computed.
	 */
	double userLatitude = 23.145627, userLongitude = 113.339393; // 用户位置
	double placeLatitude = 23.135627, placeLongitude = 113.329393; // 地点位置

	private int category = 0;
	private int filter = 1; // 过滤条件 1、初始化是我发布的 2、正常的 3、我的收藏 4、联动查询
							// 之后搜索和分类等联动操作提供的自定义过滤条件
	private String keyword = "";
	private String nickname = "";
	private int isMine = 0;// 是否我的发布

	public List<PingActivityItem> mData = new ArrayList<PingActivityItem>();
	Context context;
	private LayoutInflater inflater;

	public PingListAdapter(Context context, int category, int filter,
			String keyword) {
		this.context = context;
		PingDBController pingService = new PingDBController(context);
		// With no current user, nickname keeps its initial value.
		if (BeemApplication.currentUser != null) {
			nickname = BeemApplication.currentUser.getNickname();
		}
		inflater = LayoutInflater.from(context);
		this.category = category;
		this.filter = filter;
		this.keyword = keyword;

		// Example: filter 4 with category 0 runs searchPing(keyword), filter 4 with category 3
		// runs searchPingByCategory(keyword, 3), and any code other than 1 to 4 falls back to
		// getPingFromCategory(category).
		if (filter == 1) {
			mData = pingService.getMyPings(nickname);// 我的发布
		} else if (filter == 2) {
			mData = pingService.getPingScrollData();// 首页
		} else if (filter == 3) {
			mData = pingService.getFavorites();// 我的拼收藏
		} else if (filter == 4) {// 按搜索过滤
			if (category != 0) { // 按搜索和分类一起
				mData = pingService.searchPingByCategory(keyword, category);
			} else { // 单按搜索
				mData = pingService.searchPing(keyword);
			}
		} else {// 按分类过滤
			mData = pingService.getPingFromCategory(category);
		}

	}

	public List<PingActivityItem> getmData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The activity id's int value becomes the row id, so the list reports activity ids rather
		// than positions.
		return mData.get(position).getActivity_id().intValue();
	}

	public int getItemUserID(int position) {
		return mData.get(position).getBelongtouser();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder is an instance field, not a local, so after each call it refers to the holder of
		// the row just bound.
		if (convertView == null) {
			holder = new SpellHolder();
			convertView = inflater.inflate(R.layout.spellist, null);
			holder.spllimg = (ImageView) convertView.findViewById(R.id.spellimg);
			holder.title = (TextView) convertView.findViewById(R.id.spelltitle);
			holder.createtime = (TextView) convertView.findViewById(R.id.spellinfo);
			holder.id = (TextView) convertView.findViewById(R.id.spellid);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.address = (TextView) convertView.findViewById(R.id.spelladdress);
			holder.username = (TextView) convertView.findViewById(R.id.spellusername);
			convertView.setTag(holder);
		} else {
			holder = (SpellHolder) convertView.getTag();
		}

		holder.title.setText(mData.get(position).getTitle());
		holder.address.setText(mData.get(position).getAddress());
		holder.createtime.setText(mData.get(position).getPublishtime());

		holder.id.setText(mData.get(position).getActivity_id().toString());

		// The user's location is read on every bind, so each row's distance uses the value
		// BeemApplication holds at that moment.
		userLatitude = Double.valueOf(BeemApplication.userLocation.getLatitude());
		userLongitude = Double.valueOf(BeemApplication.userLocation.getLongitude());
		placeLatitude = mData.get(position).getLatitude();
		placeLongitude = mData.get(position).getLongitude();
		PingDBController pingdb = new PingDBController(context);
		// The value from calculateDistance is divided by 1000 before display; for example 2500
		// gives 2.5, which is printed with a km suffix.
		double result = pingdb.calculateDistance(userLatitude, userLongitude, placeLatitude, placeLongitude) / 1000.0;
		holder.distance.setText("您离活动地点: " + String.valueOf(result) + " km");

		holder.username.setText(mData.get(position).getPublisher());

		// Only categories 1 to 5 set an icon; any other value leaves the background untouched, so
		// a recycled row keeps the icon it showed before.
		switch (mData.get(position).getCategory()) {
		case 1:
			holder.spllimg.setBackgroundResource(R.drawable.ping_cate1);
			break;
		case 2:
			holder.spllimg.setBackgroundResource(R.drawable.ping_cate2);
			break;
		case 3:
			holder.spllimg.setBackgroundResource(R.drawable.ping_cate3);
			break;
		case 4:
			holder.spllimg.setBackgroundResource(R.drawable.ping_cate4);
			break;
		case 5:
			holder.spllimg.setBackgroundResource(R.drawable.ping_cate5);
			break;
		}

		return convertView;
	}
}
