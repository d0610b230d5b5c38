/*
 * Shows surname groups in a list with a strip of letters beside it for jumping, and a second list
 * of persons that opens over it for one surname or a search result. onCreate loads the groups on
 * an AsyncTask, reusing the list cached in SavedStates, and fills the adapter and the letter strip
 * once the task finishes on the UI thread. Touching a surname fills the person list, rebuilds the
 * strip from that surname's letter groups and shows the back button; goBack hides the list and
 * restores the surname letters. The back button's visibility and currentSurnameSet together decide
 * what the search field's Done key searches. Popup searches by name or record number show their
 * hits in the person list and then remove the popup.
 */
package com.landelio.android.common;

import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.Utility.Utility;
import com.landelio.android.view.PopupSearchView;
import com.landelio.android.view.ViewActivity;

import java.util.ArrayList;

public class NameTableActivity extends OrientedListActivity implements SurnameListHandler
{
	/**
	 * Read once from the layout's dummy letter view by fillLetterListFromSurnameGroups;
	 * fillLetterListFromGroupedSurnames only reuses whatever value is already here.
	 */
	private LinearLayout.LayoutParams letterParams;
	private static final String INITIAL_HINT = "Search Surnames";
	private static final String GIVEN_HINT = "Search Given Names";
	
	private LinearLayout letterList;
	/**
	 * Surname groups currently in the main list; the background tasks assign it and their
	 * onPostExecute hands it to the adapter and the letter strip.
	 */
	public ArrayList<SurnameGroup> allPeopleArray;
	private RelativeLayout mainLayout;
	private ListView listView;
	private EditText searchText;
	private ProgressBar progressBar;
	private TextView loadingText;
	private TextView titleText;
	private EditText searchSurnameText;
	private EditText searchGivenNameText;
	private EditText searchIdText;
	private Button backButton;
	private Button bigBlackOverlayButton;
	private ListView surnameListView;
	private ArrayList<View> cells;
	
	private View lastViewTouched;
	private PopupSearchView popupSearchView;
	/**
	 * Set when a surname is opened and not cleared by goBack; there the hidden back button keeps
	 * the Done key from using it.
	 */
	private SurnameSet currentSurnameSet;
	
