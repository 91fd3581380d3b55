/*
 * Holds a set of package names taken from VerifiedAppStore when it has any, or otherwise from the
 * verified_apps string array resource, through a lazily created single instance. Lookups and
 * replacements share the instance lock.
 */
package com.pelsavio.tmmsa.model;

import android.content.Context;

import com.pelsavio.tmas.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VerifiedAppList {
	
	private Context context;
	
	private Set<String> verifiedApps = new HashSet<String>();
	
	private static VerifiedAppList instance;
	
	private VerifiedAppList(Context context) {
		this.context = context.getApplicationContext();
		// Creates the store first, because getVerifiedPackages reads the static preferences that
		// construction opens.
		VerifiedAppStore.getInstance(context);
		ArrayList<String> arrSavedApps = VerifiedAppStore.getVerifiedPackages();
		if (arrSavedApps != null && arrSavedApps.size() > 0) {
			replaceApps(arrSavedApps);
		} else {
			verifiedApps.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.verified_apps)));
		}
	}
	
	public static VerifiedAppList getInstance(Context context) {
		if (instance == null) {
			synchronized (VerifiedAppList.class) {
				if (instance == null) {
					instance = new VerifiedAppList(context);
				}
			}
		}
		
		return instance;
	}
	
	public synchronized void replaceApps(ArrayList<String> strApps) {
		verifiedApps.clear();
		// Changes only the in-memory set, not VerifiedAppStore.
		verifiedApps.addAll(strApps);
	}
	
	public synchronized boolean isVerified(String pkgName) {
		return verifiedApps.contains(pkgName);
	}
}
