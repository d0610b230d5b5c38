/*
 * Serves as the base activity for the tree views and also switches between them. onCreate loads a
 * layout, marks the activity as a view type, hides the overlay button and attaches an
 * ActionBarHandler; subclasses can pass their own layout through the two-argument onCreate. The
 * static startViewForIndex maps an index constant to an activity class, records view history, and
 * starts the new activity with a fade, finishing the caller.
 */
package com.landelio.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;

import java.util.ArrayList;

public class ViewActivity extends RootsMenuActivity
{
	/**
	 * Index -1 selects ViewActivity itself.
	 */
	public static final int kViewActvityIndex = -1;
	
	public static final int kPedigreeIndex = 0;
	public static final int kFamilyIndex = 1;
	public static final int kDescendentsIndex = 2;
	public static final int kIndividualIndex = 3;
	
	private static final String kPedigree = "Pedigree";
	private static final String kFamily = "Family";
	private static final String kDescendents = "Descendents";
	private static final String kIndividual = "Individual";
	
	private ViewActivity inst = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The default layout is R.layout.view, and the menu is made visible after setup.
		onCreate(savedInstanceState, R.layout.view);
		setMenuVisibility(true);
	}
	
	/**
	 * classType, mainActivityLayout, bigBlackButton and actionBarHandler are not declared in this
	 * class; they are assigned here for any layoutID a subclass passes.
	 */
	public void onCreate(Bundle savedInstanceState, int layoutID) 
	{
		super.onCreate(savedInstanceState);

        setContentView(layoutID);
        
        classType  = CLASS_TYPE_VIEW;
        
        mainActivityLayout = (RelativeLayout)findViewById(R.id.activityMainLayout);
        bigBlackButton = (Button)findViewById(R.id.blackButton);
        // A layout without blackButton is accepted; the missing button is only logged.
        if (bigBlackButton != null)
        {
        	bigBlackButton.setVisibility(View.INVISIBLE);
        }
        else
        {
        	Log.v("Hey!", "no black button");
        }
        
        actionBarHandler = new ActionBarHandler(this);  		
	}
	
	/**
	 * Without forceActivity, the call does nothing when the caller is already of the target class.
	 */
	public static boolean startViewForIndex(Activity activity, int inIndex)
	{
		return startViewForIndex(activity, inIndex, false);		
	}

	public static boolean startViewForIndex(Activity activity, int inIndex, boolean forceActivity)
	{
		boolean success = true;
		
		// History is skipped when SavedStates.dontSaveHistory is set; otherwise viewHistory is
		// created lazily before setupHistoryForIndex runs.
		if ( ! SavedStates.dontSaveHistory )
		{
			Log.i("isaac", "ViewActivity check of viewHistory size: " + (viewHistory == null ? 0 : viewHistory.size()));
			if (viewHistory == null)
			{
				viewHistory = new ArrayList<>();
			}
			CommonAPI.setupHistoryForIndex(CLASS_TYPE_VIEW, inIndex);
		}
		
		Intent newIntent = null;
		
		// lastActivityIndex is set even when no activity starts, while lastViewActivity is set
		// only when one does.
		SavedStates.lastActivityIndex = inIndex;
		// An index that matches no case leaves newIntent null, so the method returns false.
		switch (inIndex)
		{
			case kPedigreeIndex:
			{
				// For example, kFamilyIndex called from FamilyActivity without force returns false
				// and stays put, while the same call with force restarts FamilyActivity.
				if ( ( activity.getClass() != PedigreeActivity.class ) || (forceActivity == true) )
					newIntent = new Intent().setClass(activity, PedigreeActivity.class);
				break;
			}
			case kFamilyIndex:
			{
				if ( (activity.getClass() != FamilyActivity.class ) || (forceActivity == true) )
					newIntent = new Intent().setClass(activity, FamilyActivity.class);
				break;
			}
			case kDescendentsIndex:
			{
				if ( (activity.getClass() != DescendantsActivity.class ) || (forceActivity == true) )
					newIntent = new Intent().setClass(activity, DescendantsActivity.class);
				break;
			}
			case kIndividualIndex:
			{
				if ( (activity.getClass() != PeopleActivity.class ) || (forceActivity == true) )
					newIntent = new Intent().setClass(activity, PeopleActivity.class);
				break;
			}
			case kViewActvityIndex:
			{
				if ( (activity.getClass() != ViewActivity.class ) || (forceActivity == true) )
					newIntent = new Intent().setClass(activity, ViewActivity.class);
				break;
			}
		}

		if (newIntent != null)
		{
			SavedStates.lastViewActivity = inIndex;
			activity.startActivity(newIntent);
			// The caller is finished so switching views replaces it instead of stacking it. The
			// fade transition is applied after startActivity and finish.
			activity.finish();
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		else
		{
			success = false;
		}
		
		
		return success;
	}
	@Override
	public void tappedBigBlackObscuringButton(View view)
	{
		super.tappedBigBlackObscuringButton(view);
	}
}
