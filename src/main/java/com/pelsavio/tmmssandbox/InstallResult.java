/*
 * Parcelable result of a package install: a package name plus an int code that defaults to
 * INSTALL_SUCCESS (100), with 101 to 104 naming failure kinds.
 */
package com.pelsavio.tmmssandbox;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallResult implements Parcelable {
    public static final Creator<InstallResult> CREATOR = new Creator<InstallResult>() {
        @Override
        public InstallResult createFromParcel(Parcel parcel) {
            // Reads the string and then the int, the same order writeToParcel writes them;
            // changing one side alone would mix up both fields.
            return new InstallResult(parcel.readString(), parcel.readInt());
        }

        @Override
        public InstallResult[] newArray(int i) {
            return new InstallResult[i];
        }
    };
    public static int INSTALL_SUCCESS = 100;
    public static int ERROR_INSTALL_64_BIT = 101;
    public static int ERROR_INSTALL_MAKE_DIRS = 102;
    public static int ERROR_INSTALL_UNKNOWN_PKGINFO = 103;
    public static int ERROR_INSTALL_UNKNOWN_ERROR = 104;
    private int resultCode = INSTALL_SUCCESS;

    private String packageName;

    /**
     * Leaves packageName null and the code at INSTALL_SUCCESS.
     */
    public InstallResult() {

    }
    public InstallResult(String packageName, int resultCode) {
        this.packageName = packageName;
        this.resultCode = resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "InstallResult{packageName='" + this.packageName + "', resultCode=" + this.resultCode + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.packageName);
        parcel.writeInt(this.resultCode);
    }
}
