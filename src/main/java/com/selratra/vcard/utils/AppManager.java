/*
 * Process-wide registry of activities. addActivity records one after pruning finished entries, and
 * finishAllActivity finishes every live one and empties the stack.
 */
package com.selratra.vcard.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理：一组流程中的界面登记在此，流程结束时一起关闭
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * The instance is created on the first call; getInstance returns the same object.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static AppManager getInstance() {
		return getAppManager();
	}

	public void addActivity(Activity activity) {
		// Removing null or finishing entries through the iterator keeps finished activities from
		// piling up.
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity registered = iterator.next();
			if (registered == null || registered.isFinishing()) {
				iterator.remove();
			}
		}
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
