/*
 * Stand-in for the org.sqlite.database.sqlite bindings (SQLite's own Android build), which are
 * not served as a jar and whose native library cannot load under Robolectric. It holds only the
 * members that DatabaseHelper and CommonAPI call, and hands the work on to the framework's
 * android.database.sqlite.
 */
package org.sqlite.database.sqlite;

import android.content.Context;

public abstract class SQLiteOpenHelper
{
	private final android.database.sqlite.SQLiteOpenHelper helper;

	public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version)
	{
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version)
		{
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db)
			{
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
			{
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public SQLiteDatabase getReadableDatabase()
	{
		return new SQLiteDatabase(helper.getReadableDatabase());
	}

	public SQLiteDatabase getWritableDatabase()
	{
		return new SQLiteDatabase(helper.getWritableDatabase());
	}

	public void close()
	{
		helper.close();
	}
}
