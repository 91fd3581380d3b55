package com.pelsavio.tmmsa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SandboxDbHelper extends SQLiteOpenHelper {
	public SandboxDbHelper(Context ctx) {
		// Version 2 is the schema that added isclone.
		super(ctx, "sandbox.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get isclone here and never pass through onUpgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS sandbox " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"packageName TEXT NOT NULL," +
				"simpleName TEXT," +
				"installed INTEGER," +
				"appOrder INTEGER," +
				"isclone INTEGER" +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if( newVersion > oldVersion) {
			db.execSQL("ALTER TABLE sandbox ADD isclone INTEGER;");
			ContentValues values = new ContentValues();
			// Rows that existed before the column was added are all marked as clones, with true
			// stored as 1.
			values.put("isclone" , Boolean.valueOf(true));
			db.update("sandbox" , values , null , null);
		}
	}
}
