/*
 * Turns a popup-menu position into a screen switch for each of the four action-bar sections: file,
 * view, tools and lists. Each start method maps the index to an activity class and skips it when
 * the caller is already exactly that class, unless forced is true (the file method has no such
 * flag). It then records the choice with CommonAPI.setupHistoryForIndex and a SavedStates field,
 * and starts the activity with a fade. The index constants follow the order of the labels
 * ActionBarHandler puts in each popup, and -1 picks a section's hub screen.
 */
package com.landelio.android;

import android.app.Activity;
import android.content.Intent;

import com.landelio.android.common.OrientedActivity;
import com.landelio.android.database.ChooseDatabaseActivity;
import com.landelio.android.database.DBHelpActivity;
import com.landelio.android.database.DatabaseActivity;
import com.landelio.android.database.DropBoxActivity;
import com.landelio.android.lists.AddressListActivity;
import com.landelio.android.lists.CorrespondenceListActivity;
import com.landelio.android.lists.ListsActivity;
import com.landelio.android.lists.MediaGalleryActivity;
import com.landelio.android.lists.PlaceListActivity;
import com.landelio.android.lists.RepositoryListActivity;
import com.landelio.android.lists.ResearchManagerActivity;
import com.landelio.android.lists.SourceListActivity;
import com.landelio.android.lists.TodoListActivity;
import com.landelio.android.tools.CalendarActivity;
import com.landelio.android.tools.DateCalcActivity;
import com.landelio.android.tools.RelationshipCalcActivity;
import com.landelio.android.tools.SoundexActivity;
import com.landelio.android.tools.ToolsActivity;
import com.landelio.android.view.DescendantsActivity;
import com.landelio.android.view.FamilyActivity;
import com.landelio.android.view.PedigreeActivity;
import com.landelio.android.view.ViewActivity;

public class ActionBarCommonAPI {
	/**
	 * Tools group, in the Tools popup order Date, Relationship, Soundex, Calendar; kDatabaseIndex
	 * belongs to the file group and selects DatabaseActivity. Values overlap across groups, so an
	 * index only has meaning together with the method it is passed to.
	 */
	public static final int kDatabaseIndex = -1,  kDateIndex = 0, kRelationshipIndex = 1, kSoundexIndex = 2, kCalendarIndex = 3;
	/**
	 * View group, in the View popup order Pedigree, Family, Descendants, Individual.
	 */
	public static final int  kPedigreeIndex = 0, kFamilyIndex = 1, kDescendentsIndex = 2, kIndividualIndex = 3;
	/**
	 * Lists group, in the Lists popup order; kPlaceIndex is 7, the last of eight entries.
	 */
	public static final int  kSourceIndex = 0, kToDoIndex = 1, kResearchIndex = 2, kMediaIndex = 3, kAddressIndex = 4, kRepositoryIndex = 5, kCorrespondenceIndex = 6, kPlaceIndex = 7;
	/**
	 * File group, in the File popup order On Device, Dropbox, Help.
	 */
	public static final int kOnDeviceIndex = 0, kDropboxIndex = 1, kHelpIndex = 2;
	
	/**
	 * All three hub indices are -1, the same value as kDatabaseIndex; a ListView position is never
	 * negative, so a hub screen opens only when a caller passes -1 itself.
	 */
	public static final int kListsActvityIndex = -1, kViewActvityIndex = -1, kToolsActvityIndex = -1;
	public static boolean menuIsVisible = false;
	
