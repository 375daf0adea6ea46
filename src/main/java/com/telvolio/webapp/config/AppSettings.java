/*
 * Loads settings and feature switches from resources into one process-wide instance, whose public
 * fields callers read directly; for example, MainActivity picks its browser from loadMode.
 */
package com.telvolio.webapp.config;

import android.content.Context;
import android.content.res.Resources;

import com.kooonn.kahzklh.R;

/**
 * app的设置和功能开关，读自 res/values/settings.xml
 */
public class AppSettings {

	private static AppSettings instance;

	public String appId;
	public String appKey;
	public String startUrl;
	/** 0: LocalBrowser，1: X5Browser */
	public int loadMode;
	public boolean redPacketEnabled;
	public boolean shareEnabled;
	public boolean loginEnabled;
	public boolean payEnabled;
	public boolean clearCacheEnabled;
	public boolean scanEnabled;
	public boolean pushEnabled;
	public boolean pushActive;
	/** 1: 极光，2: 小米，3: 暂不处理，4: OPPO */
	public String pushType;

	private AppSettings(Resources res) {
		appId = res.getString(R.string.app_id);
		appKey = res.getString(R.string.app_key);
		startUrl = res.getString(R.string.start_url);
		loadMode = res.getInteger(R.integer.load_mode);
		redPacketEnabled = res.getBoolean(R.bool.red_packet_enabled);
		shareEnabled = res.getBoolean(R.bool.share_enabled);
		loginEnabled = res.getBoolean(R.bool.login_enabled);
		payEnabled = res.getBoolean(R.bool.pay_enabled);
		clearCacheEnabled = res.getBoolean(R.bool.clear_cache_enabled);
		scanEnabled = res.getBoolean(R.bool.scan_enabled);
		pushEnabled = res.getBoolean(R.bool.push_enabled);
		pushActive = res.getBoolean(R.bool.push_active);
		// Kept as a string, such as "2", rather than an integer.
		pushType = res.getString(R.string.push_type);
	}

	/**
	 * Synchronized so that threads racing on first use build one instance. Later calls ignore
	 * context and return the same object, so the values read on the first call last until the
	 * process ends.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null)
			instance = new AppSettings(context.getResources());
		return instance;
	}
}
