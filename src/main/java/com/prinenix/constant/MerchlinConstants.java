/*
 * Constants and two shared mutable lists for a merchant listing screen: a default city, message
 * codes, key and view-id pairs for binding list rows, and the labels for the category and distance
 * filters.
 */
package com.prinenix.constant;

import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商家圈相关
 * 
 */
public class MerchlinConstants {
	public static final String DEFAULT_CITY = "广州";
	public static final int ERROR = -1;
	/**
	 * listStr and listint are parallel arrays, so the key at index i binds to the view id at index
	 * i (for example, "CommentServerCount" goes to the shop image view). Both arrays must keep the
	 * same length and order.
	 */
	public static final String[] listStr = { "ShopTitle", "ShopAddress", "CommentServerCount", "ID" };
	public static final int[] listint = { R.id.merchline_textview_shopname, R.id.merchline_textview_shopaddress,
			R.id.merchline_imageview_shopimg, R.id.merchline_textview_shopid };
	/**
	 * The loading codes run from 2 to 6 without repeats, and ERROR is -1, so a handler can tell
	 * every case apart by its value.
	 */
	public static final int LOAD_MORE = 2;
	public static final int LOADED_MORE = 3;
	public final static int LOAD_DISTRICT = 4;
	public final static int LOAD_LV1CATOGORY = 5;
	public final static int LOAD_LV2CATOGORY = 6;

	/**
	 * mData and mData1 are static and not final, so one pair of lists is shared across the whole
	 * process and their contents outlive any single screen.
	 */
	public static List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> mData1 = new ArrayList<Map<String, Object>>();

	public static final String[] LevelOneCatogory = { "全部", "美食天下", "休闲娱乐", "逛街购物", "酒店住宿", "生活便利" };

	/**
	 * Row i holds the subcategories for LevelOneCatogory[i], so there must be exactly six rows in
	 * the same order. Each row starts with the same entry as LevelOneCatogory[0].
	 */
	public static final String[][] LevelTwoCatogory = { { "全部" },
			{ "全部", "中餐馆", "粤菜", "小吃/快餐", "其他", "小吃快餐", "甜品/饮品/蛋糕/面包", "面包甜点", "茶餐厅/简餐", "西餐", "湘菜" }, // 美食天下

			{ "全部", "美容/SPA", "其他", "美发", "足疗按摩", "景点/郊游", "KTV", "健身中心", "桌面游戏", "文化艺术", "美甲" }, // 休闲娱乐

			{ "全部", "服饰鞋包", "超市/便利店", "更多购物场所", "食品茶酒", "珠宝饰品", "数码家电", "家具家居", "化妆品", "母婴儿童", "综合商场" }, // 逛街购物

			{ "全部", "更多酒店住宿", "经济型酒店", "公寓式酒店", "三星级酒店", "四星级酒店", "度假村", "五星级酒店" }, // 酒店住宿

			{ "全部", "更多生活服务", "银行", "培训", "停车场", "学校", "宠物", "旅行社", "婚纱摄影", "汽车服务", "医院" } // 生活便利
	};

	public static final String[] DistanceCatogory = { "500米", "1000米", "2000米", "5000米" };

	public static final String[] NewType = { "-请选择-", "社会", "娱乐", "体育", "科技", "焦点涂鸦", "Top10", "视频", "财富", "生活", "军事", "游戏" };
}
