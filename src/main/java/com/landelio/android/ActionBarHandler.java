/*
 * Wires the File, View, Lists, Tools and Info buttons of a RootsMenuActivity's action bar and
 * drives the popup menus they open. The constructor highlights the button of the activity's
 * section. A click recolours the buttons, then either toggles or builds that section's popup
 * through the activity's makePopupListViewWithStrings and toggleMenuVisibility, or starts another
 * screen. The four menuHasBeenMade flags record which section's labels the activity's
 * popupListView currently holds, and item clicks hand the position to ActionBarCommonAPI for
 * navigation. View, Tools and Lists need SavedStates.hasLoadedDatabaseOnce; without it they open
 * DBHelpActivity.
 */
package com.landelio.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landelio.android.Utility.Utility;
import com.landelio.android.database.DBHelpActivity;
import com.landelio.android.info.InfoActivity;
import com.landelio.android.lists.ListsActivity;
import com.landelio.android.lists.SourceTabletActivity;

public class ActionBarHandler {
	// UI objects
	public LinearLayout actionBarLayout = null;
	public RelativeLayout headerBar = null;
	public Button fileButton, infoButton, listButton, toolsButton, viewButton;
	public ImageView headerLogo = null, headerLogo2 = null;
	
	// Popup listView stuff
	boolean fileMenuHasBeenMade = false, viewMenuHasBeenMade = false, listsMenuHasBeenMade = false, toolsMenuHasBeenMade = false;
	
	/**
	 * One listener serves all five buttons; onClick tells them apart by comparing the clicked view
	 * with findViewById results.
	 */
	private HomeButtonClickListener listener = new HomeButtonClickListener();
	
	private RootsMenuActivity currentActivity;
	
	/**
	 * Popup labels. Each array below lists them in the order of the matching ActionBarCommonAPI
	 * index constants, because the clicked position is passed on unchanged as that index; moving a
	 * label without its constant opens the wrong screen.
	 */
	private static final String kOnDevice = "On Device", kDropbox = "Dropbox", kHelp = "Help";
	private static final String kPedigree = "Pedigree", kFamily = "Family", kDescendants = "Descendants", kIndividual = "Individual";
	private static final String	kSource = "Sources", kPlace = "Places", kToDo = "To Do List", kResearch = "Research",
			kMedia = "Media Gallery", kAddress = "Addresses", kRepository = "Repositories", kCorrespondence = "Correspondence";
	private static final String kDate = "Date Calculator", kRelationship = "Relationship Calculator",
			kSoundex = "Soundex Calculator", kCalendar = "Calendar";
	
