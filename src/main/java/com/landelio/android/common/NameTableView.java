/*
 * Drives a two-level name browser: listView shows surname groups, and surnameListView, shown over
 * it, holds the persons for one surname or the results of a search. The constructor looks up the
 * activity's views, wires the buttons, and starts a background task that loads grouped surnames
 * before setting the adapter and building the letter strip. The back button's visibility marks
 * which level is showing, and the top search box reads it to choose between filtering surnames and
 * searching given names. A touched person is routed by searchType either to ViewActivity or to
 * RelationshipCalcActivity.
 */
package com.landelio.android.common;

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
import com.landelio.android.tools.RelationshipCalcActivity;
import com.landelio.android.view.PopupSearchView;
import com.landelio.android.view.ViewActivity;

import java.util.ArrayList;

public class NameTableView implements SurnameListHandler {
	private final static String INITIAL_HINT = "Search Surnames";
	private final static String GIVEN_HINT = "Search Given Names";
	/**
	 * These values choose what personTouched does with the chosen person; any value other than
	 * SEARCH_TYPE_VIEW_ACTIVITY also makes the constructor show the cancel button.
	 */
	public final static int SEARCH_TYPE_VIEW_ACTIVITY = 0;
	public final static int SEARCH_TYPE_RELATIONSHIP_PERSON1 = 1;
	public final static int SEARCH_TYPE_RELATIONSHIP_PERSON2 = 2;
	
	private View view;
	public OrientedActivity activity;
	/**
	 * The letter strip's touch listener skips the child equal to this view; navigation steps and
	 * setDragBar(false) reset it to null.
	 */
	private View lastViewTouched;
	private TextView titleText;
	private RelativeLayout mainLayout;
	private ListView listView; // list of surname groups
	private ProgressBar progressBar;
	private TextView loadingText;
	private LinearLayout letterList; // letters you can touch to scroll the list
	public Button bigBlackOverlayButton;
	/**
	 * Copied once from the dummyLetter view by fillLetterListFromSurnameGroups and then shared by
	 * every letter view both fill methods create; it stays null until that method finds the dummy.
	 */
	private LinearLayout.LayoutParams letterParams;
	private Button backButton;
	private ListView surnameListView; // persons for a surname or search results
	/**
	 * Holds the running surname load so that a new top-box surname search can cancel it before
	 * starting another.
	 */
	private AsyncTask<Void, Void, Void> loadingTask;
	private Button recordNumberButton;
	private Button searchNameButton;
	private ArrayList<View> cells;
	/**
	 * Set when a surname is opened; the top search box uses its surname to search given names
	 * while the back button is visible.
	 */
	private SurnameSet currentSurnameSet;
	/**
	 * The groups behind listView. The background tasks write it, and the back button rebuilds the
	 * letter strip from it.
	 */
	public ArrayList<SurnameGroup> allPeopleArray;
	private EditText searchText;
	private EditText searchIdText; // for search by record number popup
	private EditText searchSurnameText; // for search by surname or given name
										// popup
	private EditText searchGivenNameText; // for search by surname or given name
											// popup
	private PopupSearchView popupSearchView;
	public int searchType;

	public NameTableView(OrientedActivity activity, View view) {
		this(activity, view, SEARCH_TYPE_VIEW_ACTIVITY);
	}

