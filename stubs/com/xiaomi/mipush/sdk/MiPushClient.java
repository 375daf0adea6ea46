/*
 * Stand-in for Xiaomi push, a push server that commands devices: only the member the app's
 * PushComponent calls. It keeps the topic it is given and answers later on the main thread
 * with 0, the success code.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

	public interface Callback {
		void onResult(int resultCode);
	}

	public static final Set<String> topics = new HashSet<String>();

	public static void subscribe(Context context, String topic, final Callback callback) {
		topics.add(topic);
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(0));
	}
}
