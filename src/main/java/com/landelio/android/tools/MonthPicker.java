/*
 * Shows the months layout, returns the label of the tapped month button to its caller, then
 * closes.
 */
package com.landelio.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landelio.android.R;

public class MonthPicker extends Activity {
	public static final String MONTH_KEY = "month";

	@Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.months);
   }
	
	/**
	 * The tapped view must be a Button. Its label goes back under MONTH_KEY with
	 * ACTIVITY_RESULT_SELECTED, and CalendarActivity matches it against months[], so a label equal
	 * to none of those names selects January.
	 */
	public void monthClicked(View monthTextView) {
		Button monthView = (Button)monthTextView;
		Bundle bundle = new Bundle();

		bundle.putString(MONTH_KEY, monthView.getText().toString());

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(CalendarActivity.ACTIVITY_RESULT_SELECTED, mIntent);
		finish();		
	}
}
