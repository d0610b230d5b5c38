/*
 * Shows the database help screen; on the first visit only, it records the help index in the File
 * history and clears both first-time flags so later visits skip that setup.
 */
package com.landelio.android.database;

import android.os.Bundle;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;

public class DBHelpActivity extends DatabaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState, int layoutID ) {
		super.onCreate(savedInstanceState, R.layout.db_help);
		
    	if(CommonAPI.firstTimeOnHelpView)
    	{
        	CommonAPI.setupHistoryForIndex(CLASS_TYPE_FILE, kHelpIndex);
        	CommonAPI.firstTimeOnPedigreeView = false;
        	CommonAPI.firstTimeOnHelpView = false;
    	}
		
	}
	
}
