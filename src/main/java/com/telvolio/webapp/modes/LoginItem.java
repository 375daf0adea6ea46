/*
 * Gson target for a page's login request, read through fields or getPlatform.
 */
package com.telvolio.webapp.modes;

/**
 * 网页传来的登录请求，platform: QQ、WEIXIN 或 SINA
 */
public class LoginItem {

	public String platform;
	public String forwardurl;
	public String callbackMethod;

	public String getPlatform() {
		return platform;
	}
}
