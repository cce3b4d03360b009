/*
 * Lists titled images. The constructor zips a title array and an image id array into beans, and
 * each row shows one bean's title and image. Row views are recycled through a holder kept as the
 * view's tag, so the view lookups run only when a row is first inflated.
 */
package com.prinenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinenix.bean.MerchlinCatogoryImageBean;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.List;

public class MerchlinCatogoryListAdapter extends BaseAdapter {
	private LayoutInflater flater;
	private List<MerchlinCatogoryImageBean> pictures;

	public MerchlinCatogoryListAdapter(String[] title, int[] imgid, Context context) {
		flater = LayoutInflater.from(context);
		MerchlinCatogoryImageBean picture = null;
		pictures = new ArrayList<MerchlinCatogoryImageBean>();
		// Iterates by imgid, so title must be at least as long; any extra titles are dropped.
		for (int i = 0; i < imgid.length; i++) {
			picture = new MerchlinCatogoryImageBean(title[i], imgid[i]);
			pictures.add(picture);
		}
	}

	@Override
	public int getCount() {
		// The constructor always assigns pictures, so the null branch returns 0 only if the field
		// is later cleared.
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			convertView = flater.inflate(R.layout.merchlin_navigation_item, null);
			holder = new ImageViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.merchline_textview_navigationtitle);
			holder.image = (ImageView) convertView.findViewById(R.id.merchline_imageview_navigationimg);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		// Both text and image are set on every call, so a recycled row never keeps the previous
		// item's values.
		holder.title.setText(pictures.get(position).getTitle());
		holder.image.setImageResource(pictures.get(position).getImgid());

		return convertView;
	}

	private class ImageViewHolder {
		public TextView title;
		public ImageView image;
	}

}
