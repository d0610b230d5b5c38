/*
 * Shows one correspondence entry, held as a Research record, as an HTML page in a web view. The
 * record arrives serialized under "serializedObject". onCreate pushes that string onto the shared
 * CommonAPI.correspondenceResearchToSendSerializedArray, and onBackPressed pops the top entry.
 * onStart decodes the record, looks up its correspondent through CommonAPI.fetchCorrespondent by
 * taskID and rebuilds the page each time the screen becomes visible. The page shows type and
 * direction, date, correspondent address, filename and details.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Address;
import com.landelio.android.common.Research;

public class CorrespondenceInfoActivity extends ListsActivity {
	private String bodyText;
	Bundle extras;
	private WebView wvTextData;
	private Research researchReceived;
	private TextView tvTitleWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_data_info_web_view);
		
		
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.correspondenceResearchToSendSerializedArray.add(extras.getString("serializedObject"));
		}
	}
	
	@Override  
	protected void onResume()
	{
		super.onResume();
		
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
		
	}
	
	private void findViews(){
		tvTitleWeb = (TextView)findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViews();
		String researchReceivedString;
		if (extras != null) {
			String type;
			String status;
			Address correspondent;

			bodyText = "";
			researchReceivedString = extras
					.getString("serializedObject");
			researchReceived = CommonAPI.unSerialize(Research.class,
					researchReceivedString);

			// name and fileName default to empty because they go to setText and are read with
			// length() below.
			if (researchReceived.name == null)
				researchReceived.name = "";
			if (researchReceived.fileName == null)
				researchReceived.fileName = "";
			tvTitleWeb.setText(researchReceived.name);
			

			// priority picks the channel: 0 Mail, 1 E-mail, 2 Telephone, 3 Fax, any other value
			// Other. status 0 means Sent and any other value Received, so priority 2 with status 1
			// gives "Telephone (Received)".
			switch (researchReceived.priority) {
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
			}

			switch (researchReceived.status) {
			case 0:
				status = "Sent";
				break;

			default:
				status = "Received";
			}
			bodyText += "<b>Type:</b> " + type + " (" + status + ")<br>";
			
			bodyText += "<br>";
			
			bodyText += "<b>Date:</b> " + researchReceived.date1.string();
			
			bodyText += "<br>";
			
			// When this gives null, the Correspondent heading is still written, with nothing under
			// it.
			correspondent = CommonAPI.fetchCorrespondent(researchReceived.taskID);
			
			bodyText += "<br><b>Correspondent:</b><br>";
			
			if (correspondent != null) {
				// Each address field is defaulted to empty so that the length() checks below never
				// meet null.
				if (correspondent.name == null)
					correspondent.name = "";
				if (correspondent.street1 == null)
					correspondent.street1 = "";
				if (correspondent.street2 == null)
					correspondent.street2 = "";
				if (correspondent.city == null)
					correspondent.city = "";
				if (correspondent.state == null)
					correspondent.state = "";
				if (correspondent.zip == null)
					correspondent.zip = "";
				if (correspondent.country == null)
					correspondent.country = "";
				
				bodyText += correspondent.name + "<br>";
				if (correspondent.street1.length() > 0) {
					bodyText += correspondent.street1 + "<br>";
				}
				if (correspondent.street2.length() > 0) {
					bodyText += correspondent.street2 + "<br>";
				}
				// The comma follows the city only when a state or zip comes after it on the same
				// line. City "Austin", state "TX" and zip "" give "Austin," then " TX <br>", so
				// "Austin, TX <br>"; a city alone gives "Austin<br>".
				if ((correspondent.city.length() > 0)
						&& (correspondent.state.length() > 0 || correspondent.zip
								.length() > 0)) {
					// There's a comma

					bodyText += correspondent.city + ",";
				} else if (correspondent.city.length() > 0) {

					bodyText += correspondent.city + "<br>";
				}
				if (correspondent.state.length() > 0
						|| correspondent.zip.length() > 0)
				{
					bodyText += " " + correspondent.state + " "
							+ correspondent.zip + "<br>";
				}
				if (correspondent.country.length() > 0) {
					bodyText += correspondent.country + "<br>";
				}
				
			}
			bodyText += "<br><b>Filename:</b><br>";

			if (researchReceived.fileName.length() > 0) {
				bodyText += researchReceived.fileName + "<br>";
			}

			String theText = "";
			if (researchReceived.details != null)
				theText = researchReceived.details;
			if (theText.length() > 0) {
				// HTML would collapse the newlines, so each one becomes a line break.
				theText = theText.replace("\n", "<br/>");
			}
			bodyText += "<br>";
			bodyText += "<b>Details:</b><br> " + theText;
			bodyText += "<br>";

			// The body background is set transparent so the page does not paint a background of
			// its own over the layout.
			String body = "<html><head><style>body{background-color:transparent;}</style> </head><body>"+bodyText+"</body></html>";

			wvTextData.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!CommonAPI.correspondenceResearchToSendSerializedArray.isEmpty()){
			CommonAPI.correspondenceResearchToSendSerializedArray.remove(CommonAPI.correspondenceResearchToSendSerializedArray.size()-1);
		}
		super.onBackPressed();
	}
}
