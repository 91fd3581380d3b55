/*
 * Stores a set of package names as the keys of a private preferences file, each with the value
 * "0", and reads them back as a list. getInstance must run before either static method, since both
 * use the preferences it opens.
 */
package com.pelsavio.tmmsa.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class VerifiedAppStore {
	
	private static SharedPreferences prefs = null;
	
	private static VerifiedAppStore instance = null;
	
	private VerifiedAppStore(Context context) {
		prefs = context.getSharedPreferences("verified_app_pref", Context.MODE_PRIVATE);
	}
	
	public static VerifiedAppStore getInstance(Context context) {
		if (instance == null) {
			instance = new VerifiedAppStore(context);
		}
		return instance;
	}
	
	public static ArrayList<String> getVerifiedPackages() {
		ArrayList<String> arrPackages = new ArrayList<String>();
		Map<String, String> entries = (Map<String, String>) prefs.getAll(); 
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String packageName = entry.getKey().toString();
			if (!TextUtils.isEmpty(packageName)) {
				arrPackages.add(packageName);
			}
		}
		// Gives null instead of an empty list, which VerifiedAppList checks for.
		return arrPackages.size() == 0 ? null : arrPackages;
	}
	
	public static void saveVerifiedPackages(ArrayList<String> arrPackages) {
		SharedPreferences.Editor edit = prefs.edit();
		// Clearing first makes each save a full replacement; empty names are skipped, and an empty
		// list leaves the file empty.
		edit.clear();
		for (int i = 0; i < arrPackages.size(); i++) {
			if (!TextUtils.isEmpty(arrPackages.get(i))) {
				edit.putString(arrPackages.get(i), "0");
			}
		}
		edit.commit();
	}
}
