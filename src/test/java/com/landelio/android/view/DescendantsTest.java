/*
 * Drives the Descendants view opened from the app's start on the sample file. It reads each row as
 * its generation number (or "+" for a spouse) and name, then follows the row arrows and the
 * generation-count popup. open can set SavedStates.rootPersonID before the menu pick, and settled
 * idles the main looper and fills the list before rows are read. Every arrow or generation choice
 * starts a new Descendants screen, which TestApp.next returns. The last test holds back the
 * loading task to check the screen when it is paused, stopped or destroyed mid-load.
 */
package com.landelio.android.view;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.SavedStates;
import com.landelio.android.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Descendants view (View > Descendants), run from the app's start on Hans's file. */
@RunWith(RobolectricTestRunner.class)
public class DescendantsTest {

	@Before
	public void setUp() {
		// TestApp.reset runs first, so a root ID set by a previous test does not carry over.
		TestApp.reset();
	}

	/** From the start (root ROOT when not 0), View > Descendants. */
	private static DescendantsActivity open(int root) throws Exception {
		PedigreeActivity pedigree = TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		// A root of 0 keeps the file's own root person; any other value is written to SavedStates
		// before the view opens.
		if (root != 0)
			SavedStates.rootPersonID = root;
		return settled(TestApp.menu(pedigree, R.id.view_button, 2));
	}

	private static DescendantsActivity settled(DescendantsActivity descendants) {
		// Loading finishes through the main looper, so rows exist only after idle, and
		// populateItems then creates their child views.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) descendants.findViewById(R.id.listView)).populateItems();
		return descendants;
	}

