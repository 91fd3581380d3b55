package com.pelsavio.tmmsa.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelsavio.tmmsa.model.AppEntry;

import java.util.ArrayList;

public class SandboxDao {
	private SQLiteDatabase database;

	public SandboxDao(SandboxDbHelper dbHelper) {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Rows come back sorted by appOrder. The result is null, not an empty list, when the table is
	 * empty or reading fails.
	 */
	public synchronized ArrayList<AppEntry> getAllApps() {
		ArrayList<AppEntry>  appEntries = null;

		String[] fields = new String[] { "packageName", "simpleName", "installed", "appOrder" , "isclone" };
		Cursor  cursor = database.query("sandbox" , fields , null , null , null , null , "appOrder");

		if (cursor != null && cursor.getCount() > 0) {
			int pkgIdx = cursor.getColumnIndex("packageName");
			int nameIdx = cursor.getColumnIndex("simpleName");
			int installedIdx = cursor.getColumnIndex("installed");
			int orderIdx = cursor.getColumnIndex("appOrder");
			int cloneIdx = cursor.getColumnIndex("isclone");

			appEntries = new ArrayList<>();

			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// The installed column is read but not passed here, and an isclone value other
					// than 1 becomes false.
					AppEntry appEntry = new AppEntry(cursor.getString(pkgIdx), cursor.getString(nameIdx), cursor.getInt(orderIdx), 1, cursor.getInt(cloneIdx) == 1, null);
					appEntries.add(appEntry);

					cursor.moveToNext();
				}
			} catch (Exception ignored) {
				ignored.printStackTrace();
				// A failure partway through drops all rows read so far.
				appEntries = null;
			} finally {
				if (cursor != null)
					cursor.close();
				cursor = null;
			}
		} else if (cursor != null) {
			cursor.close();
		}

		return appEntries;
	}

	public synchronized void removeApp(String pkgName) {
		try {
			// An empty name deletes nothing, and every row with this package name is removed.
			if (!TextUtils.isEmpty(pkgName)) {
				String  selCond = "packageName=?";
				String[] args = new String[] { pkgName };
				database.delete("sandbox" , selCond , args);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	public synchronized void updateOrder(String pkgName, int order) {
		try {
			if (!TextUtils.isEmpty(pkgName)) {
				ContentValues values = new ContentValues();
				values.put("appOrder", Integer.valueOf(order));
				String  whereClause = "packageName=?";
				String[] args = new String[] { pkgName };
				database.update("sandbox", values, whereClause, args);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Records the app as installed.
	 */
	public synchronized void addApp(String pkgName, String simpleName, int order , Boolean iscloned) {
		addApp(pkgName, simpleName, order, true , iscloned);
	}

	public synchronized void addApp(String pkgName, String simpleName, int order, boolean installed , Boolean iscloned) {
		try {
			// Both names are required, or nothing is inserted. A null iscloned fails when unboxed,
			// and the catch below drops that insert.
			if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(simpleName)) {
				ContentValues values = new ContentValues();

				values.put("packageName", pkgName);
				values.put("simpleName", simpleName);
				values.put("appOrder", order);
				values.put("installed" , installed ? 1 : 0);
				values.put("isclone" , iscloned ? 1 : 0);

				database.insert("sandbox", null, values);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}
}
