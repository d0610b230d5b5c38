/*
 * Stand-in for the org.sqlite.database.sqlite bindings (see SQLiteOpenHelper): the members that
 * DatabaseHelper and CommonAPI call, handed on to the framework's android.database.sqlite.
 */
package org.sqlite.database.sqlite;

import android.database.Cursor;

public class SQLiteDatabase
{
	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db)
	{
		this.db = db;
	}

	public void beginTransaction()
	{
		db.beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		db.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		db.endTransaction();
	}

	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return db.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql)
	{
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs)
	{
		db.execSQL(sql, bindArgs);
	}
}
