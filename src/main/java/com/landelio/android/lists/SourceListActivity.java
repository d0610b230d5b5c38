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
import com.landelio.android.common.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone list of source names. A tap opens SourceInfoActivity for the matching source.
 */
public class SourceListActivity extends ListsActivity  {

	private EditText etSearchText;
	private ListView lvList;
	private RealTimeSearchEngine realTimeSearchEngine;
	private ArrayList<String> dataSet;
	private ArrayList<Source> sourceList;
	String sourceToSendSerialized;
	private Source sourceToSend;
	private int lastRowClickedOnValue;
	private SharedPreferences mPrefs;
	Handler delaySearchHandler=new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aaa_search_list);
		// Activity-private preferences hold the last tapped row across pauses.
		mPrefs=getPreferences(MODE_PRIVATE);
	}

	/**
	 * Runs every time this Activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		findViews();	
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		setViews();
	}

	/**
	 * Method: findViews();<br>
	 * Purpose : This is where you should make all the findViewById calls 
	 * and add click listeners and other types of listeners do your view.
	 */
	private void findViews() {
		etSearchText=(EditText)findViewById(R.id.etSearchText);
		lvList=(ListView)findViewById(R.id.lvList);
	}

	/** 
	 * Method: setViews();<br>
	 * Purpose : Set all the views on the Activity.  
	 */
	private void setViews() {
		sourceList=CommonAPI.fetchSourceArray();
		dataSet=new ArrayList<String>();
		for (Source s:sourceList) 
			dataSet.add(s.name);
		setListAdapter(dataSet);
		// Read after the adapter is set, since setSelection needs rows to move to. -1 means no row
		// was ever saved.
		lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);
		if (lastRowClickedOnValue != -1) 
			lvList.setSelection(lastRowClickedOnValue);
		realTimeSearchEngine=new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			@Override
			public void onUpdate(List<String> updatedResultList) {
				//Everytime the text is change in etSearch, update will be called with the new values in the updatedResultList
				setListAdapter(updatedResultList);
			}
		});
	}

	@Override
	protected void onPause() {
		realTimeSearchEngine.onPause();
		realTimeSearchEngine=null;
		super.onPause();
		// Saved on every pause. commit writes synchronously before returning.
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		ed.commit();
	}

	/**
	 * Set the list adapter to the list view.  
	 * 
	 * @param listData -- The AdapterAlphabeticalString will deal with this list.
	 */
	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(
				getLayoutInflater(),listData,
				new AdapterAlphabeticalString.MyAdapterClickListener() {
			@Override
			public void onClick(String string, View view ) {
				// This is the position within the full list, which the next resume shows, even
				// when a filtered search result was tapped.
				lastRowClickedOnValue = dataSet.indexOf(string);
				for ( Source source : sourceList ) {
					// The last case-insensitive match wins.
					if ( source.name.equalsIgnoreCase(string) )
						sourceToSend=source;
				}
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kSourceInfoIndex);
				Intent intent = new Intent(SourceListActivity.this, SourceInfoActivity.class);
				Bundle bundle = new Bundle();
				// The key "serializedObject" must match the key SourceInfoActivity reads.
				sourceToSendSerialized=CommonAPI.serialize(Source.class, sourceToSend);
				bundle.putString("serializedObject", sourceToSendSerialized); 
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}));
	}
}
