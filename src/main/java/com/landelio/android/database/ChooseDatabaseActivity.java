package com.landelio.android.database;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootActivity;
import com.landelio.android.SavedStates;
import com.landelio.android.adapters.ListAdapterDatabaseFiles;
import com.landelio.android.view.ViewActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Lists the .rmgc files in the app directory. fileList holds full paths and fileNameList holds
 * display names. Both are indexed by the same adapter position, so they must stay in the same
 * order.
 */
public class ChooseDatabaseActivity extends DatabaseActivity implements ListAdapterDatabaseFiles.DatabaseFilesAdapterEventListener {
	
	private ListView 									menuList;
	private ArrayList<String> 							fileList;
	private ArrayList<String> 							fileNameList;
	private ListAdapterDatabaseFiles                    myListAdapter;
	
	private boolean                                     showDeleteIcons;
	private ImageButton 								ibEdit;
	private ChooseDatabaseActivity						me = this;

	/**
	 * The layoutID argument is ignored, and the choose_database layout is always used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, int layoutID ) {
		super.onCreate(savedInstanceState, R.layout.choose_database);

		findViews();
		

		File[] files = RootActivity.appDirectoryOnSdCard.listFiles(new FilenameFilter() { 
            @Override
            public boolean accept(File dir, String filename)
                    { return filename.endsWith(".rmgc"); }
    	} );

		/*
		 * The raw list of files, as well as the list of files' names.
		 * 	The file's name is the displayed name to the user
		 */
		fileList    = new ArrayList<String>();
		fileNameList  = new ArrayList<String>();
		
		// A folder that cannot be read lists no files.
		for (File file: files != null ? files : new File[0])
		{
			// Load our list of files into the needed ArrayLists
		    fileList.add(file.toString());
		    // Keeps only the text after the last slash. For example, "/sdcard/app/family.rmgc"
		    // becomes "family.rmgc". A path without a slash, or with one only at index 0, is shown
		    // whole.
		    int indexOfLastSlash = file.toString().lastIndexOf('/');
		    if (indexOfLastSlash > 0)
		        fileNameList.add(file.toString().substring(indexOfLastSlash+1));
		    else
		        fileNameList.add(file.toString());
		}
		
		myListAdapter = new ListAdapterDatabaseFiles(me, fileNameList, this);
		menuList.setAdapter(myListAdapter);
		
		showDeleteIcons = false;
		setViews();
	}
	
	private void findViews(){
		menuList = (ListView) findViewById(R.id.listMenu);
		ibEdit = (ImageButton) findViewById(R.id.ibEdit);
	}
	
	private void setViews(){
		
		// The button image and showDeleteIcons change together, switching between edit mode and
		// done mode.
		ibEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!showDeleteIcons){
					ibEdit.setBackgroundResource(R.drawable.done_button_database);
					showDeleteIcons = true;
					updateListView(true);
				}else{
					ibEdit.setBackgroundResource(R.drawable.edit_button);
					showDeleteIcons = false;
					updateListView(false);
				}
				
			}
		});
		
	}
	
	/**
	 * The adapter's flag is set before the refresh is posted, so the redraw already uses the new
	 * mode.
	 */
	private void updateListView(boolean delete){
		// Update the listview's contents using runonuithread
		((ListAdapterDatabaseFiles) menuList.getAdapter()).showDeleteIcons = delete;
		runOnUiThread(new Runnable(){
			public void run(){
				((ListAdapterDatabaseFiles) menuList.getAdapter()).notifyDataSetChanged();
			}
		});	
	}
	
	private void updateListView()
	{
		// Update the listview's contents using runonuithread
		runOnUiThread(new Runnable(){
			public void run(){
				((ListAdapterDatabaseFiles) menuList.getAdapter()).notifyDataSetChanged();
			}
			
		});	
	}
	
	/**
	 * Nothing changes unless the file exists. Both lists lose the same position, so the remaining
	 * paths and names stay paired.
	 */
	@Override
	public void onDeleteClicked(int position) {
		/////// This if statement deletes a file ////////
		String filePath = fileList.get(position);
		File thisFile = new File(filePath);
		if(thisFile.exists()){
			thisFile.delete();
			fileList.remove(position);// Keep paths in step with the displayed names
			fileNameList.remove(position);// Removed file name from name arraylist
			
			// The open file, once deleted, is forgotten for good, so the next start shows the help
			// screen.
			if (filePath.equals(SavedStates.lastFilenameLoaded)) {
				SavedStates.lastFilenameLoaded = null;
				SavedStates.hasLoadedDatabaseOnce = false;
				RootActivity.saveState();
			}
			
			updateListView();
		}else{
			Log.d("Isaac", "This file does not currently exist for some reason");
		}
		
	}

	@Override
	public void onTextViewClicked(int position) {
		String filename = fileList.get(position);
		openDatabase(this, filename);
	}

	/**
	 * Opens the file, then drops and rebuilds the cached surname groups before starting the
	 * pedigree view. File > Dropbox opens a downloaded file the same way.
	 */
	static void openDatabase(Activity activity, String filename) {
	    RootActivity.startDBHelper(filename);
    	SavedStates.currentSurnameGroups = null;
    	CommonAPI.createSurnameList();
    	SavedStates.rootPersonID = CommonAPI.fetchRootPerson().personID;
	    
	    // Started as the View menu does, so it is the last view and in the history; finishing
	    // removes the calling screen from the back stack.
	    ViewActivity.startViewForIndex(activity, ViewActivity.kPedigreeIndex);
	}
}
