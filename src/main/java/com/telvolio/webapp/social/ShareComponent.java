/*
 * Shows a share dialog and sends the stored content to the chosen target. A singleton keeps the
 * context, the SDK handles made by the init methods, and the content from setShareContent. share
 * reads all of these when a row is tapped, so init and setShareContent must come before open.
 * Every share reports "success" or "fail" to WebActions.callbackMethod through EventBus.
 */
package com.telvolio.webapp.social;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.DeviceUtils;
import com.telvolio.webapp.utils.WebActions;
import com.tencent.mm.opensdk.openapi.WXAPI;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板，分享结果交给网页的 WebActions.callbackMethod
 */
public class ShareComponent {

	private static ShareComponent instance;

	private Context context;
	private Tencent tencent;
	private WXAPI wxapi;
	private WbSdk weibo;

	private String title;
	private String content;
	private String imageurl;
	private String targetUrl;

	/**
	 * Each call replaces the stored context, so the dialog is built on the latest caller's
	 * context.
	 */
	public static ShareComponent getInstance(Context context) {
		if (instance == null)
			instance = new ShareComponent();
		instance.context = context;
		return instance;
	}

	public ShareComponent initQQ(String appId, String secret) {
		tencent = Tencent.createInstance(appId, context);
		return this;
	}

	/** QQ空间也通过QQ的SDK分享 */
	public ShareComponent initQZone(String appId, String secret) {
		// QQ and QZONE both share through the one Tencent handle.
		return initQQ(appId, secret);
	}

	public ShareComponent initWeixin(String appId, String secret) {
		wxapi = WXAPI.createWXAPI(context, appId);
		return this;
	}

	public ShareComponent initSina(String appKey) {
		weibo = WbSdk.install(context, appKey);
		return this;
	}

	/** loadMode: 浏览器类型，分享面板不需要 */
	public void setShareContent(String title, String content, String imageurl, String targetUrl, int loadMode) {
		this.title = title;
		this.content = content;
		this.imageurl = imageurl;
		this.targetUrl = targetUrl;
	}

	/**
	 * 显示分享面板，按给出的顺序列出不为null的平台
	 */
	public void open(SHARE_MEDIA... medias) {
		// Nulls are dropped, and the dialog row index selects from shown. Example: open(WEIXIN,
		// null, COPY) shows two rows, and row 1 copies the link.
		final List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : medias) {
			if (media != null)
				shown.add(media);
		}
		String[] labels = new String[shown.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = shown.get(i).label;

		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(labels, (dialog, which) -> share(shown.get(which)))
				.show();
	}

	private void share(SHARE_MEDIA media) {
		boolean sent;
		// BROWSER and COPY always report success, while SDK targets report their share call's
		// result. WEIXIN and WEIXIN_TIMELINE fall to default, and the timeline flag is true only
		// for the latter.
		switch (media) {
			case BROWSER:
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
				sent = true;
				break;
			case COPY:
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The title becomes the clip label, and targetUrl the copied text.
				clipboard.setPrimaryClip(ClipData.newPlainText(title, targetUrl));
				DeviceUtils.showToast(context, "链接已复制");
				sent = true;
				break;
			case QQ:
			case QZONE:
				sent = tencent.share(media == SHARE_MEDIA.QZONE, title, content, imageurl, targetUrl);
				break;
			case SINA:
				sent = weibo.share(title, content, imageurl, targetUrl);
				break;
			default:
				sent = wxapi.share(media == SHARE_MEDIA.WEIXIN_TIMELINE, title, content, imageurl, targetUrl);
		}
		EventBus.getDefault().post(EventBusMessage.callback(WebActions.callbackMethod, sent ? "success" : "fail"));
	}
}
