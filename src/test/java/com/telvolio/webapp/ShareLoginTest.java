/*
 * Checks the page's share and login actions. share takes JSON with title, content, imageurl,
 * targetUrl and callbackMethod, and shows an alert listing the platforms, then a browser item and
 * a copy-link item. login takes platform, forwardurl and callbackMethod. On success it loads
 * forwardurl with platform and openid added, and passes the openid to the callback. Each action
 * only toasts when its AppSettings switch is off, and share also toasts when there is no network.
 */
package com.telvolio.webapp;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.telvolio.webapp.config.AppSettings;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.utils.WebActions;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareLoginTest extends AppHarness {

	/**
	 * Shared share payload. The browser and copy items act on its targetUrl.
	 */
	private static final String SHARE = "{\"title\":\"标题\",\"content\":\"内容\",\"imageurl\":\"http://localhost:8765/a.png\","
			+ "\"targetUrl\":\"http://localhost:8765/page\",\"callbackMethod\":\"onShare\"}";

	/**
	 * Opens the share panel and returns the shadow of the alert it shows, so a test can read and
	 * click its items.
	 */
	private ShadowAlertDialog sharePanel() {
		bridge().share(SHARE);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shareShowsTheConfiguredPlatformsThenBrowserAndCopy() {
		startApp();
		ShadowAlertDialog panel = sharePanel();
		// Six items: four platforms, then the browser item at index 4 and copy link at index 5.
		assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "浏览器", "复制链接"), Arrays.asList(panel.getItems()));

		// The browser item opens targetUrl with a VIEW intent and reports success to the page.
		panel.clickOnItem(4);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://localhost:8765/page"), view.getData());
		assertEquals("onShare(\"success\")", pageCallback());

		// A new panel is opened for the copy item, which puts targetUrl on the clipboard.
		sharePanel().clickOnItem(5);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://localhost:8765/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void shareSwitchedOffOrWithoutNetworkOnlyToasts() {
		startApp();
		AppSettings.getInstance(activity).shareEnabled = false;
		try {
			bridge().share(SHARE);
			assertEquals("你没有开通分享功能哦!", ShadowToast.getTextOfLatestToast());
		} finally {
			AppSettings.getInstance(activity).shareEnabled = true;
		}
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bridge().share(SHARE);
		assertEquals("请链接网络！", ShadowToast.getTextOfLatestToast());
		// Neither toast case opens the share panel.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void qqSignInGoesToTheForwardUrlAndCallsThePageBack() {
		startApp();
		// forwardurl already has a query string. The checks below need from=app kept alongside the
		// added platform and openid.
		bridge().login("{\"platform\":\"QQ\",\"forwardurl\":\"http://localhost:8765/user?from=app\",\"callbackMethod\":\"onLogin\"}");
		// The loading dialog is already showing when login returns.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Idling the main looper lets the sign-in finish and the forward page load before the URL
		// is read.
		shadowOf(activity.getMainLooper()).idle();

		Uri forward = Uri.parse(shadowOf(browser()).getLastLoadedUrl());
		assertEquals("/user", forward.getPath());
		assertEquals("app", forward.getQueryParameter("from"));
		assertEquals("QQ", forward.getQueryParameter("platform"));
		String openId = forward.getQueryParameter("openid");
		// The openid's value is not asserted. It must start with qq and have more after that
		// prefix.
		assertTrue(openId.startsWith("qq") && openId.length() > 2);
		assertEquals("onLogin(\"" + openId + "\")", pageCallback());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void signInWithoutItsKeyOrSwitchedOffOnlyToasts() {
		startApp();
		LoginItem weibo = new LoginItem();
		weibo.platform = "SINA";
		// Called directly with only platform set: for SINA without its app key, login returns
		// false and the toast names the key to check.
		assertFalse(WebActions.login(activity, browser(), weibo));
		assertEquals("请检查SINA_APP_KEY是否配置正确", ShadowToast.getTextOfLatestToast());

		// With the login switch off, login only toasts and opens no dialog. The finally block
		// turns the switch back on.
		AppSettings.getInstance(activity).loginEnabled = false;
		try {
			bridge().login("{\"platform\":\"QQ\",\"callbackMethod\":\"onLogin\"}");
			assertEquals("你没有开通联合登陆功能哦!", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			AppSettings.getInstance(activity).loginEnabled = true;
		}
	}
}
