/*
 * Lets the user pick two people from a name list, then shows their nearest common ancestor and
 * what the first person is to the second. clickedPerson1 and clickedPerson2 open one shared
 * NameTableView in a search mode, and it calls back assignAndDisplayPerson1 or
 * assignAndDisplayPerson2. The picks and results sit in static fields, so setExistingValues can
 * repaint them when the activity is created again. doCalculation has SearchTableDataSource load
 * person 1's ancestors, match person 2 against them and report generation counts, which
 * relationStr turns into words. The data source is opened in onStart and closed in onStop.
 */
package com.landelio.android.tools;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.common.NameTableView;
import com.landelio.android.common.Person;
import com.landelio.android.database.SearchTableDataSource;

import java.util.ArrayList;

public class RelationshipCalcActivity extends ToolsActivity {
	TextView person1View;
	TextView person2View;
	TextView commonAncestorView;
	TextView relationshipView;
	NameTableView nameTableView = null;
	/**
	 * Static, so the chosen people and the last result outlive this activity instance; onCreate
	 * shows them again through setExistingValues.
	 */
	static Person person1 = null;
	static Person person2 = null;
	static String relationshipString = null;
	static String commonAncestorString = null;
	ProgressBar progressBar;
	RelativeLayout mainLayout;
	SearchTableDataSource searchTableDataSource;
	/**
	 * The person whose ancestors the data source last loaded; this is a reference comparison, so a
	 * newly picked Person object always triggers a reload.
	 */
	Person lastCalculatedPerson1 = null;
	Person commonAncestor; // common ancestor
	Person commonAncestorSpouse;
	ImageButton relationshipTabBarButton;
	/**
	 * The inflated name list, inflated once and then shown or hidden, and shared by both pick
	 * buttons.
	 */
	View nameTableViewView = null;
	int person1Gens = -1;
	int person2Gens = -1;
	ArrayList<Person> tree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the tool tab bar is shown, the tab for this tool is hidden because it is the
		// current screen.
		if (SavedStates.canShowLandscape) {
			super.onCreate(savedInstanceState, R.layout.relationship_calc);
			relationshipTabBarButton = (ImageButton) findViewById(R.id.relationshipTab);

			if (relationshipTabBarButton != null)
				relationshipTabBarButton.setVisibility(View.INVISIBLE);
		} else
			super.onCreate(savedInstanceState, R.layout.relationship_calc_phone);

		mainLayout = (RelativeLayout) findViewById(R.id.activityMainLayout);
		person1View = (TextView) findViewById(R.id.person1);
		person2View = (TextView) findViewById(R.id.person2);
		progressBar = (ProgressBar) findViewById(R.id.searchProgress);
		progressBar.setVisibility(View.INVISIBLE);
		commonAncestorView = (TextView) findViewById(R.id.commonAncestor);
		relationshipView = (TextView) findViewById(R.id.relationship);
		searchTableDataSource = new SearchTableDataSource(this);

