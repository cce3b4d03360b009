/*
 * Shows one activity's location on a Baidu map and offers a public-transit route to it from the
 * user's position. onCreate reads the activity's coordinates from the database by the id in the
 * intent, starts the shared map manager and sets up the marker, location overlay and route search.
 * While the screen is resumed, each location fix recentres the map between user and activity and
 * starts a new transit search. The search listener keeps the result and reveals the transit
 * button, which switches the map between the route view and the marker view.
 */
package com.prinenix.ping;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.prinenix.bean.PingActivityItem;
import com.prinenix.bean.SinglePingOverlayItem;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

public class SingleActivtyMap extends MapActivity{

	public static String TAG="八亩田助手";
	/**
	 * Static, so each onCreate overwrites them and all instances of this screen share them.
	 */
	public static View mPopView=null;
	public static MapView mMapView=null;
	/**
	 * Activity position in microdegrees, set in onCreate before the location listener that reads
	 * it is created.
	 */
	GeoPoint actPoint;
	GeoPoint myPoint;
	private Button backButton;
    MKSearch mSearch = null;	// 搜索模块
	LocationListener mLocationListener = null;//onResume时注册此listener，onPause时需要Remove
	/**
	 * Reused search endpoints: actNode.pt is set once in onCreate, myNode.pt again on every
	 * location fix.
	 */
	MKPlanNode myNode = new MKPlanNode();
	MKPlanNode actNode = new MKPlanNode();
	public Button button,transitButton;
    View.OnClickListener clickListener;
    /**
     * Holds the last successful transit result and stays null until one arrives, so
     * showTransitRoute only shows a toast before then.
     */
    MKTransitRouteResult result =null;
    MyLocationOverlay mLocationOverlay = null;
    ProgressBar pBar=null;
    TextView transitTextView=null;
    public static TextView title,address;
    public static String url;
    double distance=0;
    private Button pingshop;
    
