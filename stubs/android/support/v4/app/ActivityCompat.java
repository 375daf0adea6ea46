/*
 * Stand-in for the Android Support Library's ActivityCompat (the library is not served):
 * only the members this app calls, handed on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	/**
	 * Unlike the library, there is no API-level check: both calls go straight to the Activity.
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
