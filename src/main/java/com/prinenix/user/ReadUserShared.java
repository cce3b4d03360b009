/*
 * Builds a UserBean from the stored user preferences, or returns null when the username, password
 * or nickname entry is absent.
 */
package com.prinenix.user;

import android.content.SharedPreferences;

import com.prinenix.bean.UserBean;

public class ReadUserShared {
	private SharedPreferences share = null;

	private UserBean userBean = null;

	public ReadUserShared(SharedPreferences sp) {

		this.share = sp;
	}

	public UserBean getBean() {
		// The id falls back to "0" and the other three fall back to the text "null", which the
		// check below treats as absent.
		String id = share.getString("id", "0");
		String username = share.getString("username", "null");
		String passwrord = share.getString("passwrod", "null");
		String nickname = share.getString("nickname", "null");
		if (username != "null" && passwrord != "null" && nickname != "null") {
			this.userBean = new UserBean();
			this.userBean.setId(id);
			this.userBean.setUsername(username);
			this.userBean.setPassword(passwrord);
			this.userBean.setNickname(nickname);
			return this.userBean;
		} else {
			return null;
		}
	}
}
