/*
 * Shows one research task in a web view: its objective, related text from CommonAPI, and a table
 * of its research items. onCreate keeps the extras and, only on first creation, pushes the
 * serialized task onto CommonAPI.researchToSendSerializedArray; onBackPressed pops it. onStart
 * decodes the task on every start, builds the HTML body and wraps it in a page with a transparent
 * background.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Research;
import com.landelio.android.common.ResearchItem;

import java.util.ArrayList;

public class ResearchInfoActivity extends ListsActivity {
	
	Bundle extras;
	private TextView tvTitleWeb;
	private WebView wvTextData;
	private String bodyText;

	private Research researchReceived;
	
	/**
	 * Filled in onStart from CommonAPI by the task's taskID.
	 */
	private ArrayList<ResearchItem> researchItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_data_info_web_view);
		if(getIntent().getExtras()!=null){
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.researchToSendSerializedArray.add(extras.getString("serializedObject"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
	}

	private void findViews(){
		tvTitleWeb = (TextView) findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViews();
		if(extras!=null){
			bodyText = "";

			String researchReceivedString = extras.getString("serializedObject");

			researchReceived = CommonAPI.unSerialize(Research.class, researchReceivedString);
			
			// The "Objective:" label is always written, with empty text when details is null.
			// Encoding runs before the newline replacement, so the inserted <br/> tags stay markup
			// and are not escaped.
			String tempMasterObjective = "";
			if(researchReceived.details!=null){
				tempMasterObjective = TextUtils.htmlEncode(researchReceived.details);
				if(tempMasterObjective.length() > 0){
					tempMasterObjective = tempMasterObjective.replace("\n", "<br/>");
				}
			}
			bodyText += "<b>Objective:</b> " + tempMasterObjective + "<br><br>";
			
			// Null name and fileName become "" before the title is set and before the whole object
			// is handed to fetchResearchForString.
			if(researchReceived.name == null){
				researchReceived.name = "";
			}
			if(researchReceived.fileName == null){
				researchReceived.fileName = "";
			}
			
			tvTitleWeb.setText(researchReceived.name);
			
			// fetch all relates to this item
			bodyText += CommonAPI.fetchResearchForString(researchReceived);
			
			researchItems = CommonAPI.fetchResearchItems(researchReceived.taskID);
			
			// The table, with its four-column header row, is written only when the task has at
			// least one item.
			if(researchItems.size() > 0){
				bodyText += "<table border=1>";
				bodyText += "<tr><td>Date / Ref#</td><td>Goal</td><td>Source / Repository</td><td>Results</td></tr>";
				
				for(ResearchItem researchItem : researchItems){
					
					// Null source, repository and result become "" so htmlEncode and the
					// concatenation below get strings.
					if(researchItem.source == null){
						researchItem.source = "";
					}
					if(researchItem.repository == null){
						researchItem.repository = "";
					}
					if(researchItem.result == null){
						researchItem.result = "";
					}
					
					String goalString = TextUtils.htmlEncode(researchItem.goal);
					String sourceString = TextUtils.htmlEncode(researchItem.source);
					String repositoryString = TextUtils.htmlEncode(researchItem.repository);
					String resultString = TextUtils.htmlEncode(researchItem.result);
					
					if(goalString.length() > 0 ){
						goalString = goalString.replace("\n", "<br/>");
					}
					if(sourceString.length() > 0){
						sourceString = sourceString.replace("\n", "<br/>");
					}
					if(repositoryString.length() > 0){
						repositoryString = repositoryString.replace("\n", "<br/>");
					}
					if(resultString.length() > 0){
						resultString = resultString.replace("\n", "<br/>");
					}
					
					// The first cell joins the date string and the reference number with a space;
					// refNumber 12 gives "<date> 12". Source and repository share the third cell.
					bodyText += "<tr><td>" + TextUtils.htmlEncode(String.valueOf(researchItem.date.string())) + " " + TextUtils.htmlEncode(String.valueOf(researchItem.refNumber)) + "</td>" +
							"<td>" + goalString + "</td>" +
							"<td>" + sourceString + " " + repositoryString + "</td>" +
							"<td>" + resultString + "</td>" +
							"</tr>";
				}
				bodyText += "</table>";
			}
			
			// The transparent body background lets the web view's own background show through the
			// page.
			String html = "<html><head><style>body{background-color:transparent;}</style>" +
			" </head>" +
			"<body>" + bodyText + "</body>" +
			"</html>";
			wvTextData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void onBackPressed() {
		// The guard keeps remove(size()-1) from becoming remove(-1) on an empty list.
		if(!CommonAPI.researchToSendSerializedArray.isEmpty()){
			CommonAPI.researchToSendSerializedArray.remove(CommonAPI.researchToSendSerializedArray.size()-1);
		}
		super.onBackPressed();
	}
}
