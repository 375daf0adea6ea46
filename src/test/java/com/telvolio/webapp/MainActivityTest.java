/*
 * Drives MainActivity through the shared harness and checks what it does at start and through its
 * page bridge. Each test calls startApp and then reads back through browser(), bridge() and
 * redPacketEntry(). The server field records the app's requests, and answers holds the canned
 * response for each path. Constants.redPacketId and the AppSettings switches outlive a single
 * test, so the tests that depend on them clear them first or turn them back on in a finally block.
 */
package com.telvolio.webapp;

import android.app.Dialog;
import android.view.View;

import com.telvolio.webapp.common.Constants;
import com.telvolio.webapp.config.AppSettings;
import com.telvolio.webapp.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

	@Test
	public void startLoadsThePageRegistersTheBridgeAndAsksForTheRedPacket() throws Exception {
		startApp();
		assertEquals("http://localhost:8765/index.html", shadowOf(browser()).getLastLoadedUrl());
		assertNotNull(bridge());
		// The red-packet query goes out on start with no page action. takeRequest waits up to five
		// seconds and returns null if nothing arrives, which fails the next line.
		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("/api/redpacket", request.getRequestUrl().encodedPath());
		// Per the app server, type 98 asks for the first red packet.
		assertEquals("98", request.getRequestUrl().queryParameter("type"));
		assertEquals("10001", request.getRequestUrl().queryParameter("appid"));
	}

	@Test
	public void redPacketAnswerShowsTheEntry() {
		// redPacketId is static and may hold an id from an earlier test. Clearing it makes the
		// later assertion prove that this answer was read.
		Constants.redPacketId = "";
		answers.put("/api/redpacket", new MockResponse().setBody(
				"{\"code\":\"200\",\"redpacket_id\":\"7\",\"title\":\"新人红包\",\"url\":\"http://localhost:8765/hb\"}"));
		startApp();
		// The answer is handled asynchronously, so the test waits for the entry to become visible
		// rather than asserting at once.
		waitFor(() -> redPacketEntry().getVisibility() == View.VISIBLE);
		assertEquals("7", Constants.redPacketId);
		assertEquals("新人红包", redPacketEntry().getText().toString());
		// Tapping the entry loads the answer's url into the browser.
		redPacketEntry().performClick();
		assertEquals("http://localhost:8765/hb", shadowOf(browser()).getLastLoadedUrl());
	}

	@Test
	public void noEntryWithoutAUrlOrWithAnotherCode() throws Exception {
		Constants.redPacketId = "";
		// Code 200 with an empty url still stores the id, but the entry stays hidden.
		answers.put("/api/redpacket", new MockResponse().setBody("{\"code\":\"200\",\"redpacket_id\":\"8\",\"url\":\"\"}"));
		startApp();
		// The entry's visibility does not change here, so the stored id is the signal to wait on.
		waitFor(() -> "8".equals(Constants.redPacketId));
		assertEquals(View.GONE, redPacketEntry().getVisibility());

		answers.put("/api/redpacket", new MockResponse().setBody("{\"code\":\"404\"}"));
		// Consumes the start-time type 98 request, so the timed takeRequest below receives the one
		// made on resume.
		server.takeRequest();
		// Pausing and resuming makes the app ask again, now with type 99 and the stored id, which
		// the app server reads as the packet after id 8.
		controller.pause().resume();
		RecordedRequest again = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("99", again.getRequestUrl().queryParameter("type"));
		assertEquals("8", again.getRequestUrl().queryParameter("redpacketid"));
		// A 404 answer has no visible effect to wait for, so the test sleeps and then drains the
		// main looper before checking that the entry is still hidden.
		Thread.sleep(500);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(View.GONE, redPacketEntry().getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolderAndDismissesTheDialogAfterASecond() throws Exception {
		startApp();
		// The whole parent folder under the cache dir must disappear, not just this file.
		File cached = new File(activity.getCacheDir(), "WebView/page.cache");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		bridge().clearCache(0);
		// Idling the main looper lets clearCache show its dialog and delete the folder before the
		// checks run.
		shadowOf(activity.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
		assertFalse(cached.getParentFile().exists());
		assertTrue(shadowOf(browser()).wasClearCacheCalled());
		// The dialog stays up until one second of looper time has passed, and is then dismissed.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clearCacheSwitchedOffOnlyToasts() {
		startApp();
		// With the switch off, clearCache only toasts and opens no dialog.
		AppSettings.getInstance(activity).clearCacheEnabled = false;
		try {
			bridge().clearCache(1);
			shadowOf(activity.getMainLooper()).idle();
			assertEquals("您没有开通此功能哦", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			AppSettings.getInstance(activity).clearCacheEnabled = true;
		}
	}
}
