/*
 * Extends the app record with a kind code, a display order and an extra string, and sorts entries
 * by package name, then by order.
 */
package com.pelsavio.tmmsa.model;

import android.graphics.drawable.Drawable;

public class AppEntry extends AppInfo implements Comparable {
    public volatile int kind;
    public int order;
    public String extra;
    
    public AppEntry(String pkgname, String appname, int order, int _kind, boolean recommend, String extraString) {
    	this(pkgname, appname, order, null, _kind, recommend, extraString);
    }

    
    /**
     * Passes the icon to the parent with a null apk path, then sets package name, app name and
     * icon again, along with the fields the parent constructor does not take.
     */
    public AppEntry(String pkgname, String appname, int order, Drawable icon, int kind, boolean recommend, String extraString) {
        super(pkgname, appname, null, icon);
        packageName = pkgname;
        appName = appname;
        this.order = order;
        this.icon = icon;
        this.kind = kind;
        this.recommended = recommend;
        this.extra = extraString;
    }
    
    // kind 4 marks a placeholder entry
    public static AppEntry createPlaceholder() {
        // Has a null package and app name, order 9999 and recommended set to true; LockedAppList
        // strips these entries by their kind.
        return new AppEntry(null, null, 9999, 
        		null, 4, true, null);
    }
    
    public int compareWith(AppEntry another) {
        if (another == null) {
            return 1;
        }
        
        int res = packageName.compareTo(another.packageName);
        if (res == 0) {
            // Order breaks ties only between entries with equal package names, so two entries of
            // one package with orders 2 and 5 give -3 and the first sorts before.
            res = order - another.order;
        }
        return res;
    }
    
    @Override
    public int compareTo(Object another) {
        // An argument that is not an AppEntry throws ClassCastException.
        return compareWith((AppEntry)another);
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("package:").append(packageName).append("\n");
        buf.append("appName:").append(appName).append("\n");
        buf.append("order:").append(order);
        
        return buf.toString();
    }
}
