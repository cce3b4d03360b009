// Stand-in for the Baidu map SDK (a map renderer that can't be had here): a layer of marked
// items, written from the app's callers. It draws the marker at each item's point and gives a
// tap to the nearest item whose marker holds it.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
		mMarker = defaultMarker;
	}

	/** Sets the bounds so that the bottom centre of the marker sits on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items through size() and createItem(int). */
	protected final void populate() {
		mItems.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			mItems.add(createItem(i));
		}
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (Item item : mItems) {
			Point p = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			mMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** A tap on item index; true when it was taken. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Rect bounds = mMarker.getBounds();
		int nearest = -1;
		long nearestSquare = 0;
		for (int i = 0; i < mItems.size(); i++) {
			Point at = projection.toPixels(mItems.get(i).getPoint(), null);
			int dx = tap.x - at.x;
			int dy = tap.y - at.y;
			long square = (long) dx * dx + (long) dy * dy;
			if (bounds.contains(dx, dy) && (nearest < 0 || square < nearestSquare)) {
				nearest = i;
				nearestSquare = square;
			}
		}
		if (nearest < 0) {
			return false;
		}
		return onTap(nearest);
	}
}
