/*
 * Map overlay holding the single marker for one ping activity looked up by id, used with
 * SingleActivtyMap's shared map and popup. The constructor stores the id before getPOIfromID so
 * the lookup can use it. It then builds one OverlayItem from the record's coordinates, title and
 * address, and calls populate. Tapping the marker places the popup bottom-centered on it with that
 * title and address; tapping elsewhere hides it.
 */
package com.prinenix.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.prinenix.db.PingDBController;
import com.prinenix.ping.SingleActivtyMap;

import java.util.ArrayList;
import java.util.List;

public class SinglePingOverlayItem extends ItemizedOverlay<OverlayItem> {
  private Context mContext;
  private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
  private Drawable marker;
  private int activity_id = 0;

  public SinglePingOverlayItem(Drawable marker, Context context, int id) {
    super(boundCenterBottom(marker));
    this.marker = marker;
    this.mContext = context;
    activity_id = id;
    mGeoList = getPOIfromID();
    populate();
  }

  @Override
  public void draw(Canvas canvas, com.baidu.mapapi.MapView mapView, boolean shadow) {
    super.draw(canvas, mapView, shadow);
    boundCenterBottom(marker);
  }

  @Override
  protected OverlayItem createItem(int i) {
    return mGeoList.get(i);
  }

  @Override
  public int size() {
    return mGeoList.size();
  }

  @Override
  protected boolean onTap(int i) {
    setFocus(mGeoList.get(i));
    // Only one item exists, so i is 0 here; unlike the list overlays, no activity id is recorded
    // on tap.
    GeoPoint pt = mGeoList.get(i).getPoint();
    // 弹出框以底部居中对齐到标注点
    SingleActivtyMap.mMapView.updateViewLayout(SingleActivtyMap.mPopView,
        new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            pt,
            MapView.LayoutParams.BOTTOM_CENTER));
    SingleActivtyMap.mPopView.setVisibility(View.VISIBLE);
    SingleActivtyMap.title.setText(mGeoList.get(i).getTitle());
    SingleActivtyMap.address.setText(mGeoList.get(i).getSnippet());

    return true;
  }

  @Override
  public boolean onTap(GeoPoint point, com.baidu.mapapi.MapView mapView) {
    SingleActivtyMap.mPopView.setVisibility(View.GONE);
    return super.onTap(point, mapView);
  }

  public List<OverlayItem> getPOIfromID() {
    PingDBController pingService = new PingDBController(this.mContext);
    // The id must match a stored ping, since the returned record's fields are read directly below.
    PingActivityItem ping = pingService.findPing(activity_id);
    Log.i("示例助手", ping.toString());
    // Coordinates become integer microdegrees with the fraction truncated, so 30.5 degrees is
    // stored as 30500000.
    GeoPoint pt = new GeoPoint((int) (ping.getLatitude() * 1E6), (int) (ping.getLongitude() * 1E6));
    mGeoList.add(new OverlayItem(pt, ping.getTitle(), ping.getAddress()));
    return mGeoList;

  }

}
