/*
 * Tablet split view for places: a searchable name list beside a WebView. The WebView shows the
 * selected place's standardized name, abbreviation, coordinates and note, plus the names returned
 * by CommonAPI.fetchPlaceDetails. onResume fetches the places, fills the list and starts a
 * RealTimeSearchEngine whose results rebuild the adapter; onPause stops it. Through CommonAPI the
 * screen shares the first-visit flag of each tab and the name last clicked, which setListAdapter
 * uses to choose the entry shown after each rebuild.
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
import com.landelio.android.common.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceTabletActivity extends ListsActivity{
		
	private ListView lvList;	
	private EditText etSearchText;
	
	private WebView wvTextData;
	private Place placeToSend;
	private Place firstPlaceShown;
	
	private TextView tvTitleWeb;

	private ArrayList<String> dataSet;
	private ArrayList<Place> placeList;
	private ArrayList<Place> placeDetailsArray;
	
	private String bodyText;
	
	Handler delaySearchHandler = new Handler();
	private RealTimeSearchEngine realTimeSearchEngine;
	
	/**
	 * This screen's own tab button; setViews makes it INVISIBLE, so it keeps its space in the
	 * layout.
	 */
	private ImageButton placeTab;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState, R.layout.aaa_list_info_fragment_view);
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
		
		tvTitleWeb = (TextView) findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);
		
		setupToggleButtons();
		
		placeTab = (ImageButton) findViewById(R.id.placeTab);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    findViews();
	}
		
	/**
	 * Runs on every resume, so the list and the detail pane reflect the current data each time the
	 * screen returns.
	 */
	private void setViews() {
		placeList = CommonAPI.fetchPlaceArray();
		
		dataSet = new ArrayList<String>();
		for (Place place : placeList ){
			dataSet.add(place.Name);
		}
		
		setListAdapter(dataSet);
		
		realTimeSearchEngine = new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			
			@Override
			public void onUpdate(List<String> updatedResultList) {
				setListAdapter(updatedResultList);				
			}
		});
		
		placeTab.setVisibility(View.INVISIBLE);
		
		setFirstTimeViewingTab();
	}
	
	/**
	 * Sets each other tab's flag but not firstTimeOnPlaceTab, which setListAdapter has already
	 * cleared by the time setViews calls this.
	 */
	private void setFirstTimeViewingTab() {
		CommonAPI.firstTimeOnAddressTab = true;
		CommonAPI.firstTimeOnCorrespondenceTab = true;
		CommonAPI.firstTimeOnMediaTab = true;
		CommonAPI.firstTimeOnSourceTab = true;
		CommonAPI.firstTimeOnRepositoryTab = true;		
		CommonAPI.firstTimeOnResearchTab = true;
		CommonAPI.firstTimeOnToDoTab = true;		
	}

	/**
	 * Does nothing for null. Otherwise it rebuilds bodyText from scratch and loads it as an HTML
	 * fragment with no html or body wrapper.
	 */
	private void updateInfo(Place place) {	
		
		//Check to see if there is something to show
		if(place != null) {
			bodyText = "";
			
			tvTitleWeb.setText(place.Name);
			
	        //Show Normalized
			bodyText += "<b>Standardized:</b> " + TextUtils.htmlEncode(String.valueOf(place.Normalized)) + "<br>";
	        
	        //Blank line
			bodyText += "<br>";
			
			//Show Abbrev
			bodyText += "<b>Abbrev:</b> " + TextUtils.htmlEncode(String.valueOf(place.Abbrev)) + "<br>";
			        
	        //Blank line
			bodyText += "<br>";
                    
            double lat_dbl;
            double lon_dbl;
    		String lat;
    		String lon;
    		
    		// The integer coordinates are divided by 10^7: 515000000 gives 51.5 and -1200000 gives
    		// -0.12.
    		lat_dbl = place.Latitude / 10000000.0;
    		lon_dbl = place.Longitude / 10000000.0; 
    		lat = CommonAPI.latitudeToStr(lat_dbl);
    		lon = CommonAPI.longitudeToStr(lon_dbl);
    		
    		// A value of exactly 0 leaves its line out; each axis is checked on its own.
    		if (lat_dbl != 0) {
    			//Show Latitude
    			bodyText += "<b>Latitude:</b> " + lat + "<br>";
    		}
    		if (lon_dbl != 0) {
    			//Show Longitude
    			bodyText += "<b>Longitude:</b> " + lon + "<br>";
    		}
    		        
	        //Blank line
			bodyText += "<br>";
                        
            //Show Note
            bodyText += "<br><br/><b>Note: </b>";
            
            // Note is used directly, so a null Note would throw here, while Normalized and Abbrev
            // go through String.valueOf.
            if(place.Note.length() > 0) {
                //Convert line breaks in the note to HTML line breaks
                String note = TextUtils.htmlEncode(place.Note).replace("\n", "<br/>");
                bodyText += note;
            }
            
            //Blank line
			bodyText += "<br>";
			
			//Blank line
			bodyText += "<br>";
			    
			//Blank line
			bodyText += "<br>";
			
			//Draw line			
			bodyText +=	"<hr>";
			
			//Show heading
			bodyText += "<b>Place Details:</b> <br>";
			
			// Each detail entry adds one line with its Name encoded and newlines turned into
			// breaks; an empty result leaves only the heading.
			placeDetailsArray = CommonAPI.fetchPlaceDetails(place.PlaceID);
						
			for (Place placeInList : placeDetailsArray ) {
				
			   String name = TextUtils.htmlEncode(placeInList.Name);
			   
			   if (name.length() > 0) {
				   //Convert line breaks in the name to HTML line breaks
				   name = name.replace("\n", "<br/>");
			   }
				
				//Append to bodyText
			   bodyText += name + "<br>";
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
	
	/**
	 * Called for the full list and for every search update, each time replacing the adapter. After
	 * wiring clicks, it refreshes the detail pane: on the first visit with the first name after
	 * sorting, otherwise with the place named by CommonAPI.nameOfWhatWasClickedOnLast. This way
	 * filtering keeps showing the current selection.
	 */
	private void setListAdapter(List<String> listData){		
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() {
			
			@Override
			public void onClick(String string, View view) {
				//Given the string check placeList and get the place to show
				for ( Place place : placeList) {
					// Names are compared ignoring case; with duplicate names the last match wins.
					if(place.Name.equalsIgnoreCase(string)){
						placeToSend = place;
					}
				}
				
								
				updateInfo(placeToSend);
				
				//Set CommonAPI name field equal to Place that was clicked on
				if (placeToSend != null) {
					CommonAPI.nameOfWhatWasClickedOnLast = placeToSend.Name;
				}				
			}
		}) );
		
		//Was this the first time thru this tab?
		if(CommonAPI.firstTimeOnPlaceTab == true) {
			
			//Sort the list before you get the first one
			Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
			
			// The sort reorders listData in place, so on the first call dataSet itself is sorted
			// before the search engine receives it. Example: with the names "lyon" and "Arles",
			// whichever the adapter's comparator puts first is shown and recorded as the last
			// clicked.
			if(!listData.isEmpty() && listData != null){
				for (Place place : placeList) {
					if (place.Name.equalsIgnoreCase(listData.get(0))){
						firstPlaceShown = place;
					}
				}
				
				if (firstPlaceShown != null) {
					updateInfo(firstPlaceShown);
				}			
			}
			
			//Set CommonAPI name field equal to the first Place shown
			if (firstPlaceShown != null) {
				CommonAPI.nameOfWhatWasClickedOnLast = firstPlaceShown.Name;
			}
			
			// Cleared so every later rebuild, including each search update, goes to the else
			// branch.
			CommonAPI.firstTimeOnPlaceTab = false;
		}
		else {
			for (Place place : placeList ) {
				if (place.Name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast)) {
					firstPlaceShown = place;
				}
			}
			if (firstPlaceShown != null) {
				updateInfo(firstPlaceShown);
			}
		}
	}
}
