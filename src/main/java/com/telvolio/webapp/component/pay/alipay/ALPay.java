/*
 * Downloads an order string from a URL, passes it to PayTask, and posts the resulting status to
 * MainActivity.jsCallbackMethod.
 */
package com.telvolio.webapp.component.pay.alipay;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付宝支付
 */
public class ALPay {

	/**
	 * 在后台线程从 forwardurl 取得订单串交给支付宝，结果状态回调网页；订单取不到时为 4000
	 */
	public void pay2(final Context context, final String forwardurl) {
		// Runs on a new thread because both the blocking download and payV2 must stay off the main
		// thread.
		new Thread(() -> {
			String status;
			try {
				String orderInfo = MainApplication.getServerAPI().download(forwardurl).execute().body().string();
				status = new PayTask(context).payV2(orderInfo, true).get("resultStatus");
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, from download to payment, is reported as "4000".
				status = "4000";
			}
			EventBus.getDefault().post(EventBusMessage.callback(MainActivity.jsCallbackMethod, status));
		}).start();
	}
}
