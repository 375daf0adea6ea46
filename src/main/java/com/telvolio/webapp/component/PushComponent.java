/*
 * Sets push tags through three SDKs and reports each result code to a page callback as an
 * EventBusMessage. JPush and OPPO return the code at once. Xiaomi answers later in a lambda, so
 * Constants.miTagCallback must be set before that result arrives.
 */
package com.telvolio.webapp.component;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.telvolio.webapp.common.Constants;
import com.telvolio.webapp.modes.EventBusMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送标签：极光、小米和OPPO，结果码回调网页
 */
public class PushComponent {

	public static void jpushSetTag(Context context, Set<String> tags, String callbackMethod) {
		answer(callbackMethod, JPushInterface.setTags(context, tags));
	}

	/** 小米的订阅结果稍后到达，回调 Constants.miTagCallback */
	public static void miSubscribeTag(Context context, String tag) {
		MiPushClient.subscribe(context, tag, resultCode -> answer(Constants.miTagCallback, resultCode));
	}

	public static void oppoSetTags(String callbackMethod, List<String> tags) {
		answer(callbackMethod, HeytapPushManager.setTags(tags));
	}

	/**
	 * The code is sent as its decimal string, so 0 becomes "0".
	 */
	private static void answer(String callbackMethod, int resultCode) {
		EventBus.getDefault().post(EventBusMessage.callback(callbackMethod, String.valueOf(resultCode)));
	}
}
