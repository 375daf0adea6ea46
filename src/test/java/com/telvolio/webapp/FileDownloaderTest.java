/*
 * Tests FileDownloader against the harness server: one update download that succeeds, one that
 * breaks, and two resource downloads. A main-looper handler records each message's what in
 * signals, plus arg1 in progress when what is 2. waitFor idles the looper until the expected
 * signal appears, and the checks cover file contents, signal order and stored preferences.
 */
package com.telvolio.webapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvolio.webapp.utils.FileDownloader;
import com.telvolio.webapp.utils.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileDownloaderTest extends AppHarness {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> signals = new ArrayList<>();
	private final List<Integer> progress = new ArrayList<>();
	/**
	 * Bound to the main looper, so messages arrive only while waitFor idles it, on the test
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			signals.add(msg.what);
			if (msg.what == 2)
				progress.add(msg.arg1);
		}
	};

	/**
	 * Bytes cycle 0 to 127 and then -128 to -1, so a shifted or cut copy fails comparison.
	 */
	private static byte[] bytes(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) i;
		return data;
	}

	/**
	 * Compares link targets under /proc/self/fd, a Linux feature, with the file's canonical path;
	 * unreadable entries are skipped.
	 */
	private static boolean isOpen(File file) {
		File[] descriptors = new File("/proc/self/fd").listFiles();
		for (File descriptor : descriptors) {
			try {
				if (Files.readSymbolicLink(descriptor.toPath()).toString().equals(file.getCanonicalPath()))
					return true;
			} catch (Exception ignored) {
			}
		}
		return false;
	}

	@Test
	public void updateIsSavedWithRisingProgressAndItsVersionKept() throws Exception {
		byte[] apk = bytes(64 * 1024);
		answers.put("/app.apk", new MockResponse().setBody(new Buffer().write(apk)));
		File file = new File(context.getFilesDir(), "app.apk");

		new FileDownloader().downloadUpdate(context, "http://localhost:8765/app.apk", file.getPath(), "12", handler);
		// The assertions expect signal 1 first and signal 4 last.
		waitFor(() -> signals.contains(4));

		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(1, (int) signals.get(0));
		assertEquals(4, (int) signals.get(signals.size() - 1));
		// Progress must rise strictly and end at 100, so a repeated percentage fails.
		for (int i = 1; i < progress.size(); i++)
			assertTrue(progress.get(i) > progress.get(i - 1));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertEquals("12", Preferences.getPreference(context, "updateVersionCode", ""));
	}

	@Test
	public void brokenUpdateReportsFailureAndRemovesFileAndVersion() {
		Preferences.putPreference(context, "updateVersionCode", "11");
		// The server drops the connection mid-body, so the download fails after it has started.
		answers.put("/app.apk", new MockResponse().setBody(new Buffer().write(bytes(64 * 1024)))
				.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
		File file = new File(context.getFilesDir(), "app.apk");

		new FileDownloader().downloadUpdate(context, "http://localhost:8765/app.apk", file.getPath(), "12", handler);
		waitFor(() -> signals.contains(3));

		assertFalse(file.exists());
		assertEquals("", Preferences.getPreference(context, "updateVersionCode", ""));

		signals.clear();
		// An unknown path gets a 404, and signal 3 must then be the only signal.
		new FileDownloader().downloadUpdate(context, "http://localhost:8765/missing.apk", file.getPath(), "12", handler);
		waitFor(() -> signals.contains(3));
		assertEquals(1, signals.size());
	}

	@Test
	public void cssAndJsKeepTheirPaths() {
		answers.put("/app.css", new MockResponse().setBody("body{}"));
		answers.put("/app.js", new MockResponse().setBody("var a;"));
		File css = new File(context.getFilesDir(), "app.css");
		File js = new File(context.getFilesDir(), "app.js");

		// Mode 0 must record the css path and mode 1 the js path.
		new FileDownloader().downloadResource(context, "http://localhost:8765/app.css", css.getPath(), 0);
		new FileDownloader().downloadResource(context, "http://localhost:8765/app.js", js.getPath(), 1);
		waitFor(() -> !"".equals(Preferences.getPreference(context, "downloadcsspath", ""))
				&& !"".equals(Preferences.getPreference(context, "downloadjspath", "")));

		assertEquals(css.getPath(), Preferences.getPreference(context, "downloadcsspath", ""));
		assertEquals(js.getPath(), Preferences.getPreference(context, "downloadjspath", ""));
		assertTrue(css.length() == 6 && js.length() == 6);
		// Waits until neither file is held open, so the downloader must close its streams.
		waitFor(() -> !isOpen(css) && !isOpen(js));
	}
}
