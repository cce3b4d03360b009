/*
 * Static connectivity checks, one of which also shows an error dialog that closes the calling
 * activity when no network is connected.
 */
package com.prinenix.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.prinenix.intl.R;

public class NetworkStaus {
	/**
	 * listen to network status
	 */
	public static boolean isNetworkAvailable(Activity mActivity)
	{
	    // Becomes true at the first network from getAllNetworkInfo that is CONNECTED; a null
	    // ConnectivityManager or info array leaves it false.
	    boolean flag=false;
	    ConnectivityManager connectivity = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null) 
	    {  
	  NetworkInfo[] info = connectivity.getAllNetworkInfo();  
	  if (info != null) 
	  {  
	   for (int i = 0; i < info.length; i++) 
	   {  
	    if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
	     flag=true;
	     break;
	    }  
	   }
	  }  
	    }  
	    return flag;

	}
	/**
	 * show the dialog if the network is not on
	 */
	public static boolean isHTTP(Activity mActivity)
	{
	 // Turns false only when no network is connected, and then the dialog is shown; its button
	 // finishes mActivity, while true means no dialog appeared.
	 boolean isOk=true;
	 if(!NetworkStaus.isNetworkAvailable(mActivity))
	 {
	  AlertDialog.Builder builders = new AlertDialog.Builder(mActivity);
	  builders.setTitle("网络异常");
	  builders.setMessage("请检查wifi或GPRS是否开启");
	  View convertView = LayoutInflater.from(mActivity).inflate(
	    R.layout.mer_errors, null);
	  builders.setView(convertView);
	  builders.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	     mActivity.finish();
	   }
	  });
	  builders.show();
	  isOk=false;
	 }
	 return isOk;
	}
	 /**
	  * check internet connection
	  */
	 public static boolean isHaveInternet(final Context context){
          // Unlike isNetworkAvailable, this looks only at the active network; any exception, such
          // as from a null context, is swallowed and reported as false.
          boolean result=false; 
          try{ 

                ConnectivityManager manger=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info =  manger.getActiveNetworkInfo();

                result = (info!=null && info.isConnected());
          }catch(Exception e){ 
          } 
          return result; 
}
	
}
