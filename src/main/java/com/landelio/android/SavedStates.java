package com.landelio.android;

import android.app.Activity;
import android.content.SharedPreferences;

import com.landelio.android.Utility.Utility;
import com.landelio.android.common.FileUtility;
import com.landelio.android.common.OrientedActivity;
import com.landelio.android.common.SurnameGroup;

import java.util.ArrayList;

/**
 * App-wide state kept in static fields. getPreferences is per activity class, so init and save
 * must be given the same activity class to see the same values.
 */
public class SavedStates
{
	public static int STORAGE_UNKNOWN = 0;
	public static int STORAGE_SDCARD = 1;
	public static int STORAGE_INTERNAL = 2;

	public static int previousStorageLocation;
	public static int storageLocation = SavedStates.STORAGE_UNKNOWN;

	public static int lastFileActivity; // this will store last classes called in the 4 tabs
	public static int lastViewActivity;
	public static int lastToolsActivity;
	public static int lastListsActivity;
	public static int lastActivityIndex;
	public static String lastFilenameLoaded = null; // this is the filename of the last loaded/saved file by the user
	public static int rootPersonID = 1;

	public static int generationsInDescendantsList = 4; // how many generations to load into the people table


	public static boolean canShowLandscape;

	public static String rootPersonIDKey = "rootPersonID";
	public static String lastFileActivityKey = "lastFileActivity";
	public static String lastViewActivityKey = "lastViewActivity";
	public static String lastToolsActivityKey = "lastToolsActivity";
	public static String lastListsActivityKey = "lastListsActivity";
	public static String generationsInDescendantsListKey = "generationsInDescendantsList";
	public static String lastFilenameLoadedKey = "lastFilenameLoaded";
	public static String previousStorageLocationKey = "previousStorageLocation";
	public static String hasLoadedDatabaseOnceKey = "hasLoadedDatabaseOnce";
	public static boolean hasLoadedDatabaseOnce;





	public static boolean dontSaveHistory = false;
	// should be done on start
	public static void initStates(OrientedActivity activity)
	{
		SharedPreferences savedStates = activity.getPreferences(Activity.MODE_PRIVATE); // set up saved states
		lastFilenameLoaded = savedStates.getString(lastFilenameLoadedKey, null);
		
		// if nothing was loaded yet, then set these to defaults
		if (lastFilenameLoaded == null)
		{
			// Defaults apply only when no filename was saved. Otherwise the values saveStates
			// stored are read back.
			lastFileActivity = 2;
			lastViewActivity = -1;
			lastToolsActivity = 3;
			lastListsActivity = 0;
		}
		else
		{
			lastFileActivity = savedStates.getInt(lastFileActivityKey, lastFileActivity);
			lastViewActivity = savedStates.getInt(lastViewActivityKey, lastViewActivity);
			rootPersonID = savedStates.getInt(rootPersonIDKey, rootPersonID);
		}
		generationsInDescendantsList = savedStates.getInt(generationsInDescendantsListKey, 4);

		if (FileUtility.hasSDCard())
			storageLocation = STORAGE_SDCARD;
		else
			storageLocation = STORAGE_INTERNAL;

		// saveStates stores the current location under this key. If storage changed since the last
		// run, the saved path is dropped and RootActivity warns. On first run the default UNKNOWN
		// (0) never matches 1 or 2.
		previousStorageLocation = savedStates.getInt(previousStorageLocationKey, STORAGE_UNKNOWN);
		if (previousStorageLocation != storageLocation)
			lastFilenameLoaded = null;

		hasLoadedDatabaseOnce = savedStates.getBoolean(hasLoadedDatabaseOnceKey, false);

		// Decides whether landscape layouts may be used on this device.
		canShowLandscape = Utility.isSmartphoneOrTablet(activity,activity.context);
	}
	// should be done on exit
	public static void saveStates(OrientedActivity activity)
	{
		SharedPreferences savedStates = activity.getPreferences(Activity.MODE_PRIVATE); // set up saved states
		SharedPreferences.Editor editor = savedStates.edit();
		editor.putString(lastFilenameLoadedKey, lastFilenameLoaded);
		editor.putInt(lastFileActivityKey, lastFileActivity);
		editor.putInt(lastViewActivityKey, lastViewActivity);
		editor.putInt(rootPersonIDKey, rootPersonID);
		editor.putInt(generationsInDescendantsListKey, generationsInDescendantsList);
		// Stored as the previous location for the next initStates comparison.
		editor.putInt(previousStorageLocationKey,storageLocation);
		editor.putBoolean(hasLoadedDatabaseOnceKey, hasLoadedDatabaseOnce);
		// commit writes synchronously, so the values are on disk before this returns.
		editor.commit();
	}


	public static ArrayList<SurnameGroup> currentSurnameGroups = null;
}
