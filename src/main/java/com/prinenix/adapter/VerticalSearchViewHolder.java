/*
 * Caches one vertical search row's views as its tag, so a recycled row skips view lookups.
 */
package com.prinenix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 垂直搜索结果 holder
 */
final class VerticalSearchViewHolder {

	public TextView title;
	public TextView newId;
	public ImageView img;
	public TextView info;
	public TextView url;
	public TextView vertiacount;
	public ImageView viewBtn;
}
