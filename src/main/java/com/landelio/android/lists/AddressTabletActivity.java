/*
 * Shows the address list and one address's details side by side: a searchable list of names, and
 * the formatted details of the selected address in a web view. onResume binds the views and calls
 * setViews. setViews loads the addresses, starts a RealTimeSearchEngine whose updates rebuild the
 * adapter, hides the address tab button and resets the other tabs' first-visit flags.
 * setListAdapter both installs the adapter and picks the address to show, through the shared flags
 * CommonAPI.firstTimeOnAddressTab and CommonAPI.nameOfWhatWasClickedOnLast. A tap shows its
 * address at once through updateInfo.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressTabletActivity extends ListsActivity {
	Handler delaySearchHandler = new Handler();
	private RealTimeSearchEngine realTimeSearchEngine;

	private ArrayList<String> dataSet;
	private ArrayList<Address> addressList;
	private EditText etSearchText;

	private Address firstAddressShown;
	private Address addressToSend;
	private TextView tvTitleWeb;
	private String bodyText;
	private WebView wvTextData;
	private ListView lvList;
	private ImageButton addressTab;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_list_info_fragment_view);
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
		tvTitleWeb = (TextView)findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);
		setupToggleButtons();
		addressTab = (ImageButton) findViewById(R.id.addressTab);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Views are bound here and again in onResume, so they are set before either step uses
		// them.
		findViews();

	}
	private void setViews(){
		//init the list view
		addressList = CommonAPI.fetchAddressArray();
		dataSet = new ArrayList<String>();
		for(Address address : addressList){
			dataSet.add(address.name);
		}
		setListAdapter(dataSet);
		
    	realTimeSearchEngine = new RealTimeSearchEngine();
    	realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			@Override
			public void onUpdate(List<String> updatedResultList) {
    			setListAdapter(updatedResultList);
			}
    	});
		addressTab.setVisibility(View.INVISIBLE);
		setFirstTimeViewingTab();
	}
	
	/**
	 * The address tab's own flag is not set here; setListAdapter reads it and clears it.
	 */
	private void setFirstTimeViewingTab(){//marks every other tab as not yet viewed
		CommonAPI.firstTimeOnSourceTab = true;
		CommonAPI.firstTimeOnCorrespondenceTab = true;
		CommonAPI.firstTimeOnMediaTab = true;
		CommonAPI.firstTimeOnPlaceTab = true;
		CommonAPI.firstTimeOnRepositoryTab = true;
		CommonAPI.firstTimeOnResearchTab = true;
		CommonAPI.firstTimeOnToDoTab = true;
	}
	
	/**
	 * Builds the same HTML as AddressInfoActivity: a line is added only for a non-empty field, and
	 * each field must be non-null. A null address changes nothing, so the pane keeps what it
	 * showed before.
	 */
	private void updateInfo(Address addressToGet) {

		if (addressToGet != null) {

			bodyText = "";
			tvTitleWeb.setText(addressToGet.name);
			if (addressToGet.street1.length() > 0) {
				bodyText += addressToGet.street1 + "<br/>";
			}
			if (addressToGet.street2.length() > 0) {
				bodyText += addressToGet.street2 + "<br/>";
			}
			if (addressToGet.city.length() > 0) {
				bodyText += addressToGet.city + ", ";
			}
			if (addressToGet.state.length() > 0) {
				bodyText += addressToGet.state + " ";
			}
			if (addressToGet.zip.length() > 0) {
				bodyText += addressToGet.zip + "<br/>";
			}
			if (addressToGet.country.length() > 0) {
				bodyText += addressToGet.country;
			}
			if (addressToGet.phone1.length() > 0) {
				bodyText += "<br/><br/><b>Phone: </b>" + addressToGet.phone1
						+ "<br/>";
			}
			if (addressToGet.phone2.length() > 0) {
				bodyText += "<b>Alternate Phone: </b>" + addressToGet.phone2
						+ "<br/>";
			}
			if (addressToGet.fax.length() > 0) {
				bodyText += "<b>Fax: </b>" + addressToGet.fax + "<br/>";
			}
			if (addressToGet.email.length() > 0) {
				bodyText += "<b>Email: </b>" + addressToGet.email + "<br/>";
			}
			if (addressToGet.url.length() > 0) {
				bodyText += "<b>URL</b>: " + addressToGet.url + "<br/>";
			}
			bodyText += "<br/>" + "<br/>";
			if (addressToGet.note.length() > 0) {
				bodyText += "<b>Note: </b>" + addressToGet.note;
			}

			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
		}
	}
		
    @Override
	protected void onPause() {
    	// Unlike the phone list, nothing is saved to preferences here; the last shown name stays
    	// in CommonAPI.nameOfWhatWasClickedOnLast.
    	realTimeSearchEngine.onPause(); realTimeSearchEngine = null;
		super.onPause();
	}

	private void setListAdapter(List<String> listData){
   		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() {
		   @Override
		   public void onClick(String string, View view) {
			   	// The last match ignoring case wins. The shared name is then set from it, so the
			   	// else branch below can show the same address again.
			   	for(Address address : addressList){
			   		if (address.name.equalsIgnoreCase(string)){
			   			addressToSend = address;
			   		}
			   	}
				updateInfo(addressToSend);
				CommonAPI.nameOfWhatWasClickedOnLast = addressToSend.name;
			}
   		}));
   		// setListAdapter also runs on every search update. Since the flag is cleared below, only
   		// the first call after it is set takes this branch; later calls go to the else branch and
   		// keep showing the last tapped address.
   		if(CommonAPI.firstTimeOnAddressTab){
   				// Sorts the given list in place, so on the first call dataSet itself changes
   				// order. Element 0 is then the first name in alphabetical order, and it becomes
   				// the address shown.
   				Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
   			   	if (listData != null && !listData.isEmpty()) {
   			   		for (Address address : addressList) {
   						if (address.name.equalsIgnoreCase(listData.get(0))) {
   							firstAddressShown = address;
   						}
   					}
   					if (firstAddressShown != null) {
   						updateInfo(firstAddressShown);
   					}
   		   	}
   		   	if(firstAddressShown!=null){
   				CommonAPI.nameOfWhatWasClickedOnLast = firstAddressShown.name;
   			}
   		   	CommonAPI.firstTimeOnAddressTab = false;
   		}else{//shows the object that was clicked on last
   			// firstAddressShown is a field, so if no name matches, it still holds the address from
   			// an earlier call and that address is shown again.
   			for(Address address : addressList){
   			   		if (address.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast)){
   			   			firstAddressShown = address;
   			   		}
   			   	}
   				if(firstAddressShown!=null){
   					updateInfo(firstAddressShown);
   				}
   		}
	}
	
}
