/*
 * Stand-in for WeChat's open SDK (sign-in, share and WeChat Pay), which is a sign-in and
 * billing service not served here: only the members the app's components call. There is no
 * WeChat app to hand over to: sign-in answers on the main thread with a user id made from the
 * app id, a share is accepted when it has a target url, and a payment is never made: like
 * WeChat on a phone where the user cancels, it starts the app's WXPayEntryActivity with the
 * error code -2 (cancelled).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WXAPI {

	/** the result code in the intent that starts WXPayEntryActivity */
	public static final String EXTRA_ERR_CODE = "errCode";
	public static final int ERR_USER_CANCEL = -2;

	public interface Listener {
		void onResp(String code);
	}

	/** WeChat Pay request, filled from the order */
	public static class PayReq {
		public String appId;
		public String partnerId;
		public String prepayId;
		public String packageValue;
		public String nonceStr;
		public String timeStamp;
		public String sign;
	}

	/** the last pay request handed over */
	public static PayReq lastPayReq;

	private final Context context;
	private final String appId;

	private WXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/** null when no app id is given */
	public static WXAPI createWXAPI(Context context, String appId) {
		return TextUtils.isEmpty(appId) ? null : new WXAPI(context, appId);
	}

	public void login(final Listener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onResp("wx" + Integer.toHexString(appId.hashCode())));
	}

	public boolean share(boolean toTimeline, String title, String description, String imageUrl, String webpageUrl) {
		return !TextUtils.isEmpty(webpageUrl);
	}

	/** unpaid: WXPayEntryActivity gets ERR_USER_CANCEL */
	public boolean pay(PayReq req) {
		lastPayReq = req;
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
