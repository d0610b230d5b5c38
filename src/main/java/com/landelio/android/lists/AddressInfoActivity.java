/*
 * Shows one address as formatted HTML in a web view, reading it from the serialized string passed
 * in the starting intent under "serializedObject". onCreate keeps the intent extras and pushes
 * that string onto the shared CommonAPI.addressToSendSerializedArray. onStart decodes the address
 * and rebuilds the page each time the screen becomes visible. onBackPressed pops the top entry
 * before leaving, so each push is matched by one pop. onResume looks the views up again and
 * attaches a fresh ActionBarHandler.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Address;

public class AddressInfoActivity extends ListsActivity {
	private String bodyText;
	/**
	 * Null when the screen was started without extras; onStart then leaves the title and web view
	 * untouched.
	 */
	Bundle extras;
	private WebView wvTextData;
	private Address addressReceived;
	private TextView tvTitleWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_data_info_web_view);
		
		
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.addressToSendSerializedArray.add(extras.getString("serializedObject"));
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
		String addressReceivedString;
		if (extras != null) {

			// Reset first because onStart runs on every return to the screen; without it the text
			// from earlier starts would pile up.
			bodyText = "";
			addressReceivedString = extras
					.getString("serializedObject");
			addressReceived = CommonAPI.unSerialize(Address.class,
					addressReceivedString);

			tvTitleWeb.setText(addressReceived.name);
			// Every field is read with length() and no null check, so the decoded address must
			// carry non-null strings. Empty fields are dropped together with their separators:
			// street1 "1 Main St", city "Springfield", state "IL" and zip "62701" give "1 Main
			// St<br/>Springfield, IL 62701<br/>".
			if (addressReceived.street1.length() > 0) {
				bodyText += addressReceived.street1 + "<br/>";
			}
			if (addressReceived.street2.length() > 0) {
				bodyText += addressReceived.street2 + "<br/>";
			}
			if (addressReceived.city.length() > 0) {
				bodyText += addressReceived.city + ", ";
			}
			if (addressReceived.state.length() > 0) {
				bodyText += addressReceived.state + " ";
			}
			if (addressReceived.zip.length() > 0) {
				bodyText += addressReceived.zip + "<br/>";
			}
			if (addressReceived.country.length() > 0) {
				bodyText += addressReceived.country;
			}
			if (addressReceived.phone1.length() > 0) {
				bodyText += "<br/><br/><b>Phone: </b>" + addressReceived.phone1
						+ "<br/>";
			}
			if (addressReceived.phone2.length() > 0) {
				bodyText += "<b>Alternate Phone: </b>" + addressReceived.phone2
						+ "<br/>";
			}
			if (addressReceived.fax.length() > 0) {
				bodyText += "<b>Fax: </b>" + addressReceived.fax + "<br/>";
			}
			if (addressReceived.email.length() > 0) {
				bodyText += "<b>Email: </b>" + addressReceived.email + "<br/>";
			}
			if (addressReceived.url.length() > 0) {
				bodyText += "<b>URL</b>: " + addressReceived.url + "<br/>";
			}
			// These two breaks are added even when no phone, fax, email or URL line was written,
			// so the note always sits apart from the lines above it.
			bodyText += "<br/>" + "<br/>";
			if (addressReceived.note.length() > 0) {
				bodyText += "<b>Note: </b>" + addressReceived.note;
			}

			// The page is loaded from markup text rather than from a URL, with no base URL for
			// relative links.
			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!CommonAPI.addressToSendSerializedArray.isEmpty()){
			CommonAPI.addressToSendSerializedArray.remove(CommonAPI.addressToSendSerializedArray.size()-1);
		}
		super.onBackPressed();
	}
}
