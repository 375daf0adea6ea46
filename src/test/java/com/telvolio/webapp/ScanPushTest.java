/*
 * Checks the page's scan and push-tag actions. With the camera granted, scan starts the scanner
 * intent and hands its SCAN_RESULT to the named page callback. Without the camera, the ask-once
 * flow runs with request code 110 for the system request and 1100 for the settings screen. With
 * its switch off, scan only toasts. setTags sends the tag list to the push library that
 * AppSettings.pushType selects, and passes that library's answer to the page. The test reads the
 * tags each library received from its static fields.
 */
package com.telvolio.webapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.heytap.msp.push.HeytapPushManager;
import com.telvolio.webapp.config.AppSettings;
import com.telvolio.webapp.utils.Preferences;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanPushTest extends AppHarness {

	@Test
	public void scanWithTheCameraStartsTheScannerAndHandsItsResultToThePage() {
		startApp();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The argument names the page function that will receive the scan result.
		bridge().scan("onScan");
		ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());

		// receiveResult delivers the scanner's answer to the activity as the result for the intent
		// it started.
		shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "6901234567892"));
		assertEquals("onScan(\"6901234567892\")", pageCallback());
	}

	@Test
	public void scanWithoutTheCameraAsksOnceThenOpensTheSettings() {
		startApp();
		// Without a camera grant, the first call asks the system and sets the same camera key that
		// PermissionRequester uses.
		bridge().scan("onScan");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(110, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
		assertEquals("1", Preferences.getPreference(activity, "permission_camera_key", ""));
		// Drains the started-activity record of the permission request, so the next read returns
		// the settings intent.
		shadowOf(activity).getNextStartedActivityForResult();

		// The key is now set, so the second call shows the alert instead of asking.
		bridge().scan("onScan");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要您开启相机权限!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1100, settings.requestCode);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
		// The settings intent points at this app's own package.
		assertEquals(Uri.parse("package:com.kooonn.kahzklh"), settings.intent.getData());

		// With the switch off, scan only toasts. The finally block turns it back on.
		AppSettings.getInstance(activity).scanEnabled = false;
		try {
			bridge().scan("onScan");
			assertEquals("您没开启扫一扫功能！", ShadowToast.getTextOfLatestToast());
		} finally {
			AppSettings.getInstance(activity).scanEnabled = true;
		}
	}

	@Test
	public void tagsReachTheConfiguredPushServiceAndThePageGetsItsAnswer() {
		startApp();
		AppSettings settings = AppSettings.getInstance(activity);
		try {
			// With pushType left at "1", the value the finally block restores, the tags go to
			// JPush as a set.
			bridge().setTags("{\"tag\":[\"vip\",\"beijing\"],\"callbackMethod\":\"onJPush\"}");
			assertEquals(new HashSet<>(Arrays.asList("vip", "beijing")), JPushInterface.tags);
			assertEquals("onJPush(\"0\")", pageCallback());

			// pushType "2" routes the tags to MiPush as topics. The main looper is idled before
			// checking the topics and the callback.
			settings.pushType = "2";
			bridge().setTags("{\"tag\":[\"news\"],\"callbackMethod\":\"onMiPush\"}");
			shadowOf(activity.getMainLooper()).idle();
			assertTrue(MiPushClient.topics.contains("news"));
			assertEquals("onMiPush(\"0\")", pageCallback());

			// pushType "4" routes the tags to HeytapPushManager, which keeps them as an ordered
			// list.
			settings.pushType = "4";
			bridge().setTags("{\"tag\":[\"a\",\"b\"],\"callbackMethod\":\"onOppoPush\"}");
			assertEquals(Arrays.asList("a", "b"), HeytapPushManager.tags);
			assertEquals("onOppoPush(\"0\")", pageCallback());

			// With push switched off, setTags changes nothing: both the tags and the last callback
			// stay as the previous call left them.
			settings.pushEnabled = false;
			bridge().setTags("{\"tag\":[\"c\"],\"callbackMethod\":\"onOff\"}");
			assertEquals(Arrays.asList("a", "b"), HeytapPushManager.tags);
			assertEquals("onOppoPush(\"0\")", pageCallback());
		} finally {
			settings.pushType = "1";
			settings.pushEnabled = true;
		}
	}
}
