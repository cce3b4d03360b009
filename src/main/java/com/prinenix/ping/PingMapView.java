/*
 * Map screen showing activity markers around a fixed starting point, plus the user's own location.
 * It creates the map manager held by the application if no earlier screen did, starts it, and
 * attaches this activity to it before using the MapView. The public static fields expose the popup
 * view, its two text views and the selected activity id. The popup's button reads pingID only at
 * click time. onPause and onResume stop and restart the manager and the location overlay together.
 */
package com.prinenix.ping;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.prinenix.bean.PingOverlayItem;
import com.prinenix.intl.R;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

public class PingMapView extends MapActivity {
    public static String TAG = "PingMapView";
    /**
     * Static, so each new instance of this screen overwrites these shared references in onCreate.
     */
    public static View mPopView = null;
    public static MapView mMapView = null;
    public static TextView title;
    public static TextView address;
    /**
     * Read when the popup button is clicked; it is 0 if nothing has assigned it.
     */
    public static int pingID;
    private Button backButton;
    
    MyLocationOverlay mLocationOverlay = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ping_list_map);

        backButton = (Button) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        BeemApplication app = (BeemApplication) this.getApplication();
        // 如果BMapManager没有初始化则初始化BMapManager
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(BeemApplication.mStrKey,
                    new BeemApplication.MyGeneralListener());
        }
        app.mBMapMan.start();
        // The activity is tied to the started manager before the MapView is looked up and
        // configured.
        super.initMapActivity(app.mBMapMan);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setDrawOverlayWhenZooming(true);

        // Coordinates are in millionths of a degree, the same scale the location code elsewhere
        // produces by multiplying degrees by 1E6.
        GeoPoint p = new GeoPoint(23143920, 113344428);
        mMapView.getController().setCenter(p);
        // Starts four zoom levels below the map's maximum.
        mMapView.getController().setZoom(mMapView.getMaxZoomLevel() - 4);

        Drawable marker = getResources().getDrawable(R.drawable.iconmark2); // 得到需要标在地图上的资源
        // A Drawable has empty bounds until set, so without this the marker would not be drawn at
        // its natural size.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(),
                marker.getIntrinsicHeight()); // 为maker定义位置和边界

        mMapView.getOverlays().add(new PingOverlayItem(marker, this));

        mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
        // The popup is attached with no map point and top-left alignment, then hidden until
        // something shows it.
        mMapView.addView(mPopView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null,
                MapView.LayoutParams.TOP_LEFT));
        mPopView.setVisibility(View.GONE);

        // These views live inside the popup; findViewById on the activity finds them because the
        // popup was added to the map view inside the content layout.
        PingMapView.title = (TextView) findViewById(R.id.act_pop_title);
        PingMapView.address = (TextView) findViewById(R.id.act_pop_addr);
        
        Button button = (Button)findViewById(R.id.rrrr);
        View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PingMapView.this,ActivityDetail.class);
				intent.putExtra("ACT_ID", pingID);
				Log.i(TAG, pingID + "|||");
				startActivity(intent);
			}
        };
		button.setOnClickListener(clickListener);

        // Added after the activity overlay, so it comes later in the map's overlay list.
        mLocationOverlay = new MyLocationOverlay(this, mMapView);// 我的位置
        mMapView.getOverlays().add(mLocationOverlay);
    }

    @Override
    protected void onPause() {
        BeemApplication app = (BeemApplication) this.getApplication();
        // Stopping the manager and disabling location here is undone in onResume; since onResume
        // also runs after onCreate, location tracking starts on the first display too.
        app.mBMapMan.stop();
        mLocationOverlay.disableMyLocation();
        MobclickAgent.onPause(this);
        super.onPause();
        
    }

    @Override
    protected void onResume() {
        BeemApplication app = (BeemApplication) this.getApplication();
        app.mBMapMan.start();
        mLocationOverlay.enableMyLocation();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is ever shown on this map.
        return false;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
