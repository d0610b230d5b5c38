/*
 * Lists repository names with live search filtering and opens the detail screen for a tapped name.
 * Each resume runs setViews, which reloads the addresses from CommonAPI, builds the name list,
 * restores the last tapped row from preferences and starts a search engine whose updates rebuild
 * the adapter. onPause stops that engine and saves the row. A tap finds the address with the
 * matching name, ignoring case, serializes it into the "serializedObject" extra and starts
 * RepositoryInfoActivity.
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
import com.landelio.android.common.Address;

import java.util.ArrayList;
import java.util.List;

public class RepositoryListActivity extends ListsActivity {

	private EditText etSearchText;

	private RealTimeSearchEngine realTimeSearchEngine;
	Handler delaySearchHandler = new Handler();

	private ListView lvList;

	/**
	 * Position in the full, unfiltered name list of the last tapped row, or -1 when none; kept in
	 * this activity's preferences under "lastRowClickedOnValue".
	 */
	private int lastRowClickedOnValue;

	private SharedPreferences mPrefs;

	private ArrayList<Address> addressList;
	private ArrayList<String> dataSet;

	private Address addressToSend;
	String addressToSendSerialized;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_search_list);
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
		addressList = CommonAPI.fetchRepositoryArray();
		dataSet = new ArrayList<String>();

		for(Address address : addressList){
			if(address.name.length() > 0){
				dataSet.add(address.name);
			}else{
				// A blank name becomes a single space, and it is written back into the address, so
				// the string handed to onClick still equals address.name in the lookup.
				address.name = " ";
				dataSet.add(address.name);
			}
		}

		setListAdapter(dataSet);

		// Read back on every resume; setSelection then scrolls the list to that row.
		this.lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);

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
		// This relies on setViews having created the engine in onResume; it is stopped before the
		// reference is dropped.
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		super.onPause();

		//save it!
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
		ed.commit();
	}

	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() {
			@Override
			public void onClick(String string, View browseView) {
				// indexOf searches the full dataSet, not the filtered list shown, so the saved row
				// stays a position in the unfiltered list; with duplicate names it returns the
				// first one.
				lastRowClickedOnValue = dataSet.indexOf(string);

				// The loop does not break, so among addresses whose names match ignoring case the
				// last one wins; with no match, addressToSend keeps its previous value.
				for(Address addressMatch : addressList){
					if(addressMatch.name.equalsIgnoreCase(string)){
						addressToSend = addressMatch;
					}
				}

				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kRepositoryInfoIndex);

				Intent intent = new Intent(RepositoryListActivity.this, RepositoryInfoActivity.class);
				Bundle bundle = new Bundle();

				addressToSendSerialized = CommonAPI.serialize(Address.class, addressToSend);

				bundle.putString("serializedObject", addressToSendSerialized);
				intent.putExtras(bundle);
				RepositoryListActivity.this.startActivity(intent);
			}
		}));
	}
}
