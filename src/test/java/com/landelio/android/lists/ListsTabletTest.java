/*
 * Drives the large-screen list screens in landscape from a sample family file, checking which
 * titles and web-view HTML each screen shows. setUp opens the file from the app's start and taps
 * the list button. It keeps the sources screen that opens, and every test begins its tab walk
 * there. Each tab click ends the current screen, and TestApp.next hands back the one it started.
 * tapName fills a ListView's rows before clicking one, because the shadowed list has no child
 * views until populateItems runs.
 */
package com.landelio.android.lists;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.landelio.android.lists.ListsPhoneTest.html;
import static com.landelio.android.lists.ListsPhoneTest.shown;
import static com.landelio.android.lists.ListsPhoneTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists on a large screen: each tab screen shows its list beside the chosen item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ListsTabletTest {

	/**
	 * The sources screen reached in setUp and rebuilt before every test; it is the only state the
	 * tests share.
	 */
	private SourceTabletActivity sources;

	@Before
	public void setUp() throws Exception {
		// TestApp.reset comes before the file is opened, so every test builds its screens from the
		// same starting point.
		TestApp.reset();
		RootsMenuActivity pedigree = TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		// The list button starts the sources screen, which TestApp.next returns as the activity
		// the pedigree screen started.
		pedigree.findViewById(R.id.list_button).performClick();
		sources = TestApp.next(pedigree);
	}

	private static void tapName(Activity tablet, int position) {
		// Rows are found by their position among the list's child views, so position 0 is the top
		// row shown.
		ListView names = tablet.findViewById(R.id.lvList);
		// Without populateItems the list has created no child views, and getChildAt would return
		// null.
		shadowOf(names).populateItems();
		names.getChildAt(position).performClick();
	}

	@Test
	public void listsButtonShowsTheSourcesBesideTheFirstOne() {
		// The first source shows before any tap, and the source tab is hidden because it belongs
		// to the screen already showing.
		assertEquals("Census 1900", title(sources));
		assertTrue(html(sources, R.id.wvTextData).startsWith("Prussian Statistics OFFICE, <i>Census of 1900</i>"));
		assertEquals(View.INVISIBLE, sources.findViewById(R.id.sourceTab).getVisibility());

		tapName(sources, 1);
		assertEquals("Parish register of Berlin", title(sources));
		((EditText) sources.findViewById(R.id.etSearchText)).setText("census");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// One row is left after filtering, yet the detail pane keeps the source tapped earlier
		// even though the filter hides it.
		assertEquals(1, ((ListView) sources.findViewById(R.id.lvList)).getAdapter().getCount());
		assertEquals("Parish register of Berlin", title(sources));
	}

	@Test
	public void tabsSwitchListsAndShowTheFirstThenTheTappedItem() {
		// Parallel arrays: tab i opens screens[i] showing first[i]. A non-null last[i] means the
		// last row is tapped and that title is expected. The order matters because every click is
		// made on the screen the previous step opened, and the source tab comes last so the walk
		// ends back on sources.
		int[] tabs = {R.id.researchTab, R.id.mediaTab, R.id.addressTab, R.id.repositoryTab, R.id.correspondTab, R.id.placeTab, R.id.sourceTab};
		Class<?>[] screens = {ResearchTabletActivity.class, MediaTabletActivity.class, AddressTabletActivity.class,
				RepositoryTabletActivity.class, CorrespondenceTabletActivity.class, PlaceTabletActivity.class, SourceTabletActivity.class};
		String[] first = {"Weber origins", "census.png", "Weber, Paul", "Berlin State Archive", "Letter to cousin Paul", "Berlin, Germany", "Census 1900"};
		String[] last = {null, "Hans Weber 1925", null, null, null, "Paris, France", "Parish register of Berlin"};
		Activity tablet = sources;
		for (int i = 0; i < tabs.length; i++) {
			tablet.findViewById(tabs[i]).performClick();
			// A tab does not stack a new screen on the old one; the old screen is finishing before
			// the next one is fetched.
			assertTrue(tablet.isFinishing());
			tablet = TestApp.next(tablet);
			assertEquals(screens[i], tablet.getClass());
			assertEquals(first[i], title(tablet));
			if (last[i] != null) {
				// The last row is at index count - 1; for the media screen that row must read
				// "Hans Weber 1925".
				tapName(tablet, ((ListView) tablet.findViewById(R.id.lvList)).getAdapter().getCount() - 1);
				assertEquals(last[i], title(tablet));
			}
			// The media screen must have decoded its picture into a bitmap, not left the ImageView
			// empty.
			if (tablet instanceof MediaTabletActivity)
				assertEquals(8, ((BitmapDrawable) ((ImageView) tablet.findViewById(R.id.mediaPicture)).getDrawable()).getBitmap().getWidth());
		}
		// After the walk, tablet is the sources screen again, still showing the parish register
		// tapped on the last pass.
		assertTrue(html(tablet, R.id.wvTextData).startsWith("Parish register of Berlin (1900)."));
	}

	@Test
	public void tabsShowTheTextAfterAHash() {
		// Each tab shows an entry whose text holds a "#". The expected HTML checks that the text
		// after it still reaches the web view. The repository tab is not part of this walk.
		int[] tabs = {R.id.researchTab, R.id.mediaTab, R.id.addressTab, R.id.correspondTab, R.id.placeTab};
		String[] texts = {"<td>15th January 2020 R2</td>", "<b>Description:</b> Census sheet #4<br>", "Apt. #4<br/>Hamburg, 20095<br/>Germany",
				"Apt. #4<br>Hamburg,  20095<br>Germany<br><br><b>Filename:</b>", "St. Mary&#39;s Church<br>"};
		Activity tablet = sources;
		for (int i = 0; i < tabs.length; i++) {
			tablet.findViewById(tabs[i]).performClick();
			tablet = TestApp.next(tablet);
			// On the address and correspondence screens the entry with the hash is the second row,
			// so it must be tapped first.
			if (tablet instanceof AddressTabletActivity || tablet instanceof CorrespondenceTabletActivity)
				tapName(tablet, 1);
			assertTrue(shown(tablet, R.id.wvTextData).contains(texts[i]));
		}
	}

	@Test
	public void todoTabFiltersLikeThePhoneAndShowsTheTappedTask() {
		sources.findViewById(R.id.toDoTab).performClick();
		TodoTabletActivity todo = TestApp.next(sources);
		ListView rows = todo.findViewById(R.id.listView1);
		// All four tasks are listed before any filter is set, and the first task's details are
		// already in the research pane.
		assertEquals(4, rows.getAdapter().getCount());
		assertTrue(shown(todo, R.id.wvResearchData).contains(":Find Hans&#39;s baptism <br>"));
		((Spinner) todo.findViewById(R.id.tasksOptions)).setSelection(2);
		// The spinner's selection listener is delivered through the main looper, so the looper is
		// idled before the rows are read again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Find Hans's baptism;Resolve two birth dates;", ListsPhoneTest.names(rows));
		((Spinner) todo.findViewById(R.id.priorityOptions)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Find Hans's baptism;", ListsPhoneTest.names(rows));
		// Switching the problem status off changes nothing here, because the one remaining task
		// passes the filter anyway.
		todo.findViewById(R.id.problem).performClick();
		assertEquals("Find Hans's baptism;", ListsPhoneTest.names(rows));

		TestApp.tapRow(rows, 0);
		String html = html(todo, R.id.wvResearchData);
		// The apostrophe in the task name reaches the HTML as &#39;, so the check must use that
		// form.
		assertTrue(html, html.contains("<b>For:</b> Dr. Hans Weber Jr.<br><b>Task:</b> :Find Hans&#39;s baptism <br>"));
		assertTrue(html, html.contains("<b>Status/Priority:</b>Open- 1 <br>"));
	}

	@Test
	public void todoTabKeepsAStatusSwitchedOffWhenShownAgain() {
		sources.findViewById(R.id.toDoTab).performClick();
		ActivityController<TodoTabletActivity> todo = Robolectric.buildActivity(TodoTabletActivity.class, shadowOf(sources).getNextStartedActivity()).setup();
		ListView rows = todo.get().findViewById(R.id.listView1);
		todo.get().findViewById(R.id.problem).performClick();
		// Pausing, stopping and restarting must keep the problem status off: three of the four
		// tasks stay listed.
		todo.pause().stop().restart().start().resume();
		assertEquals("Find Hans's baptism;Order marriage record;Visit the archive;", ListsPhoneTest.names(rows));
	}
}
