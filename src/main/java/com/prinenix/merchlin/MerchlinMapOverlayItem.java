/*
 * A single-item overlay that draws the shop marker and, when the marker is tapped, places the
 * activity's shared pop-up on the shop point with its title and address. A tap anywhere on the map
 * first hides the pop-up.
 */
package com.prinenix.merchlin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

public class MerchlinMapOverlayItem extends ItemizedOverlay<OverlayItem> {
	
	OverlayItem overlayItem;
	private Drawable marker;
	private Context mContext;
	

	public MerchlinMapOverlayItem(Drawable marker, Context context,OverlayItem overlayItem) {
		// boundCenterBottom anchors the marker's bottom centre on the point; populate must run
		// after overlayItem is stored because it calls size and createItem.
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		this.overlayItem = overlayItem;
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean isShadow) {
		super.draw(canvas, mapView, isShadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int position) {
		return overlayItem;
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	protected boolean onTap(int index) {
		setFocus(overlayItem);
		GeoPoint pt = overlayItem.getPoint();
		// Relies on the static pop-up, map and text fields set by InitPopView; the pop-up's bottom
		// centre is pinned to the shop point.
		MerchlinMapOverlay.mMapView.updateViewLayout(MerchlinMapOverlay.mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				pt, MapView.LayoutParams.BOTTOM_CENTER));
		MerchlinMapOverlay.mPopView.setVisibility(View.VISIBLE);
		System.out.println("########3"+overlayItem.getTitle()+overlayItem.getSnippet());
		TextView title = MerchlinMapOverlay.title;
		title.setText(overlayItem.getTitle());
		TextView text = MerchlinMapOverlay.address;
		text.setText(overlayItem.getSnippet());
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// Hides the pop-up on every map tap; the superclass then hit-tests the marker and calls
		// onTap(int) on a hit, which shows it again.
		MerchlinMapOverlay.mPopView.setVisibility(View.GONE);
		return super.onTap(pt, mapView);
	}

}
