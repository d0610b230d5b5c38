/*
 * Screen for the lists section, plus a static router that maps an integer index to the list, info
 * or tablet activity to open. startViewForIndex builds an Intent for the index, may record history
 * through CommonAPI, stores the index in SavedStates.lastListsActivity and starts the target with
 * a fade. Info indexes pop the newest serialized string from a shared CommonAPI list and pass it
 * as the "serializedObject" extra. touchedToggleButton switches between tablet tabs and finishes
 * this screen; it needs setupToggleButtons to have run first, since it uses all eight toggle
 * fields.
 */
package com.landelio.android.lists;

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

public class ListsActivity extends RootsMenuActivity
{
	private static final String kSource = "Sources";
	private static final String kToDo = "To Do List";
	private static final String kResearch = "Research";
	private static final String kMedia = "Media Gallery";
	private static final String kAddress = "Addresses";
	private static final String kRepository = "Repositories";
	private static final String kCorrespondence = "Correspondence";
	private static final String kPlace = "Places";
	
	/**
	 * Index scheme used by startViewForIndex and stored in SavedStates.lastListsActivity: -1 is
	 * this screen, 0 to 7 are list screens, 8 to 15 info screens and 16 to 23 tablet screens.
	 * kPlaceIndex has no case of its own and reaches the default branch.
	 */
	public static final int kListsActvityIndex = -1;
	public static final int kSourceIndex = 0;
	public static final int kToDoIndex = 1;
	public static final int kResearchIndex = 2;
	public static final int kMediaIndex = 3;
	public static final int kAddressIndex = 4;
	public static final int kRepositoryIndex = 5;
	public static final int kCorrespondenceIndex = 6;
	public static final int kPlaceIndex = 7;
	
	/**
	 * Each info index equals its list index plus 8, e.g. kSourceIndex 0 maps to kSourceInfoIndex
	 * 8.
	 */
	public static final int kSourceInfoIndex = 8;
	public static final int kToDoInfoIndex = 9;
	public static final int kResearchInfoIndex = 10;
	public static final int kMediaInfoIndex = 11;
	public static final int kAddressInfoIndex = 12;
	public static final int kRepositoryInfoIndex = 13;
	public static final int kCorrespondenceInfoIndex = 14;
	public static final int kPlaceInfoIndex = 15;
	
	/**
	 * Each tablet index equals its list index plus 16, e.g. kPlaceIndex 7 maps to
	 * kPlaceIndexTablet 23.
	 */
	public static final int kSourceIndexTablet = 16;
	public static final int kToDoIndexTablet = 17;
	public static final int kResearchIndexTablet = 18;
	public static final int kMediaIndexTablet = 19;
	public static final int kAddressIndexTablet = 20;
	public static final int kRepositoryIndexTablet = 21;
	public static final int kCorrespondenceIndexTablet = 22;
	public static final int kPlaceIndexTablet = 23;
	
	/**
	 * Refers to this activity; used as the Context when touchedToggleButton builds intents.
	 */
	private ListsActivity inst = this;
	/**
	 * Tab buttons, null until setupToggleButtons looks them up in the current layout.
	 */
	private ImageButton sourceToggle;
	private ImageButton toDoToggle;
	private ImageButton researchToggle;
	private ImageButton mediaToggle;
	private ImageButton addressToggle;
	private ImageButton repositoryToggle;
	private ImageButton correspondenceToggle;
	private ImageButton placeToggle;
	
	/**
	 * Default entry uses the phone layout; the two-argument overload lets other layouts be
	 * supplied.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		onCreate(savedInstanceState, R.layout.list_phone);
		this.setMenuVisibility(true);
	}
	
	/**
	 * setContentView must come before the findViewById calls, or every lookup returns null.
	 */
	public void onCreate(Bundle savedInstanceState, int layoutID)
	{
		super.onCreate(savedInstanceState);
		setContentView(layoutID);
		classType = CLASS_TYPE_LIST;
		mainActivityLayout = (RelativeLayout) findViewById(R.id.activityMainLayout);
		bigBlackButton = (Button) findViewById(R.id.blackButton);	
		// The layout may lack the obscuring button, so a null lookup is logged rather than used.
		if(bigBlackButton != null)
			bigBlackButton.setVisibility(View.INVISIBLE);
		else
			Log.v("Hey!", "no black button");
		
		//set up the listeners of the action bar
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
	}
	
	/**
	 * Same as the three-argument form with forced false, so nothing opens when the caller is
	 * already the target class.
	 */
	public static boolean startViewForIndex(Activity activity, int index)
	{
		return startViewForIndex(activity, index, false);
	}
	
	/**
	 * Returns true only when an activity was started. forced bypasses the "caller is already the
	 * target" check. The calling activity is not finished here, so it stays on the back stack.
	 */
	public static boolean startViewForIndex(Activity activity, int index, boolean forced)
	{
		// History is recorded before the switch, so an index that ends up starting nothing is
		// still passed to setupHistoryForIndex.
		if(!SavedStates.dontSaveHistory)
		{
			// The inherited static history list is created lazily on the first recorded
			// navigation.
			if(viewHistory == null)
			{
				viewHistory = new ArrayList<>();
			}
			CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, index);
		}
		Intent nextClassIntent = null;
		
