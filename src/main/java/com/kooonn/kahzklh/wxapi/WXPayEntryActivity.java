/*
 * Forwards the payment error code from the starting intent to the page callback in
 * MainActivity.jsCallbackMethod over EventBus, then finishes at once.
 */
package com.kooonn.kahzklh.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.modes.EventBusMessage;
import com.tencent.mm.opensdk.openapi.WXAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付完成后由微信启动，把结果码回调网页的 MainActivity.jsCallbackMethod
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields -1, the same code WechatComponent posts when an order cannot be
		// fetched.
		int errCode = getIntent().getIntExtra(WXAPI.EXTRA_ERR_CODE, -1);
		EventBus.getDefault().post(EventBusMessage.callback(MainActivity.jsCallbackMethod, String.valueOf(errCode)));
		finish();
	}
}
