/*
 * Downloads one image in the background and shows it in an ImageView, with a progress bar visible
 * while the download runs. onPreExecute shows the bar, doInBackground fetches and decodes the
 * first URL argument, and onPostExecute hides the bar and sets either the bitmap or a placeholder
 * drawable.
 */
package com.prinenix.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载一张图片并显示在ImageView中, 下载时显示进度条
 */
public class ImgAsynaTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView imageView;
	private ProgressBar progressBar;

	public ImgAsynaTask(ImageView imageView, ProgressBar progressBar) {
		this.imageView = imageView;
		this.progressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(PrinenixConstants.TIMEOUT);
			conn.setReadTimeout(PrinenixConstants.TIMEOUT);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		progressBar.setVisibility(View.GONE);
		// decodeStream also returns null for data it cannot decode, so that case shows the
		// placeholder too.
		if (result != null) {
			imageView.setImageBitmap(result);
		} else {
			imageView.setImageResource(R.drawable.mer_nophoto);
		}
	}
}
