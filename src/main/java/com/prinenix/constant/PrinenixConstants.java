/*
 * Application-wide constants: the network timeout, message codes for the download and welcome
 * flows, toolbar item indices, database and table names, on-device file paths, a server endpoint
 * built from a system property, and drawable id arrays for menus and search categories.
 * vSearchCatogory and vSearchImage are not final, so any code can reassign them at runtime.
 */
package com.prinenix.constant;

import com.prinenix.intl.R;

import java.io.File;

/**
 * Contains application constants
 */
public class PrinenixConstants {

	/* Time Out */
	public static final int TIMEOUT = 20000;

	// download status
	public static final int DOWNLOADCITYDATA_START = 0;
	/**
	 * Together with DOWNLOADCITYDATA_START (0), these three download codes take the distinct
	 * values 0, 1 and 2.
	 */
	public static final int DOWNLOADCITYDATA_SUCCESS = 1;
	public static final int DOWNLOADCITYDATA_FALSE = 2;

	public static final String TAG = "八亩田助手";

	// App tool bar related const
	public static final int TOOLBAR_ITEM_HOME = 0;
	/**
	 * The toolbar indices follow TOOLBAR_ITEM_HOME = 0 without gaps, running from 0 to 4, so they
	 * can be used directly as positions.
	 */
	public static final int TOOLBAR_ITEM_BACK = 1;
	public static final int TOOLBAR_ITEM_MENU = 2;
	public static final int TOOLBAR_ITEM_FORWARD = 3;
	public static final int TOOLBAR_ITEM_NEW = 4;

	/**
	 * Each database name goes with its own table names. For example, the favourites code opens
	 * FAVORITEURL_DATABASE and queries FAVORITEURL_TBNAME inside it.
	 */
	public static final String NAVIGATION_DATABASE = "NAVIGATION_DB";
	public static final String NAVIGATION_PARENT_TBNAME = "NAVIGATION_PARENT";
	public static final String NAVIGATION_CHILDREN_TBNAME = "NAVIGATION_CHILDREN";

	public static final String VERTICAL_DATABASE = "VERTICAL_DB";
	public static final String VERTICAL_TBNAME = "VERTICALSEARCH";

	public static final String FAVORITEURL_DATABASE = "FAVORITEURL_DB";
	public static final String FAVORITEURL_TBNAME = "FAVORITEURL";

	/**
	 * Gives /data/data/com.prinenix.intl/files/ with a trailing separator, so a file name can be
	 * appended directly. The package segment must match the application package.
	 */
	public static final String PROJECT_FILE = "/data/data" + File.separator
			+ "com.prinenix.intl" + File.separator + "files" + File.separator;
	/**
	 * Like PROJECT_FILE, this path ends with a separator so a database file name can be appended
	 * directly. The package segment must match the application package.
	 */
	public static final String PROJECT_DATABASE = "/data/data" + File.separator
			+ "com.prinenix.intl" + File.separator + "databases"
			+ File.separator;

	// server
	public static final String SERVERURL = System.getProperty("prinenix.server", "203.0.113.10");
	/**
	 * SERVERURL reads the "prinenix.server" system property once, when the class is loaded, and
	 * falls back to the default host if it is unset. This endpoint is then fixed, with port 528
	 * and the service path appended, so later changes to the property have no effect.
	 */
	public static final String NAVIGATION_SERVERURL = "http://" + SERVERURL + ":528/Navigations.asmx/GetNavigationInfo";

	/**
	 * The welcome codes take the values 1 to 5. WELCOME_DOWNLOADSUCCESS shares the value 1 with
	 * DOWNLOADCITYDATA_SUCCESS, so a handler receiving both kinds of message cannot tell them
	 * apart by value alone.
	 */
	public static final int WELCOME_DOWNLOADSUCCESS = 1;
	public static final int WELCOME_STARTSEARCH = 2;
	public static final int WELCOME_GETADDRESS = 3;
	public static final int WELCOME_DOWNLOADFALSE = 4;
	public static final int WELCOME_NETWORKERROR = 5;

	/**
	 * Nine navigation icons are listed here, in display order.
	 */
	public static final int MAIN_IMAGEID[] = {R.drawable.nav_icon1, R.drawable.nav_icon2, R.drawable.nav_icon3, R.drawable.nav_icon4,
			R.drawable.nav_icon5, R.drawable.nav_ic6, R.drawable.nav_icon7, R.drawable.nav_icon8, R.drawable.nav_icon9};

	public static final int TOOLBAR_COMMONUSE_IMAGEID[] = {R.drawable.menu_test, R.drawable.menu_bookmark, R.drawable.menu_about, R.drawable.menu_quit};
	public static final int TOOLBAR_TOOL_IMAGEID[] = {R.drawable.menu_copy, R.drawable.menu_cut, R.drawable.menu_normalmode, R.drawable.menu_checknet};
	/**
	 * vSearchCatogory and vSearchImage are parallel 18-element arrays, so the label at index i
	 * uses the image at index i. The last five labels match LevelOneCatogory[1..5] in
	 * MerchlinConstants.
	 */
	public static String vSearchCatogory[] = {"全部分类", "同城租房", "写字楼租售", "商铺转让", "二手房买卖", "跳蚤市场", "搬家服务", "家政服务", "装修装饰",
			"婚庆礼仪", "车辆买卖", "物流运输", "宠物/用品", "美食天下", "休闲娱乐", "逛街购物", "酒店住宿", "生活便利"};
	public static int vSearchImage[] = {R.drawable.vs_0, R.drawable.vs_c1, R.drawable.vs_c2, R.drawable.vs_c3, R.drawable.vs_c1, R.drawable.vs_c5,
			R.drawable.vs_c10, R.drawable.vs_c7, R.drawable.vs_c8, R.drawable.vs_c9, R.drawable.vs_c10, R.drawable.vs_c11, R.drawable.vs_c12,
			R.drawable.vs_c13, R.drawable.vs_c14, R.drawable.vs_c15, R.drawable.vs_c16, R.drawable.vs_c17};
}