	/**
	 * Lookup and highlighting run only when the activity has a mainActivityLayout, and
	 * setupListeners runs only when that layout holds R.id.actionBar.
	 */
	public ActionBarHandler(RootsMenuActivity startingActivity) {
		this.currentActivity = startingActivity;
		// Setup listeners within this activity
		if(currentActivity.mainActivityLayout != null) {
			this.actionBarLayout = (LinearLayout) currentActivity.findViewById(R.id.actionBar);
			if(this.actionBarLayout != null)
				setupListeners();
			// Highlight the button of the current section
			switch(startingActivity.classType) {
				case RootsMenuActivity.CLASS_TYPE_FILE: // File
					fileButton.setBackgroundColor(startingActivity.getResources().getColor(R.color.grey_green));
					break;
				case RootsMenuActivity.CLASS_TYPE_VIEW: // View
					viewButton.setBackgroundColor(startingActivity.getResources().getColor(R.color.grey_green));
					break;
				case RootsMenuActivity.CLASS_TYPE_LIST: // Lists
					listButton.setBackgroundColor(startingActivity.getResources().getColor(R.color.grey_green));
					break;
				case RootsMenuActivity.CLASS_TYPE_TOOLS: // Tools
					toolsButton.setBackgroundColor(startingActivity.getResources().getColor(R.color.grey_green));
					break;
				case RootsMenuActivity.CLASS_TYPE_INFO: // Info
					infoButton.setBackgroundColor(startingActivity.getResources().getColor(R.color.grey_green));
					break;
			}
		}
	}
	/**
	 * Looks up each button and attaches the shared listener; a button absent from the layout stays
	 * null and gets no listener.
	 */
	public void setupListeners() {
		viewButton = (Button) currentActivity.findViewById(R.id.view_button);
		if(viewButton != null)
			viewButton.setOnClickListener(listener);
		listButton = (Button) currentActivity.findViewById(R.id.list_button);
		if(listButton != null)
			listButton.setOnClickListener(listener);
		toolsButton = (Button) currentActivity.findViewById(R.id.tools_button);
		if(toolsButton != null)
			toolsButton.setOnClickListener(listener);
		fileButton = (Button) currentActivity.findViewById(R.id.file_button);
		if(fileButton != null)
			fileButton.setOnClickListener(listener);
		infoButton = (Button) currentActivity.findViewById(R.id.info_button);
		if(infoButton != null)
			infoButton.setOnClickListener(listener);
	}
	private class HomeButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent newIntent = null;
			RootsMenuActivity lastActivity = currentActivity;
			// Recolouring runs first on every click, even when the click only closes a popup or is
			// redirected to help.
			setActionBarButtonBackground(v);
			if(v == currentActivity.findViewById(R.id.view_button)) {
				if(SavedStates.hasLoadedDatabaseOnce) {
					// Worked flow: the first View tap builds and shows the view popup. A second
					// View tap finds viewMenuHasBeenMade and just toggles it shut. A Tools tap
					// while it is open hides it, clears all flags and builds the tools popup in
					// its place.
					if(viewMenuHasBeenMade) {
						currentActivity.toggleMenuVisibility();
					} else {
						// Closes the other section's open popup first, so the toggle inside
						// viewMenuPopup opens the new one rather than hiding it.
						if(currentActivity.menuVisible)
							currentActivity.toggleMenuVisibility();
						resetActionBarBooleans();
						viewMenuPopup();
					}
				} else {
					newIntent = new Intent().setClass(currentActivity, DBHelpActivity.class);
				}
				
			} else if(v == currentActivity.findViewById(R.id.tools_button)) {
				if(SavedStates.hasLoadedDatabaseOnce) {
					if(toolsMenuHasBeenMade) {
						currentActivity.toggleMenuVisibility();
					} else {
						if(currentActivity.menuVisible)
							currentActivity.toggleMenuVisibility();
						resetActionBarBooleans();
						toolsMenuPopup();
					}
				} else {
					newIntent = new Intent().setClass(currentActivity, DBHelpActivity.class);
				}
				
			} else if(v == currentActivity.findViewById(R.id.file_button)) {
				if(fileMenuHasBeenMade) {
					currentActivity.toggleMenuVisibility();
				} else {
					if(currentActivity.menuVisible)
						currentActivity.toggleMenuVisibility();
					resetActionBarBooleans();
					fileMenuPopup();
				}
				
			} else if(v == currentActivity.findViewById(R.id.list_button)) {
				if(SavedStates.hasLoadedDatabaseOnce) {
					// When Utility.isSmartphoneOrTablet returns true, Lists skips the popup and
					// goes straight to SourceTabletActivity, recording history as
					// ListsActivity.kSourceIndexTablet.
					if(Utility.isSmartphoneOrTablet(currentActivity, currentActivity.context)) {
						resetActionBarBooleans();
						CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, ListsActivity.kSourceIndexTablet);
						newIntent = new Intent().setClass(currentActivity, SourceTabletActivity.class);
					} else {
						if(listsMenuHasBeenMade) {
							currentActivity.toggleMenuVisibility();
							// After the toggle, mediaPicture, when the layout has one, is raised
							// above its sibling views.
							if(currentActivity.findViewById(R.id.mediaPicture) != null)
								currentActivity.findViewById(R.id.mediaPicture).bringToFront();
						} else {
							if(currentActivity.menuVisible)
								currentActivity.toggleMenuVisibility();
							resetActionBarBooleans();
							listsMenuPopup();
						}
					}
				} else {
					newIntent = new Intent().setClass(currentActivity, DBHelpActivity.class);
				}
			} else if(v == currentActivity.findViewById(R.id.info_button)) {
				// Info has no popup of its own: outside the Info section it opens InfoActivity,
				// and inside it it only toggles whatever popup the activity holds.
				if(currentActivity.classType != RootsMenuActivity.CLASS_TYPE_INFO) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_INFO, InfoActivity.INFO_ACTVITY_INDEX);
					newIntent = new Intent().setClass(currentActivity, InfoActivity.class);
				} else {
					currentActivity.toggleMenuVisibility();
				}
			}
			// Only the help, tablet-list and info branches set newIntent; popup item clicks
			// navigate through ActionBarCommonAPI instead.
			if(newIntent != null) {
				lastActivity.startActivity(newIntent);
				// A CLASS_TYPE_STARTING activity is kept on the back stack; any other is finished
				// before the fade.
				if(lastActivity.classType != RootsMenuActivity.CLASS_TYPE_STARTING)
					lastActivity.finish();
				lastActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			
		}
	}
	/**
	 * Each builder sets its flag, fills popupListView with the labels, toggles it open, then
	 * attaches an item listener that passes the position as the section index.
	 */
	private void toolsMenuPopup() {
		toolsMenuHasBeenMade = true;
		String[] values = new String[] {kDate, kRelationship, kSoundex, kCalendar};
		currentActivity.makePopupListViewWithStrings(values);
		currentActivity.toggleMenuVisibility();
		
		if(currentActivity.popupListView != null) {
			currentActivity.popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// forced is false, so picking the screen already shown returns false, and the
					// popup just closes.
					if(!ActionBarCommonAPI.startToolsViewForIndex(currentActivity, position, false))
						currentActivity.toggleMenuVisibility();
				}
			});
		}
    }
    private void listsMenuPopup() {
    	listsMenuHasBeenMade = true;
		String[] values = new String[] {
			kSource, kToDo, kResearch, kMedia, 
			kAddress, kRepository, kCorrespondence, kPlace
		};
		currentActivity.makePopupListViewWithStrings(values);
		currentActivity.toggleMenuVisibility();
		
		if(currentActivity.popupListView != null) {
			currentActivity.popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// startListsViewForIndex does not finish currentActivity, so the list screen
					// opens on top of it.
					if(!ActionBarCommonAPI.startListsViewForIndex(currentActivity, position, false))
						currentActivity.toggleMenuVisibility();
				}
			});
		}
    }
	private void viewMenuPopup() {
		viewMenuHasBeenMade = true;
		String[] values = new String[] {kPedigree, kFamily, kDescendants, kIndividual};
		currentActivity.makePopupListViewWithStrings(values);
		currentActivity.toggleMenuVisibility();
		
		if(currentActivity.popupListView != null) {
			currentActivity.popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if(!ActionBarCommonAPI.startViewForIndex(currentActivity, position, false)) {
						currentActivity.toggleMenuVisibility();
					}
				}
			});
		}
	}
	/**
	 * The three entries map to positions 0 to 2, so the -1 DatabaseActivity case of
	 * startFileViewForIndex is never reached from this popup.
	 */
	private void fileMenuPopup() {
		fileMenuHasBeenMade = true;
		String[] values = new String[] {kOnDevice, kDropbox, kHelp};
		currentActivity.makePopupListViewWithStrings(values);
		currentActivity.toggleMenuVisibility();
		
		if(currentActivity.popupListView != null) {
			currentActivity.popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if(!ActionBarCommonAPI.startFileViewForIndex(currentActivity, position)) {
						currentActivity.toggleMenuVisibility();
					}
				}
			});
		}
	}
	/**
	 * Clearing all four before a build keeps at most one flag true, so the next tap on a different
	 * section rebuilds the popup instead of toggling the old labels.
	 */
	private void resetActionBarBooleans() {
		fileMenuHasBeenMade = false;
		viewMenuHasBeenMade = false;
		listsMenuHasBeenMade = false;
		toolsMenuHasBeenMade = false;
	}
	/**
	 * The pressed button turns grey_dark and the other four turn 0x80000000, replacing the
	 * grey_green highlight set in the constructor. Each branch looks up all five ids, so it
	 * expects every button to be in the layout.
	 */
	private void setActionBarButtonBackground(View v) {
		if(v == currentActivity.findViewById(R.id.file_button)) {
    		v.setBackgroundColor(currentActivity.getResources().getColor(R.color.grey_dark));
    		currentActivity.findViewById(R.id.view_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.list_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.tools_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.info_button).setBackgroundColor(0x80000000);
    	} else if(v == currentActivity.findViewById(R.id.view_button)) {
    		v.setBackgroundColor(currentActivity.getResources().getColor(R.color.grey_dark));
    		currentActivity.findViewById(R.id.file_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.list_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.tools_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.info_button).setBackgroundColor(0x80000000);
    	} else if(v == currentActivity.findViewById(R.id.list_button)) {
    		v.setBackgroundColor(currentActivity.getResources().getColor(R.color.grey_dark));
    		currentActivity.findViewById(R.id.file_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.view_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.tools_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.info_button).setBackgroundColor(0x80000000);
    	} else if(v == currentActivity.findViewById(R.id.tools_button)) {
    		v.setBackgroundColor(currentActivity.getResources().getColor(R.color.grey_dark));
    		currentActivity.findViewById(R.id.file_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.view_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.list_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.info_button).setBackgroundColor(0x80000000);
    	} else if(v == currentActivity.findViewById(R.id.info_button)) {
    		v.setBackgroundColor(currentActivity.getResources().getColor(R.color.grey_dark));
    		currentActivity.findViewById(R.id.file_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.view_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.list_button).setBackgroundColor(0x80000000);
			currentActivity.findViewById(R.id.tools_button).setBackgroundColor(0x80000000);
    	}
	}
}
