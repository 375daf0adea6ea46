/*
 * Stand-in for the Weibo SDK (sign-in and share), which is a sign-in service not served here:
 * only the members the app's components call. There is no Weibo app to hand over to, so
 * sign-in answers on the main thread with a user id made from the app key, and a share is
 * accepted when it has a target url.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WbSdk {

	public interface WbAuthListener {
		void onSuccess(String uid);
	}

	private final String appKey;

	private WbSdk(String appKey) {
		this.appKey = appKey;
	}

	/** null when no app key is given */
	public static WbSdk install(Context context, String appKey) {
		return TextUtils.isEmpty(appKey) ? null : new WbSdk(appKey);
	}

	public void authorize(final WbAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess("wb" + Integer.toHexString(appKey.hashCode())));
	}

	public boolean share(String title, String text, String imageUrl, String targetUrl) {
		return !TextUtils.isEmpty(targetUrl);
	}
}
