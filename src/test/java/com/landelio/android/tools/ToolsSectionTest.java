/*
 * Exercises the Tools screens: date calculator, relationship calculator, Soundex and calendar.
 * Each test opens the sample family file and picks a tool from the Tools popup by index through
 * TestApp.menu (0 date, 1 relationship, 2 Soundex, 3 calendar, as the assigned types show). It
 * then types into fields, clicks buttons and reads TextViews. Helpers wrap the repeated steps:
 * pick walks the picker's surname list and then its people list, and calculate presses the
 * Calculate button. pickMonth runs MonthPicker as an activity of its own and delivers its result
 * back by hand. The pedigree screen from setUp is the only shared state.
 */
package com.landelio.android.tools;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.ActionBarCommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.TestApp;
import com.landelio.android.common.Person;
import com.landelio.android.common.SurnameSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tools section, run from the app's start through the Tools popup. */
@RunWith(RobolectricTestRunner.class)
public class ToolsSectionTest {
	/**
	 * The starting screen, opened afresh before every test; each tool is reached from its Tools
	 * button.
	 */
	private RootsMenuActivity pedigree;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		pedigree = TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view, which must be showing. */
	private static void tap(View view) {
		// performClick fires a listener even on a hidden view, so the check keeps taps to views a
		// user could reach.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
	}

	/** The unnamed button that follows the view with ID. */
	private static View buttonAfter(Activity activity, int id) {
		View view = activity.findViewById(id);
		ViewGroup parent = (ViewGroup) view.getParent();
		// The button is the sibling right after the view in the same parent; if none follows,
		// getChildAt returns null.
		return parent.getChildAt(parent.indexOfChild(view) + 1);
	}

	// ---- Date calculator ----

	@Test
	public void dateCalculatorWritesTheThirdField() {
		DateCalcActivity calc = TestApp.menu(pedigree, R.id.tools_button, 0);
		type(calc, R.id.startDate, "20 Jan 1900");
		// With only the start date typed, the age button's Dark form stays hidden; once the end
		// date is typed, its Light form is hidden instead.
		assertEquals(View.INVISIBLE, calc.findViewById(R.id.calulatorAgeDark).getVisibility());
		type(calc, R.id.endDate, "5 Mar 1950");
		assertEquals(View.INVISIBLE, calc.findViewById(R.id.calulatorAgeLight).getVisibility());
		tap(calc.findViewById(R.id.calulatorAgeDark));
		// From 20 Jan 1900 to 5 Mar 1950: 50 years reach 20 Jan 1950 and one month reaches 20 Feb.
		// February 1950 has 28 days, so 8 days reach 28 Feb and 5 more reach 5 Mar, 13 in all.
		assertEquals("50 y 1 m 13 d", text(calc, R.id.age));
		type(calc, R.id.startDate, "");
		// Clearing the start date and calculating from the end date and age gives the start back,
		// written out as "20th January 1900".
		tap(calc.findViewById(R.id.calculateFromStartDark));
		assertEquals("20th January 1900", text(calc, R.id.startDate));

		type(calc, R.id.endDate, "");
		// With year-only dates the result stays year-only: 1900 plus an age of 5 gives 1905, and
		// working back gives 1900.
		type(calc, R.id.startDate, "1900");
		type(calc, R.id.age, "5");
		tap(calc.findViewById(R.id.calculatorEndDateDark));
		assertEquals("1905", text(calc, R.id.endDate));
		type(calc, R.id.startDate, "");
		tap(calc.findViewById(R.id.calculateFromStartDark));
		assertEquals("1900", text(calc, R.id.startDate));
	}

	@Test
	public void ageAcrossAJulianLeapYear() {
		DateCalcActivity calc = TestApp.menu(pedigree, R.id.tools_button, 0);
		type(calc, R.id.startDate, "20 Jan 1700");
		type(calc, R.id.endDate, "5 Mar 1703");
		tap(calc.findViewById(R.id.calulatorAgeDark));
		// February 1703 has 28 days, so 20 Feb to 5 Mar is 13 days.
		assertEquals("3 y 1 m 13 d", text(calc, R.id.age));
		type(calc, R.id.endDate, "5 Mar 1704");
		tap(calc.findViewById(R.id.calulatorAgeDark));
		// February 1704 has 29 days, so the same span is 14 days.
		assertEquals("4 y 1 m 14 d", text(calc, R.id.age));
	}

