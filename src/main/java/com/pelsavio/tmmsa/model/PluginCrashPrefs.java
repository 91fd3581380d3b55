/*
 * Records a long crash timestamp per package name in its own preferences file and returns 0 for
 * packages never recorded.
 */
package com.pelsavio.tmmsa.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PluginCrashPrefs {
	/**
	 * Static, set when the single instance is constructed.
	 */
	private static SharedPreferences prefs = null;
	
	private static PluginCrashPrefs instance = null;
	
	private PluginCrashPrefs(Context context) {
		prefs = context.getSharedPreferences("plugin_crash_pref", Context.MODE_PRIVATE);
	}
	
	public static PluginCrashPrefs getInstance(Context context) {
		if (null == instance) {
			// Only the context of the first call is used; later contexts are ignored.
			instance = new PluginCrashPrefs(context);
		}
		return instance;
	}
	
	public long getCrashTime(String strPkgName) {
		return prefs.getLong(strPkgName, 0);
	}
	
	public void setCrashTime(String strPkgName, long time) {
		prefs.edit().putLong(strPkgName, time).commit();
	}
}
