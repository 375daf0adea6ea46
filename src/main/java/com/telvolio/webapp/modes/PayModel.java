/*
 * Gson target for a page's pay request. Gson fills the private fields, and callers read them
 * through getters.
 */
package com.telvolio.webapp.modes;

/**
 * 网页传来的支付请求，paytype: WEIXIN 或 ALIPAY，forwardurl 为订单地址
 */
public class PayModel {

	private String paytype;
	private String forwardurl;
	private String callbackMethod;

	public String getPaytype() {
		return paytype;
	}

	public String getForwardurl() {
		return forwardurl;
	}

	public String getCallbackMethod() {
		return callbackMethod;
	}
}
