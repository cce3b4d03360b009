package com.prinenix.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host's part on SDK 35: no intent is an SDK-sandbox one, so an ActivityGroup can start its children. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(android.content.Context c, android.content.Intent i) {
		return false;
	}
}
