/*
 * Home screen of the ping section. On creation it starts a background download of the current
 * city's activities, shows the stored current address, and wires the five category tiles and the
 * five bottom tabs to shared listeners. The address row opens the map of all activities. Back
 * leaves for the start screen instead of the previous activity.
 */
package com.prinenix.ping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.navigation.StartActivity;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.util.BottomClickListener;
import com.prinenix.util.HomeCategoryClickListener;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

public class PingCategory extends Activity {

    private static final String TAG = "示例助手";

    private TextView currentAddress;

    private RelativeLayout home_ly1,home_ly2,home_ly3,home_ly4,home_ly5;

    private LinearLayout home_img_bn_Layout,style_img_bn_layout,cam_img_bn_layout,shopping_img_bn_layout,
            show_img_bn_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pingmain);

        // The sync runs on its own thread and is not waited for, so the screen appears before the
        // download finishes.
        initData();

        currentAddress = (TextView)findViewById(R.id.ping_laddr);
        // Assumes BeemApplication.userLocation was filled before this screen opens.
        currentAddress.setText(BeemApplication.userLocation.getLocationAddress());
        // 点"我的位置"一栏, 在地图上看全部活动
        findViewById(R.id.act_currentaddr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PingCategory.this, PingMapView.class));
            }
        });

        // A single listener instance handles all five category tiles.
        HomeCategoryClickListener hcl = new HomeCategoryClickListener(getBaseContext());
        
        home_ly1 = (RelativeLayout)findViewById(R.id.home_ly1);
        home_ly1.setOnClickListener(hcl);

        home_ly2 = (RelativeLayout)findViewById(R.id.home_ly2);
        home_ly2.setOnClickListener(hcl);

        home_ly3 = (RelativeLayout)findViewById(R.id.home_ly3);
        home_ly3.setOnClickListener(hcl);

        home_ly4 = (RelativeLayout)findViewById(R.id.home_ly4);
        home_ly4.setOnClickListener(hcl);

        home_ly5 = (RelativeLayout)findViewById(R.id.home_ly5);
        home_ly5.setOnClickListener(hcl);

        // One shared listener serves all five bottom tabs, built with the application-level base
        // context.
        BottomClickListener bcl = new BottomClickListener(getBaseContext());

        home_img_bn_Layout = (LinearLayout)findViewById(R.id.bottom_home_layout_ly);
        home_img_bn_Layout.setOnClickListener(bcl);
        // The home tab is marked selected and made unclickable, because this screen already is
        // home.
        home_img_bn_Layout.setSelected(true);
        home_img_bn_Layout.setClickable(false);

        style_img_bn_layout = (LinearLayout)findViewById(R.id.bottom_style_layout_ly);
        style_img_bn_layout.setOnClickListener(bcl);

        cam_img_bn_layout = (LinearLayout)findViewById(R.id.bottom_cam_layout_ly);
        cam_img_bn_layout.setOnClickListener(bcl);

        shopping_img_bn_layout = (LinearLayout)findViewById(R.id.bottom_shopping_layout_ly);
        shopping_img_bn_layout.setOnClickListener(bcl);

        show_img_bn_layout = (LinearLayout)findViewById(R.id.bottom_show_layout_ly);
        show_img_bn_layout.setOnClickListener(bcl);

    }
    
    // 当前城市的活动从服务器同步到本地数据库(只取本地还没有的)
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                // The city comes from application-wide state read when the thread runs, not when
                // it was created.
                new PrinenixHttpController().getPingList(BeemApplication.userCurrentCity, getBaseContext());
            }
        }.start();
    }        
    
    @Override
    public void onBackPressed(){
        // The flag is set on the application object, so it outlives this activity for whichever
        // screen reads it next.
        BeemApplication.IS_FIRST_ENTER_PING = 1;
        Intent intent = new Intent();
        intent.setClass(this, StartActivity.class);
        // CLEAR_TOP removes any activities above an existing StartActivity in the task, and
        // finish() then removes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is opened here and closed in onPause; the two calls must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }

    private void toastInfo(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }
}
