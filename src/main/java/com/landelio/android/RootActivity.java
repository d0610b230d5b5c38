/*
 * Entry activity that restores saved state, then reopens the last database and jumps to the
 * pedigree view, warns about a missing file, or sends a first-time user to the database help
 * screen, finishing itself afterwards. Its static members are shared app-wide: the current
 * instance, the open DatabaseHelper, and helpers that keep state and the Dropbox access token in
 * this activity's private preferences.
 */
package com.landelio.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dropbox.core.android.Auth;
import com.landelio.android.common.FileUtility;
import com.landelio.android.database.DBHelpActivity;
import com.landelio.android.database.DropboxClientFactory;
import com.landelio.android.view.PedigreeActivity;

import java.io.File;

public class RootActivity extends RootsMenuActivity
{
	public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	private static final String ACCESS_TOKEN = "access-token";
	private static final String USER_ID = "user-id";

	/**
	 * Set in onCreate; the static helpers below read preferences and open databases through it, so
	 * onCreate must have run before they are called.
	 */
	public static RootActivity instance;
	public static File appDirectoryOnSdCard = null;
	public static SearchDatabaseHelper searchDbHelper = null;
	public static DatabaseHelper dbHelper = null;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SavedStates.dontSaveHistory = true;
		instance = this;
		setContentView(R.layout.root);
		mainActivityLayout = (RelativeLayout)findViewById(R.id.activityMainLayout);
		classType = CLASS_TYPE_STARTING;
		actionBarHandler = new ActionBarHandler(this);

		Intent newIntent;
		SavedStates.initStates(this);
		FileUtility.filesExist();

		// A database was opened before but no filename survives (initStates clears it when the
		// storage location changed), so the user is warned; a known filename is reopened; with no
		// database ever loaded, the help screen is shown.
		if (SavedStates.hasLoadedDatabaseOnce)
		{
			if (SavedStates.lastFilenameLoaded == null)
			{
				Log.i("Jordan", "before warnAboutDatabse");
				FileUtility.warnAboutDatabase(this);
			}
			else
			{
				Log.i("Jordan", "lastFilenameLoaded: " + SavedStates.lastFilenameLoaded);
				startDBHelper(SavedStates.lastFilenameLoaded);
				// Jumps to the pedigree only when a positive root id was saved, and then replaces
				// that id with the database's own root person.
				if (SavedStates.rootPersonID >= 1)
				{
					Log.i("Jordan", "before: SavedStates.rootPersonID = CommonAPI.fetchRootPerson().personID;");
					SavedStates.rootPersonID = CommonAPI.fetchRootPerson().personID;
					newIntent = new Intent().setClass(this, PedigreeActivity.class);
					if (newIntent != null)
					{
						Log.i("Jordan", "before new intent when hasLoadedDatabasreOnce");
						startActivity(newIntent);
					}
				}
			}
		}
		else
		{
			newIntent = new Intent().setClass(this, DBHelpActivity.class);
			if (newIntent != null)
			{
				Log.i("Jordan", "before new intent when HAS NOT loaded db once");
				startActivity(newIntent);
			}
		}

		finish();
	}

	private void dropBoxInit(String accessToken) {
		DropboxClientFactory.init(accessToken);
	}

	@Override
	protected void onResume() {
		super.onResume();

		checkForAuthenticationKeyAndUserId();
	}


	public static void startDBHelper(String filename)
	{
		// getInstance reuses the helper only for the same filename String object, otherwise it
		// closes the old one and opens a new one; the filename is then saved so the next launch
		// can reopen it, and the surname table is built if absent.
		dbHelper = DatabaseHelper.getInstance(RootActivity.instance, filename);
		if (dbHelper != null)
		{
			SavedStates.lastFilenameLoaded = filename;
			SavedStates.hasLoadedDatabaseOnce = true;
			SavedStates.saveStates(RootActivity.instance);
			if (!CommonAPI.tableExists("surnames"))
			{
				Log.i("Jordan", "before createSunameList");
				CommonAPI.createSurnameList();
			}
		}
	}


	public static void checkForAuthenticationKeyAndUserId() {

		// A stored token wins; otherwise a token from a just-finished Auth flow is stored and
		// used. Dropbox is set up only when some token exists.
		SharedPreferences prefs = instance.getPreferences(Context.MODE_PRIVATE);
		String accessToken = prefs.getString(ACCESS_TOKEN, null);
		if (accessToken == null) {
			accessToken = Auth.getOAuth2Token();
			if (accessToken != null) {
				prefs.edit().putString(ACCESS_TOKEN, accessToken).apply();

				instance.dropBoxInit(accessToken);
			}
		} else {
			instance.dropBoxInit(accessToken);


		}
		String uid = Auth.getUid();
		String storedUid = prefs.getString(USER_ID, null);
		if (uid != null && !uid.equals(storedUid)) {
			prefs.edit().putString(USER_ID, uid).apply();

		}
	}




	public static void saveState()
	{
		Log.i("Jordan", "before saveStates");
		SavedStates.saveStates(RootActivity.instance);
	}

	public void storeKeys(String key) {
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(ACCESS_TOKEN, key);
		// commit writes to disk synchronously, unlike the apply calls in
		// checkForAuthenticationKeyAndUserId.
		edit.commit();
	}

	@Override
	public void onPause(){
		super.onPause();
		SavedStates.saveStates(this);
	}



	// This returns the key stored on the user's SharedPreferences so we can use when needed
	public static String getStoredKey() {
		SharedPreferences prefs = instance.getPreferences(Context.MODE_PRIVATE);
		return prefs.getString(ACCESS_TOKEN, null);
	}

}
