/*
 * Robolectric tests for the person-details screen. Each test starts from a reset app with the
 * family fixture file open on the Pedigree, and opens this screen through the view menu. `setUp`
 * and `settled` leave the screen loaded with its list rows built. The read-back helpers `rows`,
 * `icons` and `panel` turn that state into plain strings, so each expected string must follow
 * exactly the format those helpers build. Tests then click rows, toggles and popups and compare
 * the resulting strings.
 */
package com.landelio.android.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Individual view (View > Individual, or a popup's Full details), run from the app's start on Hans's file. */
@RunWith(RobolectricTestRunner.class)
public class IndividualTest {

	/**
	 * Holds the screen the helpers read from; a test that moves to another screen reassigns it so
	 * the same helpers read the new one.
	 */
	private PeopleActivity individual;

	@Before
	public void setUp() throws Exception {
		// Runs before each test so no state from an earlier test carries over, such as a saved
		// root person.
		TestApp.reset();
		PedigreeActivity pedigree = TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		individual = settled(TestApp.menu(pedigree, R.id.view_button, 3));
	}

	/**
	 * Idling the main looper runs the posted layout pass and delivers the loading results.
	 * `populateItems` then creates the list's child views. Without both steps `getChildAt` returns
	 * null and every row helper fails.
	 */
	private static PeopleActivity settled(PeopleActivity individual) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) individual.findViewById(R.id.list)).populateItems();
		return individual;
	}

	/**
	 * Reads from whichever screen `individual` currently holds, so it follows a reassignment.
	 */
	private String text(int id) {
		return ((TextView) individual.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * `position` is a child index among the rows laid out, not an adapter position. The two match
	 * here only because the list is never scrolled.
	 */
	private View row(int position) {
		return ((ListView) individual.findViewById(R.id.list)).getChildAt(position);
	}

	/** Each row's texts, joined by " / ". */
	private List<String> rows() {
		// Heading rows carry an `alpha` view and give just its text. Other rows give `fullName`,
		// plus " / " and `placeName` when that view exists. A place view with empty text still
		// adds the separator, which is why the details row ends in " / ".
		List<String> rows = new ArrayList<String>();
		ListView list = individual.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(row.findViewById(R.id.alpha) != null ? text(row, R.id.alpha)
					: text(row, R.id.fullName) + (row.findViewById(R.id.placeName) != null ? " / " + text(row, R.id.placeName) : ""));
		}
		return rows;
	}

	/** Visibility of the note, media and sources icons and the arrow of a fact row. */
	private String icons(int position) {
		// Builds four characters in the order note, media, sources, arrow: "+" when visible, "-"
		// otherwise. For example, "+--+" means only the note icon and the arrow show.
		String icons = "";
		for (int id : new int[] {R.id.noteIcon, R.id.mediaIcon, R.id.sourcesIcon, R.id.goRight})
			icons += row(position).findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
		return icons;
	}

	/** The panel open now (or "closed"), its heading, and the notes/sources/media counts. */
	private String panel() {
		// Stays "closed" when none of the three panels is visible. If more than one were visible,
		// the last in the order notes, sources, media would be named. The three toggle texts are
		// joined with no separator, so "111" is a count of 1 on each.
		String open = "closed";
		for (int id : new int[] {R.id.notes, R.id.sources, R.id.media})
			if (individual.findViewById(id).getVisibility() == View.VISIBLE)
				open = individual.getResources().getResourceEntryName(id);
		return open + " " + text(R.id.nameHeading) + " " + text(R.id.notesToggleText) + text(R.id.sourceToggleText) + text(R.id.mediaToggleText);
	}

	/**
	 * Populates the given list before reading, since it is not the main list that `settled` fills.
	 * The result is its item count followed by the first row's name.
	 */
	private String firstRowOf(int list) {
		ListView rows = individual.findViewById(list);
		shadowOf(rows).populateItems();
		return rows.getCount() + " " + text(rows.getChildAt(0), R.id.fullName);
	}

	@Test
	public void individualShowsThePersonFactsAndRelatives() {
		assertEquals("Dr. Hans Weber Jr.", text(R.id.person_name));
		assertEquals("1900 - 1970", text(R.id.person_date));
		assertTrue(((ImageView) individual.findViewById(R.id.person_image)).getDrawable() instanceof BitmapDrawable);
		// Compares the resource the background was created from, not the drawable itself.
		assertEquals(R.drawable.big_name_pedigree_background11,
				shadowOf(individual.findViewById(R.id.pedigree_background).getBackground()).getCreatedFromResId());
		assertEquals(Arrays.asList("Facts",
				"Click to view note, media and sources for Dr. Hans Weber Jr. / ",
				"Birth - 20th May 1900 / At home - St. Mary's Church, Berlin, Germany",
				"Marriage - 15th April 1929 / Ida Sommer - Berlin, Germany",
				"DNA test - 1st January 1965 / Test Type - Y-DNA",
				"Death - 1st January 1970 / Hamburg, Germany",
				"Spouse(s)", "Ida Sommer", "Children", "Paul Weber", "Parents", "Friedrich Weber", "Clara Hoff", "Siblings", "Greta Weber"), rows());
		// The positions are out of order on purpose. They are the details row, the birth, the DNA
		// test, the marriage and the death, so the expected string pairs the two full rows, the
		// arrow-only row, then the two bare rows.
		assertEquals("++++ ++++ +--+ ---- ----", icons(1) + " " + icons(2) + " " + icons(4) + " " + icons(3) + " " + icons(5));

		// Position 7 is the first name under the spouses heading (0 Facts, 1 details, 2–5 facts, 6
		// heading), so the latest popup belongs to that spouse.
		row(7).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Ida Sommer", text(popup.getContentView(), R.id.person_name));
	}

	@Test
	public void factsOpenTheirNotesSourcesAndMedia() {
		// The details row opens straight into the notes panel.
		row(1).performClick();
		assertEquals("notes Dr. Hans Weber Jr. 111", panel());
		assertEquals("Hans kept the family bakery.", text(R.id.notesText));
		individual.findViewById(R.id.sourceToggle).performClick();
		assertEquals("sources Dr. Hans Weber Jr. 111", panel());
		assertEquals("1 Parish register of Berlin", firstRowOf(R.id.sourcesListView));
		assertEquals("Parish register of Berlin (1900), , p. 12 Hans, son of Friedrich Entry 12", text(R.id.sourcesDetailText));
		individual.findViewById(R.id.mediaToggle).performClick();
		assertEquals("media Dr. Hans Weber Jr. 111", panel());
		assertEquals("1 Hans Weber 1925", firstRowOf(R.id.mediaListView));
		assertTrue(((ImageView) individual.findViewById(R.id.thumbnailImage)).getDrawable() instanceof BitmapDrawable);
		individual.findViewById(R.id.notesToggle).performClick();
		assertEquals("notes Dr. Hans Weber Jr. 111", panel());
		// Hiding the bar also closes whichever panel was open, as the "closed" result shows.
		individual.findViewById(R.id.hideBarButton).performClick();
		assertEquals(View.INVISIBLE, individual.findViewById(R.id.barButtons).getVisibility());
		assertEquals("closed Dr. Hans Weber Jr. 111", panel());

		// The birth: its own note, a citation of the templated Census source, and a picture without caption.
		row(2).performClick();
		assertEquals("notes Birth - 20th May 1900 111", panel());
		assertEquals("Born during a storm.", text(R.id.notesText));
		individual.findViewById(R.id.sourceToggle).performClick();
		assertEquals("Prussian Statistics OFFICE, Census of 1900, sheet 4.", text(R.id.sourcesDetailText).trim());
		((TextView) individual.findViewById(R.id.sourcesDetailText)).setText("");
		assertEquals("1 Census 1900", firstRowOf(R.id.sourcesListView));
		((ListView) individual.findViewById(R.id.sourcesListView)).getChildAt(0).performClick();
		assertEquals("Prussian Statistics OFFICE, Census of 1900, sheet 4.", text(R.id.sourcesDetailText).trim());
		individual.findViewById(R.id.mediaToggle).performClick();
		assertEquals("1 Picture 1", firstRowOf(R.id.mediaListView));
		assertNull(((BitmapDrawable) ((ImageView) individual.findViewById(R.id.thumbnailImage)).getDrawable()).getBitmap());

		// The DNA test has nothing but its details, which the notes show with its type.
		individual.findViewById(R.id.hideBarButton).performClick();
		row(4).performClick();
		// "100" is one note and no sources or media, which is why the sources detail below stays
		// empty.
		assertEquals("notes DNA test - 1st January 1965 100", panel());
		assertTrue(text(R.id.notesText).contains("Y-DNA"));
		individual.findViewById(R.id.sourceToggle).performClick();
		assertEquals("", text(R.id.sourcesDetailText));
	}

	@Test
	public void fullDetailsOfAWitnessShowsThePrincipal() {
		row(7).performClick();
		// Full details in the popup starts a new screen for the tapped person.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fullDetails).performClick();
		// `TestApp.next` follows the screen just started; it is settled so its rows exist before
		// the helpers read them.
		PeopleActivity ida = settled(TestApp.next(individual));
		individual = ida;
		assertEquals("Ida Sommer", text(R.id.person_name));
		// No note, source or media of her own: no details row. She witnessed Greta's birth.
		assertEquals(Arrays.asList("Facts",
				"Christening - 1st March 1902 / Berlin, Germany",
				"Birth - 19th February 1903 / Greta Weber - Paris, France",
				"Marriage - 15th April 1929 / Dr. Hans Weber Jr. - Berlin, Germany",
				"Spouse(s)", "Dr. Hans Weber Jr.", "Children", "Paul Weber", "Parents", "Siblings"), rows());
	}

	@Test
	public void closingWhileLoadingDismissesTheDialog() {
		// Queuing tasks into a list that is never run keeps the screen in its loading state, with
		// its dialog up, right through destroy.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		Robolectric.buildActivity(PeopleActivity.class).setup().pause().stop().destroy();
		// Destroying the screen while still loading must dismiss the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
