/*
 * Shows one repository address as a title and an HTML body in a web view. onCreate keeps the
 * intent extras and, only on first creation, pushes the serialized address onto the shared stack
 * CommonAPI.repositoryAddressToSendSerializedArray. onStart decodes the same "serializedObject"
 * string each time the screen becomes visible and rebuilds the page from the address's non-empty
 * fields. onBackPressed pops the top entry of that stack before leaving, so each push is matched
 * by one pop.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Address;

public class RepositoryInfoActivity extends ListsActivity {

	/**
	 * Stays null when the intent carried no extras, and then onStart draws nothing.
	 */
	Bundle extras;
	private TextView tvTitleWeb;
	private WebView wvTextData;
	private String bodyText;
	private Address addressReceived;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_data_info_web_view);
		if(getIntent().getExtras()!=null){
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.repositoryAddressToSendSerializedArray.add(extras.getString("serializedObject"));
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

			String addressReceivedString = extras.getString("serializedObject");

			// The address is decoded again on every start from the same extra, so the page always
			// reflects the string the screen was opened with.
			addressReceived = CommonAPI.unSerialize(Address.class, addressReceivedString);

			tvTitleWeb.setText(addressReceived.name);
			// now build body text to display if available
			if(addressReceived.street1.length() > 0){
				// htmlEncode escapes characters such as < and &, so field text shows as text and
				// not as markup.
				bodyText += TextUtils.htmlEncode(addressReceived.street1) + "<br/>";
			}
			if(addressReceived.street2.length() > 0){
				bodyText += TextUtils.htmlEncode(addressReceived.street2) + "<br/>";
			}
			if(addressReceived.city.length() > 0){
				// City, state and zip share one line: "Boise", "ID" and "83702" give "Boise, ID
				// 83702<br/>", and with an empty city the line starts at "ID ".
				bodyText += TextUtils.htmlEncode(addressReceived.city) + ", ";
			}
			if(addressReceived.state.length() > 0){
				bodyText += TextUtils.htmlEncode(addressReceived.state) + " ";
			}
			if(addressReceived.zip.length() > 0){
				bodyText += TextUtils.htmlEncode(addressReceived.zip) + "<br/>";
			}
			if(addressReceived.country.length() > 0){
				bodyText += TextUtils.htmlEncode(addressReceived.country);
			}
			if(addressReceived.phone1.length() > 0){
				// The first phone line opens with two breaks, which leaves a blank line between
				// the postal block and the contact block.
				bodyText += "<br/><br/><b>Phone: </b>" + TextUtils.htmlEncode(addressReceived.phone1) + "<br/>";
			}
			if(addressReceived.phone2.length() > 0){
				bodyText += "<b>Alternate Phone: </b>" + TextUtils.htmlEncode(addressReceived.phone2) + "<br/>";
			}
			if(addressReceived.fax.length() > 0){
				bodyText += "<b>Fax: </b>" + TextUtils.htmlEncode(addressReceived.fax) + "<br/>";
			}
			if(addressReceived.email.length() > 0){
				bodyText += "<b>Email: </b>" + TextUtils.htmlEncode(addressReceived.email) + "<br/>";
			}
			if(addressReceived.url.length() > 0){
				bodyText += "<b>URL</b>: " + TextUtils.htmlEncode(addressReceived.url) + "<br/>";
			}
			if(addressReceived.note.length() > 0){
				bodyText += "<br/><b>Note: </b>" + TextUtils.htmlEncode(addressReceived.note);
			}
			// The HTML is loaded with a null base URL and declared as UTF-8 text.
			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The isEmpty check matters because remove(size()-1) on an empty list would be remove(-1),
		// which throws IndexOutOfBoundsException.
		if(!CommonAPI.repositoryAddressToSendSerializedArray.isEmpty()){
			CommonAPI.repositoryAddressToSendSerializedArray.remove(CommonAPI.repositoryAddressToSendSerializedArray.size()-1);
		}
		super.onBackPressed();
	}
}
