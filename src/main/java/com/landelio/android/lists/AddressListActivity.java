/*
 * Lists the name of each address from CommonAPI.fetchAddressArray in a searchable list and opens
 * AddressInfoActivity for the tapped entry. onResume binds the views, builds the name list and
 * starts a RealTimeSearchEngine. Each search update swaps in a new adapter over the filtered
 * names. onPause stops that engine and stores the tapped row in activity-private preferences, so
 * the next resume scrolls back to it. A tap matches the name back to its Address, records history
 * and passes the address on, serialized under "serializedObject".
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

public class AddressListActivity extends ListsActivity {
	private ArrayList<String> dataSet;
	private ArrayList<Address> addressList;
	Handler delaySearchHandler = new Handler();
	private RealTimeSearchEngine realTimeSearchEngine;
	private EditText etSearchText;
	private ListView lvList;
	private Address addressToSend;
	String addressToSendSerialized;
	private SharedPreferences mPrefs;
	private int lastRowClickedOnValue;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_search_list);
		// Mode 0 gives preferences private to this activity; in this code they hold only the last
		// tapped row.
		this.mPrefs = getPreferences(0);
		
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

	private void findViews(){
		etSearchText = (EditText)findViewById(R.id.etSearchText);
		lvList = (ListView)findViewById(R.id.lvList);
		
	}
	
	private void setViews(){
		addressList = CommonAPI.fetchAddressArray();
		dataSet = new ArrayList<String>();
		for(Address address : addressList){
			dataSet.add(address.name);
		}
		setListAdapter(dataSet);
		
		lastRowClickedOnValue = mPrefs.getInt("lastRowClickedOnValue", -1);//-1 tells that no row has been clicked on yet.
		// Scrolls to the stored row of the full name list, which was set just above and is shown
		// before any search replaces it. If indexOf found no match on a tap, the stored -1 means
		// no scroll.
		if(lastRowClickedOnValue!=-1)
			lvList.setSelection(lastRowClickedOnValue);
		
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
    	// The engine is dropped here and built anew in setViews on the next resume, so one engine
    	// serves each visible period of the screen.
    	realTimeSearchEngine.onPause(); realTimeSearchEngine = null;
		super.onPause();
		SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt("lastRowClickedOnValue", lastRowClickedOnValue);
        // commit writes synchronously, so the row is stored before the screen can be destroyed.
        ed.commit();
	}

	private void setListAdapter(List<String> listData){
		
   		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData,
   				new AdapterAlphabeticalString.MyAdapterClickListener() {
   			@Override
   			public void onClick(String string, View view) {
   				
   				// Position within the full list, which the next resume shows, even when a search
   				// result was tapped.
   				lastRowClickedOnValue = dataSet.indexOf(string);
   				
			   	for(Address address : addressList){
			   		// The match ignores case and the loop does not break, so with duplicate names
			   		// the last match wins. With no match, addressToSend keeps its previous value.
			   		if (address.name.equalsIgnoreCase(string)){
			   			addressToSend = address;
			   		}
			   	}

				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, kAddressInfoIndex);
			   	Intent intent = new Intent(AddressListActivity.this, AddressInfoActivity.class);
		        Bundle bundle = new Bundle();
		        // AddressInfoActivity decodes this string in onStart and pushes it onto the shared
		        // stack in onCreate.
		        addressToSendSerialized = CommonAPI.serialize(Address.class, addressToSend);
		        bundle.putString("serializedObject", addressToSendSerialized);
		        intent.putExtras(bundle);
			   	startActivity(intent);
			}
   		}));
	}

}
