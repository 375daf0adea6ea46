/*
 * Stand-in for the QQ open SDK (sign-in and share), which is a sign-in service not served
 * here: only the members the app's components call. There is no QQ app to hand over to, so
 * sign-in answers on the main thread with a user id made from the app id, and a share is
 * accepted when it has a target url.
 */
package com.tencent.tauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Tencent {

	public interface IUiListener {
		void onComplete(String openId);
	}

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** null when no app id is given */
	public static Tencent createInstance(String appId, Context context) {
		return TextUtils.isEmpty(appId) ? null : new Tencent(appId);
	}

	public void login(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete("qq" + Integer.toHexString(appId.hashCode())));
	}

	public boolean share(boolean toQZone, String title, String summary, String imageUrl, String targetUrl) {
		return !TextUtils.isEmpty(targetUrl);
	}
}
