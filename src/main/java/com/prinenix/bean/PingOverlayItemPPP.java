/*
 * Map overlay that feeds ActivityList's map with ping markers from one of three sources picked by
 * constructor: all stored pings, pings matching a search keyword, or a list the caller supplies.
 * Each source fills pings and appends one OverlayItem per ping in the same order, so a tapped
 * index picks both the marker and its activity id for ActivityList.pingID. populate runs only
 * after mGeoList is filled. Tapping empty map hides ActivityList's popup.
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
import com.prinenix.ping.ActivityList;

import java.util.ArrayList;
import java.util.List;

public class PingOverlayItemPPP extends ItemizedOverlay<OverlayItem> {
  private Context mContext;
  List<PingActivityItem> pings = null;
  private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
  private Drawable marker;

  /**
   * Loads the stored pings by asking getPingScrollData for getCount rows starting at offset 0.
   */
  public PingOverlayItemPPP(Drawable marker, Context context, int distance, int category) {
    super(boundCenterBottom(marker));
    this.marker = marker;
    this.mContext = context;
    mGeoList = getPOIList();
    populate();
  }

  /**
   * Fills the overlay from onSearchPings(keyword) instead of the full table.
   */
  public PingOverlayItemPPP(Drawable marker, Context context, int distance, int category, String keyword) {
    super(boundCenterBottom(marker));
    this.marker = marker;
    this.mContext = context;
    mGeoList = getPOIList2(keyword);
    populate();
  }

  /**
   * Uses the caller's list directly as pings; when paList is null, getPOIListNew returns null and
   * that null is stored in mGeoList.
   */
  public PingOverlayItemPPP(Drawable marker, Context context, List<PingActivityItem> paList) {
    super(boundCenterBottom(marker));
    this.pings = paList;
    this.marker = marker;
    this.mContext = context;
    mGeoList = getPOIListNew();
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
    GeoPoint pt = mGeoList.get(i).getPoint();
    // 弹出框以底部居中对齐到标注点
    ActivityList.mMapView.updateViewLayout(ActivityList.mPopView,
        new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            pt,
            MapView.LayoutParams.BOTTOM_CENTER));
    ActivityList.mPopView.setVisibility(View.VISIBLE);
    ActivityList.title.setText(mGeoList.get(i).getTitle());
    ActivityList.address.setText(mGeoList.get(i).getSnippet());
    // pings shares indexes with mGeoList, so the same i yields this marker's activity id.
    ActivityList.pingID = pings.get(i).getActivity_id();

    return true;
  }

  @Override
  public boolean onTap(GeoPoint point, com.baidu.mapapi.MapView mapView) {
    ActivityList.mPopView.setVisibility(View.GONE);
    return super.onTap(point, mapView);
  }

  public List<OverlayItem> getPOIListNew() {
    if (pings != null) {
      for (int i = 0; i < pings.size(); i++) {
        double mLat = pings.get(i).getLatitude();
        double mLon = pings.get(i).getLongitude();
        // Scales degrees to integer microdegrees, truncating any fraction; a longitude of 120.25
        // becomes 120250000.
        GeoPoint pt = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
        mGeoList.add(new OverlayItem(pt, pings.get(i).getTitle(), pings.get(i).getAddress()));
      }
      return mGeoList;
    } else
      return null;
  }

  public List<OverlayItem> getPOIList() {
    PingDBController pingService = new PingDBController(this.mContext);
    int count = pingService.getCount();
    pings = pingService.getPingScrollData(0L, count);
    Log.i("示例助手", count + pings.toString());
    for (int i = 0; i < pings.size(); i++) {
      double mLat = pings.get(i).getLatitude();
      double mLon = pings.get(i).getLongitude();
      GeoPoint pt = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
      mGeoList.add(new OverlayItem(pt, pings.get(i).getTitle(), pings.get(i).getAddress()));
    }
    return mGeoList;

  }

  /**
   * Same conversion over the keyword search result; an empty result gives an overlay with no
   * markers.
   */
  public List<OverlayItem> getPOIList2(String keyword) {
    PingDBController pingService = new PingDBController(this.mContext);
    pings = pingService.onSearchPings(keyword);
    for (int i = 0; i < pings.size(); i++) {
      double mLat = pings.get(i).getLatitude();
      double mLon = pings.get(i).getLongitude();
      GeoPoint pt = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
      mGeoList.add(new OverlayItem(pt, pings.get(i).getTitle(), pings.get(i).getAddress()));
    }
    return mGeoList;

  }

}
