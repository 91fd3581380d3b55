/*
 * Reports one app setting to other components through a content provider. Every query, whatever
 * its URI or arguments, returns a one-row cursor with a single writeToSD column holding 1 or 0,
 * read from the private setting_pref preferences; insert, update and delete change nothing.
 */
package com.pelsavio.tmmsa.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pelsavio.tmmsa.TmmsaApp;

public class AppContentProvider extends ContentProvider {
    public AppContentProvider() {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{"writeToSD"});

        SharedPreferences prefs = TmmsaApp.getInstance().getSharedPreferences("setting_pref", Context.MODE_PRIVATE);

        // A missing write_to_sdcard key counts as true, so the cursor holds 1 until the setting is
        // saved as false.
        boolean writeToSD = prefs.getBoolean("write_to_sdcard", true);
        c.addRow(new Object[]{writeToSD ? 1 : 0});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