		setExistingValues();

	} // end onCreate

	@Override
	protected void onStart() {
		super.onStart();
		searchTableDataSource.open();
	}

	protected void onStop() {
		super.onStop();
		searchTableDataSource.close();
	}

	private void setExistingValues() {
		if (person1 != null)
			person1View.setText(CommonAPI.formatName(person1, 0));

		if (person2 != null)
			person2View.setText(CommonAPI.formatName(person2, 0));

		if (relationshipString != null)
			relationshipView.setText(relationshipString);

		if (commonAncestorString != null)
			commonAncestorView.setText(commonAncestorString);
	}

	/**
	 * Inflates the name list into the spacer layout on first use and afterwards only switches
	 * searchType, so the person picked next is delivered to slot 2; without a spacer nothing
	 * happens.
	 */
	public void clickedPerson2(View view) {
		RelativeLayout relativeLayout = (RelativeLayout) this
				.findViewById(R.id.spacer);

		if (relativeLayout == null)
			return;

		LayoutInflater inflater = LayoutInflater.from(this);

		if (nameTableView == null) {
			nameTableViewView = inflater.inflate(R.layout.name_table_sub,
					relativeLayout);
			nameTableView = new NameTableView(this, nameTableViewView, NameTableView.SEARCH_TYPE_RELATIONSHIP_PERSON2);
		} else {
			nameTableView.searchType = NameTableView.SEARCH_TYPE_RELATIONSHIP_PERSON2;
			nameTableViewView.setVisibility(View.VISIBLE);
		}
	}

	public void clickedPerson1(View view) {
		RelativeLayout relativeLayout = (RelativeLayout) this
				.findViewById(R.id.spacer);

		if (relativeLayout == null)
			return;

		if (nameTableView == null) {
			nameTableViewView = LayoutInflater.from(this).inflate(
					R.layout.name_table_sub, relativeLayout);
			nameTableView = new NameTableView(this, nameTableViewView, NameTableView.SEARCH_TYPE_RELATIONSHIP_PERSON1);
		} else {
			nameTableView.searchType = NameTableView.SEARCH_TYPE_RELATIONSHIP_PERSON1;
			nameTableViewView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs both people. doInBackground does nothing, so all the database queries run in
	 * onPostExecute on the main thread, and the progress bar stays visible until they finish.
	 */
	public void doCalculation(View view) {
		if (person1 == null || person2 == null)
			return;

		progressBar.setVisibility(View.VISIBLE);

		AsyncTask<Void, Void, Void> calculationTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				return null;
			}

			@Override
			public void onPostExecute(Void v) {
				// "Self" when both slots hold the same person.
				if (person1.personID == person2.personID) {
					commonAncestorString = "Self";
					relationshipString = "Self";
					commonAncestorView.setText(commonAncestorString);
					relationshipView.setText(relationshipString);
				} else {
					// The stored ancestor set is kept until person 1 changes;
					// assignAndDisplayPerson1 also clears it with deleteAllEntries when a
					// different person is picked.
					if (person1 != lastCalculatedPerson1) {
						int countOfPeople = searchTableDataSource
								.fetchPerson1Ancestors(person1.personID);
						Log.d("SHOWME", "Count of people in Person1Array = "
								+ countOfPeople);
						lastCalculatedPerson1 = person1;
					}

					// A negative id means person 2 shares no ancestor with the loaded set.
					int commonAncestorID = searchTableDataSource
							.findCommonAncestorId(person2.personID);
					commonAncestor = CommonAPI.fetchPerson(commonAncestorID);

					if (commonAncestor == null || commonAncestorID < 0 ) {
						commonAncestorString = "None";
						commonAncestorView.setText(commonAncestorString);
						relationshipString = "Not Related";
						relationshipView.setText(relationshipString);
					} else {
						// These getters take no id, so they must run after findCommonAncestorId,
						// as retrievePerson1Gens and retrievePerson2Gens do below.
						int commonAncestorSpouseID = searchTableDataSource
								.retrieveCommonAncestorSpouseId();
						commonAncestorSpouse = CommonAPI
								.fetchPerson(commonAncestorSpouseID);
						Log.d("WINNER", ""
								+ CommonAPI.formatName(commonAncestor, 0));
						Log.d("WINNER", "Spouse is "
								+ CommonAPI.formatName(commonAncestorSpouse, 0));

						commonAncestorString = CommonAPI.formatName(
								commonAncestor, 0);

						if (commonAncestorSpouse != null)
							commonAncestorString += " and "
									+ CommonAPI.formatName(
											commonAncestorSpouse, 0);

						commonAncestorView.setText(commonAncestorString);

						// now determine the relationship of person 1 to
						// person 2.

						Person fetchedPerson1 = CommonAPI.fetchPerson(person1.personID);
						Log.v("Sex is ", fetchedPerson1.sex);
						// Sex is stored as text; relationStr reads 0 as male, 1 as female and
						// anything else as unknown. Text that is not a number makes parseInt throw
						// NumberFormatException.
						int sex = Integer.parseInt(fetchedPerson1.sex);
						Log.v("Sex int is ", "" + sex);
						relationshipString = relationStr(
								searchTableDataSource.retrievePerson1Gens(),
								searchTableDataSource.retrievePerson2Gens(), sex);

						relationshipView.setText(relationshipString);
					}
				}

				progressBar.setVisibility(View.INVISIBLE);
			}

		};

		calculationTask.execute();
	}

	public void personTouched(View view) {
		nameTableView.personTouched(view);
	}

	/**
	 * Only a different person resets the ancestor table; picking the same object again just closes
	 * the list.
	 */
	public void assignAndDisplayPerson1(Person person) {
		if (person1 != person) {
			person1 = person;
			person1View.setText(CommonAPI.formatName(person1, 0));
			searchTableDataSource.deleteAllEntries();
		}

		removeNameTableView();
	}

	public void assignAndDisplayPerson2(Person person) {
		person2 = person;
		person2View.setText(CommonAPI.formatName(person2, 0));
		removeNameTableView();
	}

	public void headerListButtonClicked(View view) {
		removeNameTableView();
	}

	public void tappedBigBlackObscuringButton2(View v) {
		removeNameTableView();
	}

	/**
	 * Hides the list and returns it to its starting letter list, ready for the next pick.
	 */
	public void removeNameTableView() {
		nameTableViewView.setVisibility(View.INVISIBLE);

		if (nameTableView != null) {
			View view = new View(me);
			nameTableView.goBack(view);
		    nameTableView.fillLetterListFromSurnameGroups(nameTableView.allPeopleArray);
		    nameTableView.setupLetterList();
		}
	}

	/**
	 * Takes each person's generation count up to the common ancestor. The smaller count chooses
	 * the kind of relation, the gap between them chooses the grand or removed part, and person1Sex
	 * chooses the word for person 1. For example (0, 1) gives "father", (1, 1) gives "brother",
	 * and (3, 5) gives the ordinal for 2 followed by " cousin twice removed".
	 */
	String relationStr(int person1Gens, int person2Gens, int person1Sex) {
		String relString = "";

		int commonGen = (person1Gens < person2Gens ? person1Gens : person2Gens);
		int differenceInGens = Math.abs(person1Gens - person2Gens);

		if (commonGen == 0) // both 0 or one is a direct ancestor / descendant of
							// the other
		{
			// A count of 0 means person 1 is the common ancestor. If both counts are 0 this branch
			// is also taken, and it gives the bare parent word.
			if (person1Gens == 0) // person 1 is direct ancestor
			{
				if (person1Sex == 0) // male
					relString = "father";
				else if (person1Sex == 1) // female
					relString = "mother";
				else
					// unknown
					relString = "parent";
			} else // person 2 is direct ancestor
			{
				if (person1Sex == 0) // male
					relString = "son";
				else if (person1Sex == 1) // female
					relString = "daughter";
				else
					// unknown
					relString = "child";
			}

			// A gap of 1 adds nothing, 2 adds "grand", 3 adds "great grand", and above 3 the
			// ordinal of gap minus 2 comes first: (0, 4) gives the ordinal for 2 followed by "
			// great grandfather".
			if (differenceInGens == 2) // use "grand"
				relString = "grand" + relString;
			else if (differenceInGens == 3) // use "great grand"
				relString = "great grand" + relString;

			if (differenceInGens > 3)
				relString = CommonAPI.ordinalNumber(differenceInGens - 2, false)
						+ " great grand" + relString;
		} else if (commonGen == 1) // one of them is a child of the common ancestor
		{
			if (differenceInGens == 0) // siblings
			{
				if (person1Sex == 0) // male
					relString = "brother";
				else if (person1Sex == 1) // female
					relString = "sister";
				else
					// unknown
					relString = "sibling";
			} else if (person1Gens == 1) // uncle / aunt
			{
				if (person1Sex == 0) // male
					relString = "uncle";
				else if (person1Sex == 1) // female
					relString = "aunt";
				else
					// unknown
					relString = "uncle|aunt";
			} else // nephew / niece
			{
				if (person1Sex == 0) // male
					relString = "nephew";
				else if (person1Sex == 1) // female
					relString = "niece";
				else
					// unknown
					relString = "nephew|niece";
			}

			// The same prefix rule as for direct lines: (1, 3) gives "granduncle" for a male.
			if (differenceInGens == 2)
				relString = "grand" + relString;
			else if (differenceInGens == 3) // use "great grand"
				relString = "great grand" + relString;

			if (differenceInGens > 3)
				relString = CommonAPI.ordinalNumber(differenceInGens - 2, false)
						+ " great grand" + relString;

		} else // we made it here, it's a bigger distance than that
		{
			// With both counts at least 2, the cousin degree is the smaller count minus 1 and the
			// gap gives the removal: (2, 5) gives the ordinal for 1 followed by " cousin 3 times
			// removed".
			relString = CommonAPI.ordinalNumber(commonGen - 1, false);
			relString += " cousin";

			if (differenceInGens == 1)
				relString += " once removed";
			else if (differenceInGens == 2)
				relString += " twice removed";
			else if (differenceInGens > 2)
				relString += " " + differenceInGens + " times removed";
		}

		return relString;
	}
}
