package com.landelio.android.lists;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Research;

public class TodoInfoActivity extends ListsActivity {

	Bundle extras;
	private String bodyText;
	private Research researchReceived;
	private TextView tvTitleWeb;
	private WebView wvTextData;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aaa_data_info_web_view);
		// Without extras, extras stays null and onStart leaves the title and WebView empty.
		if(getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.todoResearchToSendSerializedArray.add(extras.getString("serializedObject"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
	}

	/**
	 * Purpose : This is where you should make all the findViewById calls.
	 */
	private void findViews() {
		tvTitleWeb=(TextView)findViewById(R.id.tvTitleWeb);
		wvTextData=(WebView)findViewById(R.id.wvTextData);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs before onResume, so the views must be looked up here before the page is
		// written into them.
		findViews();
		if (extras != null) {
			bodyText="";
			String researchReceivedString=extras.getString("serializedObject");
			researchReceived = CommonAPI.unSerialize(Research.class,researchReceivedString);
			tvTitleWeb.setText(researchReceived.name);
			String body="";
			body += CommonAPI.fetchResearchForString(researchReceived);
			body+= "<b>Task:</b> :" + researchReceived.name + " <br>";
			//Set Value for Status
			String status="";
			// Codes 0 to 3 map to Open, Completed, Pending and Problem; any other code leaves
			// status empty, so only the dash and priority follow the label.
			switch(researchReceived.status) {
			case 0:
				status="Open";
				break;
			case 1:
				status="Completed";
				break;
			case 2:
				status="Pending";
				break;
			case 3:
				status="Problem";
				break;
			}  
			//Set Value for Priority
			int priority=researchReceived.priority;
			// Priority is shown one higher than stored, so a stored 0 appears as 1.
			priority++;
			body+= "<br><b>Status/Priority:</b>" + status + "- " + priority + " <br>";
			body+= "<br><b>Dates:</b><br>";
			body+= " <b>Started: </b>" + researchReceived.date1.string() + "<br>";
			body+= " <b>Recent work: </b>" + researchReceived.date2.string() + "<br>";
			body+= " <b>Completed: </b>" + researchReceived.date3.string() + "<br>";
			// Null details become empty text, so the Details heading still shows with nothing
			// under it.
			String details=researchReceived.details != null ? researchReceived.details : "";
			if (details.length() > 0)
				details = details.replace("\n", "<br/>");
			body+= "<br><b>Details:</b><br> " + details + "<br>";
			// The transparent body background lets the layout behind the WebView show through.
			String html = "<html><head><style>body{background-color:transparent;}</style> </head><body>" + body + "</body></html>";
			wvTextData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The guard avoids an index exception on an empty stack; removing the last index undoes
		// the push made in onCreate.
		if (!CommonAPI.todoResearchToSendSerializedArray.isEmpty())
			CommonAPI.todoResearchToSendSerializedArray.remove(CommonAPI.todoResearchToSendSerializedArray.size()-1);
		super.onBackPressed();
	}
}
