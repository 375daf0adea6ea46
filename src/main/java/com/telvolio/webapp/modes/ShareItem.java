/*
 * Gson target for a page's share request; all fields are public Strings.
 */
package com.telvolio.webapp.modes;

/**
 * 网页传来的分享内容
 */
public class ShareItem {

	public String title;
	public String content;
	public String imageurl;
	public String targetUrl;
	public String callbackMethod;
}
