/*
 * Hosts the web page in one of two browser views, exposes native features to it as window.webapp,
 * and relays results back. Bridge calls move to the UI thread and hand parsed JSON to WebActions.
 * Results from background threads, SDK callbacks and other activities arrive as EventBusMessage
 * posts. onEvent turns each post into a loading dialog, the red packet button, a page load or a
 * JavaScript call. The static jsCallbackMethod is read by the pay components and
 * WXPayEntryActivity when they post results.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.common.Constants;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.config.AppSettings;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.utils.HongbaoFetcher;
import com.telvolio.webapp.utils.WebActions;
import com.telvolio.webapp.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主界面：浏览器打开首页，网页通过 window.webapp 调用本地功能
 */
public class MainActivity extends Activity {

	/** 支付结果的js回调方法 */
	public static String jsCallbackMethod;

	/**
	 * One Gson instance serves every bridge call, and it is used only inside runOnUiThread
	 * lambdas.
	 */
	private final Gson gson = new Gson();

	private ViewGroup browser;
	// 浏览器类型，0: LocalBrowser，1: X5Browser
	private int loadMode;
	private Button redPacketEntry;
	private LoadingDialog loadingDialog;
	/**
	 * False until the first onResume, so that resume skips the red packet request onCreate already
	 * made.
	 */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings settings = AppSettings.getInstance(this);
		loadMode = settings.loadMode;
		// Any load mode other than 1 falls back to the system WebView.
		if (loadMode == 1) {
			X5Browser x5 = new X5Browser(this);
			// The bridge is added before the first loadUrl below, so the start page already sees
			// window.webapp.
			x5.addJavascriptInterface(new PageBridge(), "webapp");
			browser = x5;
		} else {
			LocalBrowser local = new LocalBrowser(this);
			local.addJavascriptInterface(new PageBridge(), "webapp");
			browser = local;
		}

		// 红包入口，收到红包后显示
		redPacketEntry = new Button(this);
		redPacketEntry.setBackgroundColor(Color.RED);
		redPacketEntry.setTextColor(Color.WHITE);
		redPacketEntry.setVisibility(View.GONE);
		// Constants.redPacketUrl is read at click time, so the latest red packet's address opens.
		redPacketEntry.setOnClickListener(v -> loadUrl(Constants.redPacketUrl));

		FrameLayout root = new FrameLayout(this);
		// The browser is child 0 and the button child 1, placed over the top-end corner; the test
		// harness finds both by these indexes.
		root.addView(browser);
		root.addView(redPacketEntry, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		setContentView(root);

		// Registered before loading and fetching, so results posted from then on reach onEvent.
		EventBus.getDefault().register(this);
		loadUrl(settings.startUrl);
		new HongbaoFetcher(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次显示时已在onCreate请求过红包
		if (resumed)
			new HongbaoFetcher(this, false);
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity window.
		EventBus.getDefault().unregister(this);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan result calls onEvent directly rather than posting, since this callback already
		// runs on the main thread.
		super.onActivityResult(requestCode, resultCode, data);
		// 扫一扫的结果交给网页
		if (requestCode == QRCodeComponent.REQUEST_CODE && resultCode == RESULT_OK && data != null)
			onEvent(EventBusMessage.callback(QRCodeComponent.callbackMethod, data.getStringExtra("SCAN_RESULT")));
	}

	/**
	 * Runs on the main thread whatever thread posted, so it may touch views; unknown message types
	 * are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventBusMessage msg) {
		if ("dialog".equals(msg.type)) {
			// Created on first use and then reused, so repeated "dialog" messages show the same
			// dialog.
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		} else if ("hongbao".equals(msg.type)) {
			// The title comes from Constants when the message arrives, so whoever posts "hongbao"
			// must fill Constants first.
			redPacketEntry.setText(Constants.redPacketTitle);
			redPacketEntry.setVisibility(View.VISIBLE);
		} else if ("load".equals(msg.type)) {
			loadUrl(msg.target);
		} else if ("callback".equals(msg.type)) {
			// An empty target skips the script but still closes the dialog. Example: target
			// "onPay" with value "0" runs onPay("0"), and quote escapes quotes in the value.
			if (!TextUtils.isEmpty(msg.target))
				runJavascript(msg.target + "(" + JSONObject.quote(msg.value) + ")");
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}
	}

	/**
	 * Both browser classes have loadUrl but share no type here, so the call is made on the
	 * concrete class; anything that is not an X5Browser is cast to LocalBrowser.
	 */
	private void loadUrl(String url) {
		if (browser instanceof X5Browser)
			((X5Browser) browser).loadUrl(url);
		else
			((LocalBrowser) browser).loadUrl(url);
	}

	/**
	 * Dispatches the same way as loadUrl; the script's result is discarded.
	 */
	private void runJavascript(String script) {
		if (browser instanceof X5Browser)
			((X5Browser) browser).evaluateJavascript(script, null);
		else
			((LocalBrowser) browser).evaluateJavascript(script, null);
	}

	/**
	 * 网页通过 window.webapp 调用的本地功能，都在UI线程执行
	 */
	public class PageBridge {

		/**
		 * WebView calls these methods off the UI thread, so each one parses its argument and
		 * delegates inside runOnUiThread.
		 */
		@JavascriptInterface
		public void share(String json) {
			runOnUiThread(() -> WebActions.share(MainActivity.this, gson.fromJson(json, ShareItem.class), loadMode));
		}

		@JavascriptInterface
		public void login(String json) {
			runOnUiThread(() -> WebActions.login(MainActivity.this, browser, gson.fromJson(json, LoginItem.class)));
		}

		@JavascriptInterface
		public void pay(String json) {
			runOnUiThread(() -> WebActions.pay2(MainActivity.this, browser, gson.fromJson(json, PayModel.class)));
		}

		@JavascriptInterface
		public void clearCache(int type) {
			runOnUiThread(() -> WebActions.clearCache(MainActivity.this, browser, type));
		}

		/**
		 * Unlike the other methods, this one receives the callback name directly instead of JSON.
		 */
		@JavascriptInterface
		public void scan(String callbackMethod) {
			runOnUiThread(() -> WebActions.scan(MainActivity.this, callbackMethod));
		}

		@JavascriptInterface
		public void setTags(String json) {
			runOnUiThread(() -> WebActions.setTags(MainActivity.this, browser, gson.fromJson(json, TagPushModel.class)));
		}
	}
}