	public NameTableView(OrientedActivity activity, View view, int searchType) {
		this.activity = activity;
		this.view = view;
		this.searchType = searchType;
		// Only the relationship search modes get a cancel button.
		if (searchType != SEARCH_TYPE_VIEW_ACTIVITY) {
			ImageButton cancelButton = (ImageButton) this.activity
					.findViewById(R.id.cancelThis);
			cancelButton.setVisibility(View.VISIBLE);
		}

		mainLayout = (RelativeLayout) this.activity
				.findViewById(R.id.searchMainLayout);
		progressBar = (ProgressBar) this.activity.findViewById(R.id.progress);
		loadingText = (TextView) this.activity.findViewById(R.id.loadingText);
		titleText = (TextView) this.activity.findViewById(R.id.activityTitle);
		letterList = (LinearLayout) this.activity.findViewById(R.id.alphaList);
		bigBlackOverlayButton = (Button) this.activity
				.findViewById(R.id.blackButtonA);

		recordNumberButton = (Button) this.activity
				.findViewById(R.id.recordNumberButton);
		recordNumberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordNumberClicked(v);
			}
		});

		searchNameButton = (Button) this.activity
				.findViewById(R.id.searchNameButton);
		searchNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchNameClicked(v);
			}
		});

		setupLetterList(); // this is where you can click letters to scroll
		progressBar.setVisibility(View.VISIBLE);
		setupSearch(); // this is the first search box at top
		loadingText.setText("Loading Names");
		loadingText.setVisibility(View.VISIBLE);

		// Both list views are found in the passed view, not in the activity.
		listView = (ListView) view.findViewById(android.R.id.list);

		surnameListView = (ListView) view.findViewById(R.id.listSurname);
		backButton = (Button) this.activity.findViewById(R.id.backButton);
		// Back returns to the surname level and rebuilds the letter strip from the full surname
		// groups, replacing any person letters left by a surname or search.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				goBack(view);
				fillLetterListFromSurnameGroups(NameTableView.this.allPeopleArray);
				setupLetterList();
			}
		});
		// Starts at the surname level. goBack needs both backButton and searchText, so it has to
		// run after setupSearch and the back button lookup.
		goBack(null);

		loadingTask = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... param) {
				// Fetches only when the shared cache is null or empty, so a later NameTableView
				// reuses the groups already stored in SavedStates.
				if (SavedStates.currentSurnameGroups == null
						|| SavedStates.currentSurnameGroups.size() == 0) {

					SavedStates.currentSurnameGroups = CommonAPI
							.fetchAllGroupedSurnames();
				}

				NameTableView.this.allPeopleArray = SavedStates.currentSurnameGroups;
				return null;
			}

			@Override
			public void onPostExecute(Void param) {
				NameTableView.this
						.setNewSurnameListAdapter(NameTableView.this.allPeopleArray);
				NameTableView.this
						.fillLetterListFromSurnameGroups(NameTableView.this.allPeopleArray);
			}
		};
		loadingTask.execute();
	}

	/**
	 * Replaces allPeopleArray with the given groups, sets a fresh adapter on listView and hides
	 * the loading indicators.
	 */
	private void setNewSurnameListAdapter(ArrayList<SurnameGroup> newGroupArray) {
		allPeopleArray = newGroupArray;
		SurnameListAdapter nameAdapter = new SurnameListAdapter(activity,
				allPeopleArray, this);
		listView.setAdapter(nameAdapter);
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
	}

	public void setupLetterList() {
		// Handles every event of a drag, not only taps. The listener takes the first child whose
		// top and bottom strictly enclose the touch y and scrolls the matching list. For example,
		// y = 35 falls in a child spanning 30 to 40.
		letterList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				Log.d("TOUCH", "X, Y = " + event.getX() + ", " + event.getY());
				Log.d("TOUCH", "View is " + view + " and event is "
						+ event.getAction() + " index is "
						+ event.getActionIndex());

				float x = event.getX();
				float y = event.getY();
				Object testTag;

				View testView;
				for (int i = 0; i < letterList.getChildCount(); i++) {
					testView = letterList.getChildAt(i);
					if (testView.getTop() < y && testView.getBottom() > y
							&& testView != lastViewTouched) {
						testTag = testView.getTag();
						// The tag's exact class picks the list: a SurnameGroup scrolls listView,
						// and a PersonAlphaGroup scrolls surnameListView.
						if (testTag.getClass() == SurnameGroup.class) {
							SurnameGroup surnameGroup = (SurnameGroup) testView
									.getTag();
							// The group must hold at least one SurnameSet; its first set gives the
							// list row to scroll to.
							SurnameSet surnameSet = surnameGroup.surnameSets.get(0);
							listView.setSelection(surnameSet.listIndexPosition);
						} else if (testTag.getClass() == PersonAlphaGroup.class) {
							PersonAlphaGroup personGroup = (PersonAlphaGroup) testView
									.getTag();
							surnameListView
									.setSelection(personGroup.persons.get(0).listIndexPosition);
						}

						break;
					}
				}

				// The strip darkens on touch down and returns to the lighter shade on up or
				// cancel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setDragBar(true);
				}

				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					setDragBar(false);
				}

				// Returning true consumes the touch, so the strip keeps receiving the later move
				// and up events of the same gesture.
				return true;
			}
		});
	}

	private void setupSearch() {
		searchText = (EditText) view.findViewById(R.id.searchText);
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("CLICK", "one");
				touchedSearchBox(null);

			}

		});
		searchText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the Done action is handled; other actions return false and keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The back button's visibility tells which level is showing. When it is
					// visible and a surname is open, the term searches given names within
					// currentSurnameSet. Otherwise, the term filters surnames.
					if (backButton.isShown() && currentSurnameSet != null) {
						// Runs the given-name fetch right here, then refills surnameListView and
						// the letter strip from the returned groups.
						ArrayList<PersonAlphaGroup> group = CommonAPI
								.fetchGroupedPersonsBySurnameSearchTerm(
										currentSurnameSet.surname,
										searchText.getText().toString());
						SurnameSearchAdapter searchAdapter = new SurnameSearchAdapter(
								activity, group, NameTableView.this);
						surnameListView.setAdapter(searchAdapter);
						listView.requestLayout();
						fillLetterListFromGroupedSurnames(group);
					} else {
						// A cancelled AsyncTask does not run onPostExecute, so an older, slower
						// load cannot replace the results of this search.
						if (loadingTask != null) {
							loadingTask.cancel(true);
							loadingTask = null;
						}

						loadingTask = new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... param) {
								allPeopleArray = CommonAPI
										.fetchAllGroupedSurnames(searchText
												.getText().toString());
								return null;
							}

							@Override
							public void onPostExecute(Void param) {
								setNewSurnameListAdapter(allPeopleArray);
								fillLetterListFromSurnameGroups(allPeopleArray);
							}
						};
						loadingTask.execute();
					}
					// The keyboard is hidden through the window token of the currently focused
					// view.
					InputMethodManager inputManager = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * The touched view's tag must be a SurnameSet; this method opens that surname's person level.
	 */
	public void surnameTouched(View view) {
		lastViewTouched = null;

		SurnameSet set = (SurnameSet) view.getTag();
		backButton.setVisibility(View.VISIBLE);
		surnameListView.setVisibility(View.VISIBLE);
		titleText.setText(set.surname);

		goForwardWithSurnameSet(set);
	}

	public void personTouched(View view) {
		// The touched view's tag must be a Person.
		Person person = (Person) view.getTag();
		RelationshipCalcActivity relationshipCalcActivity;
		switch (searchType) {
		case SEARCH_TYPE_VIEW_ACTIVITY:
			// Stores the person as the root and opens ViewActivity at the last index it used.
			SavedStates.rootPersonID = person.personID;
			ViewActivity.startViewForIndex(activity,
					SavedStates.lastViewActivity, true);
			break;
		case SEARCH_TYPE_RELATIONSHIP_PERSON1:
			// Both relationship modes act only when the activity's exact class is
			// RelationshipCalcActivity; otherwise the touch does nothing.
			if (activity.getClass() == RelationshipCalcActivity.class) {
				relationshipCalcActivity = (RelationshipCalcActivity) activity;
				relationshipCalcActivity.assignAndDisplayPerson1(person);
			}
			break;
		case SEARCH_TYPE_RELATIONSHIP_PERSON2:
			if (activity.getClass() == RelationshipCalcActivity.class) {
				relationshipCalcActivity = (RelationshipCalcActivity) activity;
				relationshipCalcActivity.assignAndDisplayPerson2(person);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the surname's persons grouped by letter, shows them in surnameListView and rebuilds
	 * the letter strip from those groups.
	 */
	private void goForwardWithSurnameSet(SurnameSet set) {
		lastViewTouched = null;
		currentSurnameSet = set; // keep track of what this is, in case you
									// search on it later

		// set up for Given Name
		backButton.setVisibility(View.VISIBLE);
		surnameListView.setVisibility(View.VISIBLE);

		ArrayList<PersonAlphaGroup> group = CommonAPI
				.fetchGroupedPersonsBySurname(set.surname);

		SurnameSearchAdapter searchAdapter = new SurnameSearchAdapter(activity,
				group, this);
		this.surnameListView.setAdapter(searchAdapter);

		this.titleText.setText(set.surname);

		this.listView.requestLayout();

		// With the hint switched and the back button visible, the top box now searches given names
		// within currentSurnameSet.
		searchText.setHint(GIVEN_HINT);

		fillLetterListFromGroupedSurnames(group);
	}

	/*
	 * This is the back button on list of first names for a given surname
	 */
	public void goBack(View view) {
		// currentSurnameSet is left as it is, but the hidden back button makes the top box filter
		// surnames again.
		lastViewTouched = null;

		backButton.setVisibility(View.INVISIBLE);
		surnameListView.setVisibility(View.INVISIBLE);
		titleText.setText("Surnames");
		searchText.setHint(INITIAL_HINT);
	}

	public void headerListButtonClicked(View view) {
		activity.finish();
	}

	public void fillLetterListFromSurnameGroups(
			ArrayList<SurnameGroup> newGroupArray) {
		// Layout params are read from the dummy letter once and reused for later fills.
		if (letterParams == null) {
			TextView dummy = (TextView) activity.findViewById(R.id.dummyLetter);
			if (dummy != null) {
				letterParams = (LinearLayout.LayoutParams) dummy
						.getLayoutParams();
			}
		}
		letterList.removeAllViews();

		SurnameGroup mySurnameGroup = null;
		TextView textView;
		for (int i = 0; i < newGroupArray.size(); i++) {
			mySurnameGroup = newGroupArray.get(i);
			textView = new TextView(activity);
			textView.setLayoutParams(letterParams);
			// Groups with no starting character, or one below 'A', get no letter. For example, '9'
			// (57) is below 'A' (65) and is skipped, while 'a' (97) is kept.
			if (mySurnameGroup.startingCharacter == null
					|| mySurnameGroup.startingCharacter < 'A') {
				continue;
			}
			textView.setText(mySurnameGroup.startingCharacter.toString());
			textView.setTextColor(activity.getResources().getColor(
					R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			textView.setGravity(Gravity.CENTER);
			// The tag lets the touch listener scroll listView to this group.
			textView.setTag(mySurnameGroup);
			letterList.addView(textView);
		}
	}

	private void setDragBar(boolean turnMeOn) {
		if (turnMeOn) {
			letterList.setBackgroundColor(activity.getResources().getColor(
					R.color.black_dim));
		} else {
			// Ending a drag clears lastViewTouched as well as lightening the strip.
			lastViewTouched = null;
			letterList.setBackgroundColor(activity.getResources().getColor(
					R.color.black_dim_extra));
		}
	}

	/**
	 * Rebuilds the strip from person groups, using the same letter filter as the surname version
	 * and the letterParams it stored.
	 */
	public void fillLetterListFromGroupedSurnames(
			ArrayList<PersonAlphaGroup> personAlphaGroups) {
		letterList.removeAllViews();

		for (int i = 0; i < personAlphaGroups.size(); i++) {
			PersonAlphaGroup personAlphaGroup = personAlphaGroups.get(i);
			if (personAlphaGroup.startingCharacter == null
					|| personAlphaGroup.startingCharacter < 'A') {
				continue;
			}

			TextView textView = new TextView(activity);
			textView.setLayoutParams(letterParams);
			textView.setText(personAlphaGroup.startingCharacter.toString());
			textView.setTextColor(activity.getResources().getColor(
					R.color.white));
			textView.setTextColor(activity.getResources().getColor(
					R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			textView.setGravity(Gravity.CENTER);
			// A PersonAlphaGroup tag makes a touch on this letter scroll surnameListView instead
			// of listView.
			textView.setTag(personAlphaGroup);

			letterList.addView(textView);
		}
	}

	/*
	 * Called when the main search box is touched
	 */
	public void touchedSearchBox(View view) {
	}

	/*
	 * Pressed the record number search button
	 */
	public void recordNumberClicked(View view) {
		Log.v("Hey!", " clicked record");
		// Each click builds a new popup, replacing popupSearchView, and then rebinds the search
		// button and field by looking up their ids.
		popupSearchView = new PopupSearchView(activity, mainLayout, view, false);
		Button searchIdNowButton = (Button) activity
				.findViewById(R.id.searchIdNow);
		searchIdNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchIdNow();
			}
		});

		setupIdSearch();
	}

	/*
	 * Pressed the name search button
	 */
	public void searchNameClicked(View view) {
		Log.v("Hey!", " clicked name");
		// The true flag is the only difference from the record-number popup built in
		// recordNumberClicked.
		popupSearchView = new PopupSearchView(activity, mainLayout, view, true);
		Button searchNowButton = (Button) activity
				.findViewById(R.id.searchNameNow);
		searchNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchNameNow();
			}
		});

		setupNameSearch();
	}

	/**
	 * Pressing Done in either field runs the same surname and given-name search and hides the
	 * keyboard using that field's window token.
	 */
	private void setupNameSearch() {
		searchSurnameText = (EditText) mainLayout
				.findViewById(R.id.editSurname);
		searchGivenNameText = (EditText) mainLayout
				.findViewById(R.id.editGivenName);

		searchSurnameText
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							searchNameNow();

							InputMethodManager inputManager = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											v.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							handled = true;
						}
						return handled;
					}
				});
		searchGivenNameText
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							searchNameNow();

							InputMethodManager inputManager = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											v.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							handled = true;
						}
						return handled;
					}
				});
	}

	/**
	 * Pressing Done in the record-number field runs searchIdNow and hides the keyboard.
	 */
	private void setupIdSearch() {
		searchIdText = (EditText) mainLayout.findViewById(R.id.recordNumber);
		searchIdText
				.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							searchIdNow();

							InputMethodManager inputManager = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											v.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							handled = true;
						}
						return handled;
					}
				});
	}

	/**
	 * Requires a popup to have been shown, since its content view is detached from its parent
	 * here. The keyboard is hidden first, while the popup's field still has the focus.
	 */
	private void hideSearchStuff() {
		ViewGroup vg = (ViewGroup) popupSearchView.contentView.getParent();
		Utility.hideSoftKeyboard(activity);
		vg.removeView(popupSearchView.contentView);
		if (bigBlackOverlayButton != null) {
			bigBlackOverlayButton.setVisibility(View.INVISIBLE);
		}
		// The surname list is laid out again once the popup has been removed.
		listView.requestLayout();
	}

	/*
	 * Searches by surname and given name
	 */
	private void searchNameNow() {
		// Both fields are set only after setupNameSearch has run, so without a name popup this
		// search does nothing but log.
		if (searchGivenNameText == null || searchSurnameText == null) {
			Log.d("com.landelio.android.common.NameTableView.java",
					"Either searchGivenNameText is null, or searchSurnameText is null");
			return;
		}

		// The given name is passed first and the surname second.
		PersonSearchAdapter searchAdapter = new PersonSearchAdapter(activity,
				CommonAPI.fetchByName(searchGivenNameText.getText().toString(),
						searchSurnameText.getText().toString()), this);
		this.surnameListView.setAdapter(searchAdapter);
		this.surnameListView.setVisibility(View.VISIBLE);
		// The results appear at the person level, so the back button returns the user to the
		// surnames.
		this.backButton.setVisibility(View.VISIBLE);

		this.titleText.setText("Results");

		hideSearchStuff();
	}

	/*
	 * Searches by record number
	 */
	private void searchIdNow() {
		// get the personID; text that is not an integer, like an unknown number, finds no one
		Person onePerson = null;
		// For example, "42" looks up person 42, while "4a" or " 42" throw NumberFormatException
		// because parseInt does not trim spaces.
		try {
			onePerson = CommonAPI.fetchPerson(Integer.parseInt(searchIdText
					.getText().toString()));
		} catch (NumberFormatException e) {
		}
		ArrayList<Person> onePersonArray = new ArrayList<Person>();
		// A failed parse or a missing person leaves the list empty, so an empty results list is
		// shown.
		if (onePerson != null) {
			onePersonArray.add(onePerson);
		}

		PersonSearchAdapter searchAdapter = new PersonSearchAdapter(activity,
				onePersonArray, this);
		this.surnameListView.setAdapter(searchAdapter);
		this.surnameListView.setVisibility(View.VISIBLE);
		this.backButton.setVisibility(View.VISIBLE);

		this.titleText.setText("Results");

		hideSearchStuff();
	}
}
