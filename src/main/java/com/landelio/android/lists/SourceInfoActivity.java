/*
 * Shows one Source record that arrives as a serialized string under the "serializedObject" extra.
 * onCreate keeps the extras and pushes that string onto the shared
 * CommonAPI.sourceToSendSerializedArray stack. onStart rebuilds the object and renders its
 * footnote, text and comments as HTML in the WebView. onBackPressed pops the top stack entry
 * before leaving.
 */
package com.landelio.android.lists;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Source;

public class SourceInfoActivity extends ListsActivity {

	Bundle extras;
	private String bodyText;
	private Source sourceReceived;
	private TextView tvTitleWeb;
	private WebView wvTextData;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.aaa_data_info_web_view);
		// Without extras, extras stays null and onStart shows only the empty layout.
		if(getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.sourceToSendSerializedArray.add(extras.getString("serializedObject"));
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
		// onStart runs before onResume, so the views are looked up here before the body is written
		// into them.
		findViews();
		if (extras != null) {
			bodyText="";
			String serializedObject=extras.getString("serializedObject");
			sourceReceived=CommonAPI.unSerialize(Source.class,serializedObject);
			tvTitleWeb.setText(sourceReceived.name);
			// The WebView renders HTML, where raw newlines would collapse, so each newline becomes
			// a break tag.
			String footnote = sourceReceived.footnote().replace("\n","<br/>");
			String actualText = sourceReceived.actualText.replace("\n","<br/>");
			String comments = sourceReceived.comments.replace("\n","<br/>");
			if (footnote.length() > 0)
				bodyText+=footnote;
			// The separators are added even when a field is empty, so with only comments set the
			// body starts with four break tags.
			bodyText+="<br/><br/>";
			if (actualText.length() > 0)
				bodyText+="Source Text:<br/>" + actualText;
			bodyText+="<br/><br/>";
			if (comments.length() > 0)
				bodyText+="Source Comments:<br/>" + comments;
			wvTextData.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The guard avoids an index exception on an empty stack; removing the last index undoes
		// the push made in onCreate.
		if (!CommonAPI.sourceToSendSerializedArray.isEmpty())
			CommonAPI.sourceToSendSerializedArray.remove(CommonAPI.sourceToSendSerializedArray.size()-1);
		super.onBackPressed();
	}
}
