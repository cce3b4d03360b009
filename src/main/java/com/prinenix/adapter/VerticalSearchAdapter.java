package com.prinenix.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 垂直搜索结果适配器
 */
public class VerticalSearchAdapter extends BaseAdapter {

	/**
	 * The last search's rows. Page 1 replaces results and a later page makes a new list of the
	 * earlier rows and its own, so a new adapter for page 2 also shows the earlier pages; each
	 * adapter reads the rows it was built with.
	 */
	public static List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> results_np = new ArrayList<Map<String, Object>>();
	private static String lastKeywords = "天河北";
	Map<String, Object> map = null;
	String keywords = "";
	private List<Map<String, Object>> rows;

	private LayoutInflater mInflater;

	public VerticalSearchAdapter(Context context, String keywords, String typeID, int pageSize, int pageIndex,
			String cityname, String orderfield, String ordertype) {
		// Each construction overwrites the static lastKeywords with the given keywords, and
		// that value is what is sent to the search.
		VerticalSearchAdapter.lastKeywords = keywords;
		this.keywords = keywords;
		mInflater = LayoutInflater.from(context);
		System.out.println("第几页数据" + pageIndex);
		// If page 1 returns null, results becomes null and getCount reports 0; a later page then
		// starts the list on its own. A null later page leaves results unchanged.
		if (pageIndex == 1) {
			results = new PrinenixHttpController().getVerSearchTitle(VerticalSearchAdapter.lastKeywords, pageSize,
					pageIndex, cityname, Integer.parseInt(typeID));
		} else {
			// typeID must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			results_np = new PrinenixHttpController().getVerSearchTitle(VerticalSearchAdapter.lastKeywords,
					pageSize, pageIndex, cityname, Integer.parseInt(typeID));
			if (results_np != null) {
				if (results != null)
					results_np.addAll(0, results);
				results = results_np;
			}
		}
		rows = results;
	}

	public int getCount() {
		return rows != null ? rows.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VerticalSearchViewHolder holder = null;
		if (convertView == null) {
			holder = new VerticalSearchViewHolder();
			convertView = mInflater.inflate(R.layout.verticalsearch, null);
			holder.title = (TextView) convertView.findViewById(R.id.vertiatitle);
			holder.info = (TextView) convertView.findViewById(R.id.vertiainfo);
			holder.url = (TextView) convertView.findViewById(R.id.vertiaurl);
			holder.newId = (TextView) convertView.findViewById(R.id.vertiaid);
			holder.vertiacount = (TextView) convertView.findViewById(R.id.vertiacount);
			convertView.setTag(holder);
		} else {
			holder = (VerticalSearchViewHolder) convertView.getTag();
		}
		// Every literal, case-sensitive occurrence of keywords in the title is wrapped in a
		// crimson font tag before the HTML is parsed.
		Spanned highlightedTitle = Html.fromHtml(rows.get(position).get("titlename").toString()
				.replace(keywords, "<font color=#dc143c>" + keywords + "</font>"));
		holder.title.setText(highlightedTitle);
		holder.info.setText((String) rows.get(position).get("info"));
		// urljc is read with toString, so each result map must contain it. The other fields are
		// cast to String.
		String url = rows.get(position).get("urljc").toString();
		holder.url.setText("来源：" + url);
		holder.newId.setText((String) rows.get(position).get("url"));
		holder.vertiacount.setText((String) rows.get(position).get("content"));
		return convertView;
	}
}
