/*
 * Stand-in for JPush, a push server that commands devices: only the member the app's
 * PushComponent calls. It keeps the tags it is given and answers 0, JPush's success code.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	public static final Set<String> tags = new HashSet<String>();

	public static int setTags(Context context, Set<String> newTags) {
		tags.clear();
		tags.addAll(newTags);
		return 0;
	}
}
