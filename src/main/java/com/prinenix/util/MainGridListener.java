/*
 * Maps the nine home-grid positions, 0 to 8, to destinations; any other position does nothing.
 * Some positions start an activity directly from the stored context. Positions 2, 5 and 8 launch
 * an external app through MyAppManager, or install it when its package is missing. Positions 0 and
 * 7 switch the screen through ConvertActivityGroup instead of starting a new activity. Several
 * branches read static state on BeemApplication (current user, navigation readiness, location),
 * not anything passed to the listener.
 */
package com.prinenix.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prinenix.bean.MyAppManager;
import com.prinenix.intl.R;
import com.prinenix.merchlin.MerchlinMain;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.NavigationActivity;
import com.prinenix.ping.ShakeActivity;
import com.prinenix.search.VerticalSearchInput;
import com.prinenix.user.PersonalCenter;
import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.ui.Login;
import com.beem.project.beem.ui.MyFriends;

public class MainGridListener implements AdapterView.OnItemClickListener{
	private static final String TAG = "八亩田助手";
	private Context mContext;
	/**
	 * Replaced by a new manager on each external-app click, so it only ever holds the one for the
	 * most recent tap.
	 */
	MyAppManager appManager;
	public MainGridListener(Context context){
		this.mContext = context;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
        switch (position) {
        case 0:
        	Log.i(TAG, BeemApplication.userCurrentCity+BeemApplication.userLocation.toString());
        	GoToNavi();
            break;
        case 1:
        	intent.setClass(mContext,MerchlinMain.class);
        	mContext.startActivity(intent);	
        	break;
        case 2:
        	// The manager built here is what the following isPackageExists, startExternalApp and
        	// installExternalApp calls work against.
        	appManager=new MyAppManager(mContext,1);
            if (appManager.isPackageExists("com.prinenix.news")) {
            	appManager.startExternalApp();
            }
            else{
            	appManager.installExternalApp();
            }
            break;
        case 3:
        	intent.setClass(mContext, VerticalSearchInput.class);
            mContext.startActivity(intent);
        	break;
        case 4:
        	if(BeemApplication.currentUser==null){	
        		intent.setClass(mContext, ShakeActivity.class);
        		mContext.startActivity(intent);
        	}else{
        		intent.setClass(mContext, Login.class);
        		mContext.startActivity(intent);
        	}
        	break;
        case 5:
        	appManager=new MyAppManager(mContext,2);
            if (appManager.isPackageExists("com.prinenix.busline")) {
            	appManager.startExternalApp();
            }
            else{
            	appManager.installExternalApp();
            }
        	break;
        case 6:
        	// The friends list needs a logged-in user; without one, a short toast tells the user
        	// to log in from the personal center.
        	if(BeemApplication.currentUser==null){
        		Toast.makeText(mContext, "请在个人中心登录查看你的好友", Toast.LENGTH_SHORT).show();
        	}else{
            	intent.setClass(mContext, MyFriends.class);	
	            mContext.startActivity(intent);
        	}
        	break;
        case 7:
        	// The intent is built against the activity the group is showing now, not mContext, so
        	// the screen is swapped inside the group under the id "PersonalCenter".
        	intent.setClass(ConvertActivityGroup.group.getCurrentActivity(), PersonalCenter.class);
        	ConvertActivityGroup.ActivityConvert(intent, "PersonalCenter");
	        break;
        case 8:
        	appManager=new MyAppManager(mContext,3);
            if (appManager.isPackageExists("com.prinenix.browser")) {
            	appManager.startExternalApp();
            }
            else{
            	appManager.installExternalApp();
            }
	        break;
        default:
            break;
        }
	}
    /**
     * Navigation opens only once BeemApplication.NaviReady is set; before that, a click shows a
     * loading toast and is dropped, not queued.
     */
    private void GoToNavi() {
    	Intent intent=new Intent();
    	if(BeemApplication.NaviReady){	
    		intent.setClass(mContext,NavigationActivity.class)
    		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ConvertActivityGroup.ActivityConvert(intent,"NavigationActivity");
    	}else{
    		Toast.makeText(mContext, R.string.navidata_loading, Toast.LENGTH_SHORT).show();
    	}
	}
}
