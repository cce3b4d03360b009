/*
 * Android test case whose only test constructs UserLoginHelper and makes no assertions, so it
 * passes unless construction throws.
 */
package com.prinenix.test;

import android.test.AndroidTestCase;

import com.prinenix.user.UserLoginHelper;

public class TestUser extends AndroidTestCase {
	private final static String TAG = "农事助手";

	public void testReguser() throws Throwable {
		@SuppressWarnings("unused")
		UserLoginHelper userLoginHelper = new UserLoginHelper();
	}

}