		// List cases compare the caller against their own target class, but the info and tablet
		// cases compare against ListsActivity instead. So from ListsActivity without forced they
		// build no intent and the method returns false.
		switch(index)
		{
			case kListsActvityIndex:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, ListsActivity.class);
			break;
			case kSourceIndex:
				if(activity.getClass() != SourceListActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, SourceListActivity.class);
			break;
			case kToDoIndex:
				if(activity.getClass() != TodoListActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, TodoListActivity.class);
			break;
			case kResearchIndex:
				if(activity.getClass() != ResearchManagerActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, ResearchManagerActivity.class);
			break;
			case kMediaIndex:
				if(activity.getClass() != MediaGalleryActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, MediaGalleryActivity.class);
			break;
			case kAddressIndex:
				if(activity.getClass() != AddressListActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, AddressListActivity.class);
			break;
			case kRepositoryIndex:
				if(activity.getClass() != RepositoryListActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, RepositoryListActivity.class);
			break;
			case kCorrespondenceIndex:
				if(activity.getClass() != CorrespondenceListActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, CorrespondenceListActivity.class);
			break;
			// Info screens get their payload from a shared stack. For example, with
			// sourceToSendSerializedArray holding ["a", "b"], "b" is sent and ["a"] remains. With
			// an empty list the intent carries no extra.
			case kSourceInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, SourceInfoActivity.class);
					// Logs the size before the pop, so a value of 2 here leaves 1 afterwards.
					Log.i("morgan", "sourceToSendSerializedArray Size: " +CommonAPI.sourceToSendSerializedArray.size());
					if(!CommonAPI.sourceToSendSerializedArray.isEmpty())
					{
						// The last element is taken and removed, so repeated info opens consume
						// the entries newest-first.
						int lastObjectInArray = CommonAPI.sourceToSendSerializedArray.size() - 1;
						String potentialSerializedSource = CommonAPI.sourceToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.sourceToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedSource);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			case kToDoInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, TodoInfoActivity.class);
					
					if(!CommonAPI.todoResearchToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.todoResearchToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.todoResearchToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.todoResearchToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Same pop-last pattern on researchToSendSerializedArray.
			case kResearchInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, ResearchInfoActivity.class);
					
					
					if(!CommonAPI.researchToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.researchToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.researchToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.researchToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Same pop-last pattern on mediaToSendSerializedArray.
			case kMediaInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, MediaInfoActivity.class);

					
					if(!CommonAPI.mediaToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.mediaToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.mediaToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.mediaToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Same pop-last pattern on addressToSendSerializedArray.
			case kAddressInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, AddressInfoActivity.class);
					
					if(!CommonAPI.addressToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.addressToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.addressToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.addressToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Reads repositoryAddressToSendSerializedArray, using the same pop-last pattern.
			case kRepositoryInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, RepositoryInfoActivity.class);
					
					if(!CommonAPI.repositoryAddressToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.repositoryAddressToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.repositoryAddressToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.repositoryAddressToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Reads correspondenceResearchToSendSerializedArray, using the same pop-last pattern.
			case kCorrespondenceInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, CorrespondenceInfoActivity.class);
					
					if(!CommonAPI.correspondenceResearchToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.correspondenceResearchToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.correspondenceResearchToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.correspondenceResearchToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Same pop-last pattern on placeToSendSerializedArray.
			case kPlaceInfoIndex:
				if(activity.getClass() != ListsActivity.class || forced)
				{
					nextClassIntent = new Intent().setClass(activity, PlaceInfoActivity.class);
					
					if(!CommonAPI.placeToSendSerializedArray.isEmpty())
					{
						int lastObjectInArray = CommonAPI.placeToSendSerializedArray.size() - 1;
						String potentialSerializedResearch = CommonAPI.placeToSendSerializedArray.get(lastObjectInArray);
						CommonAPI.placeToSendSerializedArray.remove(lastObjectInArray);
						//set up the Bundle
						Bundle potentialBundle = new Bundle();
						potentialBundle.putString("serializedObject", potentialSerializedResearch);
						nextClassIntent.putExtras(potentialBundle);
					}
				}
			break;
			// Tablet targets get no extras, unlike the info cases above.
			case kSourceIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, SourceTabletActivity.class);
			break;
			case kToDoIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, TodoTabletActivity.class);
			break;
			case kResearchIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, ResearchTabletActivity.class);
			break;
			case kMediaIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, MediaTabletActivity.class);
			break;
			case kAddressIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, AddressTabletActivity.class);
			break;
			case kRepositoryIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, RepositoryTabletActivity.class);
			break;
			case kCorrespondenceIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, CorrespondenceTabletActivity.class);
			break;
			case kPlaceIndexTablet:
				if(activity.getClass() != ListsActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, PlaceTabletActivity.class);
			break;
			
			
			// Any index without its own case, kPlaceIndex included, opens PlaceListActivity.
			default:
				if(activity.getClass() != PlaceListActivity.class || forced)
					nextClassIntent = new Intent().setClass(activity, PlaceListActivity.class);
			break;
		}
		
		// lastListsActivity changes only when an intent was built, so a refused navigation leaves
		// the previous index in place.
		boolean didStartView = false;
		if(nextClassIntent != null)
		{
			SavedStates.lastListsActivity = index;
			activity.startActivity(nextClassIntent);
			// Called after startActivity so the fade replaces the default transition for that
			// launch.
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			didStartView = true;
		}
		return didStartView;
	}
	
	/**
	 * Needs a layout containing all eight tab ids. A missing id leaves its field null, and
	 * touchedToggleButton would then throw on it.
	 */
	protected final void setupToggleButtons()
	{
		sourceToggle = (ImageButton) this.findViewById(R.id.sourceTab);
		toDoToggle = (ImageButton) this.findViewById(R.id.toDoTab);
		researchToggle = (ImageButton) this.findViewById(R.id.researchTab);
		mediaToggle = (ImageButton) this.findViewById(R.id.mediaTab);
		addressToggle = (ImageButton) this.findViewById(R.id.addressTab);
		repositoryToggle = (ImageButton) this.findViewById(R.id.repositoryTab);
		correspondenceToggle = (ImageButton) this.findViewById(R.id.correspondTab);
		placeToggle = (ImageButton) this.findViewById(R.id.placeTab);
	}
	
	/**
	 * Forwards to the RootsMenuActivity handler with no extra behaviour.
	 */
	public void tappedBigBlackObscuringButton(View v)
	{
		super.tappedBigBlackObscuringButton(v);
	}
	
	/**
	 * Shows all eight tabs and then hides the tapped one, so the hidden tab marks the current
	 * list. Tags are compared as strings; a view with no tag throws NullPointerException at the
	 * first comparison. A tag that matches none of the branches leaves the index at -1 and starts
	 * nothing.
	 */
	public void touchedToggleButton(View v)
	{
		Intent nextClassIntent = null;
		int newListsActivity = kListsActvityIndex;
		sourceToggle.setVisibility(View.VISIBLE);
		toDoToggle.setVisibility(View.VISIBLE);
		researchToggle.setVisibility(View.VISIBLE);
		mediaToggle.setVisibility(View.VISIBLE);
		addressToggle.setVisibility(View.VISIBLE);
		repositoryToggle.setVisibility(View.VISIBLE);
		correspondenceToggle.setVisibility(View.VISIBLE);
		placeToggle.setVisibility(View.VISIBLE);
		
		if(v.getTag().equals("sourceTab"))
		{
			sourceToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kSourceIndexTablet;
		
			// Tapping the tab already shown only updates visibility. For example, with
			// lastListsActivity at 16, tapping the source tab builds no intent. Unlike
			// startViewForIndex, history here is recorded only on an actual switch and ignores
			// SavedStates.dontSaveHistory.
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, SourceTabletActivity.class);
			}
		}
		else if(v.getTag().equals("toDoTab"))
		{
			toDoToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kToDoIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, TodoTabletActivity.class);
			}
		}
		else if(v.getTag().equals("researchTab"))
		{
			researchToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kResearchIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, ResearchTabletActivity.class);
			}
		}
		else if(v.getTag().equals("mediaTab"))
		{
			mediaToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kMediaIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, MediaTabletActivity.class);
			}
		}
		else if(v.getTag().equals("addressTab"))
		{
			addressToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kAddressIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, AddressTabletActivity.class);
			}
		}
		else if(v.getTag().equals("repositoryTab"))
		{
			repositoryToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kRepositoryIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, RepositoryTabletActivity.class);
			}
		}
		else if(v.getTag().equals("correspondTab"))
		{
			correspondenceToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kCorrespondenceIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, CorrespondenceTabletActivity.class);
			}
		}
		else if(v.getTag().equals("placeTab"))
		{
			placeToggle.setVisibility(View.INVISIBLE);
			newListsActivity = kPlaceIndexTablet;
			
			if(SavedStates.lastListsActivity != newListsActivity)
			{
				CommonAPI.setupHistoryForIndex(CLASS_TYPE_LIST, newListsActivity);
				nextClassIntent = new Intent().setClass(inst, PlaceTabletActivity.class);
			}
		}
		
		// Records the new tab, launches it and finishes this screen, so tab switches do not pile
		// up on the back stack. The fade is set after startActivity and finish so it applies to
		// this switch.
		if(nextClassIntent != null)
		{
			SavedStates.lastListsActivity = newListsActivity;
			startActivity(nextClassIntent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
}
