/*
 * Exercises PrinenixHttpController's network calls, one test method per call, and logs the elapsed
 * milliseconds and the result of each call under a shared tag. All but testVersioncode build a
 * fresh controller between two System.currentTimeMillis readings. No test asserts anything, so a
 * test fails only when the call or the logging throws, for instance when a null result reaches
 * toString. Tests share no state and can run in any order.
 */
package com.prinenix.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.net.PrinenixHttpController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 网络访问测试类
 */
public class PrinenixHttpControllerTester extends AndroidTestCase {
	/**
	 * Shared by every Log.i call here, so all of this output can be filtered under one tag.
	 */
	private static final String TAG = "八亩田助手";

	/**
	 * Requests the shop item list for 广州 with 1 as the second argument; testGetDiscountPager is
	 * the same call with 2.
	 */
	public void testGetDiscountList() {
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		
		// t1 is taken before the controller is constructed, so the logged time covers construction
		// as well as the request.
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		mData = controller.getShopItemsList("广州",1);
		long t2 = System.currentTimeMillis();
		
		// A null list would throw NullPointerException on toString, failing the test even though
		// nothing is asserted.
		Log.i(TAG, "打折联盟列表: |用时" + (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 打折联盟广告接口测试*/
	public void testGetDiscountPager() {
		List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		mData = controller.getShopItemsList("广州",2);
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "打折联盟图片: |用时" + (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 用户注册*/
	public void testRegisterUser() {
		String regState;
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		// With fixed argument values, every run repeats the same registration request; the
		// returned status string is logged unchanged.
		regState = controller.userRegister("aabbccdd","aabbccdd","123456","user@mail.example","广州");
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "注册用户: |用时" + (t2 - t1) + "|返回结果:" + regState);
	}
	
	/** 用户登录*/
	public void testUserLogin() {
		List<Map<String,String>> mData = new ArrayList<Map<String,String>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		mData = controller.userLogin("demo_user","123456");
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "用户登录: |用时" + (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 垂直搜索*/
	public void testVerticalSearch() {
		String keywordString = "天河";
		List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		// testVerticalSearch2 to 4 make the same call with the same 100, 10, city, 1 and two empty
		// strings; only the keyword differs.
		mData = controller.getVerSearchList(keywordString, 100, 10, "广州", 1,"","");
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "垂直搜索:" 
				+ keywordString + "|用时" 
				+ (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 垂直搜索*/
	public void testVTSearch() {
		String keywordString = "一房一厅";
		List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		// getVerSearchTitle takes five arguments rather than getVerSearchList's seven, and here
		// gets 10 then 1 where the list calls pass 100 then 10.
		mData = controller.getVerSearchTitle(keywordString, 10, 1, "广州", 1);
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "垂直搜索:" 
				+ keywordString + "|用时" 
				+ (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 垂直搜索*/
	public void testVerticalSearch2() {
		String keywordString = "华南";
		List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		mData = controller.getVerSearchList(keywordString, 100, 10, "广州", 1,"","");
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "垂直搜索:" 
				+ keywordString + "|用时" 
				+ (t2 - t1) + "|返回结果:" + mData.toString());
	}

	/** 垂直搜索*/
	public void testVerticalSearch3() {
		String keywordString = "三房";
		List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		mData = controller.getVerSearchList(keywordString, 100, 10, "广州", 1,"","");
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "垂直搜索:" 
				+ keywordString + "|用时" 
				+ (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 垂直搜索*/
	public void testVerticalSearch4() {
		String keywordString = "写字楼";
		List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		mData = controller.getVerSearchList(keywordString, 100, 10, "广州", 1,"","");
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "垂直搜索:" 
				+ keywordString + "|用时" 
				+ (t2 - t1) + "|返回结果:" + mData.toString());
	}
	
	/** 获取新闻列表*/
	public void testGetNewsContent() {
		List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		// The category goes in as the string "6", followed by 10 and 1.
		mData = controller.getNewsData("6", 10, 1);
		long t2 = System.currentTimeMillis();
		
		Log.i(TAG, "新闻列表: " 
				+ "用时" 
				+ (t2 - t1) + "|返回结果:" 
				+ mData.toString());
	}
	
	/** 获取美其林城市分类信息*/
	public void testGetCityCatogoryInfo() {
		String[] districts;
		String joined = "";
		
		long t1 = System.currentTimeMillis();
		PrinenixHttpController controller = new PrinenixHttpController();
		districts = controller.getCityDistrictInfo("上海");
		long t2 = System.currentTimeMillis();
		
		// Joining with no separator runs the district names together, e.g. {"A","B"} logs as "AB";
		// a null array would make this loop throw NullPointerException.
		for (String str : districts)
			joined += str;
		
		Log.i(TAG, "美其林城市分类: " 
				+ "用时" 
				+ (t2 - t1) + "|返回结果:" 
				+ joined);
	}
	
	/**
	 * Uses the static getUpdateInfo directly, with a URL built from the server constant, port 528
	 * and the version service path.
	 */
	public void testVersioncode() throws Exception {
		// getUpdateInfo declares Exception but catches network errors itself and then gives an empty array.
		String[] versionInfo = PrinenixHttpController.getUpdateInfo("http://" + PrinenixConstants.SERVERURL + ":528/Version.asmx/getVersion");
		// Arrays.toString prints "null" for a null array and "[]" for an empty one, so either
		// result still logs.
		Log.i(TAG, "服务器的版本号: " + Arrays.toString(versionInfo));
	}
}
