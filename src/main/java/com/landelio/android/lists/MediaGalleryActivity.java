/*
 * Lists every multimedia item by name in an alphabetical adapter, filters it live as the search
 * field changes, and opens a MediaInfoActivity for the chosen item. Each resume fetches the media
 * array, rebuilds the name list and starts a new RealTimeSearchEngine whose updates swap the
 * adapter; onPause stops and drops that engine. The last clicked row is kept in the activity's
 * private preferences across pauses and selected again on resume, and onStop recycles the fetched
 * thumbnails.
 */
package com.landelio.android.lists;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Multimedia;

import java.util.ArrayList;
import java.util.List;

public class MediaGalleryActivity extends ListsActivity {



	// Local Vars
	private EditText etSearchText;
	private ListView lvList;
	private ArrayList<String> dataSet;
	private ArrayList<Multimedia> mediaList;
	private Multimedia mediaToSend;
	/**
	 * Index in dataSet of the last clicked name, or -1 for none; saved on pause and read back on
	 * resume.
	 */
	private int lastRowClickedOnValue;
	private SharedPreferences mPrefs;
	private RealTimeSearchEngine realTimeSearchEngine;
	String mediaToSendSerialized;
	Handler delaySearchHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_search_list);
		mPrefs = getPreferences(MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are found first because setViews reads lvList and etSearchText.
		findViews();

		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();

		setViews();
	}

	private void findViews() {
		etSearchText = (EditText) findViewById(R.id.etSearchText);
		lvList = (ListView) findViewById(R.id.lvList);
	}

	private void setViews() {
		mediaList = CommonAPI.fetchMultimediaArray();
		dataSet = new ArrayList<String>();
		for (Multimedia media : mediaList) {
			dataSet.add(media.name);
		}
		setListAdapter(dataSet);
		// -1, the default for a missing key, leaves the selection unchanged.
		lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);
		if (lastRowClickedOnValue != -1) {
			lvList.setSelection(lastRowClickedOnValue);
		}
		realTimeSearchEngine = new RealTimeSearchEngine();
		// The engine filters the full dataSet; clicks on filtered rows are still resolved against
		// the full lists by name.
		realTimeSearchEngine.onResume(etSearchText, dataSet,
				new RealTimeSearchEngine.RealTimeSearchUpdate() {

					@Override
					public void onUpdate(List<String> updatedResultList) {
						setListAdapter(updatedResultList);
					}
				});
	}

	@Override
	protected void onPause() {
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		super.onPause();
		// Written with commit, so the value is stored before onPause returns.
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		ed.commit();
	}

	@Override
	protected void onStop() {
		// Recycles every fetched thumbnail; setViews fetches the array again on the next resume.
		for (Multimedia media : mediaList) {
			if (media.thumbnail != null) {
				media.thumbnail.recycle(); // Free up memory
			}
		}
		System.gc(); // Force garbage collection
		super.onStop();
	}

	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(),
				listData, new AdapterAlphabeticalString.MyAdapterClickListener() {

					@Override
					public void onClick(String string, View view) {
						// This is the row's position in the full list, which the next resume
						// shows, even when the list showing is filtered.
						lastRowClickedOnValue = dataSet.indexOf(string);
						
						// Keeps the last item whose name equals the clicked one ignoring case; if
						// none matches, mediaToSend keeps its earlier value. With duplicate names,
						// indexOf above gives the first match while this loop keeps the last.
						for (Multimedia media : mediaList) {
							if (media.name.equalsIgnoreCase(string)) {
								mediaToSend = media;
							}
						}
						CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kMediaInfoIndex);
						Intent intent = new Intent(MediaGalleryActivity.this,
								MediaInfoActivity.class);
						Bundle extras = new Bundle();
						// Sent under serializedObject, the key MediaInfoActivity reads in onCreate
						// and onStart.
						mediaToSendSerialized = CommonAPI.serialize(Multimedia.class, mediaToSend);
						extras.putString("serializedObject", mediaToSendSerialized);
						intent.putExtras(extras);
						startActivity(intent);
					}
				}));
	}
}
