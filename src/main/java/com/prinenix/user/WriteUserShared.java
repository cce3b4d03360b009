/*
 * Saves one UserBean's four string fields into a given SharedPreferences in one edit.
 */
package com.prinenix.user;

import android.content.SharedPreferences;

import com.prinenix.bean.UserBean;

/**
 * == 将用户存储的信息存储在本地sharepreferences中。
 * ==使用键值对
 * 1.username
 * 2.passwrod
 * 3.nickname
 * 4.id
 *
 */
public class WriteUserShared {
	private UserBean userBean = null;
	private SharedPreferences share = null;
	
	public WriteUserShared(UserBean userBean, SharedPreferences share) {
		this.userBean = userBean;
		this.share = share;
	}
	
	//写入本地文件
	public void WriteShared() {
		// Keys are username, passwrod, nickname and id, with the spelling as written; commit()
		// writes synchronously and its boolean result is not checked.
		share.edit().putString("username", userBean.getUsername()).
					 putString("passwrod", userBean.getPassword()).
					 putString("nickname", userBean.getNickname()).
					 putString("id", userBean.getId()).
					 commit();
		
	}
}
