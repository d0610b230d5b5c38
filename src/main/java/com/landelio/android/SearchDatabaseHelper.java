/*
 * Opens the app's searches.db through SQLiteOpenHelper, which calls onCreate to build SearchTable
 * the first time the file is opened and onUpgrade when DATABASE_VERSION rises above the stored
 * version.
 */
package com.landelio.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SearchDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Owner is the primary key, so each Owner value has at most one row; the other three columns
	 * default to 0 when an insert leaves them out.
	 */
	public static final String TABLE_SEARCH = "SearchTable";
	public static final String COLUMN_OWNER = "Owner";
	public static final String COLUMN_SPOUSE = "Spouse";
	public static final String COLUMN_CHILD = "Child";
	public static final String COLUMN_GENERATION = "Generations";

	private static final String DATABASE_NAME = "searches.db";
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "CREATE TABLE SearchTable(Owner INTEGER PRIMARY KEY, Spouse INTEGER DEFAULT 0, Child INTEGER DEFAULT 0, Generations INTEGER DEFAULT 0);";

	public SearchDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(SearchDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
		// Rebuilding through onCreate keeps the upgraded table the same as a fresh install.
		onCreate(db);
	}
}
