/*
 * Share targets, each with the label ShareComponent.open shows for it in the dialog.
 */
package com.telvolio.webapp.modes;

/**
 * 分享平台，附面板上显示的名称
 */
public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_TIMELINE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("微博"), BROWSER("浏览器"), COPY("复制链接");

	public final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}
}
