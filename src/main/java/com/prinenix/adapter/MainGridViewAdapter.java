/*
 * Builds the main screen's grid of image buttons. The constructor pairs each title from a
 * string-array resource with the image id at the same index in a constant array, and keeps the
 * pairs in a list. The grid reads its count and cells from that list. Each cell is a freshly
 * inflated view with the pair's image as its background and the pair's title as its text.
 */
package com.prinenix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.List;

public class MainGridViewAdapter extends BaseAdapter {

	private int[] images;

	private String[] titles;

	private MainButtonHolder mButtonBean = null;

	private Context mContext;

	private List<MainButtonHolder> mList = null;

	public MainGridViewAdapter(Context context) {
		super();
		mContext = context;

		Resources res = mContext.getResources();

		images = PrinenixConstants.MAIN_IMAGEID;
		titles = res.getStringArray(R.array.MAIN_IMAGETITLE);

		mList = new ArrayList<MainButtonHolder>();
		// The loop runs over titles, so MAIN_IMAGEID needs at least as many entries as the
		// resource array or images[i] throws.
		for (int i = 0; i < titles.length; i++) {

			mButtonBean = new MainButtonHolder();
			mButtonBean.setImageID(images[i]);
			mButtonBean.setImageTitle(titles[i]);
			mList.add(mButtonBean);
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new cell is inflated and its views looked up on every call.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.main_gridview, null);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.home_grid_image);
		TextView textView = (TextView) view.findViewById(R.id.home_grid_title);

		MainButtonHolder button = mList.get(position);
		imageView.setBackgroundResource(button.getImageID());
		textView.setText(button.getImageTitle());

		return view;
	}

	private class MainButtonHolder {

		private int imageID = 0;

		private String imageTitle = null;

		public int getImageID() {
			return imageID;
		}

		public void setImageID(int imageID) {
			this.imageID = imageID;
		}

		public String getImageTitle() {
			return imageTitle;
		}

		public void setImageTitle(String imageTitle) {
			this.imageTitle = imageTitle;
		}
	}

}
