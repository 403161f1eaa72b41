package com.callato.daydiary;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open UIActivity screens, newest last, so any of them can be closed or all at once.
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Forgets a screen without finishing it (UIActivity.onDestroy).
	 */
	void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes the newest screen.
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes every screen.
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
