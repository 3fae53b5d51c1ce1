/*
 * Keeps opened activities on one static stack so a caller can finish every activity above a chosen
 * one. Both static methods call getInstance first, which creates the instance and the stack the
 * first time it is needed.
 */
package com.bm.unimpeded.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈: 压入的页面可以一次性关闭到某一个页面为止
 */
public class MyActivityManager {

	private static Stack<Activity> activityStack;
	private static MyActivityManager instance;

	private MyActivityManager() {
	}

	public static MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 页面入栈
	 */
	public static void pushStack(Activity activity) {
		getInstance();
		activityStack.push(activity);
	}

	/**
	 * 从栈顶起关闭并移除页面, 直到遇到一个(未关闭的)cls页面为止, 该页面保留
	 */
	public static void popAllActivityExceptOne(Class<?> cls) {
		getInstance();
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.peek();
			// A matching activity that is already finishing does not stop the loop, so it is
			// popped and finished like the rest. If no live cls activity is on the stack, the
			// stack empties and every activity is finished.
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				break;
			}
			activityStack.pop();
			activity.finish();
		}
	}
}
