package com.landelio.android.lists;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Research;
import com.landelio.android.common.ResearchItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tablet screen that pairs a searchable list of research names with a web view showing the
 * selected entry's details.
 */
public class ResearchTabletActivity extends ListsActivity {

	private Research researchToSend; 
	private String bodyText;
	private EditText etSearchText;
	private ListView lvList;
	private RealTimeSearchEngine realTimeSearchEngine;
	private ArrayList<String> dataSet;
	private ArrayList<ResearchItem> researchItems;
	private ArrayList<Research> researchList;
	private Research firstResearchShown;
	private TextView tvTitleWeb;
	private WebView wvTextData;
	private ImageView researchTab;
	Handler delaySearchHandler=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aaa_list_info_fragment_view);
	}

	/**
	 * Runs every time this Activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up here as well as in onStart, so the fields point at the current
		// layout before setViews uses them.
		findViews();	
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		setViews();
	}

	/**
	 * Method: findViews();<br>
	 * Purpose : This is where you should make all the findViewById calls and add click listeners
	 * and other types of listeners do your view.
	 */
	private void findViews() {
		etSearchText=(EditText)findViewById(R.id.etSearchText);
		lvList=(ListView)findViewById(R.id.lvList);
		tvTitleWeb=(TextView)findViewById(R.id.tvTitleWeb);
		wvTextData=(WebView)findViewById(R.id.wvTextData);
		setupToggleButtons();
		researchTab=(ImageView)findViewById(R.id.researchTab);
	}

	/** 
	 * Method: setViews();<br>
	 * Purpose : Set all the views on the Activity.  
	 */
	private void setViews() {
		// The name list is rebuilt from CommonAPI on every resume. Clicks map a name back to its
		// Research object through researchList.
		researchList=CommonAPI.fetchResearchArray();
		dataSet=new ArrayList<String>();
		for (Research research:researchList) 
			dataSet.add(research.name);
		setListAdapter(dataSet);	
		realTimeSearchEngine=new RealTimeSearchEngine();
		// A new search engine is created on each resume and released in onPause, so the two calls
		// must stay paired.
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			@Override
			public void onUpdate(List<String> updatedResultList) {
				//Everytime the text is change in etSearch, update will be called with the new values in the updatedResultList
				setListAdapter(updatedResultList);
			}
		});
		researchTab.setVisibility(View.INVISIBLE);
		setFirstTimeViewingTab();
	}
	
	/**
	 * The purpose of this method is true/false statements so we know in
	 * which tab we clicked on the item to bring us here.<br><br>
	 * 
	 * Notice "firstTimeOnResearchTab" is not set to true below, so the last
	 * item viewed on this tab can be restored.
	 */
	private void setFirstTimeViewingTab() {
		CommonAPI.firstTimeOnAddressTab=true;
		CommonAPI.firstTimeOnCorrespondenceTab=true;
		CommonAPI.firstTimeOnMediaTab=true;
		CommonAPI.firstTimeOnPlaceTab=true;
		CommonAPI.firstTimeOnRepositoryTab=true;
		CommonAPI.firstTimeOnSourceTab=true;	
		CommonAPI.firstTimeOnToDoTab=true;
	}
	
	/**
	 * The purpose of this method is to update the research details view on the 
	 * right side.  
	 * @param researchReceived -- The Research you want to show on the right side of the UI.
	 */
	private void updateInfo(Research researchReceived) {
		// A null entry leaves the title and web view showing whatever was there before.
		if (researchReceived != null) {
			bodyText = "";
			String objectiveText= "";
			if ( researchReceived.details != null ) {
				objectiveText=researchReceived.details;
				if (objectiveText.length() > 0)
					objectiveText = objectiveText.replace("\n", "<br/>");
			}
			// The Objective heading is always written, even when details is empty.
			bodyText += "<b>Objective:</b> " + objectiveText + "<br><br>";
			// Null name and fileName are replaced with "" on the passed object itself, so the
			// change persists in researchList.
			if ( researchReceived.name == null )
				researchReceived.name="";
			if ( researchReceived.fileName == null )
				researchReceived.fileName="";
			tvTitleWeb.setText(researchReceived.name);
			bodyText+=CommonAPI.fetchResearchForString(researchReceived);
			researchItems=CommonAPI.fetchResearchItems(researchReceived.taskID);
			// The table is only written when the task has items. With none, the body ends after
			// the research text.
			if (researchItems.size() > 0) {
				bodyText+= "<table border=1>";
				bodyText+= "<tr><td>Date / Ref#</td><td>Goal</td><td>Source / Repository</td><td>Results</td></tr>";
				for (ResearchItem researchItem:researchItems) {
					// Blank strings replace null fields so the length checks and concatenation
					// below get a string.
					if (researchItem.source == null)
						researchItem.source = "";
					if ( researchItem.repository == null )
						researchItem.repository="";
					if ( researchItem.result == null )
						researchItem.result="";
					String goal = researchItem.goal;
					String source = researchItem.source;
					String repository = researchItem.repository;
					String result = researchItem.result;
					if (goal.length() > 0)
						goal = goal.replace("\n","<br/>");
					if (source.length() > 0)
						source = source.replace("\n","<br/>");
					if (repository.length() > 0)
						repository = repository.replace("\n","<br/>");
					if ( result.length() > 0 )
						result = result.replace("\n","<br/>");
					// Date and reference number share one cell, as do source and repository, each
					// pair separated by a space.
					bodyText += "<tr><td>" + researchItem.date.string() + " " + researchItem.refNumber + "</td><td>" + goal + "</td><td>" + source + " " + repository + "</td><td>" + result + "</td></tr>";
				}
				bodyText += "</table>";
			}
			// The transparent body background lets the layout behind the web view show through.
			String html = "<html><head><style>body{background-color:transparent;}</style> </head><body>" + bodyText + "</body></html>";
			wvTextData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}

	/**
	 * The first method called when re-starting the Activity after pausing it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		findViews();
	}

	@Override
	protected void onPause() {
		realTimeSearchEngine.onPause();
		realTimeSearchEngine=null;
		super.onPause();
	}

	/**
	 * Set the list adapter to the list view.  
	 * 
	 * Be sure to read the logic in the if-else statement below to understand things.
	 * 
	 * @param listData -- The AdapterAlphabeticalString will deal with this list.
	 */
	private void setListAdapter(List<String> listData) {
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(),listData,new AdapterAlphabeticalString.MyAdapterClickListener() {
			@Override
			public void onClick(String string, View view) {
				// If several names match ignoring case, the last match in researchList wins.
				for ( Research research : researchList) {
					if (research.name.equalsIgnoreCase(string))
						researchToSend=research;
				}
				updateInfo(researchToSend);
				if (researchToSend != null) 
					CommonAPI.nameOfWhatWasClickedOnLast = researchToSend.name;
			}
		}));

		// On the first visit the list is sorted and its first item is shown. Later visits restore
		// the item named in nameOfWhatWasClickedOnLast.
		if (CommonAPI.firstTimeOnResearchTab) { 
			// Sorts listData in place, so on first load dataSet itself is reordered too.
			Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
			//Only run this code if there are items inside the list
			if (!listData.isEmpty() && listData != null) {
				//Meant to get the Research associated with the first item in the alphabetized list
				for ( Research research : researchList) {
					if (research.name.equalsIgnoreCase(listData.get(0))) 
						firstResearchShown=research;
				}
				if (firstResearchShown != null) 
					updateInfo(firstResearchShown);
			}
			if (firstResearchShown != null)
				CommonAPI.nameOfWhatWasClickedOnLast=firstResearchShown.name;
			// Cleared so later adapter refreshes from search typing take the restore branch
			// instead of sorting again.
			CommonAPI.firstTimeOnResearchTab=false;
		}
		else {
			//Don't sort the list
			//Grab the Research using the name of the item stored in nameOfWhatWasClickedOnLast
			for ( Research research : researchList) {
				// The same last-match-wins rule as the click handler applies here.
				if (research.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast))
					firstResearchShown=research;
			}
			if (firstResearchShown != null)
				updateInfo(firstResearchShown);
		}
	}
}
