/*
 * Base activity for the tool screens and the switcher between them. Subclasses call
 * onCreate(Bundle, int) with their own layout, which sets up the black overlay button, the action
 * bar handler and the four tab buttons. startViewForIndex maps a tool index to its activity,
 * records view history when allowed, and replaces the current activity with a fade.
 * touchedToggleButton does the same switch from a tab tap, chosen by the view's tag. Both store
 * the chosen index in SavedStates.lastToolsActivity.
 */
package com.landelio.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;

import java.util.ArrayList;

public class ToolsActivity extends RootsMenuActivity {
	private ImageButton calendarToggle;
	private ImageButton dateToggle;
	private ImageButton relationshipToggle;
	private ImageButton soundexToggle;

	/**
	 * These values match the cases in startViewForIndex and the values stored in
	 * SavedStates.lastToolsActivity.
	 */
	public static final int kToolsActvityIndex = -1;
	public static final int kDateIndex = 0;
	public static final int kRelationshipIndex = 1;
	public static final int kSoundexIndex = 2;
	public static final int kCalendarIndex = 3;

	private ToolsActivity inst = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclasses override this one-argument onCreate, so this path runs only for the tool menu
		// itself.
		if ( SavedStates.canShowLandscape )
			onCreate(savedInstanceState, R.layout.tools);
		else
			onCreate(savedInstanceState, R.layout.tools_phone); 
	     
		setMenuVisibility(true);
	} 
	
	/**
	 * Subclasses call this with their own layout in place of the one-argument onCreate;
	 * super.onCreate is the RootsMenuActivity setup.
	 */
	public void onCreate(Bundle savedInstanceState, int layoutID) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutID);
		
		// The same CLASS_TYPE_TOOLS is passed to CommonAPI.setupHistoryForIndex below.
		classType = CLASS_TYPE_TOOLS;
		
		mainActivityLayout = (RelativeLayout) findViewById(R.id.activityMainLayout);
		bigBlackButton = (Button) findViewById(R.id.blackButton); 

		// Some layouts have no black button, so it is only hidden when present.
		if (bigBlackButton != null)
			bigBlackButton.setVisibility(View.INVISIBLE);
		else
			Log.v("Hey!", "no black button");
		
		actionBarHandler = new ActionBarHandler(this);
		
		setupToggleButtons();
	}
	
	public static boolean startViewForIndex ( Activity activity, int index ) {
		return startViewForIndex(activity, index, false);
	}

	/**
	 * Returns true only when a new activity is started. forced lets the caller restart the
	 * activity class it is already in. Any index other than -1 to 2, kCalendarIndex included,
	 * falls to the default case and opens CalendarActivity.
	 */
	public static boolean startViewForIndex ( Activity activity, int index, boolean forced ) {
		
		if ( SavedStates.dontSaveHistory == false ) {
			// The history list is created lazily, just before an entry is recorded.
			if ( viewHistory == null ) {
				viewHistory = new ArrayList<>();
			}
			CommonAPI.setupHistoryForIndex(CLASS_TYPE_TOOLS, index );
		}
		
		Intent newIntent = null;
		
		switch ( index ) {
			case kToolsActvityIndex:
				if ( activity.getClass() != ToolsActivity.class || forced ) 
					newIntent = new Intent().setClass(activity, ToolsActivity.class);
				break;	
			case kDateIndex:
				if ( activity.getClass() != DateCalcActivity.class || forced ) 
					newIntent = new Intent().setClass(activity, DateCalcActivity.class);
				break;	
			case kRelationshipIndex:
				if ( activity.getClass() != RelationshipCalcActivity.class || forced ) 
					newIntent = new Intent().setClass(activity, RelationshipCalcActivity.class);
				break;	
			case kSoundexIndex:
				if ( activity.getClass() != SoundexActivity.class || forced ) 
					newIntent = new Intent().setClass(activity, SoundexActivity.class);
				break;	
			default:
				if ( activity.getClass() != CalendarActivity.class || forced ) 
					newIntent = new Intent().setClass(activity, CalendarActivity.class);
				break;	
		}
	
		// The caller is finished so the new tool replaces it instead of stacking on it.
		// lastToolsActivity changes only when a switch really happens.
		if ( newIntent != null ) {
			SavedStates.lastToolsActivity = index;
			activity.startActivity(newIntent);
			activity.finish();
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}
		else 
			return false;
	}	
		
	private void setupToggleButtons() {
		calendarToggle = (ImageButton) findViewById(R.id.calendarTab);
		soundexToggle = (ImageButton) findViewById(R.id.soundexTab);
		relationshipToggle = (ImageButton) findViewById(R.id.relationshipTab);
		dateToggle = (ImageButton) findViewById(R.id.dateCalculatorTab);
	}
	
	@Override
	public void tappedBigBlackObscuringButton(View v) {
		super.tappedBigBlackObscuringButton(v);
	}

	/**
	 * Shows all four tabs and then hides the tapped one. The tag strings must match the tags set
	 * in the layouts; an unknown tag starts nothing. No intent is built when the tapped tool is
	 * already lastToolsActivity, and unlike startViewForIndex this path records no view history.
	 */
	public void touchedToggleButton(View view) {
		Intent newIntent = null;
		int index = 0;
		calendarToggle.setVisibility(View.VISIBLE);
		dateToggle.setVisibility(View.VISIBLE);
		relationshipToggle.setVisibility(View.VISIBLE);
		soundexToggle.setVisibility(View.VISIBLE);

		if (view.getTag().equals("calendarTab")) {
			calendarToggle.setVisibility(View.INVISIBLE);
			index = kCalendarIndex;
			if ( SavedStates.lastToolsActivity != index ) 
				newIntent = new Intent().setClass(this,	CalendarActivity.class);
		} else if (view.getTag().equals("dateCalculatorTab")) { 
			dateToggle.setVisibility(View.INVISIBLE);
			index = kDateIndex;
			if ( SavedStates.lastToolsActivity != index ) 
				newIntent = new Intent().setClass(this,	DateCalcActivity.class);
		} else if (view.getTag().equals("relationshipTab")) {
			relationshipToggle.setVisibility(View.INVISIBLE);
			index = kRelationshipIndex;
			if ( SavedStates.lastToolsActivity != index ) 
				newIntent = new Intent().setClass(this,	RelationshipCalcActivity.class);
		} else if (view.getTag().equals("soundexTab")) {
			soundexToggle.setVisibility(View.INVISIBLE);
			index = kSoundexIndex; 
			if ( SavedStates.lastToolsActivity != index ) 
				newIntent = new Intent().setClass(this,	SoundexActivity.class);
		}
		
		if ( newIntent != null ) {
			SavedStates.lastToolsActivity = index;
			startActivity(newIntent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
}