	/**
	 * Position 0 opens ChooseDatabaseActivity,
	 * 1 opens DropBoxActivity, 2 opens DBHelpActivity and -1 opens DatabaseActivity, matching
	 * kOnDevice, kDropbox and kHelp in the file popup. Any other index starts nothing.
	 */
	public static boolean startFileViewForIndex(OrientedActivity currentActivity, int index) {
    	// Only start the activity if we are not already in it
    	// Returns false when no activity was started
		Intent newIntent = null;
		// Recorded before the switch, so it changes even when the index matches no case, or the
		// caller is already on the target and the method returns false.
		SavedStates.lastActivityIndex = index;
		switch (index) {
			case kDatabaseIndex: // Database
				// getClass() is compared for identity, so a subclass of DatabaseActivity does not
				// count as being there already.
				if(currentActivity.getClass() != DatabaseActivity.class) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_FILE, kDatabaseIndex);
					newIntent = new Intent().setClass(currentActivity, DatabaseActivity.class);
				}
				break;
			case kOnDeviceIndex: // On Device
				if(currentActivity.getClass() != ChooseDatabaseActivity.class) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_FILE, kOnDeviceIndex);
					newIntent = new Intent().setClass(currentActivity, ChooseDatabaseActivity.class);
				}
				break;
			case kDropboxIndex: // Dropbox
				if(currentActivity.getClass() != DropBoxActivity.class) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_FILE, kDropboxIndex);
					newIntent = new Intent().setClass(currentActivity, DropBoxActivity.class);
				}
				break;
			case kHelpIndex: // Help
				if(currentActivity.getClass() != DBHelpActivity.class) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_FILE, kHelpIndex);
					newIntent = new Intent().setClass(currentActivity, DBHelpActivity.class);
				}
				break;
		}
		// newIntent stays null both for an unknown index and for a tap on the screen already
		// shown; the popup listeners in ActionBarHandler then just toggle the menu shut.
		if(newIntent != null) {
			// Only a screen that actually starts updates lastFileActivity, unlike
			// lastActivityIndex above.
			SavedStates.lastFileActivity = index;
			currentActivity.startActivity(newIntent);
			// finish() drops the current screen from the back stack, so Back does not return to
			// it; overridePendingTransition has to follow startActivity and finish directly to
			// replace the default animation with the fade.
			currentActivity.finish();
			currentActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Same flow as startFileViewForIndex, with a forced flag. With forced true, a call from
	 * PedigreeActivity for kPedigreeIndex starts a fresh PedigreeActivity and finishes the old
	 * one. Index -1 opens ViewActivity.
	 */
	public static boolean startViewForIndex(Activity currentActivity, int index, boolean forced) {
    	// Only start the activity if we are not already in it, unless forced
    	// Returns false when no activity was started
		Intent newIntent = null;
		// Set whatever the outcome, as in startFileViewForIndex.
		SavedStates.lastActivityIndex = index;
		switch (index) {
			case kPedigreeIndex:
				if(currentActivity.getClass() != PedigreeActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_VIEW, kPedigreeIndex);
					newIntent = new Intent().setClass(currentActivity, PedigreeActivity.class);
				}
				break;
			case kFamilyIndex:
				if(currentActivity.getClass() != FamilyActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_VIEW, kFamilyIndex);
					newIntent = new Intent().setClass(currentActivity, FamilyActivity.class);
				}
				break;
			case kDescendentsIndex:
				if(currentActivity.getClass() != DescendantsActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_VIEW, kDescendentsIndex);
					newIntent = new Intent().setClass(currentActivity, DescendantsActivity.class);
				}
				break;
			case kIndividualIndex:
				if(currentActivity.getClass() != com.landelio.android.view.PeopleActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_VIEW, kIndividualIndex);
					newIntent = new Intent().setClass(currentActivity, com.landelio.android.view.PeopleActivity.class);
				}
				break;
			case kViewActvityIndex:
				if(currentActivity.getClass() != ViewActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_VIEW, kViewActvityIndex);
					newIntent = new Intent().setClass(currentActivity, ViewActivity.class);
				}
				break;
		}
		if(newIntent != null) {
			SavedStates.lastViewActivity = index;
			currentActivity.startActivity(newIntent);
			currentActivity.finish();
			currentActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tools variant: it leaves lastActivityIndex untouched and reports through returnValue. Index
	 * 3, and any index other than 0, 1, 2 and -1, falls to the default branch and opens
	 * CalendarActivity.
	 */
	public static boolean startToolsViewForIndex(Activity currentActivity, int index, boolean forced) {
    	// Only start the activity if we are not already in it, unless forced
    	// Returns false when no activity was started
		Intent newIntent = null;
		boolean returnValue = false;
		switch (index) {
			case kDateIndex:
				if(currentActivity.getClass() != DateCalcActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_TOOLS, kDateIndex);
					newIntent = new Intent().setClass(currentActivity, DateCalcActivity.class);
				}
				break;
			case kRelationshipIndex:
				if(currentActivity.getClass() != RelationshipCalcActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_TOOLS, kRelationshipIndex);
					newIntent = new Intent().setClass(currentActivity, RelationshipCalcActivity.class);
				}
				break;
			case kSoundexIndex:
				if(currentActivity.getClass() != SoundexActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_TOOLS, kSoundexIndex);
					newIntent = new Intent().setClass(currentActivity, SoundexActivity.class);
				}
				break;
			case kToolsActvityIndex:
				if(currentActivity.getClass() != ToolsActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_TOOLS, kToolsActvityIndex);
					newIntent = new Intent().setClass(currentActivity, ToolsActivity.class);
				}
				break;
			// Worked case: index 9 opens CalendarActivity and records history as kCalendarIndex
			// (3), yet lastToolsActivity below stores the raw 9.
			default:
				if(currentActivity.getClass() != CalendarActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_TOOLS, kCalendarIndex);
					newIntent = new Intent().setClass(currentActivity, CalendarActivity.class);
				}
				break;
		}
		if(newIntent != null) {
			SavedStates.lastToolsActivity = index;
			currentActivity.startActivity(newIntent);
			currentActivity.finish();
			currentActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Lists variant: returnValue starts true and is cleared only when nothing starts. Like the
	 * tools method, it does not touch lastActivityIndex.
	 */
	public static boolean startListsViewForIndex(Activity currentActivity, int index, boolean forced) {
    	// Only start the activity if we are not already in it, unless forced
    	// Returns false when no activity was started
		Intent newIntent = null;
		boolean returnValue = true;
		switch (index) {
			case kSourceIndex:
				if(currentActivity.getClass() != SourceListActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kSourceIndex);
					newIntent = new Intent().setClass(currentActivity, SourceListActivity.class);
				}
				break;
			case kToDoIndex:
				if(currentActivity.getClass() != TodoListActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kToDoIndex);
					newIntent = new Intent().setClass(currentActivity, TodoListActivity.class);
				}
				break;
			case kResearchIndex:
				if(currentActivity.getClass() != ResearchManagerActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kResearchIndex);
					newIntent = new Intent().setClass(currentActivity, ResearchManagerActivity.class);
				}
				break;
			case kMediaIndex:
				if(currentActivity.getClass() != MediaGalleryActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kMediaIndex);
					newIntent = new Intent().setClass(currentActivity, MediaGalleryActivity.class);
				}
				break;
			case kAddressIndex:
				if(currentActivity.getClass() != AddressListActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kAddressIndex);
					newIntent = new Intent().setClass(currentActivity, AddressListActivity.class);
				}
				break;
			case kRepositoryIndex:
				if(currentActivity.getClass() != RepositoryListActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kRepositoryIndex);
					newIntent = new Intent().setClass(currentActivity, RepositoryListActivity.class);
				}
				break;
			case kCorrespondenceIndex:
				if(currentActivity.getClass() != CorrespondenceListActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kCorrespondenceIndex);
					newIntent = new Intent().setClass(currentActivity, CorrespondenceListActivity.class);
				}
				break;
			case kListsActvityIndex:
				if(currentActivity.getClass() != ListsActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kListsActvityIndex);
					newIntent = new Intent().setClass(currentActivity, ListsActivity.class);
				}
				break;
			// Index 7 has no case of its own and lands here with history index kPlaceIndex; an
			// unmatched index such as 12 does the same, while lastListsActivity keeps 12.
			default:
				if(currentActivity.getClass() != PlaceListActivity.class || forced) {
					CommonAPI.setupHistoryForIndex(RootsMenuActivity.CLASS_TYPE_LIST, kPlaceIndex);
					newIntent = new Intent().setClass(currentActivity, PlaceListActivity.class);
				}
				break;
		}
		if(newIntent != null) {
			SavedStates.lastListsActivity = index;
			// There is no finish() here, unlike the other three methods, so the current screen
			// stays on the back stack beneath the list.
			currentActivity.startActivity(newIntent);
			currentActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			returnValue = false;
		}
		return returnValue;
	}
	

}
