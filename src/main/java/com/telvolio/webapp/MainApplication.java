/*
 * Builds the Retrofit client for the app server once per process, using Gson conversion and the
 * server_url resource as base URL.
 */
package com.telvolio.webapp;

import android.app.Application;

import com.kooonn.kahzklh.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 应用入口，持有访问app服务器的接口
 */
public class MainApplication extends Application {

	private static ServerAPI serverAPI;

	@Override
	public void onCreate() {
		super.onCreate();
		if (serverAPI == null) {
			serverAPI = new Retrofit.Builder()
					.baseUrl(getString(R.string.server_url))
					.addConverterFactory(GsonConverterFactory.create())
					.build().create(ServerAPI.class);
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static ServerAPI getServerAPI() {
		return serverAPI;
	}
}
