/*
 * Shows an array of city names as a list, one row per name holding a single text view. A row view
 * is inflated and its text view looked up only the first time; the holder kept in the view's tag
 * lets a recycled row skip that lookup.
 */
package com.prinenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinenix.intl.R;

public class ListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] cityData;

	public ListViewAdapter(Context context, String[] cityData) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.cityData = cityData;
	}

	public int getCount() {
		return cityData.length;
	}

	public Object getItem(int position) {
		return cityData[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position indexes cityData directly, so it must be below getCount; the name is set on every
	 * call, so a recycled row never keeps an old name.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		CitiesViewHolder holder = null;
		if (convertView == null) {
			holder = new CitiesViewHolder();
			convertView = mInflater.inflate(R.layout.choosecityitem, null);
			holder.cityname = (TextView) convertView.findViewById(R.id.cityname);
			convertView.setTag(holder);
		} else {
			holder = (CitiesViewHolder) convertView.getTag();
		}
		holder.cityname.setText(cityData[position]);
		return convertView;
	}

	private final class CitiesViewHolder {
		private TextView cityname;
	}
}
