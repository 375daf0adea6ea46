package com.telvolio.webapp;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;

import appserver.AppServer;

/**
 * Starts the app in its host: the app's server (stubs/appserver) on the port of the server_url
 * setting, then MainActivity with the real MainApplication under Robolectric, and prints what
 * the screen shows. Not a test: run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 8765 matches the localhost URLs used throughout the tests.
		HttpServer server = AppServer.start(8765, Paths.get("stubs/appserver/redpackets.tsv"), Paths.get("stubs/appserver/files"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			// Expects the content view's first child to hold the browser at index 0 and the
			// red-packet entry at index 1. Another layout breaks these reads.
			ViewGroup screen = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
			View browser = screen.getChildAt(0);
			View entry = screen.getChildAt(1);
			System.out.println("browser: " + browser.getClass().getSimpleName());
			System.out.println("page: " + url(browser));
			// False means the entry never became visible within the wait. The return still runs
			// the finally block.
			if (!AppHarness.runMainLooperUntil(() -> entry.getVisibility() == View.VISIBLE)) {
				System.out.println("red packet: none");
				return;
			}
			System.out.println("red packet entry: " + Constants.redPacketTitle + " (id " + Constants.redPacketId + ")");
			entry.performClick();
			System.out.println("red packet tapped, page: " + url(browser));
		} finally {
			// Tears the activity down and stops the server with no delay, freeing port 8765.
			controller.pause().stop().destroy();
			server.stop(0);
		}
	}

	private static String url(View browser) {
		// Any view other than these two WebView classes throws ClassCastException.
		return browser instanceof WebView ? ((WebView) browser).getUrl() : ((com.tencent.smtt.sdk.WebView) browser).getUrl();
	}
}
