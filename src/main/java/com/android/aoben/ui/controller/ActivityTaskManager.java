/*
 * A lazily created singleton holds a map from name to activity. Screens register and unregister
 * themselves by name, and closeAllActivity finishes every registered one and empties the map.
 */
package com.android.aoben.ui.controller;

import android.app.Activity;

import java.util.HashMap;

/**
 * Keeps the open activities by name, so they can all be closed at once.
 */
public class ActivityTaskManager {

	private static ActivityTaskManager activityTaskManager = null;
	private HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

	private ActivityTaskManager() {
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (activityTaskManager == null) {
			activityTaskManager = new ActivityTaskManager();
		}
		return activityTaskManager;
	}

	public void putActivity(String name, Activity activity) {
		// A second put under the same name replaces the earlier activity, which closeAllActivity
		// will then not close.
		activityMap.put(name, activity);
	}

	public void removeActivity(String name) {
		activityMap.remove(name);
	}

	/**
	 * Finishes every kept activity that is not already finishing, then forgets them all.
	 */
	public void closeAllActivity() {
		for (Activity activity : activityMap.values()) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityMap.clear();
	}
}
