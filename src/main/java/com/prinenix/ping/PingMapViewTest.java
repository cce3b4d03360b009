/*
 * Lets the user pick a point on a map by tapping it, and hands the picked coordinates back to the
 * post-entry screen. A touch counts as a tap only when its down and up events land on the same
 * pixel. The tap's position is converted to a map point, shown as the only marker, and the map is
 * centred there. A location listener moves the map to each new device fix; it is registered in
 * onResume and removed in onPause. All of this is set up only when a network connection is
 * available.
 */
package com.prinenix.ping;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.prinenix.intl.R;
import com.prinenix.net.NetworkStaus;
import com.beem.project.beem.BeemApplication;

public class PingMapViewTest extends MapActivity {
	static MapView mMapView = null;
	LocationListener mLocationListener = null;

	/**
	 * Pixel positions carried from the down event to the up event of a single-finger touch.
	 */
	float xDown = 0;
	float yDown = 0;
	float xUp = 0;
	float yUp = 0;
	Button returnButton = null;

	/**
	 * Starts at a default point and is replaced by each tap; the return button copies whatever it
	 * holds when pressed.
	 */
	GeoPoint activityPoint;
	GeoPoint myPoint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_mapviewt);
		
		// Without a network connection none of the setup below runs, and the map, listener and
		// button fields stay null; onResume and onPause then leave the map manager alone.
		if(NetworkStaus.isHTTP(PingMapViewTest.this)){
			activityPoint = new GeoPoint(23143923, 113346428);// 默认位置

			BeemApplication app = (BeemApplication) this.getApplication();
			// 如果BMapManager没有初始化则初始化BMapManager
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init(BeemApplication.mStrKey,
						new BeemApplication.MyGeneralListener());
			}
			app.mBMapMan.start();
			super.initMapActivity(app.mBMapMan);

			mMapView = (MapView) findViewById(R.id.ping_bmapView);
			mMapView.setBuiltInZoomControls(true);
			mMapView.setOnTouchListener(new touchListener());

			mLocationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					if (location != null) {
						// Degrees are scaled to millionths and truncated; for example, 23.5
						// becomes 23500000.
						myPoint = new GeoPoint(
								(int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6));
						// The map follows each fix, but the picked point is left unchanged.
						mMapView.getController().animateTo(myPoint);
					}
				}
			};

			returnButton = (Button) findViewById(R.id.ping_mapview_returnbt);
			returnButton.setOnClickListener(new ButtonListener());		
		}
		
	}

	/**
	 * Converts the picked point back to degrees by dividing by 1E6 (23143923 gives 23.143923),
	 * stores both values in the post-entry screen's static fields, and then goes back.
	 */
	class ButtonListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i("示例助手",activityPoint.getLatitudeE6()/1E6 + "---" + activityPoint.getLongitudeE6()/1E6);
        	PostEntryActivity.subLatitude = activityPoint.getLatitudeE6()/1E6;
        	PostEntryActivity.subLongitude = activityPoint.getLongitudeE6()/1E6;
			Log.i("示例助手",("subLatitude" + activityPoint.getLatitudeE6()));
			Log.i("示例助手",("subLongitude" + activityPoint.getLongitudeE6()));
			onBackPressed();
		}
	}

	class touchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 监听多点触摸
			// 得到当前的触屏数
			int pointerCount = event.getPointerCount();
			// The action is read unmasked, so secondary-finger events arrive with other codes and
			// are ignored; only a one-finger down and up are recorded.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (pointerCount == 1) {
					// 得到当前触摸的第一个点的x,y坐标
					xDown = event.getX();
					yDown = event.getY();

				}
				break;

			case MotionEvent.ACTION_UP:
				if (pointerCount == 1) {
					xUp = event.getX();
					yUp = event.getY();
					handlerKeyEvent(xDown, yDown, xUp, yUp);
				}
				break;
			}
			// Returning false leaves the event for the map as well, so panning and zooming keep
			// working.
			return false;
		}
	}

	@Override
	protected void onPause() {
		if (mLocationListener != null) {
			BeemApplication app = (BeemApplication) this.getApplication();
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mLocationListener != null) {
			BeemApplication app = (BeemApplication) this.getApplication();
			// Updates are requested before the manager is started; onPause does the reverse order.
			app.mBMapMan.getLocationManager().requestLocationUpdates(
					mLocationListener);
			app.mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The pixel distance between down and up must be exactly zero to count as a tap. Down at
	 * (100,200) and up at (100,200) selects a point, while an up at (101,200) gives 1.0 and is
	 * ignored as a drag.
	 */
	public void handlerKeyEvent(float xDown, float yDown, float xUp, float yUp) {
		float dx = xDown - xUp;
		float dy = yDown - yUp;
		double dis = Math.sqrt(dx * dx + dy * dy);
		System.out.println("dis==" + dis);
		if (dis == 0) {
			Projection p = mMapView.getProjection();
			// Uses the map's current projection, so the result depends on the zoom and position at
			// the moment of release.
			activityPoint = p.fromPixels((int) xUp, (int) yUp);
			String strLog = String.format("您当前的位置:\r\n纬度:"
					+ activityPoint.getLatitudeE6() + "\r\n经度:"
					+ activityPoint.getLongitudeE6());
			System.out.println(strLog);
			addOverlayItem();
			// Redraws with the new marker before the map animates to the picked point.
			mMapView.invalidate();
			mMapView.getController().animateTo(activityPoint);
		}
	}

	public void addOverlayItem() {
		Drawable marker = getResources().getDrawable(R.drawable.iconmark2); // 得到需要标在地图上的资源
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight()); // 为maker定义位置和边界

		OverlayItem overlayItem = new OverlayItem(activityPoint, "haha", "hehe");
		// Clearing removes every overlay on the map, not only an earlier marker.
		mMapView.getOverlays().clear(); // 避免叠加
		mMapView.getOverlays().add(
				new PingMapOverlayItem(marker, this, overlayItem));
	}
	
	@Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
