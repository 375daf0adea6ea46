/*
 * Starts a scanner app with the SCAN intent action and keeps the page callback.
 * MainActivity.onActivityResult uses that callback for results carrying REQUEST_CODE.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.telvolio.webapp.utils.DeviceUtils;

/**
 * 扫一扫：交给扫码应用，结果在 MainActivity.onActivityResult 中回调网页
 */
public class QRCodeComponent {

	public static final int REQUEST_CODE = 120;

	/** 扫码结果的js回调方法 */
	public static String callbackMethod;

	public static void open(Activity activity, String callbackMethod) {
		// Stored before starting, so it stays set even when no scanner exists and only a toast
		// shows.
		QRCodeComponent.callbackMethod = callbackMethod;
		try {
			activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			DeviceUtils.showToast(activity, "没有找到扫一扫应用");
		}
	}
}
