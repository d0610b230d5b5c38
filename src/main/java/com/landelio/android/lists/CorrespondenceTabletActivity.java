/*
 * Shows correspondence records as a searchable list beside an HTML detail pane on one screen. Each
 * resume reloads the records, wires a RealTimeSearchEngine whose updates rebuild the adapter, and
 * resets shared first-visit flags for the other tabs. Every adapter rebuild also picks a record to
 * display. On the first visit to this tab that is the alphabetically first name; after that it is
 * the name stored in CommonAPI.nameOfWhatWasClickedOnLast, which taps update. updateInfo turns a
 * Research and its correspondent Address into escaped HTML and loads it into the WebView.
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
import com.landelio.android.common.Research;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CorrespondenceTabletActivity extends ListsActivity
{
	Handler delaySearchHandler = new Handler();
	private EditText etSearchText;
	private ListView lvList;
	private ArrayList<String> dataSet;

	private RealTimeSearchEngine realTimeSearchEngine;
	private ArrayList<Research> researchList;
	private Research firstResearchShown;
	
	private Research researchToSend;
	private TextView tvTitleWeb;
	private WebView wvTextData;
	private String bodyText;
	
	private ImageButton correspondTab;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,R.layout.aaa_list_info_fragment_view);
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
		tvTitleWeb = (TextView)findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView)findViewById(R.id.wvTextData);
		setupToggleButtons();
		
		correspondTab = (ImageButton)findViewById(R.id.correspondTab);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Views are looked up here and again in onResume, so the fields are set before setViews
		// runs.
		findViews();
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
		
		realTimeSearchEngine = new RealTimeSearchEngine();
		realTimeSearchEngine.onResume(etSearchText, dataSet, new RealTimeSearchEngine.RealTimeSearchUpdate() {
			
			@Override
			public void onUpdate(List<String> updatedResultList) 
			{
				setListAdapter(updatedResultList);
				
			}
		});
	
		correspondTab.setVisibility(View.INVISIBLE);
		
		setFirstTimeViewingTab();
	}
	
	/**
	 * Marks the other tabs as not yet visited. The correspondence flag is not in this list; only
	 * setListAdapter clears it, after its first display.
	 */
	private void setFirstTimeViewingTab()
	{
		CommonAPI.firstTimeOnAddressTab = true;
		CommonAPI.firstTimeOnSourceTab = true;
		CommonAPI.firstTimeOnMediaTab = true;
		CommonAPI.firstTimeOnPlaceTab = true;
		CommonAPI.firstTimeOnRepositoryTab = true;
		CommonAPI.firstTimeOnResearchTab = true;
		CommonAPI.firstTimeOnToDoTab = true;
	}
	
	/**
	 * Builds the detail page as HTML and encodes each user-supplied text with
	 * TextUtils.htmlEncode, so characters such as < or & show literally. Null name, file name and
	 * address fields are replaced with empty strings in the passed objects themselves. A null
	 * record leaves the pane unchanged.
	 */
	private void updateInfo(Research research) 
	{
		if(research != null)
		{
			bodyText = "";
			if(research.name == null)
			{
				research.name = "";
			}
			if(research.fileName == null)
			{
				research.fileName = "";
			}
			
			tvTitleWeb.setText(research.name);

			String type = "";
			// For example, priority 2 shows "Telephone", and any value outside 0 to 3 shows
			// "Other". Status 0 is "Sent" and every other value is "Received".
			switch(research.priority) 
			{
			case 0:
				type = "Mail";
				break;
			case 1:
				type = "E-mail";
				break;
			case 2:
				type = "Telephone";
				break;
			case 3:
				type = "Fax";
				break;
			default:
				type = "Other";
				break;
			}
			String status = "";
			if(research.status == 0)
			{
				status = "Sent";
			}
			else
			{
				status = "Received";
			}
			bodyText += "<b>Type:</b> "+type+" ("+status+")<br><br>";
			
			bodyText += "<b>Date:</b> "+TextUtils.htmlEncode(research.date1.string());
			bodyText += "<br>";
			
			Address address = CommonAPI.fetchCorrespondent(research.taskID);
			
			bodyText += "<br><b>Correspondent:</b><br>";
			if(address != null)
			{
				if(address.name == null)
				{
					address.name = "";
				}
				if(address.street1 == null)
				{
					address.street1 = "";
				}
				if(address.street2 == null)
				{
					address.street2 = "";
				}
				if(address.city == null)
				{
					address.city = "";
				}
				if(address.state == null)
				{
					address.state = "";
				}
				if(address.zip == null)
				{
					address.zip = "";
				}
				if(address.country == null)
				{
					address.country = "";
				}
				bodyText += TextUtils.htmlEncode(address.name)+"<br>";
				if(address.street1.length() > 0)
				{
					bodyText += TextUtils.htmlEncode(address.street1)+"<br>";
				}
				if(address.street2.length() > 0)
				{
					bodyText += TextUtils.htmlEncode(address.street2)+"<br>";
				}
				// City, state and ZIP share one line when a state or ZIP exists. For example, city
				// "Springfield", state "IL" and an empty ZIP give "Springfield, IL <br>". A city
				// on its own ends its own line.
				if(address.city.length() > 0 && (address.state.length() > 0 || address.zip.length() > 0))
				{
					bodyText += TextUtils.htmlEncode(address.city)+",";
				}
				else if(address.city.length() > 0)
				{
					bodyText += TextUtils.htmlEncode(address.city)+"<br>";
				}
				if(address.state.length() > 0 || address.zip.length() > 0)
				{
					bodyText += " "+TextUtils.htmlEncode(address.state)+" "+TextUtils.htmlEncode(address.zip)+"<br>";
				}
				if(address.country.length() > 0)
				{
					bodyText += TextUtils.htmlEncode(address.country)+"<br>";
				}
			}
			
			bodyText += "<br><b>Filename:</b><br>";
			if(research.fileName.length() > 0)
			{
				bodyText += TextUtils.htmlEncode(research.fileName)+"<br>";
			}
			
			String details = "";
			if(research.details != null) 
			{
				details = research.details;
			}
			
			if(details.length() > 0)
			{
				// Line breaks become <br/> only after encoding, so the inserted tags are not
				// escaped.
				details = TextUtils.htmlEncode(details).replace("\n", "<br/>");
			}			
			bodyText += "<br><b>Details:</b><br> "+details+"<br>";
			
			// The transparent body background lets whatever lies behind the WebView show through
			// the page.
			String webText = "<html><head><style>body{background-color:transparent;}</style> </head><body>"+
					bodyText+"</body></html>";
			wvTextData.loadDataWithBaseURL(null, webText, "text/html", "UTF-8", null);
		}
	}
	
	@Override
	protected void onPause() 
	{
		realTimeSearchEngine.onPause();
		realTimeSearchEngine = null;
		super.onPause();
	}
	
	private void setListAdapter(List<String> listData)
	{
		lvList.setAdapter(new AdapterAlphabeticalString(getLayoutInflater(), listData, new AdapterAlphabeticalString.MyAdapterClickListener() 
		{
			@Override
			public void onClick(String string, View v) 
			{
				// Matches ignore case and the last equal name wins. If nothing matches,
				// researchToSend keeps whatever record an earlier tap set.
				for(Research research : researchList)
				{
					if(research.name.equalsIgnoreCase(string))
					{
						researchToSend = research;
					}
				}
				updateInfo(researchToSend);
				if(researchToSend != null)
				{
					CommonAPI.nameOfWhatWasClickedOnLast = researchToSend.name;
				}
			}
		}));

		// Logic to show correspondence data on tablet initially
		if(CommonAPI.firstTimeOnCorrespondenceTab)
		{
			// The sort works in place, so on the first call it reorders dataSet itself. Index 0 is
			// then the alphabetically first name.
			Collections.sort(listData, AdapterAlphabeticalString.getALPHABETICAL_ORDER());
			if(listData != null && !listData.isEmpty())
			{
				// Getting ready to fetch the correct correspondence in researchList
				for(Research research : researchList)
				{
					if(research.name.equalsIgnoreCase(listData.get(0)))
					{
						firstResearchShown = research;
					}
				}
				
				if(firstResearchShown != null)
				{
					updateInfo(firstResearchShown);
				}
			}
			
			if(firstResearchShown != null)
			{
				CommonAPI.nameOfWhatWasClickedOnLast = firstResearchShown.name;
			}
			// Once the flag is cleared, later rebuilds use the else branch and redisplay the last
			// clicked record, and each search update is such a rebuild.
			CommonAPI.firstTimeOnCorrespondenceTab = false;
		}
		else
		{
			// Getting ready to fetch the correspondence that was clicked on last time
			for(Research research : researchList)
			{
				// A null stored name never matches. When nothing matches, firstResearchShown keeps
				// its earlier value and that record is shown again.
				if(research.name.equalsIgnoreCase(CommonAPI.nameOfWhatWasClickedOnLast))
				{
					firstResearchShown = research;
				}
			}

			if(firstResearchShown != null)
			{
				updateInfo(firstResearchShown);
			}
		}

	}
}
