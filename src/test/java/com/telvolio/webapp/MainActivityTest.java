package com.telvolio.webapp;

import android.view.View;

import com.telvolio.webapp.common.Constants;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

	@Test
	public void startLoadsThePageRegistersTheBridgeAndAsksForTheRedPacket() throws Exception {
		startApp();
		assertEquals("http://localhost:8765/index.html", shadowOf(browser()).getLastLoadedUrl());
		assertNotNull(bridge());
		RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
		assertEquals("/api/redpacket", request.getRequestUrl().encodedPath());
		assertEquals("98", request.getRequestUrl().queryParameter("type"));
		assertEquals("10001", request.getRequestUrl().queryParameter("appid"));
	}

	@Test
	public void redPacketAnswerShowsTheEntry() {
		Constants.redPacketId = "";
		answers.put("/api/redpacket", new MockResponse().setBody(
				"{\"code\":\"200\",\"redpacket_id\":\"7\",\"title\":\"新人红包\",\"url\":\"http://localhost:8765/hb\"}"));
		startApp();
		waitFor(() -> redPacketEntry().getVisibility() == View.VISIBLE);
		assertEquals("7", Constants.redPacketId);
		assertEquals("新人红包", redPacketEntry().getText().toString());
		redPacketEntry().performClick();
		assertEquals("http://localhost:8765/hb", shadowOf(browser()).getLastLoadedUrl());
	}
}
