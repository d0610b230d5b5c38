/*
 * Lists research tasks by name with live search and opens ResearchInfoActivity for a tapped name,
 * following the same resume, pause and tap flow as the repository list. Names go into the list
 * unchanged. The last tapped row is saved in this activity's preferences on pause and scrolled
 * back to on resume. A tap serializes the matching Research into the "serializedObject" extra.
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

public class ResearchManagerActivity	extends ListsActivity {

	private EditText etSearchText;

	private RealTimeSearchEngine realTimeSearchEngine;
	Handler delaySearchHandler = new Handler();

	private ListView lvList;

	/**
	 * Position in the full, unfiltered list of the last tapped row, or -1 when none.
	 */
	private int lastRowClickedOnValue;

	private SharedPreferences mPrefs;

	private ArrayList<Research> researchList;
	private ArrayList<String> dataSet;

	private Research researchToSend;
	String researchToSendSerialized;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_search_list);
		// getPreferences gives a file private to this activity, so its "lastRowClickedOnValue" is
		// separate from the repository list's key of the same name.
		mPrefs = getPreferences(MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		setViews();
	}

	private void findViews() {
		etSearchText = (EditText)findViewById(R.id.etSearchText);
		lvList = (ListView) findViewById(R.id.lvList);
	}

	private void setViews(){
		researchList = CommonAPI.fetchResearchArray();
		dataSet = new ArrayList<String>();

		for(Research research : researchList){
			// Names are added as they are, so the tapped string is compared in onClick against
			// research.name itself.
			dataSet.add(research.name);
		}

		setListAdapter(dataSet);

		this.lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);

		// A saved row is restored by scrolling to it, even before any search runs.
		if(lastRowClickedOnValue!=-1){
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
		// This relies on the engine created in setViews during onResume; it is stopped before its
		// reference is dropped.
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		super.onPause();

		//save it!
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		// commit writes the preference synchronously before onPause returns.
		ed.commit();
	}

	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() {
			@Override
			public void onClick(String string, View browseView) {
				// The position comes from the full dataSet, not the filtered list; with duplicate
				// names it is the first occurrence.
				lastRowClickedOnValue = dataSet.indexOf(string);

				// There is no break, so the last match ignoring case is sent; with no match, the
				// previous researchToSend is reused.
				for(Research researchMatch : researchList){
					if(researchMatch.name.equalsIgnoreCase(string)){
						researchToSend = researchMatch;
					}
				}

				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kResearchInfoIndex);

				Intent intent = new Intent(ResearchManagerActivity.this, ResearchInfoActivity.class);
				Bundle bundle = new Bundle();

				// ResearchInfoActivity reads this string in onCreate to push it onto the shared
				// stack and in onStart to rebuild the task.
				researchToSendSerialized = CommonAPI.serialize(Research.class, researchToSend);

				bundle.putString("serializedObject", researchToSendSerialized);
				intent.putExtras(bundle);
				ResearchManagerActivity.this.startActivity(intent);
			}
		}));
	}
}
