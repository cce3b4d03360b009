/*
 * Shows a shop's location on a Baidu map and plans a transit, driving or walking route to it from
 * the device's current position. onCreate reads the shop's coordinates, name and address from the
 * launching Intent, turns them into a microdegree GeoPoint, and wires three mode buttons to
 * ItemClick. Each location fix sets the start and end plan nodes and reruns the search for the
 * current MODE. The nested search listener then replaces every overlay with the returned route
 * plus a shop marker. The map manager lives on the application object and is started in onResume
 * and stopped in onPause, together with location updates.
 */
package com.prinenix.merchlin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKEvent;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.prinenix.intl.R;
import com.beem.project.beem.BeemApplication;

public class MerchlinMapOverlay extends MapActivity {

	MerchlinMapOverlayItem item;
	GeoPoint shopPoint;
	GeoPoint myPoint;
	OverlayItem overlayItem;
	Drawable marker;
	private TextView textView = null;
	/**
	 * Travel mode: 1 transit, 2 driving, 3 walking; set by ItemClick and read by switchPicture and
	 * the location listener.
	 */
	int MODE = 1;
	ImageButton busBt;
	ImageButton drivingBt;
	ImageButton walkBt;
	MKSearch mSearch = null;
	/**
	 * Static so MerchlinMapOverlayItem can reach the pop-up, its text fields and the map through
	 * the class; each onCreate replaces them.
	 */
	static View mPopView = null;
	public static TextView title;
	public static TextView address;
	static MapView mMapView = null;
	LocationListener mLocationListener = null;
	String ShopLat = "";
	String ShopLng = "";
	String shopitemname = "";
	String shopitemadd = "";
	/**
	 * Reused for every search: each location fix sets stNode.pt to the device position and
	 * enNode.pt to the shop.
	 */
	MKPlanNode stNode = new MKPlanNode();
	MKPlanNode enNode = new MKPlanNode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_shopmapview);
		Intent intent = getIntent();
		ShopLat = intent.getStringExtra("ShopLat");
		ShopLng = intent.getStringExtra("ShopLng");
		shopitemname = intent.getStringExtra("shopitemname");
		shopitemadd = intent.getStringExtra("shopitemadd");
		// A missing extra yields null and parseDouble throws, so the launching Intent must carry
		// both coordinates as decimal-degree strings.
		double dlat = Double.parseDouble(ShopLat);
		double dlng = Double.parseDouble(ShopLng);
		
		// GeoPoint takes integer microdegrees: 31.2304 becomes 31230400, and the int cast drops
		// anything finer than one microdegree.
		shopPoint = new GeoPoint((int)(dlat*1E6), (int)(dlng*1E6));
		
		// Order matters: the manager must exist and be started before InitBaiduMap binds the
		// MapView and MKSearch to it, and the map view must be found before InitPopView adds the
		// pop-up to it.
		InitBaiduMapData();

		InitBaiduMap();
		
		InitPopView();

		textView = (TextView) findViewById(R.id.merchlin_shopmap_textview);

		busBt = (ImageButton) findViewById(R.id.merchlin_shopmap_button1);
		drivingBt = (ImageButton) findViewById(R.id.merchlin_shopmap_button2);
		walkBt = (ImageButton) findViewById(R.id.merchlin_shopmap_button3);
		busBt.getBackground().setAlpha(0); // 0~255透明度值
		drivingBt.getBackground().setAlpha(0); // 0~255透明度值
		walkBt.getBackground().setAlpha(0); // 0~255透明度值

		busBt.setOnClickListener(clickListener);
		drivingBt.setOnClickListener(clickListener);
		walkBt.setOnClickListener(clickListener);
		// Start with transit highlighted, matching the transit search the first location fix issues.
		switchPicture(MODE);
	}
	@Override
	protected void onPause(){
		// Stops location updates and the SDK while the activity is hidden; onResume restarts both,
		// so new fixes and searches happen only while it is shown.
		BeemApplication app = (BeemApplication) this.getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		//关闭sdk监听
		app.mBMapMan.stop();
		super.onPause();
	}
	@Override
	protected void onResume(){
		BeemApplication app = (BeemApplication) this.getApplication();
		// The listener was built in InitBaiduMap during onCreate, which runs before the first
		// onResume.
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	private void InitBaiduMapData() {
		BeemApplication app = (BeemApplication) this.getApplication();
		// Created and initialised once, then kept on the application so later activities reuse it
		// and only start it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(BeemApplication.mStrKey,
					new BeemApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		
	}
	private void InitBaiduMap(){
		mMapView = (MapView) findViewById(R.id.merchlin_bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mSearch = new MKSearch();
		BeemApplication app = (BeemApplication) this.getApplication();
		// Route results for all three modes come back through merchilnMKSListener.
		mSearch.init(app.mBMapMan, new merchilnMKSListener());
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Same microdegree conversion as the shop point.
					int my_lat = (int) (location.getLatitude() * 1E6);
					int my_lng = (int) (location.getLongitude() * 1E6);
					myPoint = new GeoPoint(my_lat, my_lng);
					// Every fix recentres on the shop and runs the search of the selected mode again.
					mMapView.getController().animateTo(shopPoint);
					stNode.pt = myPoint;
					enNode.pt = shopPoint;
					// The button passed is chosen from MODE so ItemClick repeats the current
					// search; any other MODE value falls back to the transit button.
					ItemClick(MODE == 2 ? drivingBt : MODE == 3 ? walkBt : busBt);
				}
			}
		};
	}
	private void InitPopView() {
		// Inflated without a parent, added to the map at the top-left and hidden until a marker
		// tap moves it onto the shop point.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview2, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.LEFT_TOP));
		mPopView.setVisibility(View.GONE);
		// The activity's findViewById finds these because the pop-up is now inside the map view in
		// the content hierarchy.
		title = ((TextView) findViewById(R.id.act_pop_title));
		address = ((TextView) findViewById(R.id.act_pop_addr));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	class merchilnMKSListener implements MKSearchListener {

		/**
		 * Address and POI searches are never issued here, so these callbacks do nothing.
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// On an error code or null result only a toast is shown; the map keeps its previous
			// route and marker.
			if (error != MKEvent.ERROR_RESULT_NONE || res == null) {
				Toast.makeText(MerchlinMapOverlay.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}

			RouteOverlay routeOverlay = new RouteOverlay(MerchlinMapOverlay.this,
					mMapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			// Clearing removes the old route and the old shop marker, so addItem must follow to
			// add the marker again above the new route.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			addItem();
			mMapView.invalidate();

			mMapView.getController().animateTo(res.getStart().pt);
			// Hides the step text, which only a transit result fills.
			textView.setVisibility(View.GONE);
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			if (error != MKEvent.ERROR_RESULT_NONE || res == null) { 
				Toast.makeText(MerchlinMapOverlay.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show(); 
				return;
			}
			TransitOverlay routeOverlay = new TransitOverlay(
					MerchlinMapOverlay.this, mMapView); 
			// 此处仅展示一个方案作为示例 
			MKTransitRoutePlan mkrp = res.getPlan(0);
			routeOverlay.setData(mkrp); 
			setText(mkrp, res);
			mMapView.getOverlays().clear(); 
			mMapView.getOverlays().add(routeOverlay);
			addItem();
			mMapView.invalidate();

			mMapView.getController().animateTo(res.getStart().pt);
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			if (error != MKEvent.ERROR_RESULT_NONE || res == null) {
				Toast.makeText(MerchlinMapOverlay.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}

			RouteOverlay routeOverlay = new RouteOverlay(MerchlinMapOverlay.this,
					mMapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			addItem();
			mMapView.invalidate();

			mMapView.getController().animateTo(res.getStart().pt);
			textView.setVisibility(View.GONE);

		}

	}

	/**
	 * Builds a fresh marker overlay each call; the drawable's bounds are set to its intrinsic size
	 * so it has a drawable area before the overlay anchors it.
	 */
	public void addItem() {
		Drawable marker = getResources().getDrawable(R.drawable.iconmark2);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		OverlayItem overlayItem = new OverlayItem(shopPoint, shopitemname, shopitemadd);
		MerchlinMapOverlayItem item = new MerchlinMapOverlayItem(marker, this,
				overlayItem);
		mMapView.getOverlays().add(item);
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ItemClick(v);
		}
	};

	public void switchPicture(int mode) {
		if (mode == 1)
			busBt.setImageResource(R.drawable.bus_mode_transit_on);
		else
			busBt.setImageResource(R.drawable.bus_mode_transit_off);

		if (mode == 2)
			drivingBt.setImageResource(R.drawable.bus_mode_driving_on);
		else
			drivingBt.setImageResource(R.drawable.bus_mode_driving_off);

		if (mode == 3)
			walkBt.setImageResource(R.drawable.bus_mode_walk_on);
		else
			walkBt.setImageResource(R.drawable.bus_mode_walk_off);
	}

	/**
	 * equals on views compares identity; a view other than the three buttons leaves MODE as it is
	 * but still refreshes the icons. Driving and walking pass the user's city for both ends,
	 * transit takes one city.
	 */
	void ItemClick(View v) {
		if (busBt.equals(v)) {
			MODE = 1;
			mSearch.transitSearch(BeemApplication.userCurrentCity, stNode, enNode);
		} else if (drivingBt.equals(v)) {
			MODE = 2;
			mSearch.drivingSearch(BeemApplication.userCurrentCity, stNode, BeemApplication.userCurrentCity, enNode);
		} else if (walkBt.equals(v)) {
			MODE = 3;
			mSearch.walkingSearch(BeemApplication.userCurrentCity, stNode, BeemApplication.userCurrentCity, enNode);
		}
		switchPicture(MODE);
	}

	/**
	 * For each line j of the plan, appends a walking step when route j is longer than 10 metres,
	 * then the ride to that line's get-off stop; only the last ride has no trailing newline.
	 * Example: two lines with walks of 200 and 5 metres give three text lines: walk, ride, ride.
	 */
	public void setText(MKTransitRoutePlan mkrp, MKTransitRouteResult res) { 
		StringBuffer sb = new StringBuffer(); 
		for (int j = 0; j < mkrp.getNumLines(); j++) { 
			// 获取路线结果
		   MKRoute mkr = mkrp.getRoute(j); 
		   // 获取路线节点
		   MKLine mkl = mkrp.getLine(j); 
		   String lineTitle = mkl.getTitle(); 
		   int dist = mkr.getDistance(); 
		   if (dist > 10) {
			   // 步行
			   sb.append("步行:" + dist + "米,到" + mkl.getGetOnStop().name +"\n");
			   } 
		   if (j == mkrp.getNumLines()-1){
			   // 乘坐公交 -到达站点
			   sb.append("乘坐:" + lineTitle + "  到"+mkl.getGetOffStop().name);
			   }else{
			   // 乘坐公交 -到达站点
			   sb.append("乘坐:" + lineTitle + "  到"+mkl.getGetOffStop().name +"\n");
			   }
		   }


		 mkrp.getRoute(mkrp.getNumRoute()-1).getDistance();

		 // 显示信息 
		 textView.setVisibility(View.VISIBLE);
		 textView.setText(sb);
		 }

}
