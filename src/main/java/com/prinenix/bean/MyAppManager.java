/*
 * Picks one of three apps from appType, then launches its installed copy by explicit component,
 * reports whether a package is installed, or, once the user confirms, downloads the apk to
 * external storage and opens the installer. A worker thread does the download: it writes
 * FileLength and DownedFileLength and posts codes 0 to 3 through handler. The handler reads those
 * fields on the thread that built this object, drives pBar, and ends with installApp or a toast.
 * pBar is created in the confirm callback, so downFile must not run before it exists.
 */
package com.prinenix.bean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 内置程序管理类
 */
public class MyAppManager {
  /** 执行程序的参数 */
  private int appType = 0;
  /** 上下文 */
  Context mContext;

  /** 文件存储在内存卡中的名字 */
  String app_name;
  /** 服务端的下载路径 */
  String download_path;

  /**
   * The name and path fields are declared lower down, but their initializers run before this body,
   * so they already hold values here; appType 1 picks the news pair, 2 the bus pair, and any other
   * value, 0 included, the browser pair.
   */
  public MyAppManager(Context mContext, int appType) {
    this.mContext = mContext;
    this.appType = appType;
    if (appType == 1) {
      download_path = NEWS_PATH;
      app_name = FILE_NAME_NEWS;
    } else if (appType == 2) {
      download_path = BUS_PATH;
      app_name = FILE_NAME_BUS;
    } else {
      download_path = BROWSER_PATH;
      app_name = FILE_NAME_BROWSER;
    }
  }

  /**
   * 启动外部应用程序
   */
  public void startExternalApp() {
    Intent intent = new Intent();
    switch (appType) {
      case 1:
        intent.setComponent(new ComponentName("com.prinenix.news",
            "com.prinenix.news.StartActivity"));
        break;
      case 2:
        intent.setComponent(new ComponentName("com.prinenix.busline",
            "com.prinenix.busline.StartActivity"));
        break;
      default:
        intent.setComponent(new ComponentName("com.prinenix.browser",
            "org.zirco.ui.activities.MainActivity"));
    }
    // The component is explicit, so if that package is missing startActivity throws
    // ActivityNotFoundException; isPackageExists can be checked first.
    mContext.startActivity(intent);
  }

  /**
   * 判断是否已经安装某个应用程序
   */
  public boolean isPackageExists(String packageName) {
    // Linear scan of all installed applications that stops at the first exact, case-sensitive
    // package-name match; an unknown or null name gives false.
    boolean isExists = false;
    PackageManager pm = mContext.getPackageManager();
    List<ApplicationInfo> listAppcations = pm.getInstalledApplications(0);
    for (ApplicationInfo app : listAppcations) {
      if (app.packageName.equals(packageName)) {
        isExists = true;
        break;
      }
    }
    return isExists;
  }

  /**
   * 下载apk包并安装
   */
  public void installExternalApp() {
    StringBuffer sb = new StringBuffer();
    sb.append("是否下载安装?");
    // Both dialogs take ConvertActivityGroup.group as their context rather than mContext, so that
    // static must hold a live activity when this runs.
    Dialog dialog = new AlertDialog.Builder(ConvertActivityGroup.group).setTitle("软件下载")
        .setMessage(sb.toString())
    // 设置内容
    .setPositiveButton("安装",// 设置确定按钮
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Built before downFile because downFile shows it at once and the handler later
                // updates and cancels it.
                pBar = new ProgressDialog(ConvertActivityGroup.group);
                pBar.setTitle("正在下载");
                pBar.setMessage("请稍候...");
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downFile(download_path);
              }
            }).setNegativeButton("暂不安装", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        // 关闭对话框
        dialog.dismiss();
      }
    }).create();// 创建
    // 显示对话框
    dialog.show();
  }

  /** 文件新闻的 名称 */
  String FILE_NAME_NEWS = "8news.apk";
  /** 8bus的 名称 */
  String FILE_NAME_BUS = "8bus.apk";
  /** 8browser的 名称 */
  String FILE_NAME_BROWSER = "8browser.apk";
  /** 服务器上的新闻apk文件路径 */
  String NEWS_PATH = "http://downloads.example/android/8news.apk";
  /** 服务器上的公交apk文件路径 */
  String BUS_PATH = "http://downloads.example/android/8bus.apk";
  /** 服务器上的浏览apk文件路径 */
  String BROWSER_PATH = "http://downloads.example/android/8browser.apk";

  /** 进度条 */
  private ProgressDialog pBar;
  /** 文件的完整大小 */
  private int FileLength;
  /** 已经下载的文件大小 */
  private int DownedFileLength = 0;

  /**
   * 功能:下载指定路径下的Apk,并自动安装
   * 
   * @param url 下载apk的路径
   * */
  void downFile(final String url) {
    pBar.show();
    new Thread() {
      @Override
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
          // When the response carries no length, getContentLength gives a negative value and that
          // becomes the progress maximum.
          FileLength = (int) length;
          sendMessage(0);
          is = entity.getContent();
          if (is != null) {
            // Same path that installApp opens later; FileOutputStream replaces any existing file
            // of that name.
            File file = new File(Environment.getExternalStorageDirectory(), app_name);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int readCount = -1;
            int count = 0;
            // Each read returns up to 1024 bytes; for a 2500-byte body the loop writes 1024, 1024
            // and 452, setting DownedFileLength to 1024, 2048 and 2500 and posting code 1 after
            // each.
            while ((readCount = is.read(buffer)) != -1) {
              fileOutputStream.write(buffer, 0, readCount);
              count += readCount;
              DownedFileLength = count;
              sendMessage(1);
            }
          }
          if (fileOutputStream != null) {
            fileOutputStream.flush();
            fileOutputStream.close();
          }
          sendMessage(2);
        } catch (ClientProtocolException e) {
          e.printStackTrace();
          // Any protocol or I/O failure, mid-stream included, ends in code 3, so the handler
          // closes pBar and shows the timeout toast.
          sendMessage(3);
        } catch (IOException e) {
          e.printStackTrace();
          sendMessage(3);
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

  /**
   * 安装已下载到存储卡的应用程序
   */
  void installApp() {
    // Must name the file downFile wrote; the file URI with the apk MIME type routes the view
    // intent to the package installer.
    String apkPath = Environment.getExternalStorageDirectory() + "/" + app_name;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
    mContext.startActivity(intent);
  }

  /** 发送消息 */
  private void sendMessage(int what) {
    // Progress values are not carried in the message; the handler reads FileLength and
    // DownedFileLength when it runs, so several code-1 messages may show the same latest count.
    Message m = new Message();
    m.what = what;
    handler.sendMessage(m);
  }

  /**
   * Created without a Looper argument, so it handles messages on the Looper of the thread that
   * constructs this object; the pBar and toast calls need that to be the main thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (!Thread.currentThread().isInterrupted()) {
        switch (msg.what) {
        // 更新文件长度
          case 0:
            pBar.setMax(FileLength);
            break;
          // 更新已经下载的文件长度
          case 1:
            pBar.setProgress(DownedFileLength);
            break;
          // 下载完成,进行安装
          case 2:
            pBar.cancel();
            installApp();
            break;
          // 下载失败,关闭进度条并提示
          case 3:
            pBar.cancel();
            Toast.makeText(mContext, R.string.hint2_timeout, Toast.LENGTH_SHORT).show();
            break;
        }
      }
    }
  };

}
