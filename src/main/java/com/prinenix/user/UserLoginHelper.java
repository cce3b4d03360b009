/*
 * Posts JSON to the user web service on SERVERURL port 528 for registration and login, and turns
 * the replies into simple values. Both methods read the reply's "d" array and return null on any
 * exception, so callers cannot tell network errors apart from refusals.
 */
package com.prinenix.user;

import com.prinenix.constant.PrinenixConstants;

import android.content.SharedPreferences;

import com.prinenix.net.MyApacheHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginHelper {

	private static final String TAG = "UserLoginHelper";
	@SuppressWarnings("unused")
	private static SharedPreferences mSettings;

	/**
	 * 通过JSON格式用户注册用户信息
	 * 
	 * @param userName
	 * @param nickName
	 * @param password
	 * @param part
	 * @return 注册状态，失败时为null
	 */

	public static String userRegister(final String userName,
			final String nickName, final String password, final String part) {

		// Stays null unless the reply parses and its first "d" entry has a regstate field.
		String regState = null;
		// 发送消息
		try {

			// 将用户注册信息组成JSON串
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", userName);
			jsonObject.put("nickname", nickName);
			jsonObject.put("password", password);
			jsonObject.put("email", "");
			jsonObject.put("part", part);

			MyApacheHttpClient client = new MyApacheHttpClient();
			String url = "http://" + PrinenixConstants.SERVERURL + ":528/UserServices.asmx/adduser";
			String result = client.httpPost(url, jsonObject.toString());

			// 将结果字符串转换成对象
			JSONObject json = new JSONObject(result);
			JSONArray resultArray = json.getJSONArray("d");

			// 取出结果值
			JSONObject entry = (JSONObject) resultArray.get(0);
			regState = entry.getString("regstate");

		} catch (ConnectTimeoutException e) {
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return regState;

	}

	public static List<Map<String, String>> userLogin(final String userName,
			final String password) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		// 发送消息
		try {
			// 将用户登录信息组成JSON串
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", userName);
			jsonObject.put("password", password);

			MyApacheHttpClient client = new MyApacheHttpClient();
			String url = "http://" + PrinenixConstants.SERVERURL + ":528/UserServices.asmx/UserLogin";
			String result = client.httpPost(url, jsonObject.toString());

			// 将结果字符串转换成对象
			Map<String, String> map = new HashMap<String, String>();

			JSONObject json = new JSONObject(result);
			JSONArray resultArray = json.getJSONArray("d");

			// 取出结果值
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject entry = (JSONObject) resultArray.get(i);
				String userId = entry.getString("User_ID");

				// An entry with User_ID "0" or "500" sets the list to null, which makes the method
				// return null.
				if (userId.equals("0")) {
					list = null;
				} else if (userId.equals("500")) {
					list = null;
				} else {
					String strNickName = entry.getString("User_NickName");

					map.put("NickName", strNickName);
					map.put("User_ID", userId);
					// One map object is reused for every accepted entry, so each list element
					// holds the last entry's values; ids 7 then 9 give two elements, both with 9.
					list.add(map);
				}
			}
			// An empty reply array also gives null, so a non-null result always has at least one
			// element.
			return list == null || list.isEmpty() ? null : list;
		} catch (ConnectTimeoutException e) {
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; a connect timeout returns null without printing a stack
		// trace.
		return null;

	}
}
