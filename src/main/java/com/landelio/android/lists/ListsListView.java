/*
 * Drives a surname browser screen for an OrientedActivity: the constructor binds views, shows a
 * loading state and fills the main list in a background task from
 * SavedStates.currentSurnameGroups, fetching and caching them when they are absent. Touching a
 * surname row opens that surname's persons in surnameListView over the main list, and goBack hides
 * it again; the name and record-number popups also put their results into surnameListView. A
 * touched person is routed by searchType, either to the view screen or to one of two person slots
 * of a relationship calculator. A side letter strip, filled from group data, scrolls either list
 * while it is dragged.
 */
package com.landelio.android.lists;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.Utility.Utility;
import com.landelio.android.common.NameTableView;
import com.landelio.android.common.OrientedActivity;
import com.landelio.android.common.Person;
import com.landelio.android.common.PersonAlphaGroup;
import com.landelio.android.common.PersonSearchAdapter;
import com.landelio.android.common.SurnameGroup;
import com.landelio.android.common.SurnameSearchAdapter;
import com.landelio.android.common.SurnameSet;
import com.landelio.android.tools.RelationshipCalcActivity;
import com.landelio.android.view.PopupSearchView;
import com.landelio.android.view.ViewActivity;

import java.util.ArrayList;

public class ListsListView implements ListListOnItemTouchListener {
	
	/**
	 * One of the three SEARCH_TYPE_ constants; personTouched does nothing for any other value.
	 */
	public int searchType;  // determines actions from search list.
	public static final int SEARCH_TYPE_VIEW_ACTIVITY = 0;
	public static final int SEARCH_TYPE_RELATIONSHIP_PERSON1 = 1;
	public static final int SEARCH_TYPE_RELATIONSHIP_PERSON2 = 2;

	public OrientedActivity activity;
	private RelativeLayout mainLayout;
	private View view;
	private ProgressBar progressBar;
	private TextView loadingText;
	private TextView titleText;
	private LinearLayout letterList;
	public Button bigBlackOverlayButton;
	private Button backButton;
	private ListView listView;
	private ListView surnameListView;
	private AsyncTask<Void, Void, Void> loadingTask;
	private Button recordNumberButton;
	private Button searchNameButton;
	/**
	 * Rows of the main list: each group's starting character followed by its SurnameSet rows,
	 * replaced whole by setNewListListAdapter.
	 */
	public ArrayList<Object> listArray;
	private View lastViewTouched;
	private SurnameSet currentSurnameSet;
	private EditText searchText;
	private EditText searchSurnameText;
	private EditText searchGivenNameText;
	private EditText searchIdText;
	private static final String INITIAL_HINT = "Search Surnames";
	private static final String GIVEN_HINT = "Search Given Names";
	private ArrayList<View> cells;
	/**
	 * Taken from the dummyLetter view the first time fillLetterListFromItemArray runs, and then
	 * shared by every letter view it builds.
	 */
	private LinearLayout.LayoutParams letterParams;
	private PopupSearchView popupSearchView;


