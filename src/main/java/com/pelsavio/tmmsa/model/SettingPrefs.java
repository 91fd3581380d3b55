/*
 * Reads and writes settings in the setting_pref preferences file: a long timestamp and two boolean
 * flags for shake closing and shutdown, defaulting to 0 or false. The constructor is public, and
 * every instance opens the same file, so separate instances see the same values.
 */
package com.pelsavio.tmmsa.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPrefs {
	private SharedPreferences prefs = null;
	
	private final String appLockKey = "app_lock_enabled";
	private final String optWheelKey = "opt_wheel_enabled";
	
	private final String lastFbAppsKey = "last_get_fb_apps";
	private final String shakeCloseKey = "enable_shake_close";
	
	private final String shutdownKey = "is_shutdown";
	
	public SettingPrefs(Context context) {
		prefs = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
	}
	
	public long getLastFbAppsTime() {
		return prefs.getLong(lastFbAppsKey, 0);
	}
	
	public void setLastFbAppsTime(long time) {
		prefs.edit().putLong(lastFbAppsKey, time).commit();
	}
	
	public void setShakeCloseEnabled(boolean enabled) {
		prefs.edit().putBoolean(shakeCloseKey, enabled).commit();
	}
	
	public void setShutdown(boolean stop) {
		prefs.edit().putBoolean(shutdownKey, stop).commit();
	}
	
	public boolean isShakeCloseEnabled() {
		// False until setShakeCloseEnabled stores a value.
		return prefs.getBoolean(shakeCloseKey, false);
	}
	
	public boolean isShutdown() {
		return prefs.getBoolean(shutdownKey, false);
	}
	
}
