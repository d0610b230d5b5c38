/*
 * Shows a searchable list of media names beside a detail pane. For the selected item, the pane
 * holds its thumbnail, its title and an HTML summary of caption, file path and description in a
 * WebView. onResume loads the media from CommonAPI, builds the name list, fills the ListView and
 * attaches a RealTimeSearchEngine whose results rebuild the adapter; onPause detaches the engine.
 * The selection is shared through CommonAPI: firstTimeOnMediaTab decides whether the first sorted
 * name or the name in nameOfWhatWasClickedOnLast is shown, and setting up this screen resets the
 * other tabs' first-time flags.
 */
package com.landelio.android.lists;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Multimedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaTabletActivity extends ListsActivity{
		
	private ListView lvList;
	
	private EditText etSearchText;
	
	private WebView wvTextData;
	private Multimedia mediaToSend;
	private Multimedia firstMediaShown;
	
	private TextView tvTitleWeb;

	private ArrayList<String> dataSet;
	private ArrayList<Multimedia> mediaList;
	private String bodyText;
	
	Handler delaySearchHandler = new Handler();
	private RealTimeSearchEngine realTimeSearchEngine;
	
	private ImageView mediaTab;
	
	/**
	 * Inflated once in onCreate with no parent and reused for every selection; updateInfo attaches
	 * it to pictureFrame, and mediaPicture inside it receives each thumbnail.
	 */
	View mediaImageInflatedView;
	ImageView mediaPicture;
	
	ViewGroup pictureFrame;
	ViewGroup linLayPictureFrame;
	private String caption;
	private String description;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_list_info_fragment_view);
	    
	    //Media image view
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, no layout params come from a parent here; they are supplied when
        // updateInfo adds the view.
        mediaImageInflatedView = inflater.inflate(R.layout.aaa_media_image, null);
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
		
		mediaTab = (ImageView) findViewById(R.id.mediaTab);
		
		// Looked up in the inflated view rather than the activity, because that view may not be
		// attached to the activity's layout yet.
		mediaPicture = (ImageView) mediaImageInflatedView.findViewById(R.id.mediaPicture);
	}
		
	private void setViews() {
		// Fetched again on every resume, so the list reflects the current data each time the
		// screen returns.
		mediaList = CommonAPI.fetchMultimediaArray();
		
		dataSet = new ArrayList<String>();
		for (Multimedia media : mediaList ){
			dataSet.add(media.name);
		}
		
		setListAdapter(dataSet);
		
		realTimeSearchEngine = new RealTimeSearchEngine();
		// On a first visit, setListAdapter has already sorted dataSet in place; the engine filters
		// this same list, and each result goes back through setListAdapter.
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			
			@Override
			public void onUpdate(List<String> updatedResultList) {
				setListAdapter(updatedResultList);				
			}
		});
		
		mediaTab.setVisibility(View.INVISIBLE);
		
		setFirstTimeViewingTab();
	}
	
	/**
	 * Sets every other tab's flag but not firstTimeOnMediaTab, which setListAdapter has already
	 * cleared by the time setViews calls this.
	 */
	private void setFirstTimeViewingTab() {
		CommonAPI.firstTimeOnAddressTab = true;
		CommonAPI.firstTimeOnCorrespondenceTab = true;
		CommonAPI.firstTimeOnSourceTab = true;
		CommonAPI.firstTimeOnPlaceTab = true;
		CommonAPI.firstTimeOnRepositoryTab = true;		
		CommonAPI.firstTimeOnResearchTab = true;
		CommonAPI.firstTimeOnToDoTab = true;		
	}

	/**
	 * Does nothing for null. Otherwise it clears the three text fields so nothing carries over
	 * from the previous media, then rebuilds the whole HTML page.
	 */
	private void updateInfo(Multimedia media) {	
		
		//Check to see if there is something to show
		if(media != null) {
			bodyText = "";
			caption = "";
			description = "";
			
			tvTitleWeb.setText(media.name);
			
			
			mediaPicture.setImageBitmap(media.thumbnail);
			
			pictureFrame = (ViewGroup) findViewById(R.id.pictureFrame);
			
			ViewGroup mediaImageFrame = (ViewGroup) pictureFrame.findViewById(R.id.mediaImageFrame);
			
			// The inflated view is attached only while no view with id mediaImageFrame is found
			// under pictureFrame. After that, later calls skip this block and only the bitmap set
			// above changes.
			if(mediaImageFrame == null) {
				linLayPictureFrame = (ViewGroup) findViewById(R.id.linLayPicFrame);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);		    
			    
				// Margins are in pixels; the bottom margin stays 0.
				lp.setMargins(10, 10, 10, 0);
			    
			    linLayPictureFrame.setLayoutParams(lp);
				
				// Index 0 puts the image before any existing children of pictureFrame.
				pictureFrame.addView(mediaImageInflatedView, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
						
			//Show caption
			if(media.caption != null){
				
				// Encode first, then turn newlines into tags. The other order would escape the
				// tags: "a<b\nc" becomes "a&lt;b<br/>c".
				caption = TextUtils.htmlEncode(media.caption);
				caption = caption.replace("\n", "<br/>");
			}
			// The label is written even when caption is null, then followed by empty text.
			bodyText += "<b>Caption:</b>" + caption + "<br>";
			
			//Show Media file 
			bodyText += "<b>File: </b>" + TextUtils.htmlEncode("" + media.mediaPath + media.mediaFile) + "<br>";
			
			//Blank line
			bodyText += "<br>";
							
			//Show description
			if(media.description != null) {
				// Uses the same encode-then-break order as the caption.
				description = TextUtils.htmlEncode(new String(media.description));
				description = description.replace("\n", "<br/>");		
			}
			bodyText += "<b>Description:</b> " + description + "<br>";
											
			//Now put substituted bodyText with style into webview platform
			String html = "<html><head><style>" +
					"body{background-color:transparent;}" +								
					"</style> </head><body>"
			+ bodyText
			+"</body></html>";
				
			wvTextData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
												
		}	
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    // Views are looked up here and again in onResume; both passes find the same ids.
	    findViews();
	}
	
	@Override
	protected void onPause() {
		// onResume always runs before onPause and creates the engine, so it is non-null here;
		// nulling it drops the engine whose watcher has just been removed.
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		
		super.onPause();
	}
	
	/**
	 * Called for the full list and for every search result, each time replacing the adapter. It
	 * also picks the media for the detail pane: on the first visit, the first name after sorting;
	 * afterwards, the one named in CommonAPI.nameOfWhatWasClickedOnLast. This way filtering
	 * re-shows the current selection.
	 */
	private void setListAdapter(List<String> listData){		
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() {
			
			@Override
			public void onClick(String string, View view) {
				//Given the string check mediaList and get the media to show
				for ( Multimedia media : mediaList) {
					// Names are compared ignoring case; with duplicate names the last match wins.
					if(media.name.equalsIgnoreCase(string)){
						mediaToSend = media;
					}
				}
				

				updateInfo(mediaToSend);
				
				if (mediaToSend != null){
					CommonAPI.nameOfWhatWasClickedOnLast = mediaToSend.name;
				}
			}
		}) );
		
		//Was this the first time thru this tab?
		if(CommonAPI.firstTimeOnMediaTab == true) {
			
			//Sort the list before you get the first one
			Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
			
			// The sort above reorders listData in place, so on the first visit dataSet itself ends
			// up ordered. Example: if listData sorts to ["Album", "baptism"], the media named
			// "Album" is shown and recorded as the last clicked.
			if(!listData.isEmpty() && listData != null){
				for (Multimedia media : mediaList) {
					if (media.name.equalsIgnoreCase(listData.get(0))){
						firstMediaShown = media;
					}
				}
				
				if (firstMediaShown != null){
					updateInfo(firstMediaShown);
				}			
			}
			
			if (firstMediaShown != null) {
				CommonAPI.nameOfWhatWasClickedOnLast = firstMediaShown.name;
			}
			
			// Cleared so later adapter rebuilds, including every search update, take the else
			// branch.
			CommonAPI.firstTimeOnMediaTab = false;
		}
		else {
			for (Multimedia media : mediaList) {
				if (media.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast)) {
					firstMediaShown = media;
				}
			}
			if (firstMediaShown != null) {
				updateInfo(firstMediaShown);
			}
		}
	}
}
