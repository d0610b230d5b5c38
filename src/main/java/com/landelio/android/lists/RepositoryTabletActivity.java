/*
 * Tablet screen that shows the repository list and a detail pane side by side. Each resume reloads
 * the addresses, fills the list, starts live search, hides the repository tab button and sets the
 * first-visit flags of the other tabs. Every setListAdapter call, whether the first one or a
 * search update, also chooses what the pane shows. On a first visit it shows the alphabetically
 * first name; later it shows the name stored in CommonAPI.nameOfWhatWasClickedOnLast. A tap
 * renders that address in place through updateInfo and records its name in the same shared field.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

public class RepositoryTabletActivity extends ListsActivity {

	private EditText etSearchText;

	private TextView tvTitleWeb;
	private WebView wvTextData;

	private ImageButton repositoryTab;

	private RealTimeSearchEngine realTimeSearchEngine;
	Handler delaySearchHandler = new Handler();

	private ListView lvList;

	private ArrayList<Address> addressList;
	private ArrayList<String> dataSet;

	private Address addressToSend;
	private String bodyText;
	/**
	 * Holds the result of the latest lookup and is never cleared, so when a lookup finds nothing,
	 * the previous address is shown again.
	 */
	private Address firstAddressShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_list_info_fragment_view);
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

		tvTitleWeb = (TextView) findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);
		setupToggleButtons();

		repositoryTab = (ImageButton) findViewById(R.id.repositoryTab);
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViews();
	}

	private void setViews() {
		addressList = CommonAPI.fetchRepositoryArray();
		dataSet = new ArrayList<String>();

		for(Address address : addressList){
			if(address.name.length() > 0){
				dataSet.add(address.name);
			}else{
				address.name = " ";
				dataSet.add(address.name);
			}
		}

		setListAdapter(dataSet);

		realTimeSearchEngine = new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			@Override
			public void onUpdate(List<String> updatedResultList) {
				setListAdapter(updatedResultList);
			}
		});
		
		// Hides the button for the tab this screen already is.
		repositoryTab.setVisibility(View.INVISIBLE);
		setFirstTimeViewingTab();
	}

	/**
	 * Sets the first-visit flags of every other tab to true. The repository flag is not set here;
	 * setListAdapter reads it and then clears it.
	 */
	private void setFirstTimeViewingTab(){
		CommonAPI.firstTimeOnAddressTab = true;
		CommonAPI.firstTimeOnCorrespondenceTab = true;
		CommonAPI.firstTimeOnMediaTab = true;
		CommonAPI.firstTimeOnPlaceTab = true;
		CommonAPI.firstTimeOnSourceTab = true;
		CommonAPI.firstTimeOnResearchTab = true;
		CommonAPI.firstTimeOnToDoTab = true;
	}

	/**
	 * Renders the same HTML layout as RepositoryInfoActivity into the pane. A null argument does
	 * nothing, so the pane keeps its previous content.
	 */
	private void updateInfo(Address addressToShow){
		if(addressToShow!=null){
			bodyText = "";

			tvTitleWeb.setText(addressToShow.name);

			if(addressToShow.street1.length() > 0){
				bodyText += TextUtils.htmlEncode(addressToShow.street1) + "<br/>";
			}
			if(addressToShow.street2.length() > 0){
				bodyText += TextUtils.htmlEncode(addressToShow.street2) + "<br/>";
			}
			if(addressToShow.city.length() > 0){
				bodyText += TextUtils.htmlEncode(addressToShow.city) + ", ";
			}
			if(addressToShow.state.length() > 0){
				bodyText += TextUtils.htmlEncode(addressToShow.state) + " ";
			}
			if(addressToShow.zip.length() > 0){
				bodyText += TextUtils.htmlEncode(addressToShow.zip) + "<br/>";
			}
			if(addressToShow.country.length() > 0){
				bodyText += TextUtils.htmlEncode(addressToShow.country);
			}
			if(addressToShow.phone1.length() > 0){
				bodyText += "<br/><br/><b>Phone: </b>" + TextUtils.htmlEncode(addressToShow.phone1) + "<br/>";
			}
			if(addressToShow.phone2.length() > 0){
				bodyText += "<b>Alternate Phone: </b>" + TextUtils.htmlEncode(addressToShow.phone2) + "<br/>";
			}
			if(addressToShow.fax.length() > 0){
				bodyText += "<b>Fax: </b>" + TextUtils.htmlEncode(addressToShow.fax) + "<br/>";
			}
			if(addressToShow.email.length() > 0){
				bodyText += "<b>Email: </b>" + TextUtils.htmlEncode(addressToShow.email) + "<br/>";
			}
			if(addressToShow.url.length() > 0){
				bodyText += "<b>URL</b>: " + TextUtils.htmlEncode(addressToShow.url) + "<br/>";
			}
			if(addressToShow.note.length() > 0){
				bodyText += "<br/><b>Note: </b>" + TextUtils.htmlEncode(addressToShow.note);
			}
			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void onPause() {
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		super.onPause();
	}

	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, 
				new AdapterAlphabeticalString.MyAdapterClickListener() {
			@Override
			public void onClick(String string, View browseView) {

				for(Address addressMatch : addressList){
					if(addressMatch.name.equalsIgnoreCase(string)){
						addressToSend = addressMatch;
					}
				}

				// updateInfo ignores null, so a tap that matched nothing leaves the pane as it
				// was.
				updateInfo(addressToSend);
				if(addressToSend!=null){
					CommonAPI.nameOfWhatWasClickedOnLast = addressToSend.name;
				}
			}
		}));

		// This is a shared static flag. It is true only until the first adapter is built, so later
		// search updates take the else branch.
		if(CommonAPI.firstTimeOnRepositoryTab){
			//show first item
			Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
			if(!listData.isEmpty()){
				if(listData!=null){
					for(Address addressMatch : addressList){
						// The loop does not break, so with duplicate names (ignoring case) the
						// last matching address is shown.
						if(addressMatch.name.equalsIgnoreCase(listData.get(0))){
							firstAddressShown = addressMatch;
						}
					}
					if(firstAddressShown!=null){
						updateInfo(firstAddressShown);
					}
				}
			}
			if(firstAddressShown!=null){
				CommonAPI.nameOfWhatWasClickedOnLast = firstAddressShown.name;
			}
			CommonAPI.firstTimeOnRepositoryTab = false;
		}else{
			// The lookup runs over all addresses, not over the filtered list. For example, after
			// tapping "Archive" and then typing a search that hides it, "Archive" stays in the
			// pane.
			for(Address addressMatch : addressList){
				if(addressMatch.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast)){
					firstAddressShown = addressMatch;
				}
			}
			if(firstAddressShown!=null){
				updateInfo(firstAddressShown);
			}
		}
	}
}
