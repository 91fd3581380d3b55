/*
 * Keeps the ordered list of locked apps for a grid, mirrored in a SandboxDao, and pads the tail
 * with placeholder entries so the grid fills out whole rows. load replaces the list from the
 * database; addApp and removeApp strip the placeholders, change the real entries, pad again and
 * then write the change to the database. Real entries are ordered from zero, so a new app gets the
 * current real count as its order.
 */
package com.pelsavio.tmmsa.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmsa.database.SandboxDao;
import com.pelsavio.tmmsa.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class LockedAppList {
    
    private ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
    
    private Context context;
    
    private SandboxDao database;
    
    /**
     * Number of placeholders added by the last fillPlaceholders call, subtracted to get the real
     * app count.
     */
    private int paddingCount = 0;

    
    public LockedAppList(Context context, SandboxDao dao) {
        this.context = context;
        
        database = dao;
    }
    
    private void removePlaceholders() {
        int lastIndex;
        // kind 4 marks a placeholder entry
        while ((lastIndex = apps.size() - 1) >= 0 && apps.get(lastIndex).kind == 4) {
            apps.remove(lastIndex);
        }
    }
    
    // Pad to nine cells, or to full rows of three plus one spare row
    private void fillPlaceholders() {
        int padding;
        // Must run on a list without placeholders, otherwise they are counted as apps.
        int totalCount = apps.size();
        int placeholdering = 9;
        // With 4 apps padding is 9 - 4 = 5; with 7, mod is 1 and padding 6 - 1 = 5, giving 12
        // cells; with 9, mod is 0 and padding 6 - 3 = 3, again 12 cells.
        if (totalCount <= 6) {
            padding = placeholdering - totalCount;
        } else {
            int mod = totalCount % 3;
            padding = 2 * 3 - mod;
            if (mod == 0) {
                padding -= 3;
            }
        }
        paddingCount = padding;
        for (int i = 0; i < padding; i++) {
            apps.add(AppEntry.createPlaceholder());
        }
    }
    
    private synchronized int getAppCount() {
        // Correct only while the tail holds exactly paddingCount placeholders, as it does after
        // each fillPlaceholders.
        return apps == null ? 0 : apps.size() - paddingCount;
    }
    
    public synchronized void load() {
        // The database result is copied into the list and then padded; a null result leaves nine
        // placeholders.
        ArrayList<AppEntry> aryEntries = database.getAllApps();
        apps.clear();
        if (aryEntries != null) {
            apps.addAll(aryEntries);
        }
        
        fillPlaceholders();
    }
    
    public synchronized void saveOrder(String packageName, int iNewOrder) {        
        database.updateOrder(packageName, iNewOrder);
    }
    
    public synchronized void addApp(String packageName, int kind, String appName, Boolean recommend, String extra) {
    	
    	String app_name = appName;
        if (!contains(packageName)) {
            // Order is read before placeholders are stripped, which works because getAppCount
            // already leaves them out.
            int order = getAppCount();
            AppEntry app = null;
            try {
            	// The installed app's label replaces the given name when the package is found.
            	app_name = AppUtils.getAppLabel(context, packageName);
            } catch (PackageManager.NameNotFoundException e) {
            	// keep the given app name
            	app_name = appName;
            }
            removePlaceholders();
            app = new AppEntry(packageName, app_name, order, kind, recommend, extra);
            apps.add(app);
            fillPlaceholders();
            // The database gets the resolved label, order and recommended flag; kind and extra are
            // kept only in memory.
            database.addApp(packageName, app_name, order, recommend);
        }
    }
    
    public synchronized boolean contains(String strPackageName) {
        // Empty or null names never match, so placeholders, whose package is null, are never
        // found.
        if (apps == null || apps.size() < 1 || TextUtils.isEmpty(strPackageName)) {
            return false;
        }
        
        for (int i = 0; i < apps.size(); i++) {
            if (TextUtils.equals(apps.get(i).packageName, strPackageName)) {
                return true;
            }
        }
        
        return false;
    }
    
    public synchronized AppEntry findApp(String packageName) {
        AppEntry appFind = null;
        for (int i = 0; i < apps.size(); i++) {
            AppEntry app = apps.get(i);
            if (TextUtils.equals(app.packageName, packageName)) {
            	appFind = app;
            	break;
            }
        }
        return appFind;
    }
    
    public synchronized ArrayList<AppEntry> getApps() {
        // Returns the live list with placeholders, not a copy.
        return apps;
    }

	public synchronized ArrayList<AppInfo> getAppInfos() {

		if (apps == null || apps.size() < 1) {
			return null;
		} else {
			ArrayList<AppInfo> arrApps = new ArrayList<AppInfo>();
			for (int i = 0; i < apps.size(); i++) {
				AppEntry app = apps.get(i);
				// Skips placeholders, which have no package name.
				if (app.packageName == null)
					continue;
				String apkPath = null;
				File apkFile = TmmsSandbox.getIOHandler().getAppApkFile(app.packageName);
				if(apkFile != null){
					apkPath = apkFile.getAbsolutePath();
				}
				// Uses the path from AppUtils.getApkSourceDir when it has one, otherwise the
				// absolute path of the sandbox apk file, which stays null when that file is null.
				arrApps.add(new AppInfo(app.packageName, app.appName,
						AppUtils.getApkSourceDir(context, app.packageName) != null
								? AppUtils.getApkSourceDir(context, app.packageName) : apkPath, null));
			} // end for i

			// A list with only placeholders gives null rather than an empty list.
			if (arrApps.size() < 1) {
				return null;
			} else {
				return arrApps;
			}
		} // end if
	}
    
    /**
     * Remaining entries are renumbered in the database by their position in the list.
     */
    public synchronized void removeApp(String packageName) {
        if (contains(packageName)) {
            AppEntry app = findApp(packageName);
            if (app != null) {
                removePlaceholders();
                apps.remove(app);
                // Numbering runs with placeholders stripped, so orders go 0 to n-1 with no gap;
                // removing the entry at order 1 of three leaves the others at 0 and 1.
                int order = 0;
                for (AppEntry entry : apps) {
                    if (entry.packageName != null) {
                        saveOrder(entry.packageName, order++);
                    }
                }
                fillPlaceholders();
            }
            // The removed app's row goes only after the others have been renumbered.
            database.removeApp(packageName);
        }
    }
}
