/*
 * Mirrors LocalBrowser on the X5 SDK's WebView. Cookies and storage are cleared through X5's own
 * managers.
 */
package com.telvolio.webapp.browser.x5;

import android.content.Context;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5内核实现的浏览器，内核不可用时X5自动使用系统WebView
 */
public class X5Browser extends WebView {

	public X5Browser(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	/**
	 * 删除浏览器的缓存文件，type 不为0时同时通过X5清除cookie和网页存储
	 */
	public static void clearCacheFolder(Context context, int type) {
		// Empties the app cache directory but keeps the directory itself.
		LocalBrowser.deleteFiles(context.getCacheDir());
		if (type != 0) {
			CookieManager.getInstance().removeAllCookie();
			WebStorage.getInstance().deleteAllData();
		}
	}
}
