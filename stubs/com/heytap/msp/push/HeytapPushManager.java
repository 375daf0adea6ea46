/*
 * Stand-in for OPPO push, a push server that commands devices: only the member the app's
 * PushComponent calls. It keeps the tags it is given and answers 0, the success code.
 */
package com.heytap.msp.push;

import java.util.ArrayList;
import java.util.List;

public class HeytapPushManager {

	public static final List<String> tags = new ArrayList<String>();

	public static int setTags(List<String> newTags) {
		tags.clear();
		tags.addAll(newTags);
		return 0;
	}
}
