/*
 * Adapts a list of favorite entries to a ListView, with one personallist row per entry showing its
 * title and URL. The adapter keeps the caller's list reference, so count, items and ids come from
 * that list as it stands at each call.
 */
package com.prinenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinenix.bean.PersonalFavoriteItem;
import com.prinenix.intl.R;

import java.util.List;

/**
 * 收藏夹列表适配器: 每行显示标题与网址(personallist)
 */
public class PersonalListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PersonalFavoriteItem> items;

	public PersonalListAdapter(Context context, List<PersonalFavoriteItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 收藏的linksid
	 */
	@Override
	public long getItemId(int position) {
		// Returns the entry's own id rather than the position, so click listeners receive it as
		// their id argument.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row. attachToRoot is false because the ListView
		// adds the row itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.personallist, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(items.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.url)).setText(items.get(position).getURL());
		return convertView;
	}
}
