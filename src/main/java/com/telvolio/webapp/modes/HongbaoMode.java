/*
 * Gson target for the red packet response. Its private fields match the JSON keys, such as
 * redpacket_id.
 */
package com.telvolio.webapp.modes;

/**
 * app服务器返回的红包信息
 */
public class HongbaoMode {

	private String code;
	private String redpacket_id;
	private String url;
	private String title;

	public String getCode() {
		return code;
	}

	public String getRedpacket_id() {
		return redpacket_id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
