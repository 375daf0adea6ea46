/*
 * Downloads an order as JSON on a background thread, copies its fields into a WXAPI.PayReq and
 * hands the request to WXAPI. A successful request reports later through WXPayEntryActivity; only
 * a failure here posts "-1" directly to MainActivity.jsCallbackMethod.
 */
package com.telvolio.webapp.component.wx;

import android.content.Context;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.JsonParser;
import com.telvolio.webapp.utils.KeyValueMap;
import com.tencent.mm.opensdk.openapi.WXAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付：取得订单后交给微信，支付结果由 WXPayEntryActivity 回调网页
 */
public class WechatComponent {

	private final Context context;
	private final String appId;

	/**
	 * @param key 商户密钥，订单由服务器签名，这里不使用
	 */
	public WechatComponent(Context context, String appId, String key) {
		this.context = context;
		this.appId = appId;
	}

	/**
	 * 在后台线程从 forwardurl 取得订单并调起微信支付，失败时以 -1 回调网页
	 */
	public void pay(final String forwardurl) {
		// The download blocks, so the whole request runs on its own thread.
		new Thread(() -> {
			try {
				String order = MainApplication.getServerAPI().download(forwardurl).execute().body().string();
				// Keys are looked up by their lower-case JSON names, such as "prepayid", and a
				// missing key leaves that PayReq field null.
				KeyValueMap<String> fields = JsonParser.parseJson(order);
				WXAPI.PayReq req = new WXAPI.PayReq();
				req.appId = fields.get("appid");
				req.partnerId = fields.get("partnerid");
				req.prepayId = fields.get("prepayid");
				req.packageValue = fields.get("package");
				req.nonceStr = fields.get("noncestr");
				req.timeStamp = fields.get("timestamp");
				req.sign = fields.get("sign");
				WXAPI.createWXAPI(context, appId).pay(req);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in download, parse or hand-off ends here, and the page receives
				// only "-1".
				EventBus.getDefault().post(EventBusMessage.callback(MainActivity.jsCallbackMethod, "-1"));
			}
		}).start();
	}
}
