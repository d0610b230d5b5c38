/*
 * Exercises the name picker on a file built from family.sql and view.sql. It covers surnames under
 * letter headers with their person counts, the letter strip that scrolls the list, and opening a
 * surname's people and filtering them by typed text. It also covers name and record-number search
 * and picking a person. The same picker embedded in RelationshipCalcActivity is driven through the
 * Tools menu, where a pick fills a person field instead of starting a screen. Each test first
 * resets the app's static state, so SavedStates.rootPersonID and the database helper do not carry
 * over between tests.
 */
package com.landelio.android.common;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.TestApp;
import com.landelio.android.tools.RelationshipCalcActivity;
import com.landelio.android.view.PedigreeActivity;
import com.landelio.android.view.ViewScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.landelio.android.view.ViewScreens.focus;
import static com.landelio.android.view.ViewScreens.row;
import static com.landelio.android.view.ViewScreens.text;
import static com.landelio.android.view.ViewScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The name picker: NameTableActivity from a view's list button, and NameTableView in the relationship tool. */
@RunWith(RobolectricTestRunner.class)
public class NameTableTest {

	private File file;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// Rebuilt for each test, so changes one test makes to the file cannot reach the next.
		file = TestApp.createFile("family.rmgc", "family.sql", "view.sql");
	}

	/** The Pedigree's list button: the name picker, loaded. */
	private NameTableActivity names(PedigreeActivity pedigree) {
		((ViewGroup) pedigree.findViewById(R.id.header)).getChildAt(1).performClick();
		// Clicking the header's second child starts the picker, and next builds that started
		// activity so its views can be read.
		return ViewScreens.next(pedigree);
	}

	private static String letters(LinearLayout strip) {
		// Joins the strip's letters in display order, e.g. BDHKLSVW for the full surname list.
		String letters = "";
		for (int i = 0; i < strip.getChildCount(); i++)
			letters += ((TextView) strip.getChildAt(i)).getText();
		return letters;
	}

	@Test
	public void surnamesStandUnderLettersWithTheirCounts() {
		NameTableActivity names = names(ViewScreens.open(file));
		ListView surnames = names.findViewById(android.R.id.list);
		assertEquals(18, surnames.getAdapter().getCount());
		assertEquals("B", row(surnames, 2, R.id.alpha));
		assertEquals("Brun", row(surnames, 3, R.id.surname));
		assertEquals("2", row(surnames, 3, R.id.countButton));
		assertEquals("von Rad", row(surnames, 15, R.id.surname));
		assertEquals("8", row(surnames, 17, R.id.countButton));
		assertEquals("BDHKLSVW", letters((LinearLayout) names.findViewById(R.id.alphaList)));
		// The hidden progress bar shows the surname load had finished before the rows were read.
		assertEquals(View.INVISIBLE, names.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void theLetterStripJumpsToItsSurnames() {
		NameTableActivity names = names(ViewScreens.open(file));
		LinearLayout strip = names.findViewById(R.id.alphaList);
		View h = strip.getChildAt(2);
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN at x = 5, at the vertical middle of the strip's third child (H in BDHKLSVW),
		// should scroll the list so that row 7 is first.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, (h.getTop() + h.getBottom()) / 2f, 0));
		ListView surnames = names.findViewById(android.R.id.list);
		ViewScreens.settle(names);
		assertEquals(7, surnames.getFirstVisiblePosition());
	}

	@Test
	public void aSurnameOpensItsPeopleAndTypingFiltersThem() {
		NameTableActivity names = names(ViewScreens.open(file));
		// Row 17 is Weber, whose count above is 8; the title changes to the surname and the back
		// button appears.
		ViewScreens.tapOwnRow((ListView) names.findViewById(android.R.id.list), 17);
		assertEquals("Weber", text(names.getWindow().getDecorView(), R.id.activityTitle));
		assertEquals(View.VISIBLE, names.findViewById(R.id.backButton).getVisibility());
		ListView people = names.findViewById(R.id.listSurname);
		assertEquals(16, people.getAdapter().getCount());
		assertEquals("E", row(people, 0, R.id.alpha));
		assertEquals("Emma Weber - Record #: 8", row(people, 1, R.id.fullName));
		assertEquals("1878 -  ", row(people, 1, R.id.dates));
		assertEquals("Dr. Hans Weber Jr. - Record #: 11", row(people, 7, R.id.fullName));
		assertEquals("EFGHJKOP", letters((LinearLayout) names.findViewById(R.id.alphaList)));

		EditText search = names.findViewById(R.id.searchText);
		assertEquals("Search Given Names", search.getHint().toString());
		// Typing o leaves two rows, Otto under his O header, and the strip shrinks to O.
		type(search, "o");
		assertEquals(2, people.getAdapter().getCount());
		assertEquals("Otto Weber - Record #: 13", row(people, 1, R.id.fullName));
		assertEquals("O", letters((LinearLayout) names.findViewById(R.id.alphaList)));

		// Back hides the people list and restores the surname title and the full strip; the search
		// box then filters surnames instead, so b leaves Brun under B.
		names.findViewById(R.id.backButton).performClick();
		assertEquals("Surnames", text(names.getWindow().getDecorView(), R.id.activityTitle));
		assertEquals(View.INVISIBLE, people.getVisibility());
		assertEquals("BDHKLSVW", letters((LinearLayout) names.findViewById(R.id.alphaList)));
		type(search, "b");
		ListView surnames = names.findViewById(android.R.id.list);
		assertEquals(2, surnames.getAdapter().getCount());
		assertEquals("Brun", row(surnames, 1, R.id.surname));
		assertEquals("B", letters((LinearLayout) names.findViewById(R.id.alphaList)));
	}

	@Test
	public void searchByNameAndByRecordNumber() {
		NameTableActivity names = names(ViewScreens.open(file));
		// The name search form covers the list with blackButtonA; after searching, the form's
		// fields are gone from the layout and the cover is hidden again.
		names.findViewById(R.id.searchNameButton).performClick();
		assertEquals(View.VISIBLE, names.findViewById(R.id.blackButtonA).getVisibility());
		((EditText) names.findViewById(R.id.editSurname)).setText("WEB");
		EditText given = names.findViewById(R.id.editGivenName);
		focus(given);
		given.setText("g");
		names.findViewById(R.id.searchNameNow).performClick();
		ListView results = names.findViewById(R.id.listSurname);
		assertEquals("Results", text(names.getWindow().getDecorView(), R.id.activityTitle));
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Greta Weber - Record #: 12", row(results, 0, R.id.fullName));
		assertNull(names.findViewById(R.id.editSurname));
		assertEquals(View.INVISIBLE, names.findViewById(R.id.blackButtonA).getVisibility());

		names.findViewById(R.id.recordNumberButton).performClick();
		// Record 20 appears in the same results list that the name search used.
		type((EditText) names.findViewById(R.id.recordNumber), "20");
		assertEquals("Ulrich von Rad - Record #: 20", row(results, 0, R.id.fullName));
		assertEquals("1690 -  ", row(results, 0, R.id.dates));

		// An empty field or an unknown number finds no one; Done in the top box, with no surname
		// opened, still searches surnames.
		for (String number : new String[] {"", "99"}) {
			names.findViewById(R.id.recordNumberButton).performClick();
			type((EditText) names.findViewById(R.id.recordNumber), number);
			assertEquals(0, results.getAdapter().getCount());
		}
		type((EditText) names.findViewById(R.id.searchText), "b");
		assertEquals(2, ((ListView) names.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void aPersonPickedRightAfterOpeningTheFileBecomesTheRootOfThePedigree() {
		NameTableActivity names = names(ViewScreens.open(file));
		// Surname row 3 is Brun and its person row 3 is record 3, Peter Brun; with no other screen
		// opened since the file, the pick sets rootPersonID and starts a Pedigree rooted on him.
		ViewScreens.tapOwnRow((ListView) names.findViewById(android.R.id.list), 3);
		ViewScreens.tapOwnRow((ListView) names.findViewById(R.id.listSurname), 3);
		assertEquals(3, SavedStates.rootPersonID);
		assertEquals("Peter Brun", ViewScreens.name(ViewScreens.<PedigreeActivity>next(names), R.id.rootPerson));
	}

	@Test
	public void theRelationshipToolPicksAPersonWithTheSamePicker() {
		// Tools row 1 is the relationship tool.
		RelationshipCalcActivity tool = ViewScreens.settle(TestApp.menu(ViewScreens.open(file), R.id.tools_button, 1));
		tool.findViewById(R.id.person1).performClick();
		ViewScreens.settle(tool);
		View picker = tool.findViewById(R.id.searchMainLayout);
		// The embedded picker shows a cancel button; picking Weber's row 7, Dr. Hans Weber Jr. as
		// in the activity test, writes his name without the record suffix into person1 and hides
		// the picker's container.
		assertEquals(View.VISIBLE, tool.findViewById(R.id.cancelThis).getVisibility());
		ViewScreens.tapOwnRow((ListView) picker.findViewById(android.R.id.list), 17);
		ViewScreens.tapOwnRow((ListView) picker.findViewById(R.id.listSurname), 7);
		assertEquals("Dr. Hans Weber Jr.", text(tool.getWindow().getDecorView(), R.id.person1));
		assertEquals(View.INVISIBLE, ((View) picker.getParent()).getVisibility());

		tool.findViewById(R.id.person2).performClick();
		tool.findViewById(R.id.recordNumberButton).performClick();
		// Person two is found by record number 12 and picked from results row 0.
		type((EditText) tool.findViewById(R.id.recordNumber), "12");
		ViewScreens.tapOwnRow((ListView) picker.findViewById(R.id.listSurname), 0);
		assertEquals("Greta Weber", text(tool.getWindow().getDecorView(), R.id.person2));
	}

	@Test
	public void theRelationshipPickerSearchesSurnamesAfterAnEmptyRecordSearch() {
		RelationshipCalcActivity tool = ViewScreens.settle(TestApp.menu(ViewScreens.open(file), R.id.tools_button, 1));
		tool.findViewById(R.id.person1).performClick();
		ViewScreens.settle(tool);
		View picker = tool.findViewById(R.id.searchMainLayout);
		tool.findViewById(R.id.recordNumberButton).performClick();
		type((EditText) tool.findViewById(R.id.recordNumber), "");
		// An empty record number finds no one, yet the top search box afterwards still filters
		// surnames, as it does in the activity.
		assertEquals(0, ((ListView) picker.findViewById(R.id.listSurname)).getAdapter().getCount());
		type((EditText) picker.findViewById(R.id.searchText), "b");
		assertEquals(2, ((ListView) picker.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("B", letters((LinearLayout) picker.findViewById(R.id.alphaList)));
	}
}
