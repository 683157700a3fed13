/*
 * Opens the app's SQLite database at version 1 and creates its app_data table the first time the
 * file is made.
 */
package com.telsatia.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YGDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "yg_platform.db";
	private static final int DATABASE_VERSION = 1;

	public YGDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint, so keeping one row per tag is up to the code
		// that writes to it.
		db.execSQL("CREATE TABLE app_data (tag TEXT, value TEXT, type TEXT, created_time INTEGER, modifieded_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
