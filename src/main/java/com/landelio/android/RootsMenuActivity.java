/*
 * Base activity for the app's tabbed screens. It builds a popup menu list with a dismiss button
 * above the action bar, shows and hides them with slide animations, and notifies PopupListeners
 * each time the menu is built or hidden. Back presses walk the shared viewHistory, starting the
 * screen recorded before the current one through its tab type's start method, and send the user to
 * the home screen when there is no earlier entry.
 */
package com.landelio.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.landelio.android.classes.ViewHistory;
import com.landelio.android.common.OrientedActivity;
import com.landelio.android.database.DatabaseActivity;
import com.landelio.android.info.InfoActivity;
import com.landelio.android.lists.ListsActivity;
import com.landelio.android.tools.ToolsActivity;
import com.landelio.android.view.ViewActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class RootsMenuActivity extends OrientedActivity
{
	protected ArrayAdapter<String> listAdapter;
	protected PopupListView popupListView;
	protected Button dismissButton;
	public Button bigBlackButton;

	/**
	 * Alias for this, used by the inner dismissButtonListener to reach the activity.
	 */
	protected RootsMenuActivity me = this;

	protected boolean menuVisible = false;

	protected ActionBarHandler actionBarHandler;

	public RelativeLayout mainActivityLayout;

	/**
	 * Tab types kept in classType and in ViewHistory entries; onBackPressed switches on these
	 * values, so a new type needs its own case there.
	 */
	public static final int CLASS_TYPE_FILE = 0;
	public static final int CLASS_TYPE_VIEW = 1;
	public static final int CLASS_TYPE_LIST = 2;
	public static final int CLASS_TYPE_TOOLS = 3;
	public static final int CLASS_TYPE_INFO = 25;
	public static final int CLASS_TYPE_STARTING = 4;
	public int classType;
	public int activityIndex;

	/**
	 * Shared by every subclass instance; onBackPressed removes the last two entries when going
	 * back and trims the list once it passes 100.
	 */
	public static ArrayList<ViewHistory> viewHistory = new ArrayList<ViewHistory>();

	/**
	 * Calls OrientedActivity's onCreate directly, not the override below, so dontSaveHistory keeps
	 * whatever value it had.
	 */
	public void onCreate(Bundle savedInstanceState, ActionBarHandler actionBarHandler)
	{
		super.onCreate(savedInstanceState);
		this.actionBarHandler = actionBarHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared for every menu screen; RootActivity sets it back to true right after calling
		// this.
		SavedStates.dontSaveHistory = false;
	}
	
	
	public ListView makePopupListViewWithStrings(String[] strings) {
		// Returns null when the layout has no popupMenu view, so callers must check the result.
		popupListView = null;
		
		RelativeLayout popupMenu = (RelativeLayout) findViewById(R.id.popupMenu);
		
		if (popupMenu != null) {
			RelativeLayout.LayoutParams paramsPopupMenu = (RelativeLayout.LayoutParams)popupMenu.getLayoutParams();			
						
			ArrayList<String> arrayList = new ArrayList<String>();;
	        arrayList.addAll(Arrays.asList(strings));
	        listAdapter = new ArrayAdapter<String>(this, R.layout.popup_row, arrayList);	
	        Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
	        
			popupListView = new PopupListView(this);
			popupListView.setId(StaticIDs.kStaticIDPopupMenu);		
			popupListView.setAdapter(listAdapter);
			
		    // Copies the size of the popupMenu placeholder, then anchors the list above the action
		    // bar.
		    RelativeLayout.LayoutParams paramsNewView = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams) paramsPopupMenu);
		    
		    paramsNewView.addRule(RelativeLayout.ABOVE,R.id.actionBar);
		    
		    popupListView.setBackgroundColor(getResources().getColor(R.color.grey_dark));
		    
		    dismissButton = new Button(this);
		    RelativeLayout.LayoutParams paramsDismissButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        
            float scale = getResources().getDisplayMetrics().density;
            // Converts 20dp to pixels, rounded to nearest: at density 1.5 this is (int)(30 + 0.5)
            // = 30 px, at 2.625 it is (int)(52.5 + 0.5) = 53 px.
            int height = (int)(20 * scale + 0.5f);
            
            dismissButton.setBackgroundResource(R.drawable.black_menu_bar);
            dismissButton.setText("X");
            dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            dismissButton.setTextColor(getResources().getColor(R.color.white));
            // The two Gravity constants use separate bits, so adding them equals OR-ing them: text
            // sits at the right, centred vertically.
            dismissButton.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);       
            // Places the button directly above the list, using the id set on the list earlier.
            paramsDismissButton.addRule(RelativeLayout.ABOVE,popupListView.getId());
        
            dismissButton.setHeight(height);
                     
            dismissButton.setOnClickListener(new dismissButtonListener());
            
            // Both views start hidden with menuVisible false; setMenuVisibility(true) reveals them
            // later.
            popupListView.setVisibility(View.INVISIBLE);
            dismissButton.setVisibility(View.INVISIBLE);
            
            menuVisible = false;
            
            popupListView.startAnimation(slideUpAnimation);		
            dismissButton.startAnimation(slideUpAnimation);
            
            popupListView.setLayoutParams(paramsNewView);
            dismissButton.setLayoutParams(paramsDismissButton);

            PopupListeners.getInstance().fireListeners(); //Fire listeners to tell views that the pop menu has been dismissed

            mainActivityLayout.addView(popupListView);
            mainActivityLayout.addView(dismissButton);
            
            // The popup views are added after the action bar, so it is brought back to the top of
            // the drawing order.
            actionBarHandler.actionBarLayout.bringToFront();

            mainActivityLayout.requestLayout();

            mainActivityLayout.postInvalidate();
		}
        
		return(popupListView);
	}
	
	
	public void toggleMenuVisibility() {
		setMenuVisibility(!menuVisible);

	}
	
	/**
	 * Showing animates the views in and makes bigBlackButton hide the menu when tapped; hiding
	 * starts the slide-out before setting GONE and then notifies PopupListeners. Any of the views
	 * may still be null if no popup was built.
	 */
	public void setMenuVisibility(boolean visible){
		menuVisible = visible;
        if (menuVisible) {

            Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);

            if (dismissButton != null) {
                dismissButton.setVisibility(View.VISIBLE);
            }
            if (popupListView != null)
                popupListView.setVisibility(View.VISIBLE);

            if (dismissButton != null)
                dismissButton.startAnimation(slideUpAnimation);
            if (popupListView != null)
                popupListView.startAnimation(slideUpAnimation);
            if (bigBlackButton != null) {
                bigBlackButton.setVisibility(View.VISIBLE);
                bigBlackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMenuVisibility(false);
                    }
                });
            }

        }
        else
        {

            Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out);
            if (dismissButton != null)
                dismissButton.startAnimation(slideUpAnimation);
            if (popupListView != null)
                popupListView.startAnimation(slideUpAnimation);

            if (dismissButton != null) {
                dismissButton.setVisibility(View.GONE);
            }
            if (popupListView != null)
                popupListView.setVisibility(View.GONE);
            if (bigBlackButton != null)
                bigBlackButton.setVisibility(View.GONE);

            PopupListeners.getInstance().fireListeners(); //Fire listeners to tell views that the pop menu has been dismissed
        }
	}
	
	public void addToMainActivityLayout() {
		mainActivityLayout.addView(actionBarHandler.actionBarLayout);
	}

	@Override
	public void onBackPressed()
	{
		if (viewHistory != null && viewHistory.size() > 1)
		{
			Log.i("Morgan", "Size of the viewHistory: " + viewHistory.size());
			// With history [A, B, C] where C is current, B is read, then C and B are removed,
			// leaving [A] before B's screen is started.
			ViewHistory lastViewHistory = viewHistory.get(viewHistory.size() - 2); // get the second to last view
			Log.i("Morgan", "lastViewHistory classType:" + lastViewHistory.classType);
			Log.i("Morgan", "lastViewHistory classIndex:" + lastViewHistory.classIndex);
			viewHistory.remove(viewHistory.size() - 1); // remove the loaded view
			viewHistory.remove(lastViewHistory); // remove the the go back to view
			// The CLASS_TYPE_VIEW case restores the root person before showing the view.
			switch (lastViewHistory.classType)
			{
				case CLASS_TYPE_FILE:
                    DatabaseActivity.startViewForIndex(this, lastViewHistory.classIndex);
                    break;
				case CLASS_TYPE_VIEW:
					// Restoring the root person before starting the view makes it show the person
					// it showed when recorded.
					SavedStates.rootPersonID = lastViewHistory.rootPersonID;
					ViewActivity.startViewForIndex(this, lastViewHistory.classIndex, true);
                    break;
				case CLASS_TYPE_LIST:
					ListsActivity.startViewForIndex(this, lastViewHistory.classIndex);
                    break;
				case CLASS_TYPE_TOOLS:
                    ToolsActivity.startViewForIndex(this, lastViewHistory.classIndex);
                    break;
                case CLASS_TYPE_INFO:
                    InfoActivity.startViewForIndex(this, lastViewHistory.classIndex);
                    break;
				default:
					super.onBackPressed();
					break;
			}

			// This trims the view history so we don't have a lot of memory being used
			if(viewHistory.size() > 100) {
				for(int i = 0; i < 50; i++)
					viewHistory.remove(0);
			}
		}
		else
		{
			// With no earlier screen, the home screen is brought up instead of finishing, which
			// leaves this activity in the background.
			Intent backgroundAppIntent = new Intent(Intent.ACTION_MAIN);
			backgroundAppIntent.addCategory(Intent.CATEGORY_HOME);
			backgroundAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			backgroundAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backgroundAppIntent);
		}
	}

    public void tappedBigBlackObscuringButton(View view) {
        setMenuVisibility(false);

    }

	/**
	 * Toggles menuVisible on the outer activity, reached through me.
	 */
	private class dismissButtonListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			me.toggleMenuVisibility();
		}
		
	}
}
