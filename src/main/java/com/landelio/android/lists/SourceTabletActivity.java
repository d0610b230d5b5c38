package com.landelio.android.lists;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tablet screen with a searchable list of source names on one side and the selected source's
 * footnote, text and comments in a web view.
 */
public class SourceTabletActivity extends ListsActivity {

	private Source sourceToSend;
	String sourceToSendSerialized;
	private String bodyText;
	private EditText etSearchText;
	private ListView lvList;
	private RealTimeSearchEngine realTimeSearchEngine;
	private ArrayList<String> dataSet;
	private ArrayList<Source> sourceList;
	private Source firstSourceShown;
	private TextView tvTitleWeb;
	private WebView wvTextData;
	private ImageButton sourceTab;
	
	Handler delaySearchHandler=new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aaa_list_info_fragment_view);
	}

	/**
	 * Purpose : This is where you should make all the findViewById calls 
	 * and set up the toggle buttons.
	 */
	private void findViews() {
		etSearchText=(EditText)findViewById(R.id.etSearchText);
		lvList=(ListView)findViewById(R.id.lvList);
		tvTitleWeb=(TextView)findViewById(R.id.tvTitleWeb);
		wvTextData=(WebView)findViewById(R.id.wvTextData);
		setupToggleButtons();
		sourceTab=(ImageButton)findViewById(R.id.sourceTab);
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
		realTimeSearchEngine=new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText,dataSet,new RealTimeSearchEngine.RealTimeSearchUpdate() {
			@Override
			public void onUpdate(List<String> updatedResultList) {
				setListAdapter(updatedResultList);
			}
		});
		sourceTab.setVisibility(View.INVISIBLE);
		setFirstTimeViewingTab();
	}
	
	/**
	 * The purpose of this method is true/false statements so we know in
	 * which tab we clicked on the item to bring us here.<br><br>
	 * 
	 * Notice "firstTimeOnSourceTab" is not set to true below, so the last
	 * item viewed on this tab can be restored.
	 */
	private void setFirstTimeViewingTab() {
		// This resets firstTimeOnResearchTab, so opening research next shows its first sorted item
		// again. Only this tab's own flag is left as it was.
		CommonAPI.firstTimeOnAddressTab=true;
		CommonAPI.firstTimeOnCorrespondenceTab=true;
		CommonAPI.firstTimeOnMediaTab=true;
		CommonAPI.firstTimeOnPlaceTab=true;
		CommonAPI.firstTimeOnRepositoryTab=true;
		CommonAPI.firstTimeOnResearchTab=true;	
		CommonAPI.firstTimeOnToDoTab=true;
	}
	
	/**
	 * The purpose of this method is to update the source details view on the 
	 * right side.  
	 * @param sourceReceived -- The Source you want to show on the right side of the UI.
	 */
	private void updateInfo(Source sourceReceived) {
		if (sourceReceived != null) {
			bodyText="";
			tvTitleWeb.setText(sourceReceived.name);
			// Line breaks become <br/> so the web view keeps the paragraphs.
			String footnote = sourceReceived.footnote().replace("\n","<br/>");
			String actualText = sourceReceived.actualText.replace("\n","<br/>");
			String comments = sourceReceived.comments.replace("\n","<br/>");
			if (footnote.length() > 0)
				bodyText+=footnote;
			// Separators are written even when a section is empty.
			bodyText+="<br/><br/>";
			if (actualText.length() > 0)
				bodyText+="Source Text:<br/>" + actualText;
			bodyText+="<br/><br/>";
			if (comments.length() > 0)
				bodyText+="Source Comments:<br/>" + comments;
			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
		} else
			Log.i("quinn","The source you passed to the updateInfo() method was null");
	}

	/**
	 * The first method called when re-starting the Activity after pausing it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// findViews runs only here. onResume relies on onStart having already run, which the
		// lifecycle always does first.
		findViews();
	}

	/**
	 * Runs every time this Activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		setViews();
	}
	
	@Override
	protected void onPause() {
		// The engine is recreated in setViews on each resume, so it must be released here.
		realTimeSearchEngine.onPause();
		realTimeSearchEngine=null;
		super.onPause();
	}

	/**
	 * Set the list adapter to the list view.<br><br>
	 * 
	 * Be sure to read the logic in the if-else statement below to understand things.
	 * 
	 * @param listData -- The AdapterAlphabeticalString will deal with this list.
	 */
	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(),listData,new AdapterAlphabeticalString.MyAdapterClickListener() {
			@Override
			public void onClick(String string, View view) {
				for ( Source source : sourceList ) {
					if ( source.name.equalsIgnoreCase(string) )
					  sourceToSend=source;
				}
					// A null sourceToSend is only logged by updateInfo; the detail view is left
					// unchanged.
					updateInfo(sourceToSend);
					
					if (sourceToSend != null) 
						CommonAPI.nameOfWhatWasClickedOnLast = sourceToSend.name;
			}
		}));
		// On the first visit the list is sorted and the first name is shown. Later visits restore
		// the name in nameOfWhatWasClickedOnLast, which all tabs share.
		if (CommonAPI.firstTimeOnSourceTab) { 
			// The in-place sort also reorders dataSet on first load.
			Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
			//Only run this code if there are items inside the list
			if (!listData.isEmpty() && listData != null) {
				for ( Source source : sourceList) {
					if (source.name.equalsIgnoreCase(listData.get(0))) 
						firstSourceShown=source;
				}
				if (firstSourceShown != null) 
					updateInfo(firstSourceShown);
			}
			if (firstSourceShown != null)
				CommonAPI.nameOfWhatWasClickedOnLast=firstSourceShown.name;
			// Cleared so refreshes from search typing neither sort again nor jump back to the
			// first item.
			CommonAPI.firstTimeOnSourceTab=false;
		}
		else {
			for ( Source source : sourceList) {
				if (source.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast))
					firstSourceShown=source;
			}
			if (firstSourceShown != null)
				updateInfo(firstSourceShown);
		}
	}
}
