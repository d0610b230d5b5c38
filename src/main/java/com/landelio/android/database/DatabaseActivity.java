/*
 * Base screen of the File menu: it sets a layout, marks the class type as the File section and
 * creates the action bar. The one-argument onCreate calls the two-argument one, which subclasses
 * override to pass their own layout up, so every File screen shares this setup. The static router
 * starts the screen for an index among database, on-device files, Dropbox and help, records
 * history unless SavedStates.dontSaveHistory is set, and replaces the current activity with a
 * fade.
 */
package com.landelio.android.database;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;
import com.landelio.android.common.OrientedActivity;

import java.util.ArrayList;

public class DatabaseActivity extends RootsMenuActivity {

	public static final int kDatabaseIndex = -1;
	private static final String kOnDevice = "On Device";
	public static final int kOnDeviceIndex = 0;
	private static final String kDropbox = "Dropbox";
	public static final int kDropboxIndex = 1;
	private static final String kHelp = "Help";
	public static final int kHelpIndex = 2;

	private DatabaseActivity inst = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onCreate(savedInstanceState, R.layout.database);
		
        setMenuVisibility( true);
	}

	
	public void onCreate(Bundle savedInstanceState, int layoutID) {

		setContentView( layoutID );
        mainActivityLayout = (RelativeLayout)findViewById(R.id.activityMainLayout);
        classType=CLASS_TYPE_FILE;
	    actionBarHandler = new ActionBarHandler(this); 
	
	}

	
	/**
	 * Returns true only when a new activity was started; asking for the screen already showing
	 * starts nothing, except Dropbox, which is started every time. lastActivityIndex is saved even
	 * when nothing starts, lastFileActivity only when something does.
	 */
	public static boolean startViewForIndex(OrientedActivity myActivity, int viewIndex)
	{
		if( !SavedStates.dontSaveHistory )
		{
	   		if( viewHistory==null )
	   		{
		  		// Created on first use.
		  		viewHistory = new ArrayList<>();
	   		}
			Log.i("isaac",viewHistory.size()+"");
	   		CommonAPI.setupHistoryForIndex(CLASS_TYPE_FILE, viewIndex);
		}

		boolean didStart = false;
		Intent newIntent = null;
		SavedStates.lastActivityIndex = viewIndex;
		
		switch ( viewIndex )
		{
			case kDatabaseIndex:
				if(myActivity.getClass() != DatabaseActivity.class)
				{
					newIntent = new Intent().setClass( myActivity, DatabaseActivity.class );
				}
				break;
				
			case kOnDeviceIndex:
			    if(myActivity.getClass() != ChooseDatabaseActivity.class)
			    {
					newIntent = new Intent().setClass( myActivity, ChooseDatabaseActivity.class );
			    }
				break;
			case kDropboxIndex:
			
				newIntent = new Intent().setClass( myActivity, DropBoxActivity.class );
				break;
			case kHelpIndex:
			{
			    if(myActivity.getClass() != DBHelpActivity.class)
			    {
					newIntent = new Intent().setClass( myActivity, DBHelpActivity.class );
			    }
			    break;
			}
		}
		
		if ( newIntent != null )
		{
			didStart = true;
			SavedStates.lastFileActivity = viewIndex;
			myActivity.startActivity( newIntent );
			// Finishing the caller keeps Back from returning to the screen being replaced.
			myActivity.finish();
			myActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		
		return didStart;
	}
	
	
	
	
}
