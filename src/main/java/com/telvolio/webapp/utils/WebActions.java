/*
 * Provides the native features a web page can ask for as static methods: share, third-party login,
 * payment, cache clearing, QR scanning and push tags. Most of them first check a switch in
 * AppSettings, and when it is off they show a toast and return. Callback names for the page are
 * kept in static fields here, in MainActivity or in Constants, or handed to components. Loading
 * dialogs are requested by posting an EventBus "dialog" message. The methods that cast the Context
 * need it to be the MainActivity.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.common.Constants;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.pay.alipay.ALPay;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.config.AppSettings;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.social.LoginComponent;
import com.telvolio.webapp.social.ShareComponent;
import com.telvolio.webapp.widget.LoadingDialog;
import com.kooonn.kahzklh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 网页调用的本地功能：分享、登录、支付、清除缓存、扫一扫和推送标签
 * 
 */
public class WebActions {

	/**
	 * A Handler built without a Looper binds to the looper of the thread that initializes this
	 * class, so the class must first be used on a looper thread. Any message, whatever its what,
	 * dismisses the current loadingDialog.
	 */
	private static Handler dismissHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
		}
	};

	/**
	 * A single dialog is shared by every clearCache call; a new one is made only when none is
	 * showing, so overlapping clears reuse it.
	 */
	private static LoadingDialog loadingDialog;

	/**
	 * Holds the js callback name of the latest share request; each share call replaces it.
	 */
	public static String callbackMethod;

	/**
	 * 调用分享
	 * 
	 */
	public static boolean share(Context context, ShareItem share, int loadMode) {
		// 根据app后台注册开关，来确定是否打开分享功能
		if (!AppSettings.getInstance(context).shareEnabled) {
			// share returns true on every path, including this refusal.
			DeviceUtils.showToast(context, "你没有开通分享功能哦!");
			return true;
		}
		// 首先判断是否连接网络
		if (DeviceUtils.getNetworkType(context) == 0) {
			// A network type of 0 is treated as having no connection.
			DeviceUtils.showToast(context, "请链接网络！");
			return true;
		}

		String qq_id = context.getResources().getString(R.string.QQ_APP_ID);
		String qq_secret = context.getResources().getString(R.string.QQ_AppSecret);
		String wx_id = context.getResources().getString(R.string.WX_APP_ID);
		String wx_secret = context.getResources().getString(R.string.WX_AppSecret);
		String sina_id = context.getResources().getString(R.string.SINA_APP_KEY);

		boolean isq = false, isweixin = false, issina = false;

		// 这里是分享初始化
		ShareComponent shareComponent = ShareComponent.getInstance(context);
		// QQ needs both the id and the secret, and turns on QQ and QZone together.
		if (!TextUtils.isEmpty(qq_id) && !TextUtils.isEmpty(qq_secret)) {
			shareComponent.initQQ(qq_id, qq_secret).initQZone(qq_id, qq_secret);
			isq = true;
		}

		if (!TextUtils.isEmpty(wx_id) && !TextUtils.isEmpty(wx_secret)) {
			shareComponent.initWeixin(wx_id, wx_secret);
			isweixin = true;
		}

		if (!TextUtils.isEmpty(sina_id)) {
			shareComponent.initSina(sina_id);
			issina = true;
		}

		// 保存js回调方法的名字
		callbackMethod = share.callbackMethod;

		shareComponent.setShareContent(share.title, share.content, share.imageurl, share.targetUrl, loadMode);
		// Platforms without keys are passed as null, while BROWSER and COPY are always offered.
		shareComponent.open(
				isweixin ? SHARE_MEDIA.WEIXIN : null,
				isweixin ? SHARE_MEDIA.WEIXIN_TIMELINE : null,
				isq ? SHARE_MEDIA.QQ : null,
				isq ? SHARE_MEDIA.QZONE : null,
				issina ? SHARE_MEDIA.SINA : null,
				SHARE_MEDIA.BROWSER,
				SHARE_MEDIA.COPY);
		return true;
	}

	public static boolean login(Context context, ViewGroup mWebView, LoginItem loginItem) {
		// 根据app后台注册开关，来确定是否打开第三方登录功能
		if (!AppSettings.getInstance(context).loginEnabled) {
			DeviceUtils.showToast(context, "你没有开通联合登陆功能哦!");
			return true;
		}

		String qq_id = context.getResources().getString(R.string.QQ_APP_ID);
		String qq_secret = context.getResources().getString(R.string.QQ_AppSecret);
		String wx_id = context.getResources().getString(R.string.WX_APP_ID);
		String wx_secret = context.getResources().getString(R.string.WX_AppSecret);
		String sina_id = context.getResources().getString(R.string.SINA_APP_KEY);

		LoginComponent mLoginComponent;

		// 调用QQ登录
		if (loginItem.platform.equalsIgnoreCase("QQ")) {
			if (qq_id.isEmpty() || qq_secret.isEmpty()) {
				DeviceUtils.showToast(context, "请检查QQ_APP_ID或者QQ_AppSecret是否配置正确");
				// login returns false only when keys are missing; a null component from init still
				// returns true, and nothing more is done.
				return false;
			}
			mLoginComponent = LoginComponent.getInstance(context).initQQ(qq_id, qq_secret);

			if (null == mLoginComponent)
				return true;

		} else if (loginItem.platform.equalsIgnoreCase("WEIXIN")) {
			if (wx_id.isEmpty() || wx_secret.isEmpty()) {
				DeviceUtils.showToast(context, "请检查WX_APP_ID或者WX_AppSecret是否配置正确");
				return false;
			}

			mLoginComponent = LoginComponent.getInstance(context).initWeixin(wx_id, wx_secret);

			if (null == mLoginComponent)
				return true;

		} else {
			// Any platform other than QQ or WEIXIN, compared without regard to case, ends up here.
			if (sina_id.isEmpty()) {
				DeviceUtils.showToast(context, "请检查SINA_APP_KEY是否配置正确");
				return false;
			}

			mLoginComponent = LoginComponent.getInstance(context).initSina(sina_id);

			if (null == mLoginComponent)
				return true;
		}

		// The forward URL, the callback name and the platform are set on the components before the
		// loading event is posted.
		mLoginComponent.setForwardUrl(loginItem.forwardurl);

		// 保存回调方法名称
		mLoginComponent.setCallbackMethod(loginItem.callbackMethod);

		// 保存当前登录方式
		LoginComponent.getInstance(context).setPlatform(loginItem.getPlatform());

		// 显示加载动画
		EventBusMessage eventMsg = EventBusMessage.Factory.factory();
		// The "dialog" event asks its listener to show the loading animation.
		eventMsg.type = "dialog";
		EventBus.getDefault().post(eventMsg);

		return true;
	}

	public static void pay2(Context context, ViewGroup mWebView, PayModel payModel) {
		// 根据app后台注册开关，来确定是否打开网络支付功能
		if (!AppSettings.getInstance(context).payEnabled) {
			DeviceUtils.showToast(context, "你没有开通支付功能哦!");
			return;
		}
		// 无网络连接时直接返回
		if (DeviceUtils.getNetworkType(context) == 0) {
			DeviceUtils.showToast(context, "请链接网络！");
			return;
		}
		// A paytype other than WEIXIN or ALIPAY, or an empty forward URL, returns silently with no
		// toast.
		if (payModel.getPaytype().equalsIgnoreCase("WEIXIN")) {
			if (!TextUtils.isEmpty(payModel.getForwardurl())) {
				String wx_id = context.getResources().getString(R.string.WX_APP_ID);

				if (TextUtils.isEmpty(wx_id)) {
					DeviceUtils.showToast(context, "你没有填写微信APP_ID!");
					return;
				}
				// Checks by reflection that the package's wxapi.WXPayEntryActivity class exists;
				// if it is missing, a toast is shown and pay is never called.
				try {
					// 检查微信支付回调类是否存在
					Class.forName(context.getPackageName() + ".wxapi.WXPayEntryActivity");

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(context, "微信文件缺失!", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					// The callback name is stored in MainActivity before payment starts; an
					// exception from pay is only logged, and the loading event is then skipped.
					MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
					new WechatComponent(context,wx_id,context.getString(R.string.WX_APP_ID))
					.pay(payModel.getForwardurl());

					// 显示加载对话框
					EventBusMessage eventMsg = EventBusMessage.Factory.factory();
					eventMsg.type = "dialog";
					EventBus.getDefault().post(eventMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (payModel.getPaytype().equalsIgnoreCase("ALIPAY")) {
			if (!TextUtils.isEmpty(payModel.getForwardurl())) {
				// 保存js回调方法名称，用于做最终的支付结果回调
				MainActivity.jsCallbackMethod = payModel.getCallbackMethod();
				// Unlike the WEIXIN branch, this path checks no app id and catches no exception.
				new ALPay().pay2(context, payModel.getForwardurl());
				// 显示加载对话框
				EventBusMessage eventMsg = EventBusMessage.Factory.factory();
				eventMsg.type = "dialog";
				EventBus.getDefault().post(eventMsg);
			}
		}
	}

	/**
	 * 清除缓存，期间显示加载对话框，1秒后关闭
	 *
	 */
	public static void clearCache(Context context, ViewGroup mWebView, int type) {

		if (!AppSettings.getInstance(context).clearCacheEnabled) {
			DeviceUtils.showToast(context, "您没有开通此功能哦");
			return;
		}

		// Only an X5Browser or a LocalBrowser is handled; any other view returns at the null check
		// below.
		final X5Browser view = mWebView instanceof X5Browser ? (X5Browser) mWebView : null;
		final LocalBrowser viewlocal = mWebView instanceof LocalBrowser ? (LocalBrowser) mWebView : null;
		// This final copy lets the anonymous Runnables capture the type.
		final int cacheType = type;

		if (view == null && viewlocal == null)
			return;

		// 通过视图的消息队列执行清除
		if (view != null)
			view.post(new Runnable() {

				@Override
				public void run() {
					if (loadingDialog == null || !loadingDialog.isShowing()) {
						loadingDialog = new LoadingDialog(context);
						loadingDialog.show();
					}
					// Clearing runs synchronously inside the Runnable, so the dialog closes 1000
					// ms after clearing ends, not after the request.
					view.clearCache(true);
					X5Browser.clearCacheFolder(context, cacheType);
					// 1秒后关闭加载对话框
					dismissHandler.sendEmptyMessageDelayed(0, 1000);
				}
			});

		if (viewlocal != null)
			viewlocal.post(new Runnable() {

				@Override
				public void run() {
					if (loadingDialog == null || !loadingDialog.isShowing()) {
						loadingDialog = new LoadingDialog(context);
						loadingDialog.show();
					}
					viewlocal.clearCache(true);
					LocalBrowser.clearCacheFolder(context, cacheType);
					// 1秒后关闭加载对话框
					dismissHandler.sendEmptyMessageDelayed(0, 1000);
				}
			});

	}

	/**
	 * 扫一扫方法
	 * 
	 * @param callbackMethod
	 */
	public static boolean scan(Context context, String callbackMethod) {
		// 根据app后台注册开关，来确定是否开启二维码识别功能
		if (!AppSettings.getInstance(context).scanEnabled) {
			// scan returns false whenever the scanner is not opened: when the feature is off or
			// the permission is missing.
			DeviceUtils.showToast(context, "您没开启扫一扫功能！");
			return false;
		}
		// 判断是否同意授权
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			// 是否已经申请过相机权限的标记
			String key = (String) Preferences.getPreference(context,
					"permission_camera_key", "");

			// 如果曾经申请过，且系统不再显示授权说明，则引导用户去设置中开启
			if (!TextUtils.isEmpty(key)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context),
							Manifest.permission.CAMERA)) {

				// A stored key with no rationale to show means further prompts are blocked, so the
				// user is sent to the app details settings with request code 1100.
				new AlertDialog.Builder(context).setMessage("需要您开启相机权限!")
						.setNegativeButton("取消", null)
						.setPositiveButton("去开启", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								Intent localIntent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								localIntent.setData(Uri.fromParts("package",
										context.getPackageName(),
								null));
								((MainActivity) context).startActivityForResult(
										localIntent, 1100);
								return;
							}
						}).create().show();

				return false;
			} else if (TextUtils.isEmpty(key)) {
				// On the first request the key is set to "1", so a later refusal can be
				// recognised.
				Preferences.putPreference(context,
						"permission_camera_key", "1");
			}

			// Asks for the camera with request code 110 and returns false; the scanner is not
			// opened in this call.
			ActivityCompat
					.requestPermissions(((MainActivity) context),
							new String[] { Manifest.permission.CAMERA },
                            110);

			return false;
		}

		// Reached only once the camera permission is granted.
		QRCodeComponent.open((Activity) context, callbackMethod);
		return true;
	}

	/**
	 * 设置标签
	 */
	public static void setTags(Context context, ViewGroup mWebView, TagPushModel tagmodel) {

		String callbackMethod = tagmodel.getCallbackMethod();

		// The HashSet drops duplicate tags and does not keep their order.
		Set<String> tag = new HashSet<String>();

		// 设置标签
		for (int i = 0; i < tagmodel.getTag().size(); i++) {

			tag.add(tagmodel.getTag().get(i));
		}

		AppSettings settings = AppSettings.getInstance(context);
		// 判断推送是否开启
		if (settings.pushEnabled && settings.pushActive) {

			// 极光
			if ("1".equals(settings.pushType)) {
				// Type "1" gets the deduplicated set together with the callback name.
				PushComponent.jpushSetTag(context, tag, callbackMethod);
			}
			// 小米
			else if ("2".equals(settings.pushType)) {
				// Type "2" subscribes only the first tag, and the callback name is stored in
				// Constants even when the list is empty.
				if (!tagmodel.getTag().isEmpty())
					PushComponent.miSubscribeTag(context, tagmodel.getTag().get(0));
				Constants.miTagCallback = tagmodel.getCallbackMethod();
			}
			else if ("3".equals(settings.pushType)) {
				// 暂不处理
			}
			// OPPO
			else if ("4".equals(settings.pushType)) {
				// Type "4" receives the original list, duplicates included.
				PushComponent.oppoSetTags(tagmodel.getCallbackMethod(), tagmodel.getTag());
			}
		}
	}

}
