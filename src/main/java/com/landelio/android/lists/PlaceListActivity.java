/*
 * Lists place names with live filtering. On a click, it serializes the chosen Place into the
 * Intent extra "serializedObject" and starts PlaceInfoActivity, which reads and unserializes it.
 * The index of the last clicked row is kept in this activity's private preferences: onPause writes
 * it, and setViews scrolls back to it after rebuilding the list.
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
import com.landelio.android.common.Place;

import java.util.ArrayList;
import java.util.List;

public class PlaceListActivity extends ListsActivity{
	
	/**
	 * An index into the full dataSet, not into the filtered list; -1 means there is no row to
	 * restore.
	 */
	private int lastRowClickedOnValue;
	
	private SharedPreferences mPrefs;
	
	private ListView lvList;
	
	private EditText etSearchText;
	
	private Place placeToSend;
	private ArrayList<Place> placeList;
	private ArrayList<String> dataSet;
	String placeToSendSerialized;
	
	Handler delaySearchHandler = new Handler();
	private RealTimeSearchEngine realTimeSearchEngine;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_search_list);
	    
	    mPrefs = getPreferences(MODE_PRIVATE);
	}
	
	//*****************************************************************
	//Lifecycle
	@Override
	protected void onResume() {
		super.onResume();
		
		findViews();
        
        actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();		
		
		setViews();
	}
	
	private void findViews(){
		etSearchText = (EditText) findViewById(R.id.etSearchText);
		lvList = (ListView) findViewById(R.id.lvList);		
	}
	
	private void setViews() {
		placeList = CommonAPI.fetchPlaceArray();
		
		dataSet = new ArrayList<String>();
		for (Place place : placeList ){
			dataSet.add(place.Name);
		}
		
		setListAdapter(dataSet);
		
		//Move to last place clicked on
		lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);
		// Example: a click on the fourth name of the full list stores 3, and the next resume
		// scrolls the full list to row 3 before any filter applies.
		if(lastRowClickedOnValue != -1) {
			lvList.setSelection(lastRowClickedOnValue);		
		}		
		
		realTimeSearchEngine = new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			
			@Override
			public void onUpdate(List<String> updatedResultList) {
				setListAdapter(updatedResultList);				
			}
		});			
	}
	
	@Override
	protected void onPause() {
		// The engine created in onResume is stopped and dropped; the next resume builds a new one.
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		
		super.onPause();
		
		//when this window closes get the position and store it
		// in memory so it can be a default to this screen
		SharedPreferences.Editor ed = mPrefs.edit();
		// If nothing was clicked, this writes back the value loaded in setViews, so the stored row
		// carries over; commit writes synchronously.
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		ed.commit();
	}
	
	private void setListAdapter(List<String> listData){		
		this.lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() {
			
			@Override
			public void onClick(String string, View view) {
				
				//Set global variable for lastRowClickedOnvalue
				lastRowClickedOnValue = dataSet.indexOf(string);
				
				//Given the string check placeList and get the place to send over
				for ( Place place : placeList) {
					// Case-insensitive match; with duplicate names the last one is sent. The index
					// stored above comes from the full dataSet, so a click on a filtered row still
					// records its full-list position, or -1 when the name is absent.
					if(place.Name.equalsIgnoreCase(string)){
						placeToSend = place;
					}
				}
				
				//Open the PlaceInfoActivity with the serialized place
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kPlaceInfoIndex);
				Intent intent = new Intent(PlaceListActivity.this, PlaceInfoActivity.class);
				
				//Create the bundle
				Bundle bundle = new Bundle();
				
				//Add data to bundle
				placeToSendSerialized = CommonAPI.serialize(Place.class, placeToSend);
				// The key must match the one PlaceInfoActivity reads in onCreate and onStart.
				bundle.putString("serializedObject", placeToSendSerialized);
				
				//Add the bundle to intent
				intent.putExtras(bundle);
				
				startActivity(intent);			
			}
		}) );
	}
}