	/**
	 * Only builds a NameTableView for the activity and view with 0 as its third argument; this
	 * object's own fields stay at their defaults, so its other methods need the three-argument
	 * constructor.
	 */
	public ListsListView(OrientedActivity activity, View view) {
		new NameTableView(activity, view, 0);
	}
	public ListsListView(OrientedActivity activity, View view, int searchType) {
		this.activity = activity;
		this.view = view;
		this.searchType = searchType;
		
		// set defaults at start.
		if (searchType != SEARCH_TYPE_VIEW_ACTIVITY) {
			// Only the two relationship picks get a cancel button; the view-activity search has
			// none.
			ImageButton cancelButton = (ImageButton) this.activity.findViewById(R.id.cancelThis);
			cancelButton.setVisibility(View.VISIBLE);
		}

		mainLayout = (RelativeLayout) this.activity.findViewById(R.id.searchMainLayout);
		progressBar = (ProgressBar) this.activity.findViewById(R.id.progress);
		loadingText = (TextView) this.activity.findViewById(R.id.loadingText);
		titleText = (TextView) this.activity.findViewById(R.id.activityTitle);
		letterList = (LinearLayout) this.activity.findViewById(R.id.alphaList);
		bigBlackOverlayButton = (Button) this.activity.findViewById(R.id.blackButtonA);
		recordNumberButton = (Button) this.activity.findViewById(R.id.recordNumberButton);
		recordNumberButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recordNumberClicked(v);
			}
		});
		searchNameButton = (Button) this.activity.findViewById(R.id.searchNameButton);
		searchNameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchNameClicked(v);
			}
		});
		setupLetterList();
		progressBar.setVisibility(View.VISIBLE);
		setupSearch();
		loadingText.setText("Loading Names");
		loadingText.setVisibility(View.VISIBLE);
		listView = (ListView) view.findViewById(android.R.id.list);
		surnameListView = (ListView) view.findViewById(R.id.listSurname);
		
		backButton = (Button) view.findViewById(R.id.backButton);
		
		// Starts in the surname state with the person list hidden; this needs searchText,
		// surnameListView and titleText, which are all bound above, so it must stay after them.
		goBack(null);

		// Loads the surname groups as the name table does, as one heading row per group followed by
		// its surname rows.
		loadingTask = new AsyncTask<Void, Void, Void>() {
			private ArrayList<Object> rows = new ArrayList<Object>();
			// Runs off the UI thread, so it only fills the local rows; the cache is refetched when
			// the saved groups are null or empty. For groups A [Adams, Allen] and B [Baker] the
			// rows are A, Adams, Allen, B, Baker.
			protected Void doInBackground(Void... param) {
				if (SavedStates.currentSurnameGroups == null || SavedStates.currentSurnameGroups.size() == 0)
					SavedStates.currentSurnameGroups = CommonAPI.fetchAllGroupedSurnames();
				for (SurnameGroup surnameGroup : SavedStates.currentSurnameGroups) {
					rows.add(surnameGroup.startingCharacter);
					rows.addAll(surnameGroup.surnameSets);
				}
				return null;
			}
			// Runs on the UI thread after doInBackground, so the adapter swap and hiding the
			// loading state happen there.
			public void onPostExecute(Void param) {
				setNewListListAdapter(rows);
			}
		};
		loadingTask.execute();
	}
	/**
	 * Installs the rows in listView with this object as the row touch listener, then clears the
	 * loading indicator and text.
	 */
	private void setNewListListAdapter(ArrayList<Object> newGroupArray) {
		listArray = newGroupArray; 
		ListListAdapter listAdapter = new ListListAdapter(activity, listArray, this);
		listView.setAdapter(listAdapter);
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
	}

	private void setupLetterList() {
		letterList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("TOUCH", "X, Y = " + event.getX() + ", " + event.getY());
				Log.d("TOUCH", "View is " + v + " and event is " + event.getAction() + " index is " + event.getActionIndex());
				event.getX();
				float y = event.getY();
				// Finds the letter whose vertical span strictly contains y; a y exactly on a
				// border or outside every letter matches none, and the first match ends the loop.
				for(int i=0; i < letterList.getChildCount(); i++) {
					View view = letterList.getChildAt(i);
					if(view.getTop() < y && view.getBottom() > y) {
						if(view != lastViewTouched) {
							Object tag = view.getTag();
							// scroll to the letter's target position
							if(tag.getClass().equals(SurnameGroup.class)) {
								// The tag's class must match exactly, so a subclass tag moves
								// neither list; a SurnameGroup jumps the main list to its first
								// surname and a PersonAlphaGroup jumps the person list to its
								// first person, both reading element 0, so the group must not be
								// empty.
								SurnameGroup surnameGroup = (SurnameGroup) view.getTag();
								SurnameSet surnameSet = surnameGroup.surnameSets.get(0);
								
								listView.setSelection(surnameSet.listIndexPosition);
							}
							else if(tag.getClass().equals(PersonAlphaGroup.class)) {
								PersonAlphaGroup personAlphaGroup = (PersonAlphaGroup) view.getTag();
								surnameListView.setSelection(personAlphaGroup.persons.get(0).listIndexPosition);
							}
							break;
						}
					}
				}
				// ACTION_DOWN highlights the strip and ACTION_UP or ACTION_CANCEL restores it; a
				// move event only scrolls.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					setDragBar(true);
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					setDragBar(false);
				// Returning true for the down event keeps the following move and up events coming
				// to this listener.
				return true;
			}
		});

	}
	private void setupSearch() {
		searchText = (EditText) view.findViewById(R.id.searchText);
		searchText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("CLICK", "one");
				touchedSearchBox(null);
			}
		});
	}

	@Override
	public void itemTouched(View view) {
		surnameTouched(view);
	}

	/**
	 * The touched view's tag must be a SurnameSet. Opens the list of that surname's persons over
	 * the surnames and shows the back button.
	 */
	public void surnameTouched(View view) {
		lastViewTouched = null;
		SurnameSet surnameSet = (SurnameSet) view.getTag();
		// The adapter is replaced on each touch, so the person list shows only the latest
		// surname's persons.
		surnameListView.setAdapter(new SurnameSearchAdapter(activity, CommonAPI.fetchGroupedPersonsBySurname(surnameSet.surname), null));
		backButton.setVisibility(View.VISIBLE);
		surnameListView.setVisibility(View.VISIBLE);
		titleText.setText(surnameSet.surname);
	}
	
	/**
	 * Closes the whole activity rather than stepping back within the lists.
	 */
	public void headerListButtonClicked(View view) {
		activity.finish();		
	}

	public void personTouched(View view) {
		// The tag must be a Person. SEARCH_TYPE_VIEW_ACTIVITY makes it the root person and reopens
		// the last view screen; the two relationship types hand it to the calculator only when the
		// activity's class is exactly RelationshipCalcActivity, not a subclass.
		Person person = (Person) view.getTag();
		switch (searchType) {
		case SEARCH_TYPE_VIEW_ACTIVITY:
			SavedStates.rootPersonID = person.personID;
			ViewActivity.startViewForIndex(activity, SavedStates.lastViewActivity);
			break;
		case SEARCH_TYPE_RELATIONSHIP_PERSON1:
			if(activity.getClass() == RelationshipCalcActivity.class) {
				RelationshipCalcActivity relationshipCalcActivity = (RelationshipCalcActivity) activity;
				relationshipCalcActivity.assignAndDisplayPerson1(person);
			}
			break;
		case SEARCH_TYPE_RELATIONSHIP_PERSON2:
			if(activity.getClass() == RelationshipCalcActivity.class) {
				RelationshipCalcActivity relationshipCalcActivity = (RelationshipCalcActivity) activity;
				relationshipCalcActivity.assignAndDisplayPerson2(person);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the person list without clearing its adapter and restores the surname title and search
	 * hint; view may be null, as when the constructor calls it.
	 */
	public void goBack(View view) {
		lastViewTouched = null;
		surnameListView.setVisibility(View.INVISIBLE);
		titleText.setText("Surnames");
		searchText.setHint(INITIAL_HINT);
	}
	/**
	 * Rebuilds the strip with one centred 10sp white letter per item; items whose starting
	 * character is null or below 'A' get no letter, so '#' (35, under 65) is dropped while 'Z' and
	 * lower-case letters are kept. Each letter is tagged with its ListItem, which the strip's
	 * touch handler reads.
	 */
	public void fillLetterListFromItemArray(ArrayList<ListItem> newListArray) {
		if(letterParams == null) {
			TextView dummy = (TextView) activity.findViewById(R.id.dummyLetter);
			if (dummy != null) {
				letterParams = (LinearLayout.LayoutParams) dummy.getLayoutParams();
			}
		}
		letterList.removeAllViews();
		for (ListItem item : newListArray) {
			TextView textView = new TextView(activity);
			textView.setLayoutParams(letterParams);
			if(item.startingCharacter == null || item.startingCharacter < 'A') {
				continue;
			}
			textView.setText(item.startingCharacter.toString());
			textView.setTextColor(activity.getResources().getColor(R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(item);
			letterList.addView(textView);
		}
	}
	/**
	 * Uses black_dim while the strip is touched and black_dim_extra after release, which also
	 * clears lastViewTouched.
	 */
	private void setDragBar(boolean turnMeOn) {
		if(turnMeOn) {
			letterList.setBackgroundColor(activity.getResources().getColor(R.color.black_dim));
		}
		else {
			lastViewTouched = null;
			letterList.setBackgroundColor(activity.getResources().getColor(R.color.black_dim_extra));
		}
	}

	/**
	 * Same filter as fillLetterListFromItemArray, but each letter is tagged with its
	 * PersonAlphaGroup so a drag scrolls surnameListView; it uses letterParams as already set.
	 */
	public void fillLetterListFromGroupedSurnames(
			ArrayList<PersonAlphaGroup> fullGroupArray) {
		// use a TextView for each letter to allow touchEvent access.
		letterList.removeAllViews();
		for(int i=0; i<fullGroupArray.size(); i++) {
			PersonAlphaGroup personAlphaGroup = fullGroupArray.get(i);
			if(personAlphaGroup.startingCharacter == null || personAlphaGroup.startingCharacter < 'A') {
				continue;
			}
			TextView textView = new TextView(activity);
			textView.setLayoutParams(letterParams);
			textView.setText(personAlphaGroup.startingCharacter.toString());
			textView.setTextColor(0xffffffff);
			textView.setTextColor(activity.getResources().getColor(R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(personAlphaGroup);
			letterList.addView(textView);
		}
	}

	public void touchedSearchBox(View view) {
	}

	/**
	 * Each click builds a new popup, passing false where searchNameClicked passes true, then binds
	 * the searchIdNow button and the Done key; the button is looked up only after the popup
	 * exists.
	 */
	public void recordNumberClicked(View view) {
		Log.v("Hey!", " clicked record");
		popupSearchView = new PopupSearchView(activity, mainLayout, view, false); 
		
		Button searchIdNowButton = (Button) activity.findViewById(R.id.searchIdNow);
		searchIdNowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchIdNow();
				}
		});
		setupIdSearch();
	}
	/**
	 * Name counterpart of recordNumberClicked: builds the popup with true and binds searchNameNow
	 * to its button and to Done in both name fields.
	 */
	public void searchNameClicked(View view) {
		Log.v("Hey!", " clicked name");
		popupSearchView = new PopupSearchView(activity, mainLayout, view, true); 
		Button searchNowButton = (Button) activity.findViewById(R.id.searchNameNow);
		searchNowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchNameNow();
				}
		});
		setupNameSearch();
	}

	/**
	 * Pressing Done in either name field runs the search and then hides the keyboard. Returning
	 * true consumes the action. The search removes the popup holding the focused field, so the
	 * keyboard is hidden from the field itself.
	 */
	private void setupNameSearch() {
		searchSurnameText = (EditText) mainLayout.findViewById(R.id.editSurname);
		searchGivenNameText = (EditText) mainLayout.findViewById(R.id.editGivenName);
		
		final TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	searchNameNow();
		        	  // hide virtual keyboard
		        	InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        	return true;
		        }
			return false;			   
		    }
		};
		
		searchSurnameText.setOnEditorActionListener(listener);
		searchGivenNameText.setOnEditorActionListener(listener);

	}

	/**
	 * Same Done handling as setupNameSearch, for the single record-number field.
	 */
	private void setupIdSearch() {
		searchIdText = (EditText) mainLayout.findViewById(R.id.recordNumber);
		
		final TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	searchIdNow();
		        	  // hide virtual keyboard
		        	InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        	return true;
		        }
			return false;			   
		    }
		};
		
		searchIdText.setOnEditorActionListener(listener);
	}

	/**
	 * Hides the keyboard while the popup's field still has the focus, then detaches the popup's
	 * content from whatever parent holds it and hides the dark overlay. popupSearchView must
	 * already have been created by one of the click handlers.
	 */
	private void hideSearchStuff() {
		ViewGroup vg = (ViewGroup) popupSearchView.contentView.getParent();
		Utility.hideSoftKeyboard(activity);
		vg.removeView(popupSearchView.contentView);
		if (bigBlackOverlayButton != null) bigBlackOverlayButton.setVisibility(View.INVISIBLE);
		listView.requestLayout();
	}

	private void searchNameNow() {       // results are always shown in the surnameListView
		// Passes the given name first and the surname second; a blank field reaches fetchByName as
		// an empty string.
		PersonSearchAdapter searchAdapter = new PersonSearchAdapter(activity, CommonAPI.fetchByName(searchGivenNameText.getText().toString(), 
				searchSurnameText.getText().toString()), null);
		surnameListView.setAdapter(searchAdapter);			
		surnameListView.setVisibility(View.VISIBLE);
		titleText.setText("Results");
		hideSearchStuff();
		
	}
	private void searchIdNow() {
		// Empty or non-numeric text, or a number that is no record, finds no one and shows an
		// empty list. The fetched person is shown as a one-row list.
		Person onePerson = null;
		try {
			// Leading zeros parse, so 007 looks up 7; a number beyond int range, such as
			// 3000000000, also throws NumberFormatException and gives the empty list.
			onePerson = CommonAPI.fetchPerson(Integer.parseInt(searchIdText.getText().toString()));
		} catch (NumberFormatException e) {
		}
		ArrayList<Person> onePersonArray = new ArrayList<Person>();
		if (onePerson != null)
			onePersonArray.add(onePerson);
		
		PersonSearchAdapter searchAdapter = new PersonSearchAdapter(activity, onePersonArray, null);
		surnameListView.setAdapter(searchAdapter);			
		surnameListView.setVisibility(View.VISIBLE);
		titleText.setText("Results");
		hideSearchStuff();
	}
}
