/*
 * Holds one app's package name, label, apk path, icon and flags, sorts records with recommended
 * ones first and then by label, and lets them be passed as a Parcelable. Only package name, app
 * name, apk path and the checked, recommended and needClone flags travel through a Parcel; icon,
 * cloneIndex, state and autoStart keep their defaults on the reading side.
 */
package com.pelsavio.tmmsa.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Application related information
 * 
 */
public class AppInfo implements Parcelable, Comparable {
    public boolean   recommended;
    public String    appName;
    public String    packageName;
    public Drawable  icon;
    public boolean   checked;
    /**
     * Starts true for objects built by the public constructor; the Parcel constructor overwrites
     * it with the stored flag.
     */
    public boolean   needClone = true;
    public int       cloneIndex;
    public int       state;
    public boolean   autoStart;
    
    /**
     * App apk's path
     */
    public String apkPath;

    public AppInfo(String pName, String aName, String aPath, Drawable _icon) {
        packageName = pName;
        appName = aName;
        apkPath = aPath;
        icon = _icon;
        checked = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, three strings and then three
     * bytes; changing one side without the other shifts every later field.
     */
    protected AppInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        apkPath = in.readString();
        checked = in.readByte() != 0;
        recommended = in.readByte() != 0;
        needClone = in.readByte() != 0;
    }

    /**
     * Returns -1 when only this record is recommended and 1 when only the other is; otherwise it
     * compares app names as strings, so a recommended app named Zoo sorts before an unrecommended
     * one named Alpha.
     */
    public int compareWith(AppInfo another) {
        if (recommended && !another.recommended)
        {
            return -1;
        }
        else if (!recommended && another.recommended)
        {
            return 1;
        }
        return appName.compareTo(another.appName);
    }

    @Override
    public int compareTo(Object another) {
        return compareWith((AppInfo)another);
    }

    /**
     * createFromParcel and newArray delegate to readInfo and createArray.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo readInfo(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo createFromParcel(Parcel in) {
            return readInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return createArray(size);
        }

        public AppInfo[] createArray(int length) {
            return new AppInfo[length];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("package:").append(packageName).append(" ");
        buf.append("appName:").append(appName).append(" ");
        buf.append("apkPath:").append(apkPath).append(" ");
        buf.append("recommend:").append(recommended).append(" ");
        buf.append(" needclone:").append(needClone);
        return buf.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(appName);
        out.writeString(apkPath);
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        out.writeByte((byte) (checked ? 1 : 0));
        out.writeByte((byte) (recommended ? 1 : 0));
        out.writeByte((byte) (needClone ? 1 : 0));
    }
}
