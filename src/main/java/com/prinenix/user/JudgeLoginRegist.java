/*
 * Checks registration and login form input by length and by password match, shows at most one
 * error toast through UserErrorToast's numeric codes, and returns whether the input passed. The
 * checks run in a fixed order, so the first rule that fails decides which message appears.
 */
package com.prinenix.user;

import android.content.Context;

public class JudgeLoginRegist {

	public static boolean userRegist(Context mContext, 
			                         String username, 
			                         String password,
			                         String nickname,  
			                         String pwdconfirm) {
		
		// Stays false unless every earlier branch is skipped; for example, username "abc" stops at
		// the first check and shows code 0.
		boolean valid = false;
		
		if (username.length() < 6) {
			UserErrorToast.showToast(mContext, 0);
		} else if (username.length() > 16) {
			UserErrorToast.showToast(mContext, 11);
		} else if(nickname.length() < 2) {
			UserErrorToast.showToast(mContext, 1);
		} else if (nickname.length() > 10) {
			UserErrorToast.showToast(mContext, 13);
		} else if (password.length() < 6) {
			UserErrorToast.showToast(mContext, 2);
		} else if (password.length() > 16) {
			UserErrorToast.showToast(mContext, 12);
		} else if (pwdconfirm.length() < 6) {
			UserErrorToast.showToast(mContext, 3);
		} else if ((password.length() != 0) 
				&& (password.length() < 6)) {
			UserErrorToast.showToast(mContext, 10);
		} else if (!pwdconfirm.equals(password)) {
			UserErrorToast.showToast(mContext, 4);
		} else {
			valid = true;
		}
		return valid;
	}

	public static boolean userLogin(Context mContext, 
			                        String username,
			                        String password) {
        
		boolean valid = false;
		
		if (username.length() < 6) {
			UserErrorToast.showToast(mContext, 0);
		} else if (username.length() > 16) {
			UserErrorToast.showToast(mContext, 11);
		} else if (password.length() < 6) {
			UserErrorToast.showToast(mContext, 2);
		} else if (password.length() > 16) {
			UserErrorToast.showToast(mContext, 12);
		} else {
			valid = true;
		}
		return valid;
	}

}