	/**
	 * The load in flight; a new surname search cancels it first, and a cancelled AsyncTask does
	 * not run onPostExecute, so its result never reaches the list.
	 */
	private AsyncTask<Void, Void, Void> loadingTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_table);
		
		mainLayout = (RelativeLayout)findViewById(R.id.searchMainLayout);

		progressBar = (ProgressBar)findViewById(R.id.progress);
		loadingText = (TextView)findViewById(R.id.loadingText);
		titleText = (TextView)findViewById(R.id.activityTitle);
		letterList = (LinearLayout)findViewById(R.id.alphaList);
		bigBlackOverlayButton = (Button)findViewById(R.id.blackButtonA);
		
		//Setup onClick-type things first for letterList
		setupLetterList();
		
		//Set loading text first
		progressBar.setVisibility(View.VISIBLE);
		// setupSearch must run before goBack below, which sets the hint on searchText.
		setupSearch();
		loadingText.setText("Loading names");
		loadingText.setVisibility(View.VISIBLE);
		
		listView  = (ListView)findViewById(android.R.id.list);
		surnameListView = (ListView)findViewById(R.id.listSurname);
		
		//Hide the back button
		backButton = (Button)findViewById(R.id.backButton);
		// backButton, surnameListView and titleText are all looked up above this call, which needs
		// them.
		goBack(null);
		
		loadingTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// The cached groups are reused only when non-empty; an empty or missing cache
				// triggers a fetch each time the activity is created.
				if(SavedStates.currentSurnameGroups == null || SavedStates.currentSurnameGroups.size() == 0)
				{
					SavedStates.currentSurnameGroups = CommonAPI.fetchAllGroupedSurnames();
				}
				allPeopleArray = SavedStates.currentSurnameGroups;
				return null;
			}

			@Override public void onPostExecute(Void result)
			{	
				// Runs on the UI thread, so the list and letter strip are built there and the
				// loading indicators cleared.
				setNewSurnameListAdapter(allPeopleArray);
				fillLetterListFromSurnameGroups(allPeopleArray);
			}
		};
		loadingTask.execute();
	}
	
	private void setNewSurnameListAdapter(ArrayList<SurnameGroup> newGroupArray)
	{
		allPeopleArray = newGroupArray;
		SurnameListAdapter nameAdapter= new SurnameListAdapter(this, allPeopleArray, this);
        listView.setAdapter(nameAdapter);
        
        // The loading indicators are hidden only here, after a new adapter is in place.
        progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
	}
	
	private void setupLetterList()
	{
		letterList.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View realView, MotionEvent event)
			{	
				Log.d("TOUCH", "X, Y = " + event.getX() + ", " + event.getY());
				Log.d("TOUCH", "View is " + realView + " and event is " + event.getAction() + " index is " + event.getActionIndex());
				// Only the Y position is used: the first child whose top and bottom strictly
				// enclose it wins. Example: a letter with top 40 and bottom 60 matches Y 50, but Y
				// exactly 40 or 60 matches no letter.
				float tempY = event.getY();
				View testView;
				
				for(int i = 0; i < letterList.getChildCount(); i++)
				{
					testView = letterList.getChildAt(i);
					if(testView.getTop() < tempY && testView.getBottom() > tempY && testView != lastViewTouched)
					{
						Object testTag = testView.getTag();
						// The tag's class picks the list to scroll. A SurnameGroup moves the main
						// list to its first set, and a PersonAlphaGroup moves the person list to
						// its first person, so each group needs at least one entry.
						if(testTag.getClass().equals(SurnameGroup.class))
						{
							SurnameGroup testGroup = (SurnameGroup)testView.getTag();
							SurnameSet testSet = testGroup.surnameSets.get(0);
							
							listView.setSelection(testSet.listIndexPosition);
						}
						else if (testTag.getClass().equals(PersonAlphaGroup.class))
						{
							PersonAlphaGroup testAlphaGroup = (PersonAlphaGroup)testView.getTag();
							surnameListView.setSelection(testAlphaGroup.persons.get(0).listIndexPosition);
						}
						break;
					}
				}
				
				// Dragging keeps scrolling on every move; only press and release change the
				// strip's background.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					setDragBar(true);
				}
				// Release or cancel restores the lighter background; every event is reported as
				// handled, so the move and release events after a press keep arriving here.
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					setDragBar(false);
				}
				
				//Just going to say that we handled touch events.
				return true;
			}
		});
	}
	
	private void setupSearch()
	{
		searchText = (EditText)findViewById(R.id.searchText);
		searchText.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Log.d("CLICK", "one");
				touchedSearchBox(null);
			}
		});
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean returnValue = false;

				// Only the Done action is handled; any other action returns false and is left to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// A visible back button with a surname opened marks the single-surname view, so
					// Done searches given names within currentSurnameSet; otherwise it reloads the
					// surnames that match the text.
					if(backButton.isShown() && currentSurnameSet != null)
					{
						//We have selected a surname from the name screen
						ArrayList<PersonAlphaGroup> tempGroupArray = CommonAPI.fetchGroupedPersonsBySurnameSearchTerm(currentSurnameSet.surname, searchText.getText().toString());
						SurnameSearchAdapter searchAdapter = new SurnameSearchAdapter(NameTableActivity.this, tempGroupArray, NameTableActivity.this);
						
						surnameListView.setAdapter(searchAdapter);
						
						listView.requestLayout();
						// The letter strip now carries PersonAlphaGroup tags, so touching it
						// scrolls the person list.
						fillLetterListFromGroupedSurnames(tempGroupArray);
					}
					else
					{	
						if(loadingTask != null)
						{
							loadingTask.cancel(true);
							loadingTask = null;
						}
						
						loadingTask = new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected Void doInBackground(Void... params)
							{
								// The filtered groups replace the list shown but not
								// SavedStates.currentSurnameGroups, so the cache keeps the full
								// set for the next onCreate.
								allPeopleArray = CommonAPI.fetchAllGroupedSurnames(searchText.getText().toString());
								return null;
							}

							@Override public void onPostExecute(Void result)
							{	
								setNewSurnameListAdapter(allPeopleArray);
								fillLetterListFromSurnameGroups(allPeopleArray);
							}
						};
						loadingTask.execute();
					}
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden after either branch, and true marks the action as
					// handled.
					inputManager.hideSoftInputFromWindow(NameTableActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					returnValue = true;
				}

				return returnValue;
			}
		});
	}
	
	
	public void surnameTouched(View viewTouched)
	{
    	lastViewTouched = null;
    	// The touched view's tag must be a SurnameSet, or the cast throws ClassCastException.
    	SurnameSet tempSet = (SurnameSet)viewTouched.getTag();
    	backButton.setVisibility(View.VISIBLE);
    	surnameListView.setVisibility(View.VISIBLE);
		titleText.setText(tempSet.surname);
		
		goForwardWithSurnameSet(tempSet);
	}
	
	public void personTouched(View viewTouched)
	{
		Person tempPerson = (Person)viewTouched.getTag();
		// The chosen ID is stored in shared state before starting the view activity selected by
		// SavedStates.lastViewActivity.
		SavedStates.rootPersonID = tempPerson.personID;
		
		ViewActivity.startViewForIndex(this, SavedStates.lastViewActivity);
	}
	
	private void goForwardWithSurnameSet(SurnameSet tempSet)
	{
		lastViewTouched = null;
    	currentSurnameSet = tempSet;
		backButton.setVisibility(View.VISIBLE);
    	surnameListView.setVisibility(View.VISIBLE);
    	// The persons are fetched on the calling thread, not in a background task.
    	ArrayList<PersonAlphaGroup> tempGroupArray = CommonAPI.fetchGroupedPersonsBySurname(tempSet.surname);
		
    	SurnameSearchAdapter searchAdapter = new SurnameSearchAdapter(this, tempGroupArray, this);
		
		surnameListView.setAdapter(searchAdapter);
		
		titleText.setText(tempSet.surname);
		
		listView.requestLayout();
		
		// The hint change matches the Done key switching to a given-name search within this
		// surname.
		searchText.setHint(GIVEN_HINT);
		fillLetterListFromGroupedSurnames(tempGroupArray);
	}
	
	/**
	 * Returns to the surname view and its letters; onCreate also calls it with a null view, before
	 * the surnames are loaded.
	 */
	public void goBack(View viewTouched)
	{
		lastViewTouched = null;
		backButton.setVisibility(View.INVISIBLE);
    	surnameListView.setVisibility(View.INVISIBLE);
		titleText.setText("Surnames");
		
		searchText.setHint(INITIAL_HINT);
		// allPeopleArray is null until the first load finishes, so earlier calls leave the strip
		// untouched.
		if(allPeopleArray != null)
			fillLetterListFromSurnameGroups(allPeopleArray);
	}
	
	public void headerListButtonClicked(View viewTouched)
	{
		finish();
	}
	
	public void fillLetterListFromSurnameGroups(ArrayList<SurnameGroup> newGroupArray)
	{
		// The params are read once and kept; if the dummy view is missing they stay null and are
		// looked up again on the next call.
		if(letterParams == null)
		{
			TextView dummyTemp = (TextView)findViewById(R.id.dummyLetter);
			if(dummyTemp != null)
				letterParams = (LinearLayout.LayoutParams)dummyTemp.getLayoutParams();
		}
		
		//Remove all views first
		letterList.removeAllViews();
		
		//Do the work
		for(int i = 0; i < newGroupArray.size(); i++)
		{
			SurnameGroup mySurnameGroup = newGroupArray.get(i);
			TextView newTempText = new TextView(this);
			newTempText.setLayoutParams(letterParams);
			// Groups with no starting character or one below 'A' get no letter. Example: '#' (35)
			// and '1' (49) are skipped, while 'A' (65) and 'a' (97) are kept.
			if(mySurnameGroup.startingCharacter != null && mySurnameGroup.startingCharacter >= 'A')
			{
				newTempText.setText(mySurnameGroup.startingCharacter.toString());
				newTempText.setTextColor(getResources().getColor(R.color.white));
				newTempText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				newTempText.setGravity(Gravity.CENTER);
				// The tag lets the touch listener find the group and scroll the main list.
				newTempText.setTag(mySurnameGroup);
				
				letterList.addView(newTempText);
			}
		}
	}
	
	private void setDragBar(boolean turnMeOn)
	{
		if(turnMeOn)
		{
			letterList.setBackgroundColor(getResources().getColor(R.color.black_dim));
		}
		else
		{
			lastViewTouched = null;
			letterList.setBackgroundColor(getResources().getColor(R.color.black_dim_extra));
		}
	}
	
	public void fillLetterListFromGroupedSurnames(ArrayList<PersonAlphaGroup> newGroupArray)
	{
		//Remove all views first
		letterList.removeAllViews();
		
		//Do the work
		for(int i = 0; i < newGroupArray.size(); i++)
		{
			PersonAlphaGroup myPersonAlphaGroup = newGroupArray.get(i);
			// Same filter as the surname strip; these views take the params already read there.
			if(myPersonAlphaGroup.startingCharacter != null && myPersonAlphaGroup.startingCharacter >= 'A')
			{
				TextView newTempText = new TextView(this);
				newTempText.setLayoutParams(letterParams);
				newTempText.setText(myPersonAlphaGroup.startingCharacter.toString());
				newTempText.setTextColor(getResources().getColor(R.color.white));
				newTempText.setTextColor(getResources().getColor(R.color.white));
				newTempText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				newTempText.setGravity(Gravity.CENTER);
				newTempText.setTag(myPersonAlphaGroup);
				
				letterList.addView(newTempText);
			}
		}
	}
	
	public void touchedSearchBox(View viewTouched)
	{
	}
	
	public void recordNumberClicked(View viewTouched)
	{
		Log.v("Hey!", " clicked record");
		popupSearchView = new PopupSearchView(this, mainLayout, viewTouched, false);
		
		// The button is looked up through the activity, so it is found only if the popup has
		// already added its views to the activity's layout.
		Button searchIdNowButton = (Button)findViewById(R.id.searchIdNow);
		searchIdNowButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){
				searchIdNow();
		}});
		
		// Done on the record-number field runs the same search as the button.
		setupIdSearch();
	}
	
	public void searchNameClicked(View viewTouched)
	{
		Log.v("Hey!", " clicked name");
		// Same flow as recordNumberClicked, with true passed to the popup and the name search
		// wired to its button and fields.
		popupSearchView = new PopupSearchView(this, mainLayout, viewTouched, true);
		
		Button searchNowButton = (Button)findViewById(R.id.searchNameNow);
		searchNowButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){
				searchNameNow();
		}});
		
		setupNameSearch();
	}
	
	
	//SEARCH STUFF
	private void setupNameSearch()
	{
		// Looked up through mainLayout, where the popup's fields must already sit; searchNameNow
		// checks both for null.
		searchSurnameText = (EditText)mainLayout.findViewById(R.id.editSurname);
		searchGivenNameText = (EditText)mainLayout.findViewById(R.id.editGivenName);
		
		// Done in either name field runs the same search and hides the keyboard by that field's
		// window token.
		searchSurnameText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean returnValue = false;

				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					searchNameNow();
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					returnValue = true;
				}

				return returnValue;
			}
		});
		
		searchGivenNameText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean returnValue = false;

				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					searchNameNow();
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					returnValue = true;
				}

				return returnValue;
			}
		});
	}
	
	
	private void setupIdSearch()
	{
		searchIdText = (EditText)mainLayout.findViewById(R.id.recordNumber);
		
		searchIdText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean returnValue = false;

				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					searchIdNow();
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					returnValue = true;
				}

				return returnValue;
			}
		});
	}
	
	/**
	 * Hides the keyboard while the popup's field still has the focus, then removes the popup's
	 * view from its parent and hides the overlay; popupSearchView must already be set.
	 */
	private void hideSearchStuff()
	{
		// The parent is read before the view is removed from it.
		ViewGroup vg = (ViewGroup)popupSearchView.contentView.getParent();
		Utility.hideSoftKeyboard(this);
		vg.removeView(popupSearchView.contentView);

		if(bigBlackOverlayButton != null)
		{
			bigBlackOverlayButton.setVisibility(View.INVISIBLE);
		}

		listView.requestLayout();
	}

	private void searchNameNow()
	{
		// Both fields exist only after setupNameSearch has run; otherwise the search is skipped
		// and only logged.
		if(searchGivenNameText != null && searchSurnameText != null)
		{
			// The given name is passed first and the surname second; the hits go to the person
			// list titled Results with the back button shown.
			PersonSearchAdapter searchAdapter = new PersonSearchAdapter(this, CommonAPI.fetchByName(searchGivenNameText.getText().toString(), searchSurnameText.getText().toString()), this);
			
			surnameListView.setAdapter(searchAdapter);
			surnameListView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			
			titleText.setText("Results");
			
			hideSearchStuff();
		}
		else
		{
			Log.d("com.landelio.android.common.NameTableView.java", "Either searchGivenNameText is null, or searchSurnameText is null");
		}
	}
	
	private void searchIdNow()
	{	
		// Text that is not an integer, like an unknown number, finds no one.
		Person onePerson = null;
		try
		{
			onePerson = CommonAPI.fetchPerson(Integer.parseInt(searchIdText.getText().toString()));
		}
		catch(NumberFormatException e)
		{
		}
		// The list holds zero or one person, so a miss still opens an empty Results list and
		// closes the popup. Example: 007 parses as 7, while 42 with surrounding spaces throws and
		// finds no one.
		ArrayList<Person> onePersonArray = new ArrayList<Person>();
		if(onePerson != null)
			onePersonArray.add(onePerson);
		PersonSearchAdapter searchAdapter = new PersonSearchAdapter(this, onePersonArray, this);
		surnameListView.setAdapter(searchAdapter);
		surnameListView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		
		titleText.setText("Results");
		
		hideSearchStuff();
	}
	

}
