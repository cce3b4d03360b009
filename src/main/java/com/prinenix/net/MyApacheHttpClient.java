package com.prinenix.net;

import com.prinenix.constant.PrinenixConstants;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 向Web服务发送JSON请求
 */
public class MyApacheHttpClient {

	/**
	 * 以POST方式发送JSON串
	 * 
	 * @return 服务器返回的内容; 服务器没有回答200时为null
	 * @throws IOException
	 *             连接失败或超时(PrinenixConstants.TIMEOUT)
	 */
	public String httpPost(String url, String json) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, PrinenixConstants.TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, PrinenixConstants.TIMEOUT);
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type", "application/json; charset=utf-8");
			post.setEntity(new StringEntity(json, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
