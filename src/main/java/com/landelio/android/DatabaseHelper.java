package com.landelio.android;

import android.content.Context;
import android.util.Log;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteOpenHelper;

/** grab an instance of this helper, followed by getReadableDatabase/writeableDb
 * (call close later) */
public class DatabaseHelper extends SQLiteOpenHelper 
{
	private static final int SCHEMA_VERSION = 1;

	private static DatabaseHelper singleton = null;
	private Context context = null;
	private String lastOpenedFilename = null;
	
	private DatabaseHelper(Context context, String filename)
	{
		super(context, filename, null, SCHEMA_VERSION);
		this.context = context;		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This only opens and commits an empty transaction. No schema is created, so the opened
		// file must already hold its tables.
		try {
			db.beginTransaction();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Any file whose version is between 0 and SCHEMA_VERSION reaches this. Raising
		// SCHEMA_VERSION makes existing files fail to open.
		throw new RuntimeException("onUpgrade not supported...");
	}
	
	static synchronized DatabaseHelper getInstance(Context context, String filename) 
	{		
		// A new helper replaces the singleton when none exists or when filename is not the same
		// String reference as the last one opened. The previous helper is closed first.
		if (singleton == null || filename != singleton.lastOpenedFilename) 
		{			
			if (singleton != null)
				singleton.close();
			// The application context is used so the long-lived singleton holds no reference to
			// the calling activity.
			singleton = new DatabaseHelper(context.getApplicationContext(), filename);
			singleton.lastOpenedFilename = filename;
	  	}
			
		return(singleton);
	}

	/**
	 * The filename overload must have run first. Otherwise this throws.
	 */
	static synchronized DatabaseHelper getInstance(Context context) 
	{			
		if (singleton == null) 
		{								
			Log.d("Morgan", "singleton is null maaaaagne");
			Log.d("Morgan", "singleton: "+singleton);
			throw(new RuntimeException("You must first specify a db filename"));
		}
		return(singleton);
	}
}
