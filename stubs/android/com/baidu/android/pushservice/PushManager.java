/*
 * Stand-in for com.baidu.android.pushservice.PushManager of the Baidu push SDK (not served), written
 * from the app's callers (SetUpFragment, SingleSignOnServer). It reaches no push service: it only
 * records whether push was started.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static boolean working = false;

	/** Starts push for this app; loginType 0 means apiKey is the app's API key. */
	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}

	/** Whether push is started (the SDK's own query, for tests). */
	public static boolean isPushEnabled(Context context) {
		return working;
	}
}
