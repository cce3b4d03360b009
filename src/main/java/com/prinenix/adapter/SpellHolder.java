/*
 * Caches one ping row's views; PingListAdapter stores it as the row tag to skip lookups.
 */
package com.prinenix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 包含Spell
 */
final class SpellHolder {

	public ImageView spllimg;
	public TextView title;
	public TextView createtime;
	public TextView distance;
	public TextView address;
	public TextView id;
	public TextView username;

}
