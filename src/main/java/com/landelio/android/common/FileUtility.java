package com.landelio.android.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.landelio.android.R;
import com.landelio.android.RootActivity;
import com.landelio.android.SavedStates;

import java.io.File;

public class FileUtility
{

	/**
	 * Checks the external storage state and tries to create a LandeLio folder on external
	 * storage.
	 */
	public static boolean hasSDCard()
	{
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			File appDirectoryOnSdCard = new File(Environment.getExternalStorageDirectory() + "/LandeLio/");
			mExternalStorageWriteable = appDirectoryOnSdCard.exists();
			if (!appDirectoryOnSdCard.exists())
			{
				if (appDirectoryOnSdCard.mkdir())
				{
					mExternalStorageWriteable = true;
				}
				else
				{
					mExternalStorageWriteable = false;
				}
			}
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageWriteable = false;
		}

		return mExternalStorageWriteable;
	}

	/**
	 * Chooses the database folder for the saved storage location and stores it in
	 * RootActivity.appDirectoryOnSdCard. Internal storage always returns true; an unknown location
	 * returns false.
	 */
	public static boolean filesExist()
	{
		boolean returnVal = true;

		if (SavedStates.storageLocation == SavedStates.STORAGE_INTERNAL)
		{
			File appDirectoryOnSdCard = RootActivity.instance.getFilesDir();
			RootActivity.appDirectoryOnSdCard = appDirectoryOnSdCard;
		}
		else if (SavedStates.storageLocation == SavedStates.STORAGE_SDCARD)
		{
			// The SD card folder is created if missing, so a new or empty folder reports no files.
			File appDirectoryOnSdCard = new File(Environment.getExternalStorageDirectory() + "/LandeLio/");
			if (!appDirectoryOnSdCard.exists())
			{
				appDirectoryOnSdCard.mkdir();
			}

			// The shared directory is set even when the folder is empty, so files can be added to it.
			RootActivity.appDirectoryOnSdCard = appDirectoryOnSdCard;
			File[] listOfRMFiles = appDirectoryOnSdCard.listFiles();
			if (listOfRMFiles != null && listOfRMFiles.length > 0)
			{
				returnVal = true;
			}
			else
			{
				returnVal = false;
			}
		}
		else
		{
			returnVal = false;
		}

		return returnVal;
	}
	
	/**
	 * Shows a dialog whose OK button closes the calling activity.
	 */
	public static void warnAboutDatabase(final OrientedActivity callingActivity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(callingActivity);
		AlertDialog alert = builder
				.setTitle("No Database")
				.setMessage("You must select a database to use the app.")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						callingActivity.finish();
					}
				}).create();
		alert.show();

	}

}
