/*
 * Robolectric tests for the Pedigree screen, its person popup and the left and right buttons. Each
 * test builds the fixture file from three SQL scripts and opens it through `ViewScreens.open`,
 * which settles the loaded screen. Screen-size qualifiers pick layouts showing three or four
 * generations, and one layout also embeds the name picker. Moving around starts a new Pedigree
 * screen that `ViewScreens.next` follows. `SavedStates.rootPersonID` holds the record number
 * chosen as root, and a new screen reads it when it starts.
 */
package com.landelio.android.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.landelio.android.view.ViewScreens.name;
import static com.landelio.android.view.ViewScreens.popup;
import static com.landelio.android.view.ViewScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Pedigree view, its person popup and the ◄/► buttons, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PedigreeTest {

	/**
	 * Kept so `rootPopup` can reopen the same file for a different root.
	 */
	private File file;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		file = TestApp.createFile("family.rmgc", "family.sql", "view.sql");
	}

	/**
	 * Gives the drawable resource id a drawable was created from, so checks compare against
	 * `R.drawable` ids instead of pixels.
	 */
	private static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void phonePedigreeShowsRootParentsAndGrandparents() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		assertEquals("Dr. Hans Weber Jr.", name(pedigree, R.id.rootPerson));
		assertEquals("1900 - 1970", text(pedigree.findViewById(R.id.rootPerson), R.id.person_date));
		assertEquals("Friedrich Weber", name(pedigree, R.id.father));
		assertEquals("Clara Hoff", name(pedigree, R.id.mother));
		assertEquals("Karl Weber", name(pedigree, R.id.fathersFather));
		assertEquals("Louise Brun", name(pedigree, R.id.fathersMother));
		assertEquals("1852 - 1925", text(pedigree.findViewById(R.id.fathersMother), R.id.person_date));
		// An empty ancestor slot is hidden as INVISIBLE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, visibility(pedigree, R.id.mothersFather));
		assertEquals(View.INVISIBLE, visibility(pedigree, R.id.mothersMother));

		View root = pedigree.findViewById(R.id.rootPerson);
		assertEquals(R.drawable.name_pedigree_background11, resource(root.findViewById(R.id.pedigree_background).getBackground()));
		assertEquals(pedigree.getResources().getColor(R.color.white), ((TextView) root.findViewById(R.id.person_name)).getCurrentTextColor());
		assertNotNull(((ImageView) root.findViewById(R.id.person_image)).getDrawable());
		assertEquals(R.drawable.image_placeholder_woman, resource(pedigree.findViewById(R.id.mother).findViewById(R.id.person_image).getBackground()));

		ViewGroup lines = pedigree.findViewById(R.id.lineLayout);
		// The default phone layout draws four connecting lines here. It starts with a rising one
		// and ends with a falling one.
		assertEquals(4, lines.getChildCount());
		assertEquals(R.drawable.going_up, resource(lines.getChildAt(0).getBackground()));
		assertEquals(R.drawable.going_down, resource(lines.getChildAt(3).getBackground()));
		// A grandparent who has parents of their own shows a button to move right, toward them.
		assertEquals(View.VISIBLE, pedigree.findViewById(R.id.fathersFather).findViewById(R.id.goRightButton).getVisibility());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void landscapePedigreeAddsGreatGrandparents() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		assertEquals("Johann Weber", name(pedigree, R.id.fathersFathersFather));
		assertEquals("Anna Keller", name(pedigree, R.id.fathersFathersMother));
		assertEquals("Peter Brun", name(pedigree, R.id.fathersMothersFather));
		assertEquals("Marie Dubois", name(pedigree, R.id.fathersMothersMother));
		assertEquals(View.INVISIBLE, visibility(pedigree, R.id.mothersMothersMother));
		assertEquals(8, ((ViewGroup) pedigree.findViewById(R.id.lineLayout)).getChildCount());
		// The name picker's spacer exists only in the extra-large layout.
		assertNull(pedigree.findViewById(R.id.spacer));
		// Great-grandparents without parents have nowhere to go right to.
		assertEquals(View.INVISIBLE, pedigree.findViewById(R.id.fathersFathersFather).findViewById(R.id.goRightButton).getVisibility());

		pedigree.findViewById(R.id.rootPerson).findViewById(R.id.person_name).performClick();
		assertEquals("Dr. Hans Weber Jr.", text(popup(), R.id.person_name));

		// Left re-roots on the child, which shifts each ancestor one slot outward. The former
		// root's grandfather therefore lands in the great-grandfather slot.
		pedigree.findViewById(R.id.goLeftButton).performClick();
		PedigreeActivity child = ViewScreens.next(pedigree);
		assertEquals("Karl Weber", name(child, R.id.fathersFathersFather));
		child.findViewById(R.id.fathersFathersFather).findViewById(R.id.goRightButton).performClick();
		// Right from that outer slot gives a screen rooted one generation above the child, the
		// previous root.
		assertEquals("Dr. Hans Weber Jr.", name(ViewScreens.next(child), R.id.rootPerson));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void bigScreenPedigreeEmbedsTheNamePicker() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		assertEquals("Johann Weber", name(pedigree, R.id.fathersFathersFather));
		View spacer = pedigree.findViewById(R.id.spacer);
		ListView surnames = spacer.findViewById(android.R.id.list);
		assertEquals("Brun", ViewScreens.row(surnames, 3, R.id.surname));
		// Tapping a surname fills the second list with the people of that surname.
		ViewScreens.tapOwnRow(surnames, 3);
		ListView people = spacer.findViewById(R.id.listSurname);
		assertEquals("Louise Brun - Record #: 6", ViewScreens.row(people, 1, R.id.fullName));
		// The search button brings up the surname field. Typing "so" and pressing Done filters the
		// list before row 0 is tapped.
		pedigree.findViewById(R.id.searchNameButton).performClick();
		ViewScreens.type((EditText) pedigree.findViewById(R.id.editSurname), "so");
		ViewScreens.tapOwnRow(people, 0);
		// Picking a person stores their record number as the root and starts a new Pedigree.
		assertEquals(14, SavedStates.rootPersonID);
		assertEquals(PedigreeActivity.class, ViewScreens.next(pedigree).getClass());
	}

	@Test
	public void tappingACellOpensThePersonPopup() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		// The date, like the name or the picture, opens the popup.
		pedigree.findViewById(R.id.rootPerson).findViewById(R.id.person_date).performClick();
		View popup = popup();
		assertEquals("Dr. Hans Weber Jr.", text(popup, R.id.person_name));
		assertEquals("20 May 1900", text(popup, R.id.person_popup_birthdate));
		assertEquals("Berlin, Germany", text(popup, R.id.person_popup_birthplace));
		assertEquals("15 Apr 1929", text(popup, R.id.person_popup_marriagedate));
		assertEquals("Berlin, Germany", text(popup, R.id.person_popup_marriageplace));
		assertEquals("1 Jan 1970", text(popup, R.id.person_popup_deathdate));
		assertEquals("Hamburg, Germany", text(popup, R.id.person_popup_deathplace));
		assertEquals("2", text(popup, R.id.parentCount));
		assertEquals("1", text(popup, R.id.spousesCount));
		assertNotNull(((ImageView) popup.findViewById(R.id.personImage)).getDrawable());
		// The hidden list shows only after Parents or Spouses is tapped, and Done hides it again.
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.hiddenListView).getVisibility());

		popup.findViewById(R.id.parents).performClick();
		assertEquals("Parents", text(popup, R.id.activityTitle));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.hiddenListView).getVisibility());
		ListView list = popup.findViewById(R.id.list);
		assertEquals("Friedrich Weber", ViewScreens.row(list, 0, R.id.fullName));
		assertEquals("1877 - 1908", ViewScreens.row(list, 1, R.id.dates));
		popup.findViewById(R.id.doneButton).performClick();
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.hiddenListView).getVisibility());

		// The black button closes the popup.
		pedigree.findViewById(R.id.blackButton).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aParentOrSpouseInThePopupBecomesTheRoot() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		pedigree.findViewById(R.id.rootPerson).findViewById(R.id.person_name).performClick();
		popup().findViewById(R.id.parents).performClick();
		// Rows here handle their own taps, so the row view is clicked rather than the list item.
		ViewScreens.tapOwnRow((ListView) popup().findViewById(R.id.list), 0);
		PedigreeActivity fathers = ViewScreens.next(pedigree);
		assertEquals("Friedrich Weber", name(fathers, R.id.rootPerson));
		assertEquals("Karl Weber", name(fathers, R.id.father));

		fathers.findViewById(R.id.rootPerson).findViewById(R.id.person_name).performClick();
		assertEquals("2", text(popup(), R.id.spousesCount));
		popup().findViewById(R.id.spouses).performClick();
		assertEquals("Spouses", text(popup(), R.id.activityTitle));
		// Row 1 is the second of the two spouses. Her Pedigree has no father to show, so that slot
		// is hidden.
		ViewScreens.tapOwnRow((ListView) popup().findViewById(R.id.list), 1);
		PedigreeActivity spouses = ViewScreens.next(fathers);
		assertEquals("Rosa Lind", name(spouses, R.id.rootPerson));
		assertEquals(View.INVISIBLE, visibility(spouses, R.id.father));
	}

	@Test
	public void setPrimaryReopensTheLastViewAndBackReturnsToIt() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		pedigree.findViewById(R.id.father).findViewById(R.id.person_name).performClick();
		// Set primary stores the tapped slot's record number, here the father's 7, as the root. It
		// then reopens the view used last.
		popup().findViewById(R.id.setPrimary).performClick();
		assertEquals(7, SavedStates.rootPersonID);
		// Opening the file made the Pedigree the last view.
		PedigreeActivity again = ViewScreens.next(pedigree);
		assertEquals("Friedrich Weber", name(again, R.id.rootPerson));

		// Entry 1 of the view menu opens the Family screen. Back from there returns to a Pedigree
		// that keeps the new root.
		FamilyActivity family = ViewScreens.settle(TestApp.<FamilyActivity>menu(again, R.id.view_button, 1));
		family.onBackPressed();
		assertEquals("Friedrich Weber", name(ViewScreens.<PedigreeActivity>next(family), R.id.rootPerson));
	}

	@Test
	public void fullDetailsOpensTheIndividualView() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		pedigree.findViewById(R.id.mother).findViewById(R.id.person_image).performClick();
		popup().findViewById(R.id.fullDetails).performClick();
		// Full details stores the mother's record number as the root before starting the details
		// screen.
		assertEquals(9, SavedStates.rootPersonID);
		Activity individual = ViewScreens.next(pedigree);
		assertEquals(PeopleActivity.class, individual.getClass());
		// The details screen must stay open once started, not finish itself.
		assertFalse(individual.isFinishing());
	}

	@Test
	public void leftStepsToTheSavedChildAndRightReRootsAtTheOuterAncestor() {
		PedigreeActivity pedigree = ViewScreens.open(file);
		pedigree.findViewById(R.id.goLeftButton).performClick();
		PedigreeActivity child = ViewScreens.next(pedigree);
		assertEquals("Paul Weber", name(child, R.id.rootPerson));
		assertEquals("Dr. Hans Weber Jr.", name(child, R.id.father));
		// The left button hides when the child root has no child of its own to step to.
		assertEquals(View.INVISIBLE, visibility(child, R.id.goLeftButton));
		View paul = child.findViewById(R.id.rootPerson);
		// The child root uses a different background resource and black text, where the default
		// root used white.
		assertEquals(R.drawable.name_pedigree_background0, resource(paul.findViewById(R.id.pedigree_background).getBackground()));
		assertEquals(child.getResources().getColor(R.color.black), ((TextView) paul.findViewById(R.id.person_name)).getCurrentTextColor());

		child.findViewById(R.id.fathersFather).findViewById(R.id.goRightButton).performClick();
		PedigreeActivity ancestor = ViewScreens.next(child);
		assertEquals("Dr. Hans Weber Jr.", name(ancestor, R.id.rootPerson));
		assertEquals("Friedrich Weber", name(ancestor, R.id.father));
	}

	/** The Pedigree of person ROOT in the open file, with the root's popup open. */
	private View rootPopup(int root) {
		// Opens the file first, so the app has a file loaded. It then sets the root and starts a
		// fresh Pedigree, which reads that root at start.
		ViewScreens.open(file);
		SavedStates.rootPersonID = root;
		PedigreeActivity pedigree = ViewScreens.settle(TestApp.start(PedigreeActivity.class));
		pedigree.findViewById(R.id.rootPerson).findViewById(R.id.person_name).performClick();
		// Returns the popup for the root person, after tapping their name.
		return popup();
	}

	@Test
	public void aPersonWithNoParentsStandsAlone() {
		View popup = rootPopup(69);
		assertEquals("0", text(popup, R.id.parentCount));
		Activity pedigree = (Activity) popup.getContext();
		assertEquals(View.INVISIBLE, visibility(pedigree, R.id.father));
		assertEquals(View.INVISIBLE, visibility(pedigree, R.id.mother));
		// With no parents, no connecting lines are drawn at all.
		assertEquals(0, ((ViewGroup) pedigree.findViewById(R.id.lineLayout)).getChildCount());
	}

	@Test
	public void popupLeavesOutEventsThePersonOnlyWitnessed() {
		// Record 14 appears in a birth only as a witness, so the popup's birth stays blank while
		// her own marriage shows.
		View ida = rootPopup(14);
		assertEquals("", text(ida, R.id.person_popup_birthdate));
		assertEquals("", text(ida, R.id.person_popup_birthplace));
		assertEquals("15 Apr 1929", text(ida, R.id.person_popup_marriagedate));
		// Record 12 has no marriage, so both marriage fields stay empty.
		View greta = rootPopup(12);
		assertEquals("19 Feb 1903", text(greta, R.id.person_popup_birthdate));
		assertEquals("", text(greta, R.id.person_popup_marriagedate));
		assertEquals("", text(greta, R.id.person_popup_marriageplace));
	}

	@Test
	public void aDoubleDatedBirthShowsBothYears() {
		// A double-dated year shows as "1690/91" rather than a single year.
		assertEquals("19 Feb 1690/91", text(rootPopup(20), R.id.person_popup_birthdate));
	}

	@Test
	public void closingWhileLoadingDismissesTheDialogAndStopsTheLoad() {
		// The file is opened before tasks are queued, so that load finishes normally.
		ViewScreens.open(file);
		List<Runnable> work = new ArrayList<Runnable>();
		// From here on, loading tasks go into `work` and do not run, so the new screen stays in
		// its loading state.
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		ActivityController<PedigreeActivity> pedigree = Robolectric.buildActivity(PedigreeActivity.class).setup();
		ViewScreens.settle(pedigree.get());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		pedigree.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Runs the queued load after the screen was destroyed. The root slot must stay empty,
		// which shows the stopped load fills in nothing.
		work.get(0).run();
		assertEquals("", name(ViewScreens.settle(pedigree.get()), R.id.rootPerson));
	}
}
