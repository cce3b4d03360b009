/*
 * Client-side gateway to the app's server: each public method turns its arguments into one JSON
 * object, POSTs it to an endpoint on port 528 of PrinenixConstants.SERVERURL, and reads the
 * reply's top-level "d" array. Most methods post through a fresh MyApacheHttpClient, while
 * getUpdateInfo builds its own HttpClient and keeps the response in a static field. Array elements
 * become string or object maps keyed for list screens, plain string arrays, or PingActivityItem
 * and PingComment beans. Errors raised while requesting or parsing are caught and logged, and the
 * method returns what it has built so far: an empty or partial collection, false, or null. The two
 * Ping methods also read the newest stored activity id from PingDBController and save what the
 * server returns there.
 */
package com.prinenix.net;

import com.prinenix.constant.PrinenixConstants;

import android.content.Context;
import android.util.Log;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.bean.PingComment;
import com.prinenix.db.MerchlinPersistentService;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;

import java.io.IOException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrinenixHttpController {

	/**
	 * Log tag used by most methods here; a few calls log under other tags such as
	 * "getCityDistrict", "listView", "result" or "Time out".
	 */
	private static final String TAG = "8mt";
	/**
	 * Written only by getUpdateInfo. Being static, it is one slot shared by all callers and
	 * threads, holding the last response any call received.
	 */
	private static HttpResponse httpResponse;

	// 获取商品信息
	public List<Map<String, String>> getShopItemsList(String cityName, int flag) {
		// Holds one map per discount entry. If the request fails nothing is added, and if parsing
		// fails partway the list keeps the entries read before the failure.
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityname", cityName);
			jsonObject.put("flag", flag);
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			// The body is the JSON text holding cityname and flag. The reply must be a JSON object
			// whose "d" member is an array; otherwise a JSONException is caught below and the
			// empty list is returned.
			String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/discount.asmx/getdiscountlist",
							jsonObject.toString());
			Log.i(TAG, result);
			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				// 这些字段未使用，但必须存在
				((JSONObject) resultArray.get(i))
						.getString("d_ispass").toString();
				((JSONObject) resultArray.get(i))
						.getString("d_isshelves").toString();
				((JSONObject) resultArray.get(i))
						.getString("d_state").toString();
				// getString throws when a key is missing, so the three reads above act as checks.
				// An entry lacking any of them ends the loop, and the method returns only the
				// entries before it.
				String titlename = ((JSONObject) resultArray.get(i))
						.getString("d_titlename").toString();
				// The d_bidimage value is stored under the key "smallimg", and d_introduction is
				// stored under "info".
				String bigimg = ((JSONObject) resultArray.get(i))
						.getString("d_bidimage");
				String ID = ((JSONObject) resultArray.get(i)).getString("d_id")
						.toString();
				String info = ((JSONObject) resultArray.get(i))
						.getString("d_introduction").toString();

				// Every map carries exactly the four keys ID, smallimg, info and titlename, all as
				// strings.
				map.put("ID", ID);
				map.put("smallimg", bigimg);
				map.put("info", info);
				map.put("titlename", titlename);

				mData.add(map);
			}
		} catch (ConnectTimeoutException e) {
			Log.i("Time out", "连接超时");
		} catch (ClientProtocolException e) {
			Log.i("Protocol", "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}

	// 返回搜索结果
	public List<Map<String, Object>> getVerSearchList(String keywords, int pagesize,
			int pageindex, String cityname, int categoryid, String orderfield,
			String ordertype) {
		// Each result becomes a map with ID, info, titlename and url. A failed request yields an
		// empty list, and a parse failure yields the entries read before it.
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pagesize", pagesize);
			jsonObject.put("pageindex", pageindex);
			jsonObject.put("cityname", cityname);
			jsonObject.put("categoryid", categoryid);
			// The search text travels under "content". pagesize and pageindex are forwarded
			// unchanged, so their meaning, such as whether paging starts at 0 or 1, is decided by
			// the server.
			jsonObject.put("content", keywords);
			jsonObject.put("orderfield", orderfield);
			jsonObject.put("ordertype", ordertype);
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/czsearch.asmx/getsearchresult",
							jsonObject.toString());
			System.out.println("搜索==" + result);
			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String titlename = ((JSONObject) resultArray.get(i))
						.getString("titlename").toString();
				String url = ((JSONObject) resultArray.get(i)).getString("url")
						.toString();
				String ID = ((JSONObject) resultArray.get(i)).getString("id")
						.toString();
				// The entry's "time" value goes under "info", the same key getShopItemsList fills
				// from d_introduction.
				String info = ((JSONObject) resultArray.get(i)).getString("time")
						.toString();
				map.put("ID", ID);
				map.put("info", info);
				map.put("titlename", titlename);
				map.put("url", url);
				mData.add(map);
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}

	// 返回搜索建议
	public List<Map<String, Object>> getVerSearchTitle(String keywords,
			int pagesize, int pageindex, String cityname, int categoryid) {
		// Returns suggestion maps with ID, info, titlename, url, content and urljc, or null when
		// the server sends an entry whose id is "0".
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pagesize", pagesize);
			jsonObject.put("pageindex", pageindex);
			jsonObject.put("cityname", cityname);
			jsonObject.put("categoryid", categoryid);
			jsonObject.put("keyword", keywords);
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/czsearch.asmx/getnewsearch",
							jsonObject.toString());
			System.out.println("搜索==" + result);
			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			for (int i = 0; i < resultArray.length(); i++) {
				// An entry whose id is "0" replaces the whole list with null and discards the
				// entries already added. If a later entry has another id, adding to the null list
				// throws NullPointerException. The generic catch handles it, so null is still
				// returned, and callers must expect null as well as an empty list.
				if (!((JSONObject) resultArray.get(i)).getString("id")
						.toString().equals("0")) {
					Map<String, Object> map = new HashMap<String, Object>();
					String titlename = ((JSONObject) resultArray.get(i))
							.getString("titlename").toString();
					String url = ((JSONObject) resultArray.get(i))
							.getString("url").toString();
					String ID = ((JSONObject) resultArray.get(i)).getString("id")
							.toString();
					String info = ((JSONObject) resultArray.get(i))
							.getString("time").toString();
					String content = ((JSONObject) resultArray.get(i))
							.getString("content").toString();
					String urljc = ((JSONObject) resultArray.get(i))
							.getString("urljc").toString();
					// 未使用，但必须存在
					((JSONObject) resultArray.get(i))
							.getString("temp").toString();
					// Unlike getVerSearchList, these maps also carry content and urljc. The temp
					// field is read only so that its absence aborts the parse.
					map.put("ID", ID);
					map.put("info", info);
					map.put("titlename", titlename);
					map.put("url", url);
					map.put("content", content);
					map.put("urljc", urljc);
					mData.add(map);
				} else {
					mData = null;
				}
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}

	/* 获取城市地区 */
	public String[] getCityDistrictInfo(String city) {
		// This list becomes the returned array. "全部" is added only after the reply has parsed, so
		// a failed request yields an empty array rather than one holding just "全部".
		List<String> mData = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityName", city);

			// 通过HttpClient POST请求获取到的JSON数据
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String result = httpUtil.httpPost(
					"http://" + PrinenixConstants.SERVERURL + ":528/YiShiService.asmx/getCityArea",
					jsonObject.toString());
			Log.i("getCityDistrict", result);
			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			// "全部" leads both the returned array and the XML file. getShopList and doMerSearch
			// send a cityArea of "全部" to the server as an empty string.
			mData.add("全部");
			// 把地区数据保存为本地XML文件
			StringBuilder sb = new StringBuilder();
			// The XML mirrors the array: one root element with one city element per entry, each
			// carrying its name in a single-quoted attribute, for example <root><city
			// name='全部'/><city name='X'/></root>.
			sb.append("<?xml version='1.0' encoding='UTF-8' ?> ");
			sb.append("<root>");
			sb.append("<city name='全部'/>");
			for (int i = 0; i < resultArray.length(); i++) {
				sb.append("<city name='"
						+ resultArray.get(i) + "'/>");
				// Each element is cast to String, so a non-string entry throws ClassCastException,
				// which the generic handler catches. The array then holds "全部" and the districts
				// read before it, and this call writes no file.
				mData.add((String) resultArray.get(i));
			}
			sb.append("</root>");
			MerchlinPersistentService mps = new MerchlinPersistentService();
			// The file is named after the requested city, so the city "X" gives "X.xml". It is
			// written only after the whole loop succeeds.
			mps.writeToSDcardFile(city + ".xml", sb.toString());
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mData.toArray(new String[0]);
	}

	/* 请求首页商家列表 */
	public List<Map<String, Object>> getShopList(String cityName, int pageIndex,
			int recordCount, String orderByField, String shopTypeID,
			String shopTypeName, String cityArea, String cityStreet) {
		// Builds one map per shop with ID, ShopTitle, ShopAddress and a star drawable id. A
		// failure before the loop gives an empty list, and a failure inside it gives the shops
		// read so far.
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityName", cityName);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("recordCount", recordCount);
			jsonObject.put("orderByField", orderByField);
			jsonObject.put("shopTypeID", shopTypeID);
			// shopTypeName and cityArea must not be null, because equals is called on them. A
			// NullPointerException here is caught below and returns an empty list without sending
			// a request. The value "全部" is sent as an empty string.
			if (shopTypeName.equals("全部")) {
				jsonObject.put("shopTypeName", "");
			} else {
				jsonObject.put("shopTypeName", shopTypeName);
			}
			if (cityArea.equals("全部")) {
				jsonObject.put("cityArea", "");
			} else {
				jsonObject.put("cityArea", cityArea);
			}
			// cityStreet and shopTypeID are forwarded exactly as given, with no "全部" or "0"
			// translation.
			jsonObject.put("cityStreet", cityStreet);

			System.out.println("参数：" + jsonObject.toString());

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/YiShiService.asmx/getCityShopsData",
							jsonObject.toString());
			Log.i("listView", result);

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");

			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();

				String ShopTitle = ((JSONObject) resultArray.get(i))
						.getString("ShopTitle").toString();
				String ShopAddress = ((JSONObject) resultArray.get(i))
						.getString("ShopAddress").toString();
				String ID = ((JSONObject) resultArray.get(i)).getString("ID")
						.toString();
				// count is the sum of the three score fields. Each must parse as an int; otherwise
				// a NumberFormatException ends the loop with only the shops already added.
				int count = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentFlowerCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentEnvironmentCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentServerCount").toString());
				// 星级按口味、环境、服务三项的平均分
				if(count == 0) {
					// The average count/3.0 selects the drawable: a total of 0 gives star0, an
					// average in (0,3] gives star1, (3,4] gives star2, (4,5] gives star3, and
					// anything else gives star4. For example, 4+4+5 = 13 averages 4.33 and gets
					// star3; 9 averages exactly 3.0 and gets star1; 16 averages 5.33 and gets
					// star4, as does any negative total.
					map.put("CommentServerCount", R.drawable.merchline_shop_star0);
				}else if(count/3.0 > 0 && count/3.0 <= 3){
					map.put("CommentServerCount", R.drawable.merchline_shop_star1);
				}else if(count/3.0 > 3 && count/3.0 <= 4){
					map.put("CommentServerCount", R.drawable.merchline_shop_star2);
				}else if(count/3.0 > 4 && count/3.0 <= 5){
					map.put("CommentServerCount", R.drawable.merchline_shop_star3);
				}else{
					map.put("CommentServerCount", R.drawable.merchline_shop_star4);
				}
				
				// The "CommentServerCount" key holds the chosen drawable resource id, not the raw
				// service score.
				map.put("ID", ID);
				map.put("ShopTitle", ShopTitle);
				map.put("ShopAddress", ShopAddress);
				mData.add(map);
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}
	
	/* 检索附近商家 */
	public List<Map<String, Object>> getNearbyShoplist(String cityName,
			int pageIndex, int recordCount, String orderByField, String shopTypeID,
			String shopTypeName, String cityArea, String cityStreet,
			Double lat, Double lng, String len) {
		// Same request and map shape as getShopList, plus the position lat and lng and the
		// distance string len.
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityName", cityName);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("recordCount", recordCount);
			jsonObject.put("orderByField", orderByField);
			jsonObject.put("shopTypeID", shopTypeID);
			if (shopTypeName.equals("全部")) {
				jsonObject.put("shopTypeName", "");
			} else {
				jsonObject.put("shopTypeName", shopTypeName);
			}
			// Unlike getShopList, cityArea is forwarded as given, so a value of "全部" reaches the
			// server unchanged. shopTypeName still gets the empty-string translation and must not
			// be null.
			jsonObject.put("cityArea", cityArea);
			jsonObject.put("cityStreet", cityStreet);
			jsonObject.put("lat", lat);
			jsonObject.put("lng", lng);
			jsonObject.put("len", len);
			System.out.println("参数：" + jsonObject.toString());
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/YiShiService.asmx/getShopMapData_Detail",
							jsonObject.toString());
			Log.i("result", result);
			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();

				String ShopTitle = ((JSONObject) resultArray.get(i))
						.getString("ShopTitle").toString();
				String ShopAddress = ((JSONObject) resultArray.get(i))
						.getString("ShopAddress").toString();
				String ID = ((JSONObject) resultArray.get(i)).getString("ID")
						.toString();
				// This uses the same total and star thresholds as getShopList: for example, 5+5+5
				// = 15 averages exactly 5.0 and still gets star3.
				int count = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentFlowerCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentEnvironmentCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentServerCount").toString());
				// 星级按口味、环境、服务三项的平均分
				if(count == 0) {
					map.put("CommentServerCount", R.drawable.merchline_shop_star0);
				}else if(count/3.0 > 0 && count/3.0 <= 3){
					map.put("CommentServerCount", R.drawable.merchline_shop_star1);
				}else if(count/3.0 > 3 && count/3.0 <= 4){
					map.put("CommentServerCount", R.drawable.merchline_shop_star2);
				}else if(count/3.0 > 4 && count/3.0 <= 5){
					map.put("CommentServerCount", R.drawable.merchline_shop_star3);
				}else{
					map.put("CommentServerCount", R.drawable.merchline_shop_star4);
				}
				
				map.put("ID", ID);
				map.put("ShopTitle", ShopTitle);
				map.put("ShopAddress", ShopAddress);
				mData.add(map);
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}
	
	/* 获取商家详细信息 */
	public List<Map<String, String>> getShopDetail(String shopID,
			String cityName) {
		// Each map holds only strings. The three scores are stored as decimal text under first,
		// second and third, and their sum under count; for example, 4, 3 and 5 give "4", "3", "5"
		// and "12".
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ShopID", shopID);
			jsonObject.put("cityName", cityName);
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			// The request carries only ShopID and cityName. The reply is expected to hold the
			// requested shop, although every element of "d" is mapped.
			String res = httpUtil.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/YiShiService.asmx/getShopDetailData", jsonObject.toString());
			System.out.println(res);
			JSONObject jsonObj = new JSONObject(res);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				String ShopTitle = ((JSONObject) resultArray.get(i)).getString("ShopTitle").toString();
				String imagesUrl = ((JSONObject) resultArray.get(i)).getString("imagesUrl").toString();
				String commentUrl = ((JSONObject) resultArray.get(i)).getString("commentUrl").toString();
				String AveragePrice = ((JSONObject) resultArray.get(i)).getString("AveragePrice").toString();
				String ShopAddress = ((JSONObject) resultArray.get(i)).getString("ShopAddress").toString();
				String Tel = ((JSONObject) resultArray.get(i)).getString("Tel").toString();
				String ShopIntroduce = ((JSONObject) resultArray.get(i)).getString("ShopIntroduce").toString();
				String ShopPicPath = ((JSONObject) resultArray.get(i)).getString("ShopPicPath").toString();
				String ShopLat = ((JSONObject) resultArray.get(i)).getString("ShopLat").toString();
				String ShopLng = ((JSONObject) resultArray.get(i)).getString("ShopLng").toString();
				// The scores are parsed twice, once for the total and once each. Any one failing
				// to parse drops this shop and all later ones.
				int count = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentFlowerCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentEnvironmentCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentServerCount").toString());
				int first = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentFlowerCount").toString());
				int second = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentEnvironmentCount").toString());
				int third = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentServerCount").toString());
				map.put("ShopTitle", ShopTitle);
				map.put("imagesUrl", imagesUrl);
				map.put("commentUrl", commentUrl);
				map.put("AveragePrice", AveragePrice);
				map.put("ShopAddress", ShopAddress);
				map.put("Tel", Tel);
				map.put("ShopIntroduce", ShopIntroduce);
				map.put("ShopPicPath", ShopPicPath);
				map.put("count", Integer.toString(count));
				map.put("first", Integer.toString(first));
				map.put("second", Integer.toString(second));
				map.put("third", Integer.toString(third));
				// ShopLat and ShopLng are kept as the server's text, with no numeric parsing, so a
				// malformed coordinate does not abort the loop here.
				map.put("ShopLat", ShopLat);
				map.put("ShopLng", ShopLng);
				mData.add(map);
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}
	
	/* 搜索商家 */
	public List<Map<String, Object>> doMerSearch(String cityName,
			int pageIndex, int recordCount, String orderByField, String shopTypeID,
			String shopTypeName, String cityArea, String cityStreet,
			String keyword) {
		// Keyword search over shops. It returns the same ID, ShopTitle, ShopAddress and
		// star-drawable maps as getShopList.
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityName", cityName);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("recordCount", recordCount);
			jsonObject.put("orderByField", orderByField);
			// A shopTypeID of "0", a shopTypeName of "全部" and a cityArea of "全部" are each sent as
			// an empty string. All three arguments must be non-null, or the caught
			// NullPointerException returns an empty list without a request.
			if (shopTypeID.equals("0")) {
				jsonObject.put("shopTypeID", "");
			} else {
				jsonObject.put("shopTypeID", shopTypeID);
			}
			if (shopTypeName.equals("全部")) {
				jsonObject.put("shopTypeName", "");
			} else {
				jsonObject.put("shopTypeName", shopTypeName);
			}
			if (cityArea.equals("全部")) {
				jsonObject.put("cityArea", "");
			} else {
				jsonObject.put("cityArea", cityArea);
			}
			jsonObject.put("cityStreet", cityStreet);
			// The search keyword travels under the key "other".
			jsonObject.put("other", keyword);
			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String res = httpUtil.httpPost(
					"http://" + PrinenixConstants.SERVERURL + ":528/YiShiService.asmx/getCityShopsData_Other",
					jsonObject.toString());
			Log.i("result", res);
			JSONObject jsonObj = new JSONObject(res);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();

				String ShopTitle = ((JSONObject) resultArray.get(i))
						.getString("ShopTitle").toString();
				String ShopAddress = ((JSONObject) resultArray.get(i))
						.getString("ShopAddress").toString();
				String ID = ((JSONObject) resultArray.get(i)).getString("ID")
						.toString();
				// The total and star thresholds match getShopList: a total of 0 gives star0, and
				// an average above 5 gives star4.
				int count = Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentFlowerCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentEnvironmentCount").toString())
						+ Integer.parseInt(((JSONObject) resultArray.get(i)).getString("CommentServerCount").toString());
				// 星级按口味、环境、服务三项的平均分
				if(count == 0) {
					map.put("CommentServerCount", R.drawable.merchline_shop_star0);
				}else if(count/3.0 > 0 && count/3.0 <= 3){
					map.put("CommentServerCount", R.drawable.merchline_shop_star1);
				}else if(count/3.0 > 3 && count/3.0 <= 4){
					map.put("CommentServerCount", R.drawable.merchline_shop_star2);
				}else if(count/3.0 > 4 && count/3.0 <= 5){
					map.put("CommentServerCount", R.drawable.merchline_shop_star3);
				}else{
					map.put("CommentServerCount", R.drawable.merchline_shop_star4);
				}
				
				map.put("ID", ID);
				map.put("ShopTitle", ShopTitle);
				map.put("ShopAddress", ShopAddress);
				mData.add(map);
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}
	
	/* Android更新检查程序 */
	public static String[] getUpdateInfo(String url) throws Exception{
		// Collects the strings in the reply's "d" array. It stays empty when the status is not 200
		// or anything fails, and it is returned as an array in every case.
		List<String> mData = new ArrayList<String>();

		try {
			// Unlike the other methods, this one creates its own DefaultHttpClient and posts to
			// the caller's full URL with no body, only a JSON content-type header.
			HttpClient client = new DefaultHttpClient();

			HttpPost request = new HttpPost(url);
			
			request.addHeader("Content-Type",
					"application/json; charset=utf-8");
			// 发送Post请求
			httpResponse = client.execute(request);
			// Only an HTTP 200 reply is read. Any other status skips parsing and returns an empty
			// array without logging.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				
				JSONObject jsonObj = new JSONObject(result);
				JSONArray resultArray = jsonObj.getJSONArray("d");
				for (int i = 0; i < resultArray.length(); i++) {
					// Each element is cast to String. A non-string element throws
					// ClassCastException, which the generic handler catches, and the array keeps
					// the strings before it.
					mData.add((String) resultArray.get(i));
				}
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (IOException e) {
			// This catch is reached only for IOExceptions other than the two subclasses caught
			// above. Java requires those narrower catches to come before this one.
			Log.i(TAG, "io异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData.toArray(new String[0]);
	}

	/* 提交新的涂鸦条目 */
	public String addnew(String title, String url, int type, int userid) {
		// Returns the "tuyastate" string of the reply's first element. It is null when the
		// request, the parse or that lookup fails, including when the "d" array is empty, because
		// get(0) then throws.
		String backInfo = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", title);
			jsonObject.put("url", url);
			jsonObject.put("type", type);
			jsonObject.put("userid", userid);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			final String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/TuYaService.asmx/addtuya",
							jsonObject.toString());
			Log.i(TAG, result);

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");

			// Only the first element is read; any further elements in the reply are ignored.
			backInfo = ((JSONObject) resultArray.get(0)).getString("tuyastate")
					.toString();

		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	/* 注册 */
	public String userRegister(String username, String nickname, String password,
			String email, String city) {
		// Returns the "regstate" string from the first reply element, or null on any failure,
		// including an empty reply array.
		String result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", username);
			jsonObject.put("nickname", nickname);
			jsonObject.put("password", password);
			jsonObject.put("email", email);
			// The city argument is sent under the key "part".
			jsonObject.put("part", city);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			final String response = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/UserServices.asmx/adduser",
							jsonObject.toString());
			Log.i(TAG, response);

			JSONObject jsonObj = new JSONObject(response);
			JSONArray resultArray = jsonObj.getJSONArray("d");

			result = ((JSONObject) resultArray.get(0)).getString("regstate")
					.toString();

		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/* 登录 */
	public List<Map<String, String>> userLogin(String username, String password) {
		// Returns a list of maps holding NickName, or null when a User_ID of "0" or "500" appears.
		// It returns an empty list when the reply has no elements or the call fails.
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", username);
			jsonObject.put("password", password);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			final String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/UserServices.asmx/UserLogin",
							jsonObject.toString());

			// One map instance is shared by every element. If the reply holds several users, the
			// list contains the same map several times, all showing the last nickname read.
			Map<String, String> map = new HashMap<String, String>();
			Log.i(TAG, result);

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			String NickName = "";
			for (int i = 0; i < resultArray.length(); i++) {
				String userId = ((JSONObject) resultArray.get(i)).getString(
						"User_ID").toString();
				// A User_ID of "0" or "500" replaces the result with null. A later element with a
				// real id would then throw NullPointerException on add, which is caught below, so
				// null is still returned.
				if (userId.equals("0")) {
					mData = null;
				} else if (userId.equals("500")) {
					mData = null;
				} else {
					NickName = ((JSONObject) resultArray.get(i)).getString(
							"User_NickName").toString();
					map.put("NickName", NickName);
					mData.add(map);
				}
			}
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}

	// 获取涂鸦数据列表
	public List<Map<String, Object>> getNewsData(String typeID,
			int pageSize, int pageIndex) {
		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject();
			// typeID arrives as text but is sent as a number. Non-numeric text throws
			// NumberFormatException, which the generic handler catches, so the method returns an
			// empty list without a request.
			jsonObject.put("typeID", Integer.parseInt(typeID));
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("pageIndex", pageIndex);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			final String result = httpUtil
					.httpPost("http://" + PrinenixConstants.SERVERURL + ":528/TuYaService.asmx/getTuYaData",
							jsonObject.toString());

			Log.i(TAG, result);

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");

			for (int i = 0; i < resultArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String titlename = ((JSONObject) resultArray.get(i))
						.getString("tuya_Name").toString();
				String url = ((JSONObject) resultArray.get(i))
						.getString("tuya_Url").toString();
				String ID = ((JSONObject) resultArray.get(i)).getString(
						"tuya_ID").toString();
				String info = ((JSONObject) resultArray.get(i)).getString(
						"tuyaTime").toString();
				// The maps use the same ID, info, titlename and url keys as getVerSearchList. Here
				// info comes from tuyaTime and the other values come from the tuya_ fields.
				map.put("ID", ID);
				map.put("info", info);
				map.put("titlename", titlename);
				map.put("url", url);
				mData.add(map);
			}
		} catch (HttpHostConnectException e) {
			// HttpHostConnectException is a ConnectException, which is a SocketException, so its
			// catch must come before the SocketException one. That catch then covers other socket
			// failures.
			Log.i(TAG, "无法连接主机");
			e.printStackTrace();
		} catch (SocketException e) {
			Log.i(TAG, "请检查手机的网络连接是否正常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mData;
	}

	// 向服务器发布Ping，并且把返回的活动存到手机的数据库里
	public boolean postPingActivity(String title, String address, String phone,
			int category, int subcategory, String content, int numberop,
			int notsurep, String activitytime, double price, double latitude,
			double longitude, String departtime, String overheadtime,
			String departplace, String overheadplace, int belongtouser,
			String publisher, Context context) {
		PingDBController pdc = new PingDBController(context);
		// The newest locally stored activity id is read before the request and sent as
		// bigactivityid, tying the reply to what this device already holds.
		int lastid = pdc.getLastActivityID();
		Log.i(TAG, "-----" + lastid);
		// 存放从服务器返回的活动
		List<PingActivityItem> mData = new ArrayList<PingActivityItem>();
		boolean hasActivities = false;
		boolean isSuc = false;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", title);
			jsonObject.put("address", address);
			jsonObject.put("phone", phone);
			jsonObject.put("category", category);
			jsonObject.put("subcategory", subcategory);
			jsonObject.put("content", content);
			jsonObject.put("numberop", numberop);
			jsonObject.put("notsurep", notsurep);
			jsonObject.put("activitytime", activitytime);
			jsonObject.put("price", price);
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("departtime", departtime);
			jsonObject.put("overheadtime", overheadtime);
			jsonObject.put("departplace", departplace);
			jsonObject.put("overheadplace", overheadplace);
			jsonObject.put("belongtouser", belongtouser);
			jsonObject.put("publisher", publisher);
			jsonObject.put("bigactivityid", lastid);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();
			String result = httpUtil.httpPost(
					"http://" + PrinenixConstants.SERVERURL + ":528/spell.asmx/addspellactivity",
					jsonObject.toString());
			Log.i(TAG, "-----" + result);

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");

			// A reply with more than one element is handled as a list of activities to store, and
			// a single element as the status of the new post. An empty array takes the else
			// branch, where get(0) throws and the method returns false.
			if (resultArray.length() > 1) {
				for (int i = 0; i < resultArray.length(); i++) {
					PingActivityItem pi = new PingActivityItem();
					JSONObject ji = (JSONObject) resultArray.get(i);
					String aid = ji.getString("activity_id");
					// Elements whose activity_id is 404 or 500 are skipped. Every other element
					// must carry all of the fields below as parseable text, or the exception ends
					// the loop before anything is saved.
					if (Integer.parseInt(aid) == 404) {
					} else if (Integer.parseInt(aid) == 500) {
					} else {
						hasActivities = true;
						pi.setActivity_id(Integer.parseInt(ji
								.getString("activity_id")));
						pi.setTitle(ji.getString("title"));
						pi.setAddress(ji.getString("address"));
						pi.setPhone(ji.getString("phone"));
						pi.setCategory(Integer.parseInt(ji
								.getString("category")));
						pi.setSubcategory(Integer.parseInt(ji
								.getString("subcategory")));
						pi.setContent(ji.getString("content"));
						pi.setPublishtime(ji.getString("publishtime"));
						pi.setNumberop(Integer.parseInt(ji.getString("numberop")));
						pi.setNotsurep(Integer.parseInt(ji.getString("notsurep")));
						pi.setBelongtouser(Integer.parseInt(ji.getString("belongtouser")));
						pi.setActivitytime(ji.getString("activitytime"));
						pi.setPrice(Double.parseDouble(ji.getString("price")));
						pi.setLongitude(Double.parseDouble(ji.getString("longitude")));
						pi.setLatitude(Double.parseDouble(ji.getString("latitude")));
						pi.setDeparttime(ji.getString("departtime"));
						pi.setOverheadtime(ji.getString("overheadtime"));
						pi.setDepartplace(ji.getString("departplace"));
						pi.setOverheadplace(ji.getString("overheadplace"));
						pi.setPublisher(ji.getString("publisher"));
						mData.add(pi);
					}
				}
				// Saving starts only after the whole array has parsed, so a bad element leaves the
				// database unchanged. If every element was 404 or 500, the method returns false.
				if (hasActivities) {
					for (PingActivityItem ping : mData) {
						pdc.savePing(ping);
					}
					return true;
				}
				return isSuc;
			} else {
				PingActivityItem pi = new PingActivityItem();
				JSONObject ji = (JSONObject) resultArray.get(0);
				String aid = ji.getString("activity_id");
				// In the single-element case, 404 and 500 mean the post failed. Any other value is
				// used as the id of the new activity.
				if (Integer.parseInt(aid) == 404 || Integer.parseInt(aid) == 500) {
					return isSuc;
				}
				// No activity record came back, so the item is rebuilt from the caller's own
				// arguments and stamped with the device's current time in its default time zone,
				// in the yyyy-MM-dd HH:mm:ss pattern.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String publishTime = formatter.format(new Date());
				// The constructor takes publishTime between content and numberop. Keep this
				// argument order aligned with the PingActivityItem constructor.
				pi = new PingActivityItem(Integer.parseInt(aid), title,
						address, phone, category, subcategory, content,
						publishTime, numberop, notsurep, belongtouser,
						activitytime, price, latitude, longitude, departtime,
						overheadtime, departplace, overheadplace, publisher, 0);
				// savePing may throw, and the caught exception then makes the method return false
				// even though the server accepted the post.
				pdc.savePing(pi);
				return true;
			}

		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "连接超时");
		} catch (ClientProtocolException e) {
			Log.i(TAG, "协议异常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuc;
	}
	
	// 获取Ping列表并把返回的内容存入手机的数据库里
	public List<PingActivityItem> getPingList(String Cityname,
			Context context) {
		PingDBController pdc = new PingDBController(context);
		// The newest local activity id is sent as bigactivityid, while bigtype and smalltype are
		// fixed at 0.
		int lastpingid = pdc.getLastActivityID();
		// 存放从服务器返回的活动
		List<PingActivityItem> mData = new ArrayList<PingActivityItem>();
		boolean hasActivities = false;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityname", Cityname);
			jsonObject.put("bigtype", 0);
			jsonObject.put("smalltype", 0);
			jsonObject.put("bigactivityid", lastpingid);
			Log.i(TAG, "最后的id" + lastpingid);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();

			String result = httpUtil.httpPost(
					"http://" + PrinenixConstants.SERVERURL + ":528/spell.asmx/activitylist",
					jsonObject.toString());
			// 通过Log查看返回的JSON数据
			Log.i(TAG, result);

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");

			for (int i = 0; i < resultArray.length(); i++) {
				PingActivityItem pi = new PingActivityItem();
				JSONObject ji = (JSONObject) resultArray.get(i);
				String aid = ji.getString("activity_id");
				// Here elements with an activity_id of 200 or 500 are skipped, unlike the 404 and
				// 500 codes checked by postPingActivity.
				if (Integer.parseInt(aid) == 200) {
				} else if (Integer.parseInt(aid) == 500) {
				} else {
					hasActivities = true;
					pi.setActivity_id(Integer.parseInt(ji
							.getString("activity_id")));
					pi.setTitle(ji.getString("title"));
					pi.setAddress(ji.getString("address"));
					pi.setPhone(ji.getString("phone"));
					pi.setCategory(Integer.parseInt(ji.getString("category")));
					pi.setSubcategory(Integer.parseInt(ji
							.getString("subcategory")));
					pi.setContent(ji.getString("content"));
					pi.setPublishtime(ji.getString("publishtime"));
					pi.setNumberop(Integer.parseInt(ji.getString("numberop")));
					pi.setNotsurep(Integer.parseInt(ji.getString("notsurep")));
					pi.setBelongtouser(Integer.parseInt(ji
							.getString("belongtouser")));
					pi.setActivitytime(ji.getString("activitytime"));
					pi.setPrice(Double.parseDouble(ji.getString("price")));
					pi.setLongitude(Double.parseDouble(ji
							.getString("longitude")));
					pi.setLatitude(Double.parseDouble(ji.getString("latitude")));
					pi.setDeparttime(ji.getString("departtime"));
					pi.setOverheadtime(ji.getString("overheadtime"));
					pi.setDepartplace(ji.getString("departplace"));
					pi.setOverheadplace(ji.getString("overheadplace"));
					pi.setPublisher(ji.getString("publisher"));
					mData.add(pi);
				}
			}
			// Items are saved only after every element has parsed. On a parse error the returned
			// list still holds the items read so far, but none of them are saved.
			if (hasActivities) {
				for (PingActivityItem ping : mData) {
					pdc.savePing(ping);
				}
			}
		} catch (HttpHostConnectException e) {
			Log.i(TAG, "无法连接主机");
			e.printStackTrace();
		} catch (SocketException e) {
			Log.i(TAG, "请检查手机的网络连接是否正常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed request returns an empty list, and the database is left as it was.
		return mData;
	}

	// 发表评论
	public boolean postComment(Context context, int activity_id, String username,
			String comment, int belongtouser) {
		// Stays false unless the server's reply is read and shows acceptance, so every caught
		// failure reports the comment as not posted.
		boolean accepted = false;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("activity_id", activity_id);
			jsonObject.put("content", comment);
			jsonObject.put("username", username);
			jsonObject.put("userid", belongtouser);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();

			String result = httpUtil.httpPost(
					"http://" + PrinenixConstants.SERVERURL + ":528/spell.asmx/addspellreply",
					jsonObject.toString());
			// accepted becomes true only when the first element's reply_id is present and differs
			// from "0". A malformed reply, an empty array or a missing key throws and leaves it
			// false.
			Log.i(TAG, result + "");

			// reply_id 为 "0" 时服务器没有收下这条评论
			accepted = !"0".equals(new JSONObject(result).getJSONArray("d").getJSONObject(0).getString("reply_id"));

		} catch (HttpHostConnectException e) {
			Log.i(TAG, "无法连接主机");
			e.printStackTrace();
		} catch (SocketException e) {
			Log.i(TAG, "请检查手机的网络连接是否正常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accepted;

	}

	// 获取评论
	public List<PingComment> getComment(int activity_id, Context context) {
		// 存放从服务器返回的评论
		List<PingComment> mData = new ArrayList<PingComment>();
		// Each element becomes a PingComment whose user, comment and publish time come from
		// username, content and addtime. A missing key ends the loop with the comments read so
		// far.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("activity_id", activity_id);

			MyApacheHttpClient httpUtil = new MyApacheHttpClient();

			String result = httpUtil.httpPost(
					"http://" + PrinenixConstants.SERVERURL + ":528/spell.asmx/getspellreply",
					jsonObject.toString());

			JSONObject jsonObj = new JSONObject(result);
			JSONArray resultArray = jsonObj.getJSONArray("d");
			Log.i(TAG, resultArray.length() + result);

			for (int i = 0; i < resultArray.length(); i++) {
				PingComment pc = new PingComment();
				JSONObject ji = (JSONObject) resultArray.get(i);
				pc.setUser(ji.getString("username"));
				pc.setComment(ji.getString("content"));
				pc.setPublishTime(ji.getString("addtime"));
				mData.add(pc);
			}

		} catch (HttpHostConnectException e) {
			Log.i(TAG, "无法连接主机");
			e.printStackTrace();
		} catch (SocketException e) {
			Log.i(TAG, "请检查手机的网络连接是否正常");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This check runs after the try. If the first comment has no user, the list becomes null,
		// so callers must handle null as well as the empty list they receive when the request
		// fails.
		if (!mData.isEmpty() && mData.get(0).getUser() == null) {
			Log.i(TAG, "无法连接主机");
			mData = null;
		}
		return mData;
	}

}
