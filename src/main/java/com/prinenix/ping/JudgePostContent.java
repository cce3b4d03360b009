/*
 * Checks the fields of a new ping before it is posted. It shows a short toast for the first
 * problem found and returns whether every required check passed.
 */
package com.prinenix.ping;

import android.content.Context;
import android.widget.Toast;

public class JudgePostContent {
	
	/**
	 * Checks run in this order and stop at the first failure: category, title, content of at least
	 * 5 characters, people count, address, date, contact of at least 6 characters, then nonzero
	 * latitude and longitude. An empty cost only shows a toast and does not fail. A coordinate of
	 * exactly 0 counts as unlocated. A null string reached by a check throws when its length is
	 * read.
	 */
	public static boolean postContent(Context mContext, String mTitle,
			String mLocation, String mContactPhone, int mCategoryNumber,
			String mContent, String mPeopleNumber, String mDate, String mCost, double latitude, double longitude){
		
		boolean isOK = true;
		if (mCategoryNumber == 0) { // 0 为初始值
			Toast.makeText(mContext, "请选择分类", Toast.LENGTH_SHORT).show();
			isOK = false;
		}else if (mTitle.length() < 1) {
			Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
			isOK = false;
		} else if (mContent.length() < 5) {
			Toast.makeText(mContext, "请输入不少于5个字符的内容", Toast.LENGTH_SHORT)
					.show();
			isOK = false;
		} else if(mPeopleNumber.length() ==0){
			Toast.makeText(mContext, "请输入活动人数", Toast.LENGTH_SHORT)
			.show();
			isOK = false;
		} else {
			if(mCost.length() ==0){
				Toast.makeText(mContext, "请输入活动花费", Toast.LENGTH_SHORT)
				.show();
			}
			if (mLocation.length() < 1) {
				Toast.makeText(mContext, "请输入活动地址", Toast.LENGTH_SHORT).show();
				isOK = false;
			} else if (mDate.length() <= 0) {
				Toast.makeText(mContext, "请输入活动日期", Toast.LENGTH_SHORT).show(); 
				isOK = false;
			} else if (mContactPhone.length() < 6) {
				Toast.makeText(mContext, "请输入准确联系方式", Toast.LENGTH_SHORT).show();
				isOK = false;
			}else if (latitude ==0|| longitude ==0) {
				Toast.makeText(mContext, "无法定位你的地址，请点击地图按钮定位", Toast.LENGTH_SHORT).show();
				isOK = false;
			}
		}
		return isOK;
	}

}
