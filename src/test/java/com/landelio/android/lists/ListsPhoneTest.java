/*
 * Robolectric tests that open family.rmgc from the app's start and walk the eight lists in the
 * Lists popup, rows 0 to 7: sources, to-dos, research, media, addresses, repositories,
 * correspondence and places. Static helpers tap a row and follow to the next activity, read the
 * info title, and read the HTML last handed to a WebView through ShadowWebView; ListsDataTest
 * reuses tapName and html. Assertions compare exact HTML fragments, so any change to the markup an
 * info screen builds must be matched here. Back-navigation tests also check the CommonAPI lists
 * that hold one entry per info screen shown.
 */
package com.landelio.android.lists;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The eight lists on a phone, each reached from the app's start through the Lists popup. */
@RunWith(RobolectricTestRunner.class)
public class ListsPhoneTest {

	private RootsMenuActivity pedigree;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		pedigree = TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
	}

	/** Taps the name at POSITION of a list screen and follows to the info screen it starts. */
	static <T extends Activity> T tapName(Activity list, int position) {
		// populateItems makes the ListView create child views, so position counts rows that
		// getChildAt can reach.
		ListView names = list.findViewById(R.id.lvList);
		shadowOf(names).populateItems();
		names.getChildAt(position).performClick();
		return TestApp.next(list);
	}

	static String title(Activity info) {
		return ((TextView) info.findViewById(R.id.tvTitleWeb)).getText().toString();
	}

	static String html(Activity info, int webView) {
		// Takes what was last passed to loadDataWithBaseURL if that was called, otherwise what
		// went to loadData. If neither was called, getLastLoadData() returns null and this throws
		// NullPointerException.
		ShadowWebView web = shadowOf((WebView) info.findViewById(webView));
		return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data;
	}

	/** The page that a WebView shows: data given to loadData is read as a data: URL, which ends at its first '#'. */
	static String shown(Activity info, int webView) {
		ShadowWebView.LoadData data = shadowOf((WebView) info.findViewById(webView)).getLastLoadData();
		// Only the loadData path is cut: "a #4 b" gives "a ", while a page loaded with a base URL
		// is returned whole.
		return data == null ? html(info, webView) : data.data.split("#")[0];
	}

	/**
	 * list is the Lists popup row, from 0 for sources to 7 for places, and row is the name tapped
	 * in it.
	 */
	private <T extends Activity> T open(int list, int row) {
		return tapName(TestApp.menu(pedigree, R.id.list_button, list), row);
	}

	@Test
	public void sourcesShowFootnoteTextAndComments() {
		SourceListActivity list = TestApp.menu(pedigree, R.id.list_button, 0);
		// Row 0 is a templated source whose footnote has an empty page before ".<br/>". Row 1 is
		// free-form, followed by its text and comments.
		SourceInfoActivity templated = tapName(list, 0);
		assertEquals("Census 1900", title(templated));
		assertTrue(html(templated, R.id.wvTextData).startsWith("Prussian Statistics OFFICE, <i>Census of 1900</i>, .<br/><br/>"
				+ "Source Text:<br/>Household of Friedrich Weber"));
		SourceInfoActivity freeForm = tapName(list, 1);
		assertEquals("Parish register of Berlin (1900).<br/><br/>Source Text:<br/>Baptisms 1890-1910<br/><br/>Source Comments:<br/>Read on film.",
				html(freeForm, R.id.wvTextData));
	}

	@Test
	public void todoRowsShowOwnerPriorityColourAndStatus() {
		TodoListActivity todo = TestApp.menu(pedigree, R.id.list_button, 1);
		ListView rows = todo.findViewById(R.id.listView1);
		shadowOf(rows).populateItems();
		// All four to-dos fit on screen. Row 1 is checked for its name, its priority, its owner
		// type coloured color2 with the matching colortab2 tab, and its status icon.
		assertEquals(4, rows.getChildCount());
		View row = rows.getChildAt(1);
		assertEquals("Order marriage record", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.priority)).getText().toString());
		TextView owner = row.findViewById(R.id.ownerType);
		assertEquals("Family", owner.getText().toString());
		assertEquals(todo.getResources().getColor(R.color.color2), owner.getCurrentTextColor());
		assertEquals(R.drawable.colortab2, shadowOf(((ImageView) row.findViewById(R.id.todoColorTab)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.list_todo_statuscheck_on, shadowOf(((ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId());

		TestApp.tapRow(rows, 0);
		TodoInfoActivity info = TestApp.next(todo);
		assertEquals("Find Hans's baptism", title(info));
		String html = html(info, R.id.wvTextData);
		assertTrue(html, html.contains("<b>For:</b> Dr. Hans Weber Jr.<br>"));
		// Priority comes after the status and a dash, and empty work dates leave their labels
		// blank.
		assertTrue(html, html.contains("<b>Status/Priority:</b>Open- 1 <br>"));
		assertTrue(html, html.contains("<b>Started: </b>1st January 2020<br> <b>Recent work: </b><br> <b>Completed: </b><br>"));
		assertTrue(html, html.contains("Check the parish register."));
	}

	static String names(ListView rows) {
		shadowOf(rows).populateItems();
		String names = "";
		for (int i = 0; i < rows.getChildCount(); i++)
			names += ((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText() + ";";
		return names;
	}

	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Idling the main looper lets the spinner's selection listener run before the rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void todoSpinnersAndStatusButtonsFilterTheList() {
		TodoListActivity todo = TestApp.menu(pedigree, R.id.list_button, 1);
		ListView rows = todo.findViewById(R.id.listView1);
		select(todo, R.id.tasksOptions, 2);
		assertEquals("Find Hans's baptism;Resolve two birth dates;", names(rows));
		select(todo, R.id.tasksOptions, 4);
		select(todo, R.id.priorityOptions, 2);
		assertEquals("Find Hans's baptism;Resolve two birth dates;", names(rows));
		select(todo, R.id.tasksOptions, 0);
		// Tapping open and then complete switches both statuses off, which hides their buttons and
		// leaves only the remaining to-do; openOff switches open back on.
		todo.findViewById(R.id.open).performClick();
		todo.findViewById(R.id.complete).performClick();
		assertEquals("Resolve two birth dates;", names(rows));
		assertEquals(View.INVISIBLE, todo.findViewById(R.id.open).getVisibility());

		todo.findViewById(R.id.openOff).performClick();
		assertEquals("Find Hans's baptism;Resolve two birth dates;", names(rows));
		TestApp.tapRow(rows, 1);
		assertEquals("Resolve two birth dates", title(TestApp.next(todo)));
	}

	@Test
	public void todoKeepsAStatusSwitchedOffAfterReturningFromATask() {
		pedigree.findViewById(R.id.list_button).performClick();
		TestApp.tapRow(TestApp.popup(pedigree), 1);
		// The activity is built from the intent the popup started, so the controller can take it
		// through a stop and restart. The problem status switched off before the restart must
		// still be off afterwards, and still leave its row out.
		ActivityController<TodoListActivity> todo = Robolectric.buildActivity(TodoListActivity.class, shadowOf(pedigree).getNextStartedActivity()).setup();
		ListView rows = todo.get().findViewById(R.id.listView1);
		todo.get().findViewById(R.id.problem).performClick();
		TestApp.tapRow(rows, 0);
		todo.pause().stop().restart().start().resume();
		assertEquals("Find Hans's baptism;Order marriage record;Visit the archive;", names(rows));
		assertEquals(View.INVISIBLE, todo.get().findViewById(R.id.problem).getVisibility());
	}

	@Test
	public void researchShowsObjectiveForWhomAndItems() {
		ResearchInfoActivity info = open(2, 0);
		assertEquals("Weber origins", title(info));
		String html = html(info, R.id.wvTextData);
		assertTrue(html, html.contains("<b>Objective:</b> Where did Johann come from?<br><br><b>For:</b> Johann Weber<br><table border=1>"));
		assertTrue(html, html.contains("<tr><td>10th January 2020 R1</td><td>Find baptism</td><td>Parish register of Berlin Berlin State Archive</td><td>Found 1820 entry</td></tr>"));
		assertTrue(html, html.contains("<td>15th January 2020 R2</td>"));
	}

	@Test
	public void mediaShowsThumbnailCaptionFileAndDescription() {
		MediaInfoActivity info = open(3, 1);
		assertEquals("Hans Weber 1925", title(info));
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) info.findViewById(R.id.mediaPicture)).getDrawable();
		// The thumbnail is shown at its stored size of 8x10.
		assertEquals(8, picture.getBitmap().getWidth());
		assertEquals(10, picture.getBitmap().getHeight());
		assertTrue(html(info, R.id.wvTextData).contains("<b>Caption:</b>Hans Weber 1925<br><b>File: </b>photos/hans.jpg<br><br>"
				+ "<b>Description:</b> Portrait at the bakery<br>"));

		MediaInfoActivity noPicture = open(3, 0);
		// Media row 0 shows census.png as its title and has no picture.
		assertEquals("census.png", title(noPicture));
		assertNull(((ImageView) noPicture.findViewById(R.id.mediaPicture)).getDrawable());
	}

	@Test
	public void addressesAndRepositoriesShowTheirLines() {
		AddressInfoActivity address = open(4, 0);
		assertEquals("Weber, Paul", title(address));
		// Address and repository pages are compared whole, so every line break and label counts.
		assertEquals("Lindenstrasse 5<br/>Berlin, 10969<br/>Germany<br/><br/><b>Phone: </b>030 1234<br/><b>Email: </b>paul@example.org<br/>"
				+ "<br/><br/><b>Note: </b>Cousin", html(address, R.id.wvTextData));

		RepositoryInfoActivity repository = open(5, 0);
		assertEquals("Berlin State Archive", title(repository));
		assertEquals("Archivstrasse 12<br/>Building B<br/>Berlin, 14195<br/>Germany<br/><br/><b>Phone: </b>030 5678<br/>"
				+ "<b>Alternate Phone: </b>030 5679<br/><b>Fax: </b>030 5670<br/><b>Email: </b>archive@example.org<br/>"
				+ "<b>URL</b>: https://archive.example.org<br/><br/><b>Note: </b>Open Mondays", html(repository, R.id.wvTextData));
	}

	@Test
	public void correspondenceShowsTypeDateCorrespondentAndFile() {
		CorrespondenceInfoActivity info = open(6, 0);
		assertEquals("Letter to cousin Paul", title(info));
		assertTrue(html(info, R.id.wvTextData).contains("<b>Type:</b> E-mail (Sent)<br><br><b>Date:</b> 5th May 2021<br>"
				+ "<br><b>Correspondent:</b><br>Weber, Paul<br>Lindenstrasse 5<br>Berlin,  10969<br>Germany<br>"
				+ "<br><b>Filename:</b><br>letter.txt<br><br><b>Details:</b><br> Asked for photos.<br>"));
	}

	@Test
	public void placesShowCoordinatesWhenSetAndTheirDetails() {
		PlaceInfoActivity berlin = open(7, 0);
		assertEquals("Berlin, Germany", title(berlin));
		String html = html(berlin, R.id.wvTextData);
		// Berlin has coordinates, shown with seven decimals and N/E, and the apostrophe in its
		// details is escaped as &#39;.
		assertTrue(html, html.startsWith("<b>Standardized:</b> Berlin, Brandenburg, Germany<br><br><b>Abbrev:</b> Berlin<br><br>"
				+ "<b>Latitude:</b> 52.5200000 N<br><b>Longitude:</b> 13.4050000 E<br>"));
		assertTrue(html, html.endsWith("<b>Note: </b>Capital city.<br><br><br><hr><b>Place Details:</b> <br>St. Mary&#39;s Church<br>"));

		PlaceInfoActivity paris = open(7, 2);
		assertEquals("Paris, France", title(paris));
		// Paris has no coordinates, so no Latitude or Longitude line appears, and the empty
		// details section still ends the page.
		assertFalse(html(paris, R.id.wvTextData).contains("itude"));
		assertTrue(html(paris, R.id.wvTextData).endsWith("<b>Place Details:</b> <br>"));
	}

	@Test
	public void infoPagesShowTheTextAfterAHash() {
		// The research table's "Date / Ref#", St. Mary&#39;s and the hashes in the data.
		assertTrue(shown(open(2, 0), R.id.wvTextData).contains("<td>15th January 2020 R2</td>"));
		// Each of these pages has a '#' before or inside the asserted text, so each check fails if
		// the page is read only up to its first '#'.
		assertTrue(shown(open(7, 0), R.id.wvTextData).endsWith("St. Mary&#39;s Church<br>"));
		assertTrue(shown(open(3, 0), R.id.wvTextData).contains("<b>Description:</b> Census sheet #4<br>"));
		assertTrue(shown(open(4, 1), R.id.wvTextData).contains("Apt. #4<br/>Hamburg, 20095<br/>Germany"));
		assertTrue(shown(open(6, 1), R.id.wvTextData).contains("Apt. #4<br>Hamburg,  20095<br>Germany<br><br><b>Filename:</b>"));
		TodoListActivity todo = TestApp.menu(pedigree, R.id.list_button, 1);
		TestApp.tapRow(todo.findViewById(R.id.listView1), 3);
		assertTrue(shown(TestApp.next(todo), R.id.wvTextData).contains("Bring a camera; ask for box #12.<br>"));
	}

	@Test
	public void typingInTheSearchBoxNarrowsTheList() {
		PlaceListActivity places = TestApp.menu(pedigree, R.id.list_button, 7);
		EditText search = places.findViewById(R.id.etSearchText);
		ListView names = places.findViewById(R.id.lvList);
		search.setText("AMB");
		// Filtering waits 400 ms after typing. At 399 ms all three places remain; one more
		// millisecond applies "AMB", which matches Hamburg only, so the match ignores case.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
		assertEquals(3, names.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, names.getAdapter().getCount());
		PlaceInfoActivity hamburg = tapName(places, 0);
		assertEquals("Hamburg, Germany", title(hamburg));

		search.setText("");
		// Clearing the text brings back all three places after the same delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(3, names.getAdapter().getCount());
	}

	@Test
	public void listsScreenOpensWithTheActionBar() {
		// startViewForIndex returns true when it starts a screen.
		assertTrue(ListsActivity.startViewForIndex(pedigree, ListsActivity.kListsActvityIndex));
		ListsActivity lists = TestApp.next(pedigree);
		assertNotNull(lists.findViewById(R.id.actionBar));
		assertEquals(lists.getResources().getColor(R.color.grey_green),
				((android.graphics.drawable.ColorDrawable) lists.findViewById(R.id.list_button).getBackground()).getColor());
		assertTrue(TestApp.menu(lists, R.id.list_button, 5) instanceof RepositoryListActivity);
	}

	@Test
	public void placesIndexStartsThePlaceListUnlessAlreadyThere() {
		PlaceListActivity places = TestApp.menu(pedigree, R.id.list_button, 7);
		// Asking for the place list from the place list itself starts nothing and returns false.
		assertFalse(ListsActivity.startViewForIndex(places, ListsActivity.kPlaceIndex));
		assertNull(shadowOf(places).getNextStartedActivity());
		assertTrue(ListsActivity.startViewForIndex(pedigree, ListsActivity.kPlaceIndex));
		assertTrue(TestApp.next(pedigree) instanceof PlaceListActivity);
	}

	@Test
	public void backReturnsThroughTheInfoScreensShown() {
		SourceInfoActivity census = open(0, 0);
		PlaceListActivity places = TestApp.menu(census, R.id.list_button, 7);
		PlaceInfoActivity berlin = tapName(places, 0);
		// Each info screen shown pushes one entry onto its CommonAPI list. Back pops it and starts
		// the previous screen, so the chain unwinds place info, place list, source info with its
		// entry still there, then source list.
		assertEquals(1, CommonAPI.placeToSendSerializedArray.size());

		berlin.onBackPressed();
		assertTrue(CommonAPI.placeToSendSerializedArray.isEmpty());
		PlaceListActivity placesAgain = TestApp.next(berlin);
		placesAgain.onBackPressed();
		SourceInfoActivity censusAgain = TestApp.next(placesAgain);
		assertEquals("Census 1900", title(censusAgain));
		assertEquals(1, CommonAPI.sourceToSendSerializedArray.size());

		censusAgain.onBackPressed();
		assertTrue(CommonAPI.sourceToSendSerializedArray.isEmpty());
		assertTrue(TestApp.next(censusAgain) instanceof SourceListActivity);
	}

	@Test
	public void infoScreensStayOnceOnTheStackWhenRestartedOrTurned() {
		int[] lists = {0, 4, 7};
		List<Class<? extends Activity>> screens = Arrays.asList(SourceInfoActivity.class, AddressInfoActivity.class, PlaceInfoActivity.class);
		List<List<String>> stacks = Arrays.asList(CommonAPI.sourceToSendSerializedArray, CommonAPI.addressToSendSerializedArray, CommonAPI.placeToSendSerializedArray);
		for (int i = 0; i < lists.length; i++) {
			Activity list = TestApp.menu(pedigree, R.id.list_button, lists[i]);
			ListView names = list.findViewById(R.id.lvList);
			shadowOf(names).populateItems();
			names.getChildAt(0).performClick();
			ActivityController<? extends Activity> info = Robolectric.buildActivity(screens.get(i), shadowOf(list).getNextStartedActivity()).setup();
			// A restart and a recreate must not push the entry again: it stays at one, and a
			// single Back empties the list.
			info.pause().stop().restart().resume().recreate();
			assertEquals(1, stacks.get(i).size());
			info.get().onBackPressed();
			assertTrue(stacks.get(i).isEmpty());
		}
	}
}
