/*
 * Shows correspondence records as a searchable alphabetical list and opens a detail screen for the
 * tapped one. Each resume reloads the records, builds the name list, wires a RealTimeSearchEngine
 * that swaps in filtered adapters, and scrolls to the row saved last time. Pause stops the engine
 * and saves that row. A tap maps the name back to its Research, serializes it into the intent
 * extras under "serializedObject" and starts CorrespondenceInfoActivity.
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
import com.landelio.android.common.Research;

import java.util.ArrayList;
import java.util.List;

public class CorrespondenceListActivity extends ListsActivity
{
	Handler delaySearchHandler = new Handler();
	private EditText etSearchText;
	private ListView lvList;
	private ArrayList<String> dataSet;

	private RealTimeSearchEngine realTimeSearchEngine;
	private ArrayList<Research> researchList;

	private int lastRowClickedOnValue;
	
	private Research researchToSend;
	String researchToSendSerialized;
	private SharedPreferences mPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,R.layout.aaa_search_list);
		// Mode 0 gives preferences private to this activity, so the last tapped row survives
		// between visits.
		mPrefs = getPreferences(0);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		setViews();
	}
	
	private void findViews()
	{
		etSearchText = (EditText)findViewById(R.id.etSearchText);
		lvList = (ListView)findViewById(R.id.lvList);
	}
	
	private void setViews() 
	{
		researchList = CommonAPI.fetchCorrespondenceArray();
		dataSet = new ArrayList<String>();
		for(Research research:researchList) 
		{
			dataSet.add(research.name);
		}
		setListAdapter(dataSet);
		
		// -1 is the default when nothing was stored yet, and the list then stays at the top.
		lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);
		if(lastRowClickedOnValue != -1)
		{
			lvList.setSelection(lastRowClickedOnValue);
		}
		realTimeSearchEngine = new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			
			@Override
			public void onUpdate(List<String> updatedResultList) 
			{
				setListAdapter(updatedResultList);
				
			}
		});
	}
	
	@Override
	protected void onPause() 
	{
		// The engine is rebuilt in setViews on every resume, so it is stopped and dropped here
		// before the row index is saved.
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		super.onPause();
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		ed.commit();
	}
	
	private void setListAdapter(List<String> listData)
	{
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() 
		{
			@Override
			public void onClick(String string, View v) 
			{
				// The index comes from the full, unfiltered dataSet, so restoring it scrolls to
				// the right row even if the tap came from a filtered list. A name that is not
				// found gives -1.
				lastRowClickedOnValue = dataSet.indexOf(string);
				// Names match ignoring case and the loop does not stop early, so with duplicate
				// names the last match wins. Without a match, the earlier value stays.
				for(Research research : researchList)
				{
					if(research.name.equalsIgnoreCase(string))
					{
						researchToSend = research;
					}
				}
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kCorrespondenceInfoIndex);
				
				Intent intent = new Intent(CorrespondenceListActivity.this,CorrespondenceInfoActivity.class);
				Bundle bundle = new Bundle();

				researchToSendSerialized = CommonAPI.serialize(Research.class, researchToSend);
				bundle.putString("serializedObject", researchToSendSerialized);

				intent.putExtras(bundle);
				startActivity(intent);
		
			}
		}));
	}
	
}