	// ---- Relationship calculator ----

	/** Taps BUTTON, then in the picker it shows the surname and the person. */
	private static void pick(RelationshipCalcActivity calc, int button, String surname, int personID) {
		// The picker appears after work posted on the main looper, so the looper is idled before
		// checking that it is shown.
		calc.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calc.findViewById(R.id.searchMainLayout).isShown());
		ListView surnames = calc.findViewById(android.R.id.list);
		shadowOf(surnames).populateItems();
		// Rows carry their SurnameSet or Person as the view tag, and the helper matches on the tag
		// rather than on the row text.
		for (int i = 0; i < surnames.getChildCount(); i++)
			if (surnames.getChildAt(i).getTag() instanceof SurnameSet && ((SurnameSet) surnames.getChildAt(i).getTag()).surname.equals(surname))
				surnames.getChildAt(i).performClick();
		// Clicking a surname fills the people list, which must then be populated before its rows
		// exist.
		ListView people = calc.findViewById(R.id.listSurname);
		shadowOf(people).populateItems();
		for (int i = 0; i < people.getChildCount(); i++)
			if (people.getChildAt(i).getTag() instanceof Person && ((Person) people.getChildAt(i).getTag()).personID == personID) {
				people.getChildAt(i).performClick();
				// Choosing a person closes the picker. The helper returns at the first match and
				// fails if no row holds the ID.
				assertFalse(calc.findViewById(R.id.searchMainLayout).isShown());
				return;
			}
		throw new AssertionError(personID + " not listed");
	}

	/** Taps Calculate: the common ancestor, then the relationship. */
	private static String calculate(RelationshipCalcActivity calc) {
		((ViewGroup) calc.findViewById(R.id.searchProgress).getParent()).getChildAt(0).performClick();
		// The results appear only after the main looper runs the posted work.
		shadowOf(Looper.getMainLooper()).idle();
		return text(calc, R.id.commonAncestor) + " / " + text(calc, R.id.relationship);
	}

	@Test
	public void relationshipOfTwoPickedPeople() {
		RelationshipCalcActivity calc = TestApp.menu(pedigree, R.id.tools_button, 1);
		pick(calc, R.id.person2, "Weber", 11);
		// With only person 2 chosen, both result fields stay empty.
		assertEquals(" / ", calculate(calc));
		calc.findViewById(R.id.person1).performClick();
		// cancelThis closes the picker without a choice, and person 1 keeps its prompt.
		calc.findViewById(R.id.cancelThis).performClick();
		assertFalse(calc.findViewById(R.id.searchMainLayout).isShown());
		assertEquals("Tap to choose person 1", text(calc, R.id.person1));
		pick(calc, R.id.person1, "Weber", 7);
		assertEquals("Friedrich Weber", text(calc, R.id.person1));
		assertEquals("Dr. Hans Weber Jr.", text(calc, R.id.person2));
		assertEquals("Friedrich Weber / father", calculate(calc));

		pick(calc, R.id.person1, "Weber", 11);
		// Picking the same person on both sides gives Self for both fields.
		assertEquals("Self / Self", calculate(calc));
		pick(calc, R.id.person1, "Sommer", 14);
		assertEquals("None / Not Related", calculate(calc));
		pick(calc, R.id.person1, "Weber", 12);
		pick(calc, R.id.person2, "Weber", 5);
		// Person 12 is person 5's granddaughter, and their common ancestors are the couple Karl
		// Weber and Louise Brun.
		assertEquals("Karl Weber and Louise Brun / granddaughter", calculate(calc));
	}

	@Test
	public void relationshipAfterTheAppWasInTheBackground() {
		pedigree.findViewById(R.id.tools_button).performClick();
		TestApp.tapRow(TestApp.popup(pedigree), 1);
		Intent intent = shadowOf(pedigree).getNextStartedActivity();
		// The relationship screen is built from the popup's intent through a controller, so the
		// first pick must survive pause, stop, restart and resume.
		ActivityController<RelationshipCalcActivity> controller = Robolectric.buildActivity(RelationshipCalcActivity.class, intent).setup();
		RelationshipCalcActivity calc = controller.get();
		pick(calc, R.id.person1, "Weber", 13);
		controller.pause().stop().restart().resume();
		pick(calc, R.id.person2, "Weber", 11);
		assertEquals("Friedrich Weber and Rosa Lind / brother", calculate(calc));
	}

	@Test
	public void relationshipTexts() {
		// relationStr is called directly on a screen with no file loaded.
		RelationshipCalcActivity calc = Robolectric.buildActivity(RelationshipCalcActivity.class).setup().get();
		// {person 1's generations, person 2's, person 1's sex (0 male, 1 female, 2 unknown)}
		int[][] cases = {{0, 1, 0}, {0, 2, 1}, {0, 3, 2}, {0, 5, 0}, {1, 0, 2}, {3, 0, 1},
				{1, 1, 0}, {1, 1, 1}, {1, 1, 2}, {1, 2, 1}, {1, 3, 0}, {1, 6, 2}, {2, 1, 0}, {4, 1, 1}, {3, 1, 2},
				{2, 2, 0}, {2, 3, 1}, {4, 2, 0}, {3, 7, 2}};
		String[] texts = {"father", "grandmother", "great grandparent", "3rd great grandfather", "child", "great granddaughter",
				"brother", "sister", "sibling", "aunt", "granduncle", "3rd great granduncle|aunt", "nephew", "great grandniece", "grandnephew|niece",
				"1st cousin", "1st cousin once removed", "1st cousin twice removed", "2nd cousin 4 times removed"};
		// Each case gives generations below the common ancestor for person 1 and for person 2.
		// Equal counts of 2 or more name a cousin one degree lower, and the gap names "removed".
		// For example {4, 2, 0}: the smaller count 2 gives 1st cousin, the gap of 2 gives twice
		// removed. With {3, 7, 2}, 3 gives 2nd cousin and 7 - 3 gives 4 times removed. An unknown
		// sex gives both words split by "|".
		for (int i = 0; i < cases.length; i++)
			assertEquals(texts[i], calc.relationStr(cases[i][0], cases[i][1], cases[i][2]));
	}

	// ---- Soundex ----

	private static String soundex(SoundexActivity soundex, String name) {
		type(soundex, R.id.soundexName, name);
		// The Soundex button has no ID of its own, so it is found as the view right after the name
		// field.
		buttonAfter(soundex, R.id.soundexName).performClick();
		// Returns the main code, a space, then the alternate code.
		return text(soundex, R.id.soundexCode) + " " + text(soundex, R.id.alternateCode);
	}

	@Test
	public void soundexCodesOfATypedName() {
		SoundexActivity soundex = TestApp.menu(pedigree, R.id.tools_button, 2);
		assertEquals("W160 W160", soundex(soundex, "Weber"));
	}

	@Test
	public void soundexOfNamesWithHWAndDoubleLetters() {
		SoundexActivity soundex = TestApp.menu(pedigree, R.id.tools_button, 2);
		// Only for Ashcraft do the two codes differ: A226 and A261. Lloyd's double l counts once,
		// Jackson's c, k and s collapse to one 2, Pfister's f joins its first letter, and the
		// apostrophe in O'Brien is skipped.
		assertEquals("A226 A261", soundex(soundex, "Ashcraft"));
		assertEquals("L300 L300", soundex(soundex, "Lloyd"));
		assertEquals("J250 J250", soundex(soundex, "Jackson"));
		assertEquals("P236 P236", soundex(soundex, "Pfister"));
		assertEquals("O165 O165", soundex(soundex, "O'Brien"));
		// An empty name leaves both codes as they were from the previous name.
		assertEquals("O165 O165", soundex(soundex, ""));
	}

	// ---- Calendar ----

	private static boolean dimmed(Activity activity, int id) {
		// The dim shows on the day view's parent, whose background must be a ColorDrawable or the
		// cast fails.
		int color = ((ColorDrawable) ((View) activity.findViewById(id).getParent()).getBackground()).getColor();
		return color == activity.getResources().getColor(R.color.black_dim);
	}

	private static void enterYear(CalendarActivity calendar, String year) {
		EditText yearText = calendar.findViewById(R.id.yearText);
		yearText.setText(year);
		// Sending the Done editor action runs the year field's editor listener, as the keyboard's
		// Done key would; setText alone does not.
		yearText.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static void pickMonth(CalendarActivity calendar, String month) {
		calendar.findViewById(R.id.monthHolder).performClick();
		// The month holder starts MonthPicker for a result, and the request's intent is used to
		// build that picker here.
		ShadowActivity.IntentForResult request = shadowOf(calendar).getNextStartedActivityForResult();
		MonthPicker picker = Robolectric.buildActivity(MonthPicker.class, request.intent).setup().get();
		ViewGroup root = picker.findViewById(android.R.id.content);
		// Month buttons are found among the touchable views by their text, since none is looked up
		// by ID.
		for (View button : root.getTouchables())
			if (button instanceof TextView && ((TextView) button).getText().toString().equals(month))
				button.performClick();
		assertTrue(picker.isFinishing());
		// The result is handed to the calendar by hand; without this the calendar never learns the
		// chosen month.
		shadowOf(calendar).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void calendarShowsAMonthChosenByYearAndMonthPicker() {
		// The media store answers the calendar's query with this cursor.
		MatrixCursor images = new MatrixCursor(new String[] {BaseColumns._ID});
		// Under the "media" authority, the test provider answers every query with the same
		// MatrixCursor, so the test can check afterwards that the calendar closed it.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return images; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
		});
		CalendarActivity calendar = TestApp.menu(pedigree, R.id.tools_button, 3);
		assertTrue(images.isClosed());
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts January as 0 and the lookup adds 1, so March (2) reads months[3].
		assertEquals(CalendarActivity.months[today.get(Calendar.MONTH) + 1], text(calendar, R.id.monthText));
		today.set(Calendar.DAY_OF_MONTH, 1);
		// first is the grid index of the 1st: DAY_OF_WEEK counts Sunday as 1, so a month starting
		// on a Wednesday (4) gives 3. A 30-day month then gives last = 3 + 30 - 1 = 32.
		int first = today.get(Calendar.DAY_OF_WEEK) - 1;
		int last = first + today.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		// The grid has 42 cells, six weeks of seven days. Cells before first or after last belong
		// to the neighbouring months and must be dimmed.
		for (int i = 0; i < 42; i++) {
			// Day views are looked up by the ID names in dayTextViewIDs.
			int id = calendar.getResources().getIdentifier(CalendarActivity.dayTextViewIDs[i], "id", calendar.getPackageName());
			assertEquals(i < first || i > last, dimmed(calendar, id));
		}
		assertEquals("1", text(calendar, calendar.getResources().getIdentifier(CalendarActivity.dayTextViewIDs[first], "id", calendar.getPackageName())));

		enterYear(calendar, "2015");
		pickMonth(calendar, "February");
		assertEquals("February", text(calendar, R.id.monthText));
		// February 2015 begins on a Sunday and has 28 days, so it fills four whole weeks. Its 28th
		// ends the fourth week, and 1 March opens the fifth, dimmed.
		assertEquals("1", text(calendar, R.id.day00));
		assertEquals("28", text(calendar, R.id.day36));
		assertEquals("1", text(calendar, R.id.day40));
		assertTrue(!dimmed(calendar, R.id.day36) && dimmed(calendar, R.id.day40));
	}

	@Test
	public void calendarFillsNeighbouringMonths() {
		CalendarActivity calendar = TestApp.menu(pedigree, R.id.tools_button, 3);
		enterYear(calendar, "2016");
		pickMonth(calendar, "January");
		// 1 January 2016 was a Friday, so it lands in grid index 5, and the first cell shows 27
		// December.
		assertEquals("27", text(calendar, R.id.day00));
		assertEquals("1", text(calendar, R.id.day05));
		pickMonth(calendar, "March");
		// 1 March 2016 was a Tuesday, so the grid opens with 28 and 29 February, leap-year days,
		// dimmed before the undimmed 1st.
		assertEquals("28 29 1", text(calendar, R.id.day00) + " " + text(calendar, R.id.day01) + " " + text(calendar, R.id.day02));
		assertTrue(dimmed(calendar, R.id.day01) && !dimmed(calendar, R.id.day02));
		enterYear(calendar, "");
		// An empty year falls back to 1970, and March stays selected. March 1970 began on a
		// Sunday, so 1 and 2 fill the first two cells.
		assertEquals("1970", text(calendar, R.id.yearText));
		assertEquals("1 2", text(calendar, R.id.day00) + " " + text(calendar, R.id.day01));
	}

	// ---- The section's own screen, tabs and Back ----

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabsSwitchTools() {
		DateCalcActivity date = TestApp.menu(pedigree, R.id.tools_button, 0);
		// On a large screen each tool's own tab is hidden, and tap would fail if a tab to another
		// tool were hidden.
		assertEquals(View.INVISIBLE, date.findViewById(R.id.dateCalculatorTab).getVisibility());
		tap(date.findViewById(R.id.soundexTab));
		SoundexActivity soundex = TestApp.next(date);
		assertEquals(View.INVISIBLE, soundex.findViewById(R.id.soundexTab).getVisibility());
		tap(soundex.findViewById(R.id.calendarTab));
		CalendarActivity calendar = TestApp.next(soundex);
		tap(calendar.findViewById(R.id.relationshipTab));
		RelationshipCalcActivity relationship = TestApp.next(calendar);
		assertEquals(View.INVISIBLE, relationship.findViewById(R.id.relationshipTab).getVisibility());
		pick(relationship, R.id.person1, "Weber", 7);

		// The Tools screen is opened through ActionBarCommonAPI rather than a tab, and its Tools
		// button is then expected to be in grey_green.
		ActionBarCommonAPI.startToolsViewForIndex(relationship, ActionBarCommonAPI.kToolsActvityIndex, false);
		ToolsActivity tools = TestApp.next(relationship);
		assertEquals(tools.getResources().getColor(R.color.grey_green), ((ColorDrawable) tools.findViewById(R.id.tools_button).getBackground()).getColor());
		// blackButton is tapped before the date tab.
		tap(tools.findViewById(R.id.blackButton));
		tap(tools.findViewById(R.id.dateCalculatorTab));
		assertTrue(TestApp.next(tools) instanceof DateCalcActivity);
	}

	@Test
	public void backReturnsToThePreviousTool() {
		RelationshipCalcActivity relationship = TestApp.menu(pedigree, R.id.tools_button, 1);
		// Each tool is opened from the previous tool's Tools button, giving the order
		// relationship, Soundex, calendar.
		SoundexActivity soundex = TestApp.menu(relationship, R.id.tools_button, 2);
		CalendarActivity calendar = TestApp.menu(soundex, R.id.tools_button, 3);
		ActionBarCommonAPI.startToolsViewForIndex(calendar, ActionBarCommonAPI.kToolsActvityIndex, false);
		ToolsActivity tools = TestApp.next(calendar);
		assertTrue(tools.findViewById(R.id.actionBar).isShown());

		// Back starts the previous tool's screen, which TestApp.next picks up, so the walk runs in
		// reverse from calendar to Soundex to relationship.
		tools.onBackPressed();
		calendar = TestApp.next(tools);
		calendar.onBackPressed();
		soundex = TestApp.next(calendar);
		soundex.onBackPressed();
		assertTrue(TestApp.next(soundex) instanceof RelationshipCalcActivity);
	}
}
