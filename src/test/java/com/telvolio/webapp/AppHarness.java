package com.telvolio.webapp;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started in its host, with MockWebServer as the app's server on the port that the
 * server_url setting names; each test answers the paths it needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected final MockWebServer server = new MockWebServer();
	/**
	 * Concurrent because the dispatcher reads on MockWebServer threads while tests fill it on the
	 * test thread.
	 */
	protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws IOException {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Keyed by encoded path without the query. Every red packet call maps to
				// "/api/redpacket", whatever its parameters.
				MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
				// Unanswered paths get 404, which Retrofit treats as unsuccessful with a null
				// body.
				return answer != null ? answer : new MockResponse().setResponseCode(404);
			}
		});
		// The fixed port must match the server_url setting. Two runs on one machine collide.
		server.start(8765);
	}

	@After
	public void stopApp() throws IOException {
		// destroy runs onDestroy, which unregisters from the shared default EventBus. Otherwise
		// the old activity keeps receiving messages in later tests.
		if (controller != null)
			controller.pause().stop().destroy();
		server.shutdown();
	}

	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	protected ViewGroup screen() {
		// Follows MainActivity's layout: a root FrameLayout holding the browser at 0 and the
		// button at 1.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected LocalBrowser browser() {
		// The cast assumes load_mode is not 1 in the test resources.
		return (LocalBrowser) screen().getChildAt(0);
	}

	protected Button redPacketEntry() {
		return (Button) screen().getChildAt(1);
	}

	protected MainActivity.PageBridge bridge() {
		return (MainActivity.PageBridge) shadowOf(browser()).getJavascriptInterface("webapp");
	}

	/** the last script the page was called back with */
	protected String pageCallback() {
		// Only the last script is kept. Earlier callbacks are overwritten.
		return shadowOf(browser()).getLastEvaluatedJavascript();
	}

	/** runs the main looper until what other threads hand to it makes the condition true */
	protected void waitFor(BooleanSupplier condition) {
		if (!runMainLooperUntil(condition))
			fail("timed out");
	}

	/** false when the condition is still not true after 10 seconds */
	static boolean runMainLooperUntil(BooleanSupplier condition) {
		// Waits 10 seconds by wall clock. The 10 ms sleeps give worker threads time to post.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			// Runs what other threads posted to the main looper, such as EventBus MAIN deliveries.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}
}
