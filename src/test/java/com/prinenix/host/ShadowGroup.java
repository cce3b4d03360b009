package com.prinenix.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Host's part on SDK 35: ActivityGroup.getCurrentActivity() gives the real child, as on a device. */
@Implements(ActivityGroup.class)
public class ShadowGroup extends ShadowActivity {
	@RealObject
	ActivityGroup real;

	@Implementation
	protected Activity getCurrentActivity() {
		return real.getLocalActivityManager().getCurrentActivity();
	}
}