	/**
	 * Falls back to 10001 when the intent carries no ACT_ID.
	 */
	public static int pingID=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_act_detailmap);
		
		backButton=(Button)this.findViewById(R.id.backbutton);		
		backButton.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {onBackPressed();}});			
	
		Intent intent=getIntent();
		pingID=intent.getIntExtra("ACT_ID", 10001);
		// A missing extra gives 0, which selects the closest zoom step of 3.
		distance=intent.getDoubleExtra("distance", 0);
		System.out.println(distance+"       ###########3");
		
		pingshop=(Button)findViewById(R.id.ping_shopbtn);
		pingshop.setOnClickListener(clklistener);
		
		// The map manager lives on the application object, so it is built and initialised only
		// once but started on every onCreate; it must run before initMapActivity and before the
		// MapView is used.
		BeemApplication app = (BeemApplication)this.getApplication();
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(BeemApplication.mStrKey, new BeemApplication.MyGeneralListener());        
        }
        app.mBMapMan.start();
        // 如果使用地图SDK，请初始化地图Activity
        super.initMapActivity(app.mBMapMan);
        
        mMapView = (MapView)findViewById(R.id.bmapView1);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setDrawOverlayWhenZooming(true);
        int zoomOut=0;
        // The zoom is stepped down as the distance grows. For example, a distance of 4 gives zoomOut
        // 4 and a zoom of max minus 4; anything of 10 or more gives max minus 6.
        if(distance<3){
        	zoomOut=3;
        }else if(distance<6){
        	zoomOut=4;
        }else if(distance<10){
        	zoomOut=5;
        }else{
        	zoomOut=6;
        }
        mMapView.getController().setZoom(mMapView.getMaxZoomLevel()-zoomOut);

        clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemClick(v);
			}
		};
		
        // The marker is added before the location overlay, and ItemClick rebuilds the overlays in
        // the same order.
        addMarker();
        
        // The popup is attached hidden at the map's top-left and is hidden again when the route is
        // shown.
        mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mPopView.setVisibility(View.GONE);
		mMapView.addView(mPopView,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
	
		title = (TextView) findViewById(R.id.act_pop_title);
		address = (TextView) findViewById(R.id.act_pop_addr);		
		
		button = (Button)this.findViewById(R.id.rrrr);
		button.setOnClickListener(clickListener);
		
       
	    mLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMapView.getOverlays().add(mLocationOverlay);
        mSearch = new MKSearch();
        mSearch.init(app.mBMapMan, new singlePingMKSListener());
        PingDBController pingService= new PingDBController(this);
        PingActivityItem ping=pingService.findPing(pingID);
    
		// Degrees become integer microdegrees, truncated by the cast: 23.1234567 gives 23123456.
		actPoint = new GeoPoint((int)(ping.getLatitude() * 1E6),
                (int)(ping.getLongitude() * 1E6));
		 actNode.pt =actPoint;  
		 

		// Null fixes are ignored. Each fix centres the map on the integer midpoint of the two
		// points: latitudes 23,100,000 and 23,200,000 give 23,150,000. It then starts a transit
		// search in the user's current city.
		mLocationListener =new LocationListener(){

			@Override
			public void onLocationChanged(Location location) {
				if (location != null){					
                    myPoint = new GeoPoint((int)(location.getLatitude()* 1E6),(int)(location.getLongitude() * 1E6));
					GeoPoint cenpt=new GeoPoint((myPoint.getLatitudeE6()+actPoint.getLatitudeE6())/2, (myPoint.getLongitudeE6()+actPoint.getLongitudeE6())/2);
					mMapView.getController().animateTo(cenpt);
					myNode.pt =myPoint;
                    mSearch.transitSearch(BeemApplication.userCurrentCity, myNode, actNode);
				}
				
			}
		};
		// The progress bar stays visible until the first transit callback hides it.
		pBar=(ProgressBar)findViewById(R.id.ping_act_circleprogressbar);
		
		transitButton = (Button)this.findViewById(R.id.ping_act_transitbutton);
        transitButton.setOnClickListener(clickListener);
        // The transit button stays hidden until a search callback arrives, whether it succeeds or
        // fails.
        transitButton.setVisibility(View.GONE);
        transitTextView= (TextView) findViewById(R.id.ping_act_maptextview);
        transitButton.setText(" 公 交 ");
        transitTextView.setVisibility(View.GONE);
        	
	}
	
	@Override
	protected void onPause() {
		 BeemApplication app = (BeemApplication)this.getApplication();
		    // Removes the listener registered in onResume and stops the manager, so no fixes or
		    // searches arrive while paused.
		    app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	        app.mBMapMan.stop();
	        mLocationOverlay.disableMyLocation();
	  
			MobclickAgent.onPause(this);
		 super.onPause();
	}
	
	@Override
	protected void onResume() {
		BeemApplication app = (BeemApplication)this.getApplication();
		 // onResume runs after onCreate, so mLocationListener is already assigned here.
		 app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
	        app.mBMapMan.start();
	        mLocationOverlay.enableMyLocation();
	   
			MobclickAgent.onResume(this);
		 super.onResume();
	}
	
	class singlePingMKSListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,int error) {}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			if(error==MKEvent.ERROR_RESULT_NONE&&res!=null){
				pBar.setVisibility(View.GONE);
				transitButton.setVisibility(View.VISIBLE);
				result=res;
				}
				else
				{
					pBar.setVisibility(View.GONE);
					transitButton.setVisibility(View.VISIBLE);
				}			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}
		
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	public void addMarker(){
		
	        Drawable marker = getResources().getDrawable(R.drawable.iconmark2);
		 	// The bounds are set to the drawable's intrinsic size so the marker draws at its
		 	// natural size.
		 	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		    SinglePingOverlayItem ov = new SinglePingOverlayItem(marker,this,pingID);
            mMapView.getOverlays().add(ov);
	       
	}
	
	/**
	 * The transit button's action is chosen by its current label, which flips between the transit
	 * text and the map text on each press.
	 */
	void ItemClick(View v) {
		 if (v.equals(button)) {
                this.onBackPressed();
		}else if(v.equals(transitButton)){
			if(transitButton.getText().equals(" 公 交 ")){
				showTransitRoute();
				mPopView.setVisibility(View.GONE);
				transitButton.setText(" 地 图 ");
			}else if(transitButton.getText().equals(" 地 图 ")){
				// Clearing removes the route overlay. The marker and location overlay are added
				// back in their onCreate order.
				mMapView.getOverlays().clear();
			    addMarker();
			    mMapView.getOverlays().add(mLocationOverlay);
			    transitButton.setText(" 公 交 ");
			    transitTextView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Only the first plan is drawn. It replaces every overlay, so the marker and location overlay
	 * are gone until the button switches back.
	 */
	public void showTransitRoute() {
		if (result == null){
		       Toast.makeText(this, "没有查询结果", Toast.LENGTH_SHORT).show();
			return;
		    }	
		TransitOverlay routeOverlay=new TransitOverlay(this,mMapView);
		MKTransitRoutePlan mkrp=result.getPlan(0);	
		routeOverlay.setData(mkrp);
		showTransitRouteText(mkrp,result);
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(routeOverlay);
		mMapView.invalidate();	
		mMapView.getController().animateTo(result.getStart().pt);
	}
	
	/**
	 * Line j is paired with route j, the walk before boarding it. Walks of 10 m or less are left
	 * out, and the last ride has no trailing newline: for example "步行:300米,到A\n乘坐:X  到B".
	 */
	public void showTransitRouteText(MKTransitRoutePlan mkrp,MKTransitRouteResult res){
		transitTextView.setVisibility(View.VISIBLE);
		StringBuffer sb=new StringBuffer();
		String lineTitle=null;
		MKRoute mkr;
		MKLine mkl;
		int dist;
		for(int j=0;j<mkrp.getNumLines();j++){
			mkr=mkrp.getRoute(j);
			mkl=mkrp.getLine(j);
			lineTitle=mkl.getTitle();			
			dist=mkr.getDistance();
			if(dist>10)
			sb.append("步行:"+dist+"米,到"+mkl.getGetOnStop().name+"\n");
			if(j==mkrp.getNumLines()-1){
				sb.append("乘坐:"+lineTitle+"  到"+mkl.getGetOffStop().name);
			}else{
				sb.append("乘坐:"+lineTitle+"  到"+mkl.getGetOffStop().name+"\n");
			}
		}	
        dist=mkrp.getRoute(mkrp.getNumRoute()-1).getDistance();
		transitTextView.setText(sb);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	 /**
	  * Built as a field initializer, so it is already set when onCreate attaches it to the shop
	  * button. It opens the nearby-shops screen with the same activity id.
	  */
	 private View.OnClickListener clklistener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SingleActivtyMap.this,NearbyShops.class);
				intent.putExtra("ACT_ID", pingID);
				startActivity(intent);
			}
					 
     };
}
