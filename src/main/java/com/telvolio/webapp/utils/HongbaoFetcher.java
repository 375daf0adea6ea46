/*
 * Requests red-packet information from the server API as soon as it is constructed, and stores the
 * reply in static Constants fields. The call is enqueued asynchronously, so the constructor
 * returns before any result arrives. On a "200" reply the new id is saved first. The title and URL
 * are stored only if the URL is non-empty, followed by an EventBus "hongbao" event when
 * redPacketEnabled. Failures are ignored.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.common.Constants;
import com.telvolio.webapp.config.AppSettings;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.HongbaoMode;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 红包信息获取
 * 
 */
public class HongbaoFetcher {

	/**
	 * 请求红包信息
	 * 
	 * @param context
	 * @param isfirst
	 *            : 是否为首次请求
	 */
	public HongbaoFetcher(Context context, boolean isfirst) {
		
		String redPacketReceiveId = "";
		
		// The device id is read only when READ_PHONE_STATE is granted; otherwise the request sends
		// the empty value set above.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
			redPacketReceiveId = DeviceUtils.getDeviceId(context);
		}
		
		// 获取红包信息
		MainApplication
				.getServerAPI()
				.getRedPacket(Constants.apiKey,
						AppSettings.getInstance(context).appId,
						AppSettings.getInstance(context).appKey,
						// 首次请求传98，否则传99
						isfirst ? "98" : "99",
						redPacketReceiveId, Constants.redPacketId).enqueue(new Callback<HongbaoMode>() {

					@Override
					public void onResponse(Call<HongbaoMode> call,
                                           Response<HongbaoMode> response) {
	
						// Retrofit gives a null body for replies outside the 2xx range, so those
						// fall through along with replies whose code is not "200".
						HongbaoMode mode = response.body();
						if (mode != null && mode.getCode().equals("200")) {
							// 保存新的红包id
							Constants.redPacketId = mode.getRedpacket_id();
							
							// The id has already been replaced even when this returns, so the next
							// request sends the new id while the title and URL keep their earlier
							// values.
							if(TextUtils.isEmpty(mode.getUrl()))
								return;
							
							Constants.redPacketTitle = mode.getTitle();
							Constants.redPacketUrl = mode.getUrl();

							// 判断是否有红包功能，开启之后，才能显示提示红包光环
							if (AppSettings.getInstance(context).redPacketEnabled) {
								EventBusMessage eventMsg = new EventBusMessage();
								// 发送通知，刷新光环显示
								eventMsg.type = "hongbao";
								
								EventBus.getDefault().post(eventMsg);
							}
						}
					}

					// Network and conversion failures are ignored, and the Constants fields keep
					// their earlier values.
					@Override
					public void onFailure(Call<HongbaoMode> call, Throwable t) {
					}
				});
		
	}

}
