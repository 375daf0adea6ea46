/*
 * Checks the page's pay action for the WeChat and Alipay paths, and for the cases that only toast.
 * The page passes JSON with paytype, forwardurl and callbackMethod. The app fetches the order from
 * forwardurl while a loading dialog is up, hands the order to the matching payment library, and
 * then calls the page back with the result code. pageCallback returns that call as a string such
 * as onPay("-2"). The test reads what each library received from its static fields,
 * WXAPI.lastPayReq and PayTask.lastOrderInfo.
 */
package com.telvolio.webapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alipay.sdk.app.PayTask;
import com.kooonn.kahzklh.wxapi.WXPayEntryActivity;
import com.telvolio.webapp.config.AppSettings;
import com.tencent.mm.opensdk.openapi.WXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppHarness {

	@Test
	public void wechatPayHandsTheOrderOverAndThePageGetsTheUnpaidCode() {
		// Each order field maps onto one PayReq field checked below. timestamp is a JSON number
		// here but arrives in timeStamp as a string.
		answers.put("/order/wx", new MockResponse().setBody("{\"appid\":\"wx0000000000000001\",\"partnerid\":\"1900000109\","
				+ "\"prepayid\":\"wx2016\",\"package\":\"Sign=WXPay\",\"timestamp\":1412000000,\"noncestr\":\"5K8264IL\",\"sign\":\"C380BEC2\"}"));
		startApp();
		bridge().pay("{\"paytype\":\"WEIXIN\",\"forwardurl\":\"http://localhost:8765/order/wx\",\"callbackMethod\":\"onPay\"}");
		// The loading dialog is already showing when pay returns, before the order has been
		// fetched.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The WeChat handoff starts an activity, so waiting for it also waits for the order fetch
		// to finish.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		WXAPI.PayReq req = WXAPI.lastPayReq;
		assertEquals("wx0000000000000001", req.appId);
		assertEquals("1900000109", req.partnerId);
		assertEquals("wx2016", req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals("5K8264IL", req.nonceStr);
		assertEquals("1412000000", req.timeStamp);
		assertEquals("C380BEC2", req.sign);

		Intent result = shadowOf(activity).getNextStartedActivity();
		// Creating WXPayEntryActivity with that intent delivers the result back. Its -2 reaches
		// the page's onPay, and the loading dialog closes.
		Robolectric.buildActivity(WXPayEntryActivity.class, result).create();
		assertEquals("onPay(\"-2\")", pageCallback());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void alipayHandsTheOrderStringOverAndThePageGetsTheUnpaidStatus() {
		// The response body is handed to PayTask exactly as received, as its order string.
		answers.put("/order/ali", new MockResponse().setBody("app_id=2021&biz_content=%7B%7D&sign=abc"));
		startApp();
		bridge().pay("{\"paytype\":\"ALIPAY\",\"forwardurl\":\"http://localhost:8765/order/ali\",\"callbackMethod\":\"onPay\"}");
		// The Alipay result arrives asynchronously. Waiting for the callback also ensures PayTask
		// has already seen the order.
		waitFor(() -> pageCallback() != null);
		assertEquals("app_id=2021&biz_content=%7B%7D&sign=abc", PayTask.lastOrderInfo);
		assertEquals("onPay(\"6001\")", pageCallback());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paySwitchedOffOrWithoutNetworkOnlyToasts() {
		startApp();
		String pay = "{\"paytype\":\"ALIPAY\",\"forwardurl\":\"http://localhost:8765/order/ali\",\"callbackMethod\":\"onPay\"}";
		// With the pay switch off, pay only toasts. The finally block turns it back on so the
		// network case below reaches its own check.
		AppSettings.getInstance(activity).payEnabled = false;
		try {
			bridge().pay(pay);
			assertEquals("你没有开通支付功能哦!", ShadowToast.getTextOfLatestToast());
		} finally {
			AppSettings.getInstance(activity).payEnabled = true;
		}
		// With no active network, pay also only toasts and never opens the loading dialog.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bridge().pay(pay);
		assertEquals("请链接网络！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
