/*
 * Gson target for a page's tag request: a JSON array under "tag" plus a callback name.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * 网页传来的推送标签
 */
public class TagPushModel {

	private List<String> tag;
	private String callbackMethod;

	public List<String> getTag() {
		return tag;
	}

	public String getCallbackMethod() {
		return callbackMethod;
	}
}
