/*
 * Stand-in for Alipay's SDK, a billing service not served here: only the member the app's
 * ALPay calls. A payment is never made: it answers as when the user cancels (resultStatus
 * 6001).
 */
package com.alipay.sdk.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** the last order string handed over */
	public static String lastOrderInfo;

	public PayTask(Context context) {
	}

	/**
	 * Returns at once, unlike Alipay's payV2, which blocks until the payment ends.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "用户中途取消");
		return result;
	}
}