	private static View row(DescendantsActivity descendants, int position) {
		return ((ListView) descendants.findViewById(R.id.listView)).getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Each row as "generation or + name". */
	private static List<String> rows(DescendantsActivity descendants) {
		List<String> rows = new ArrayList<String>();
		ListView list = descendants.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(text(list.getChildAt(i), R.id.generationNumber).trim() + " " + text(list.getChildAt(i), R.id.nameText));
		return rows;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void descendantsRowsButtonsAndGenerations() throws Exception {
		DescendantsActivity hans = open(0);
		// The generation count shows 4 when none has been chosen.
		assertEquals("4", text(hans.getWindow().getDecorView(), R.id.currentGenerationCount));
		assertEquals(Arrays.asList("1 Dr. Hans Weber Jr.", "+ Ida Sommer", "2 Paul Weber"), rows(hans));
		// A missing death date leaves "1902 -  " with its trailing spaces.
		assertEquals("1900 - 1970|1902 -  ", text(row(hans, 0), R.id.dateText) + "|" + text(row(hans, 1), R.id.dateText));
		assertEquals(hans.getResources().getColor(R.color.color11), ((TextView) row(hans, 0).findViewById(R.id.nameText)).getCurrentTextColor());
		View paulCell = row(hans, 2).findViewById(R.id.mainCellLayout), hansCell = row(hans, 0).findViewById(R.id.mainCellLayout);
		// Left positions come from the layout pass, and Paul, one generation down, must sit
		// further right than Hans.
		assertTrue(paulCell.getLeft() > hansCell.getLeft());

		row(hans, 2).performClick();
		assertEquals("Paul Weber", text(popup().getContentView(), R.id.person_name));

		// ◄ on Hans: his father Friedrich becomes the root, his two wives marked as spouses.
		row(hans, 0).findViewById(R.id.leftButton).performClick();
		DescendantsActivity friedrich = settled(TestApp.next(hans));
		assertEquals(Arrays.asList("1 Friedrich Weber", "+ Clara Hoff", "+ Rosa Lind", "2 Dr. Hans Weber Jr.", "+ Ida Sommer", "3 Paul Weber",
				"2 Greta Weber", "2 Otto Weber"), rows(friedrich));

		// The generations button: a tap outside closes its list, a number redraws with that many.
		friedrich.findViewById(R.id.currentGenerationCount).performClick();
		// Tapping outside the generation popup closes it without redrawing.
		friedrich.findViewById(R.id.blackButton).performClick();
		assertFalse(popup().isShowing());
		friedrich.findViewById(R.id.currentGenerationCount).performClick();
		// Popup entries are found by their tag; "2" starts a new screen limited to two
		// generations.
		popup().getContentView().findViewWithTag("2").performClick();
		assertFalse(popup().isShowing());
		DescendantsActivity two = settled(TestApp.next(friedrich));
		assertEquals("2", text(two.getWindow().getDecorView(), R.id.currentGenerationCount));
		assertEquals(Arrays.asList("1 Friedrich Weber", "+ Clara Hoff", "+ Rosa Lind", "2 Dr. Hans Weber Jr.", "+ Ida Sommer", "2 Greta Weber",
				"2 Otto Weber"), rows(two));

		// ► on Hans, whose children are cut off: he becomes the root.
		assertEquals(View.INVISIBLE, row(two, 5).findViewById(R.id.rightButton).getVisibility());
		row(two, 3).findViewById(R.id.rightButton).performClick();
		assertEquals(Arrays.asList("1 Dr. Hans Weber Jr.", "+ Ida Sommer", "2 Paul Weber"), rows(settled(TestApp.next(two))));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletShowsTheNamePickerBesideTheList() throws Exception {
		DescendantsActivity hans = open(0);
		assertEquals(Arrays.asList("1 Dr. Hans Weber Jr.", "+ Ida Sommer", "2 Paul Weber"), rows(hans));
		assertEquals(R.id.searchMainLayout, ((ViewGroup) hans.findViewById(R.id.spacer)).getChildAt(0).getId());
	}

	@Test
	public void cutOffAtTheChosenGenerationAndRightArrowWalksUp() throws Exception {
		DescendantsActivity johann = open(69);
		List<String> rows = rows(johann);
		assertEquals(12, rows.size());
		// With the four-generation default, Hans is the last generation shown, so his son Paul is
		// cut off.
		assertEquals("4 Dr. Hans Weber Jr.", rows.get(7));
		assertFalse(rows.contains("5 Paul Weber"));
		// ► on Hans (generation 4 of 4) roots the list two generations up, at his grandfather Karl.
		row(johann, 7).findViewById(R.id.rightButton).performClick();
		assertEquals(Arrays.asList("1 Karl Weber", "+ Louise Brun", "2 Friedrich Weber"), rows(settled(TestApp.next(johann))).subList(0, 3));
		assertEquals(5, SavedStates.rootPersonID);
	}

	@Test
	public void withOneGenerationRightArrowGoesToTheFirstChild() throws Exception {
		DescendantsActivity four = open(7);
		four.findViewById(R.id.currentGenerationCount).performClick();
		popup().getContentView().findViewWithTag("1").performClick();
		DescendantsActivity friedrich = settled(TestApp.next(four));
		assertEquals(Arrays.asList("1 Friedrich Weber", "+ Clara Hoff", "+ Rosa Lind"), rows(friedrich));
		// With one generation shown, the right arrow roots the list at the root's first child.
		row(friedrich, 0).findViewById(R.id.rightButton).performClick();
		assertEquals(Arrays.asList("1 Dr. Hans Weber Jr.", "+ Ida Sommer"), rows(settled(TestApp.next(friedrich))));
	}

	@Test
	public void leftWhileLoadingItLoadsOnReturnAndClosedItDismissesTheDialog() throws Exception {
		TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		List<Runnable> work = new ArrayList<Runnable>();
		// The AsyncTask executor collects tasks into work instead of running them, so the test
		// decides when loading happens.
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		// Home while Hans's descendants load, then back.
		ActivityController<DescendantsActivity> hans = Robolectric.buildActivity(DescendantsActivity.class).setup().pause().stop();
		work.get(0).run();
		// After the task has run, restarting and resuming must show the rows and leave no loading
		// dialog up.
		assertEquals(Arrays.asList("1 Dr. Hans Weber Jr.", "+ Ida Sommer", "2 Paul Weber"), rows(settled(hans.restart().start().resume().get())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Destroying the screen while its task never runs must still dismiss the loading dialog.
		Robolectric.buildActivity(DescendantsActivity.class).setup().pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
