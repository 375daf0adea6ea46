/*
 * Runs a third-party login through one of three SDKs and reports the user id. A singleton holds
 * the context, forward URL, callback and platform. Callers set these values and call one init
 * method, and its SDK later calls onLogin. onLogin posts the page callback, then a "load" message
 * for the forward URL, so the setters must run before the SDK answers.
 */
package com.telvolio.webapp.social;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.telvolio.webapp.modes.EventBusMessage;
import com.tencent.mm.opensdk.openapi.WXAPI;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方登录：init方法开始登录，SDK回答后浏览器转到 forwardUrl，并回调网页
 */
public class LoginComponent {

	private static LoginComponent instance;

	private Context context;
	private String forwardUrl;
	private String callbackMethod;
	private String platform;

	/**
	 * Not synchronized; each call replaces the stored context, so the latest caller's context is
	 * used.
	 */
	public static LoginComponent getInstance(Context context) {
		if (instance == null)
			instance = new LoginComponent();
		instance.context = context;
		return instance;
	}

	/** SDK不能登录时返回null */
	public LoginComponent initQQ(String appId, String secret) {
		Tencent tencent = Tencent.createInstance(appId, context);
		if (tencent == null)
			return null;
		tencent.login(this::onLogin);
		return this;
	}

	public LoginComponent initWeixin(String appId, String secret) {
		WXAPI api = WXAPI.createWXAPI(context, appId);
		if (api == null)
			return null;
		api.login(this::onLogin);
		return this;
	}

	public LoginComponent initSina(String appKey) {
		WbSdk weibo = WbSdk.install(context, appKey);
		if (weibo == null)
			return null;
		weibo.authorize(this::onLogin);
		return this;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public void setCallbackMethod(String callbackMethod) {
		this.callbackMethod = callbackMethod;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * 登录成功：回调网页（同时关闭加载对话框），再转到带平台和用户id的 forwardUrl
	 */
	private void onLogin(String userId) {
		EventBus.getDefault().post(EventBusMessage.callback(callbackMethod, userId));
		// Without a forward URL, only the callback is sent.
		if (TextUtils.isEmpty(forwardUrl))
			return;
		EventBusMessage load = EventBusMessage.Factory.factory();
		load.type = "load";
		// Example: forwardUrl "/cb?x=1", platform "QQ" and userId "42" give
		// "/cb?x=1&platform=QQ&openid=42", with values URL-encoded.
		load.target = Uri.parse(forwardUrl).buildUpon()
				.appendQueryParameter("platform", platform)
				.appendQueryParameter("openid", userId)
				.build().toString();
		EventBus.getDefault().post(load);
	}
}
