/*
 * Shows one web page in a WebView inside the navigation group. onCreate reads the url, title and
 * mode extras and stores them in the static currenturl and currenttitle. It builds the view in
 * Init, then loads the page, or signals an error when offline. Link taps, load progress and errors
 * all post codes to handler, which toggles the spinner layout, the page and the error layout. Back
 * steps through page history before handing control to ConvertActivityGroup.
 */
package com.prinenix.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prinenix.intl.R;
import com.prinenix.net.NetworkStaus;

public class WebViewActivity extends Activity{
	 private LinearLayout webview_layout = null;
	    private ProgressBar webview_progressbar;
	    private LinearLayout error_layout = null;
	    private WebView webview;
	    public  static  String currenturl = null;
	    public  static  String currenttitle = null;
	    private static final int WEBVIEW_REFRESH = 0;   //webview正在加载标识
	    private static final int WEBVIEW_OK = 1;        //webview加载完成标识
	    private static final int WEBVIEW_ERROR = 2;     //webview加载错误标识
	    Boolean isFromNavigation = true;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.webview); 
			System.out.println("执行webview");
	        Intent intent = getIntent(); 
	        String url = intent.getStringExtra("url"); 
	        String title = intent.getStringExtra("title"); 
	        // When the extras are missing, BROWSER_MODE defaults to false and FROM_NAVI to true.
	        Boolean isMobileBrowsing =intent.getBooleanExtra("BROWSER_MODE", false);
	        isFromNavigation =intent.getBooleanExtra("FROM_NAVI", true);
	        Log.i("八亩田助手",""+isFromNavigation);
	        if (isMobileBrowsing) {
	        	// In browser mode the target is appended to a fixed gateway prefix, so the page is
	        	// fetched through that gateway.
	        	url ="http://gate.baidu.com/tc?from=opentc&src="+url;
			}
	        currenturl= url;
	        currenttitle = title;
	        // Must run before LoadUrl, which needs webview assigned.
	        Init();
	        //判断是否网络状况良好 
			if (NetworkStaus.isHaveInternet(this)) {
				LoadUrl(webview, url);
			}else{
				handler.sendEmptyMessage(WEBVIEW_ERROR);
			}
			
		}
		public void Init() {
			webview_layout = (LinearLayout) findViewById(R.id.webview_layout);
			webview_progressbar = (ProgressBar) findViewById(R.id.webview_circleprogressbar);
			webview_progressbar.setVisibility(View.VISIBLE);
			error_layout = (LinearLayout) findViewById(R.id.error_layout);
			webview = (WebView) findViewById(R.id.showWV);
			webview.getSettings().setJavaScriptEnabled(true);
			// A cached copy is used whenever present, even if stale; the network is asked only
			// when nothing is cached.
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.requestFocus();
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					
					handler.sendEmptyMessage(WEBVIEW_ERROR);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					
					System.out.println("执行shouldOverrideUrlLoading");
					// Loading the link here and returning true keeps navigation inside this
					// WebView and shows the spinner for each new page.
					LoadUrl(view, url);
					currenturl = url;	//异步加载, view中仍是上一页
					currenttitle = null;	//新页标题到达后由onReceivedTitle填入
					System.out.println("url=="+view.getUrl());
					System.out.println("title =="+view.getTitle());
					return true;
				}
			});
			
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// The spinner goes away from 90 percent on, e.g. 89 keeps it visible and 90
					// hides it.
					if (progress < 90) 
					{
						handler.sendEmptyMessage(WEBVIEW_REFRESH);
					}
					else
					{
						handler.sendEmptyMessage(WEBVIEW_OK);
					}
					super.onProgressChanged(view, progress);
				}
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// Takes only the first title after a link tap, or after a launch with no title
					// extra; later titles for that page are ignored.
					if (currenttitle == null) {
						currenttitle = title;
					}
					super.onReceivedTitle(view, title);
				}
			});
			
		}
		
		
		
		@Override
		protected void onResume() {
			ConvertActivityGroup.updateToolbar();
			// Paired with the disable call in onStop, so platform notifications are on only while
			// the page is in front.
			WebView.enablePlatformNotifications();
			super.onResume();
		}
		@Override
		protected void onStop() {
			
			WebView.disablePlatformNotifications();
			super.onStop();
		}
		Handler handler = new Handler(){
	        public void handleMessage(Message msg) {

	            // Messages are dropped if the UI thread has been interrupted.
	            if (!Thread.currentThread().isInterrupted()) 
	            {
	            switch (msg.what) 
	            {
	            case WEBVIEW_REFRESH:
	                if (!webview_layout.isShown()) 
	                    webview_layout.setVisibility(View.VISIBLE);
	                if (!webview_progressbar.isShown()) 
	                    webview_progressbar.setVisibility(View.VISIBLE);
	                break;
	            case WEBVIEW_OK:
	                webview_layout.setVisibility(View.GONE);
	                webview_progressbar.setVisibility(View.GONE);
	                break;
	            case WEBVIEW_ERROR:
	                webview_layout.setVisibility(View.GONE);
	                webview_progressbar.setVisibility(View.GONE);
	                // The error state hides the page too; the other codes only touch the spinner
	                // and its layout.
	                webview.setVisibility(View.GONE);
	                error_layout.setVisibility(View.VISIBLE);
	                break;
	            default:
	                break;
	            }
	            }
	            super.handleMessage(msg);
	        };
	    };
		 
		public void LoadUrl(final WebView view, final String url) {
	        handler.sendEmptyMessage(WEBVIEW_REFRESH);
	        // Posting REFRESH first makes the spinner show before the load starts.
	        view.loadUrl(url);	//WebView只能在UI线程中调用
	    }
		
		 @Override
		   public void onBackPressed() {
			 // With FROM_NAVI false the normal Activity back handling applies.
			 if (isFromNavigation) {
				if (webview.canGoBack()) {
				        
			            webview.goBack();
				        
				      } else {
				    	  System.out.println("WebViewActivity的OnBack");
				    	  // At the first page the WebView is cleared and destroyed before the
				    	  // group steps back, and the reference is nulled so it is not used after
				    	  // destroy.
				    	  if (webview!=null) {
				    		  webview.clearCache(false);	
				    		  webview.destroy();
				    		  webview=null;
				    	  }
				    	  
				    	  ConvertActivityGroup.ActivityBack();
				      }
			}else {
				super.onBackPressed();
			}
			
		    }

}
