/*
 * A WebView with JavaScript on and a default WebViewClient, so links open in the view. Static
 * helpers empty the app cache directory and, when asked, clear cookies and web storage.
 */
package com.telvolio.webapp.browser.local;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * 系统WebView实现的浏览器
 */
public class LocalBrowser extends WebView {

	public LocalBrowser(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	/**
	 * 删除浏览器的缓存文件，type 不为0时同时清除cookie和网页存储
	 */
	public static void clearCacheFolder(Context context, int type) {
		deleteFiles(context.getCacheDir());
		if (type != 0) {
			CookieManager.getInstance().removeAllCookies(null);
			WebStorage.getInstance().deleteAllData();
		}
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void deleteFiles(File dir) {
		// listFiles gives null for a missing path, a non-directory or a read error, and the method
		// then returns quietly.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Subdirectories are emptied first because File.delete removes only empty directories;
			// failed deletes are ignored.
			if (file.isDirectory())
				deleteFiles(file);
			file.delete();
		}
	}
}
