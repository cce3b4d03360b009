/*
 * Checks a server for a newer release and, once the user agrees, downloads and installs it. isCode
 * runs only when Wi-Fi is enabled. It reads the server's version pair into newVerCode and
 * newVerName and compares the names as floats. A newer server version opens a confirm dialog whose
 * accept button builds pBar and starts downFile on a worker thread. The worker saves the package
 * and reports through handler, and down passes the file to update, which opens the installer only
 * if isSignedLikeInstalled passes.
 */
package com.prinenix.navigation;

import com.prinenix.constant.PrinenixConstants;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.util.PrinenixUpdate;
import com.beem.project.beem.BeemApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateVerCode {
	// 业务逻辑类
	PrinenixUpdate apk = new PrinenixUpdate();

	// 新版本的versionCode
	private int newVerCode = 0;
	// 新版本的versionName
	private String newVerName = "0";
	/**
	 * Bound to the Looper of the thread that constructs this object; down and downFailed post to
	 * it so dialog and toast work leaves the download thread.
	 */
	private Handler handler = new Handler();
	Context context;
	// 进度条
	public ProgressDialog pBar;
	/**
	 * For the two welcome download codes, records the outcome in BeemApplication.NaviReady and on
	 * failure also shows the timeout toast.
	 */
	Handler naviDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case PrinenixConstants.WELCOME_DOWNLOADSUCCESS:
				System.out.println("下载完了");
				BeemApplication.NaviReady = true;
				break;
			case PrinenixConstants.WELCOME_DOWNLOADFALSE:
				System.out.println("下载数据失败");
				Toast.makeText(context, R.string.hint2_timeout,
						Toast.LENGTH_SHORT).show();
				BeemApplication.NaviReady =false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public UpdateVerCode(Context con) {
		this.context = con;
	}

	/**
	 * 判断是否有新版本
	 */
	public void isCode() {

		// 先判断WiFi是否开启
		if (isStartWifi(context)) {
			// 先获得远程服务器中版本的信息（versionCode & versionName）
			boolean isServerVer = getServerVerCode();
			// False when the server lookup failed, so nothing is shown, not even the "no new
			// version" notice.
			if (isServerVer) {
				// Version names are compared as floats, e.g. installed "1.2" against server "1.3"
				// gives 1.2 < 1.3 and opens the dialog; a non-numeric name throws
				// NumberFormatException out of this method.
				float currentVerCode = Float.parseFloat(apk.getVerName(context));
				System.out.println("版本更新====" +currentVerCode);
				System.out.println("=====" +newVerName);
				if (currentVerCode < Float.parseFloat(newVerName)) {
					doNewVersionUpdate();
				} else {
					apk.notNewVersionShow(context);
				}
			}
		}
	}

	// 从服务器获取版本信息
	private boolean getServerVerCode() {
		// Stays false on an empty array, on any exception from the request, and on a reply that
		// cannot be parsed.
		boolean result = false;
		try {

			String[] verjson = PrinenixHttpController
					.getUpdateInfo("http://" + PrinenixConstants.SERVERURL + ":528/Version.asmx/getVersion");
			if (verjson.length > 0) {
				try {
					// The reply needs at least five entries: index 4 is parsed as the version code
					// and index 2 taken as the name; fewer entries or a non-integer code fall into
					// the catch, which marks both fields -1 and returns false.
					newVerCode = Integer.parseInt(verjson[4]);
					newVerName = verjson[2];
					System.out.print("newVerName" + verjson[2]);
				} catch (Exception e) {
					newVerCode = -1;
					newVerName = "-1";
					return result;
				}
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 有新版本需要升级
	private void doNewVersionUpdate() {
		int verCode = apk.getVerCode(context);
		String verName = apk.getVerName(context);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(" Code:");
		sb.append(newVerCode);
		sb.append(", 是否更新?");
		// The dialog is attached to ConvertActivityGroup.group rather than to context, so that
		// group must be live when this runs.
		Dialog dialog = new AlertDialog.Builder(ConvertActivityGroup.group)
				.setTitle("软件更新")// 标题
				.setMessage(sb.toString())// 消息提示
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// pBar must exist before downFile, which shows it at once.
						pBar = new ProgressDialog(ConvertActivityGroup.group);
						pBar.setTitle("正在下载");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile("http://" + PrinenixConstants.SERVERURL + ":5208/official/app.apk");

					}
				})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击"暂不更新"按钮之后关闭对话框
						dialog.dismiss();

					}
				}).create();
		
		// 显示更新框
		dialog.show();
	}

	void downFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);

					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();

					is = entity.getContent();
					// With no content no file is written, yet down still runs, so update checks
					// whatever is already at the target path.
					if (is != null) {

						// Fixed name in the external storage root, overwriting any earlier
						// download; update reads the same path.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"bamutianintl.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int readCount = -1;
						int count = 0;

						while ((readCount = is.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, readCount);
							count += readCount;
						}
					}

					// Flushed and closed before down so the installer sees the whole file; the
					// second close in finally then has no further effect.
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();

					}
					down();
				} catch (ClientProtocolException e) {

					e.printStackTrace();
					downFailed();

				} catch (IOException e) {

					e.printStackTrace();
					downFailed();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// 借助runnable把话对话框取消并进入安装页面
	void down() {
		// Runs on handler's thread, so the progress dialog is cancelled and the installer started
		// there rather than on the worker.
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});

	}

	// 下载失败时关闭对话框并提示
	void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(context, R.string.hint2_timeout,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 获得SD卡得资料启动安装
	void update() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				"bamutianintl.apk");
		// A package whose name or signatures differ from the installed app is deleted and reported
		// with the same toast as a failed download.
		if (!isSignedLikeInstalled(apkFile)) {
			apkFile.delete();
			Toast.makeText(context, R.string.hint2_timeout,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 校验安装包的包名与签名是否与当前应用一致
	private boolean isSignedLikeInstalled(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects a file that cannot be parsed as a package, has no signatures, or declares a
			// package name other than this app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so both the
			// certificates and their order must match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 判断WIFI是否开启
	public boolean isStartWifi(Context context) {
		boolean isReady = false;
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Only WIFI_STATE_ENABLED counts; any other state, a missing service or an exception
			// gives false. Enabled does not mean connected.
			if ((wifiManager != null)
					&& (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState())) {
				isReady = true;
			}
		} catch (Exception e) {

		}
		return isReady;
	}

}
