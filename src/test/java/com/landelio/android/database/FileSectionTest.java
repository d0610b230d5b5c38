/*
 * Robolectric tests that drive the app from RootActivity through the file chooser, help, info and
 * action-bar popups, checking started intents, view state and the static fields of SavedStates.
 * Most tests build a database file with TestApp.createFile, open it with TestApp.openFromStart,
 * and then check which activity is started next. Restart tests call RootActivity.saveState(), run
 * TestApp.reset(), clear a SavedStates field and start RootActivity again, so any value seen
 * afterwards has to come back from the saved state.
 */
package com.landelio.android.database;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootActivity;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;
import com.landelio.android.SelectFileActivity;
import com.landelio.android.TestApp;
import com.landelio.android.common.PersonInfoActivity;
import com.landelio.android.info.InfoActivity;
import com.landelio.android.search.FamilyListActivity;
import com.landelio.android.search.MediaNotesActivity;
import com.landelio.android.search.PersonSearchActivity;
import com.landelio.android.search.PersonSearchDetailActivity;
import com.landelio.android.search.SearchActivity;
import com.landelio.android.view.FamilyActivity;
import com.landelio.android.view.PedigreeActivity;
import com.landelio.android.view.PhotoViewerActivity;
import com.landelio.android.view.ViewScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the File and Info sections, the action bar and Back, run from RootActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileSectionTest {

	@Before
	public void setUp() {
		// Runs before every test; the restart tests call it again partway through to act as a
		// fresh launch.
		TestApp.reset();
	}

	/**
	 * The cast expects the action-bar buttons to carry a plain ColorDrawable, so any other
	 * background fails with ClassCastException.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void firstStartShowsHelpWithFileHighlighted() {
		// With no file remembered, the start goes to DBHelpActivity, where File is marked
		// grey_green and View grey_dark.
		DBHelpActivity help = TestApp.next(TestApp.start(RootActivity.class));
		assertNotNull(help.findViewById(R.id.actionBar));
		assertEquals(help.getResources().getColor(R.color.grey_green), background(help.findViewById(R.id.file_button)));
		assertEquals(help.getResources().getColor(R.color.grey_dark), background(help.findViewById(R.id.view_button)));
	}

	@Test
	public void onDeviceListsOpensAndDeletesFiles() throws Exception {
		File family = TestApp.createFile("family.rmgc", "family.sql");
		File other = TestApp.createFile("other.rmgc");
		// A non-database file sits beside the two .rmgc files, so the count of 2 also checks that
		// notes.txt is left out of the list.
		new File(family.getParent(), "notes.txt").createNewFile();
		RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
		ChooseDatabaseActivity chooser = TestApp.menu(help, R.id.file_button, 0);
		ListView list = chooser.findViewById(R.id.listMenu);
		assertEquals(2, list.getAdapter().getCount());

		// Edit shows a delete button on each row, and populateItems then makes the ListView build
		// child views that can be looked up.
		chooser.findViewById(R.id.ibEdit).performClick();
		shadowOf(list).populateItems();
		// Row order is not assumed: the row holding other.rmgc is found by its text, and
		// family.rmgc is in the other row.
		int row = ((TextView) list.getChildAt(0).findViewById(R.id.tvFileName)).getText().toString().equals("other.rmgc") ? 0 : 1;
		View delete = list.getChildAt(row).findViewById(R.id.ibDeleteFile);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Delete removes the file from disk and its row from the adapter, which leaves one row.
		delete.performClick();
		assertFalse(other.exists());
		assertEquals(1, list.getAdapter().getCount());

		// Rows are populated again because the adapter changed after the delete.
		shadowOf(list).populateItems();
		// Tapping the name opens the file: PedigreeActivity is started, the path is recorded, and
		// the root person 11 is read from the file's data.
		list.getChildAt(0).findViewById(R.id.tvFileName).performClick();
		assertEquals(PedigreeActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertEquals(family.toString(), SavedStates.lastFilenameLoaded);
		assertTrue(CommonAPI.tableExists("surnames"));
		assertEquals(11, SavedStates.rootPersonID);
	}

	@Test
	public void deletingTheOpenFileForgetsItSoTheNextStartShowsHelp() throws Exception {
		File family = TestApp.createFile("family.rmgc", "family.sql");
		TestApp.createFile("other.rmgc");
		TestApp.openFromStart(family);
		ChooseDatabaseActivity chooser = TestApp.start(ChooseDatabaseActivity.class);
		chooser.findViewById(R.id.ibEdit).performClick();
		ListView list = chooser.findViewById(R.id.listMenu);
		// other.rmgc is deleted first and lastFilenameLoaded still holds family's path; deleting
		// the open family.rmgc then sets it to null.
		for (String name : new String[] {"other.rmgc", "family.rmgc"}) {
			shadowOf(list).populateItems();
			// Rows are matched by name on each pass because positions shift after a delete.
			for (int i = 0; i < list.getChildCount(); i++)
				if (((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString().equals(name))
					list.getChildAt(i).findViewById(R.id.ibDeleteFile).performClick();
			assertEquals(name.equals("other.rmgc") ? family.toString() : null, SavedStates.lastFilenameLoaded);
		}
		assertFalse(family.exists());

		// After a reset with nothing remembered, the start falls back to the help screen.
		TestApp.reset();
		assertEquals(DBHelpActivity.class, TestApp.next(TestApp.start(RootActivity.class)).getClass());
	}

	@Test
	public void openingAnotherFileTakesItsRootPerson() throws Exception {
		TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		// Same data as family.sql, but RootPersonID is set to 7 in its Config table. A root person
		// of 7 after opening therefore shows it came from this file and not from the one opened
		// first (11).
		File second = TestApp.createFile("second.rmgc", "family.sql");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(second.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE Config SET RootPersonID = 7");
		db.close();
		ChooseDatabaseActivity chooser = TestApp.start(ChooseDatabaseActivity.class);
		ListView list = chooser.findViewById(R.id.listMenu);
		shadowOf(list).populateItems();
		// Only the row whose name is second.rmgc is tapped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tvFileName);
			if (name.getText().toString().equals("second.rmgc"))
				name.performClick();
		}
		assertEquals(7, SavedStates.rootPersonID);
	}

	@Test
	public void startAgainReopensTheFileAtItsRootPerson() throws Exception {
		File family = TestApp.createFile("family.rmgc", "family.sql");
		Activity pedigree = TestApp.openFromStart(family);
		RootActivity.saveState();
		TestApp.reset();
		// The field is cleared after the reset, so the path asserted below can only have come from
		// what saveState stored.
		SavedStates.lastFilenameLoaded = null;
		Activity root = TestApp.start(RootActivity.class);
		Intent next = shadowOf(root).getNextStartedActivity();
		assertEquals(PedigreeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(family.toString(), SavedStates.lastFilenameLoaded);
		assertEquals(11, SavedStates.rootPersonID);
		// The database was really reopened: person 11 can be fetched with surname Weber.
		assertEquals("Weber", CommonAPI.fetchPerson(11).surname);
		assertNotNull(pedigree);
	}

	@Test
	public void aMountedCardKeepsTheFilesInItsFolderFromRunToRun() throws Exception {
		// With storage mounted, the chooser lists the LandeLio folder on the card, which starts
		// empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
		ChooseDatabaseActivity chooser = TestApp.menu(help, R.id.file_button, 0);
		assertEquals(0, ((ListView) chooser.findViewById(R.id.listMenu)).getAdapter().getCount());

		File family = new File(Environment.getExternalStorageDirectory(), "LandeLio/family.rmgc");
		// The test file is moved into that folder and opened. After a reset the start goes
		// straight to PedigreeActivity, so the path on the card is remembered.
		Files.move(TestApp.createFile("family.rmgc", "family.sql").toPath(), family.toPath());
		TestApp.openFromStart(family);
		TestApp.reset();
		assertEquals(PedigreeActivity.class.getName(), shadowOf(TestApp.start(RootActivity.class)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startAgainKeepsTheLastViewUsed() throws Exception {
		PedigreeActivity pedigree = ViewScreens.open(TestApp.createFile("family.rmgc", "family.sql"));
		// Row 1 of the View popup switches view before the state is saved; lastViewActivity is
		// cleared after the reset, so only the saved value can bring it back.
		TestApp.menu(pedigree, R.id.view_button, 1);
		RootActivity.saveState();
		TestApp.reset();
		SavedStates.lastViewActivity = 0;
		PedigreeActivity again = ViewScreens.next(TestApp.start(RootActivity.class));
		// Setting the tapped person as root from the popup should start FamilyActivity, the view
		// picked before the restart, rather than staying on the pedigree.
		again.findViewById(R.id.rootPerson).findViewById(R.id.person_name).performClick();
		ViewScreens.popup().findViewById(R.id.setPrimary).performClick();
		assertEquals(FamilyActivity.class, ViewScreens.next(again).getClass());
	}

	@Test
	public void helpAndInfoScreens() {
		RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
		ChooseDatabaseActivity chooser = TestApp.menu(help, R.id.file_button, 0);
		// From the chooser, row 2 of the File popup opens help again, with its action bar.
		DBHelpActivity helpAgain = TestApp.menu(chooser, R.id.file_button, 2);
		assertNotNull(helpAgain.findViewById(R.id.actionBar));

		helpAgain.findViewById(R.id.info_button).performClick();
		InfoActivity info = TestApp.next(helpAgain);
		assertTrue(((TextView) info.findViewById(R.id.tvVersionNumber)).getText().toString().startsWith("Version: 1.0"));
	}

	@Test
	public void actionBarPopupsOpenAndClose() throws Exception {
		TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		InfoActivity info = TestApp.start(InfoActivity.class);
		// Every action-bar button opens the same popup ListView (id 6001), each with its own row
		// count: 3 for File, 4 for View, 8 for Lists and 4 for Tools.
		int[] buttons = {R.id.file_button, R.id.view_button, R.id.list_button, R.id.tools_button};
		int[] rows = {3, 4, 8, 4};
		for (int i = 0; i < buttons.length; i++) {
			info.findViewById(buttons[i]).performClick();
			ListView popup = TestApp.popup(info);
			assertEquals(6001, popup.getId());
			assertEquals(View.VISIBLE, popup.getVisibility());
			assertEquals(rows[i], popup.getAdapter().getCount());
			// Even-indexed buttons (File, Lists) close the popup through blackButton and odd ones
			// (View, Tools) through the dismiss button, so both ways must set it to GONE.
			if (i % 2 == 0)
				info.findViewById(R.id.blackButton).performClick();
			else
				TestApp.dismissButton(info).performClick();
			assertEquals(View.GONE, popup.getVisibility());
		}
	}

	@Test
	public void viewListsToolsLeadToHelpBeforeAFileWasOpened() {
		// Before any file is opened, View, Lists and Tools each lead to DBHelpActivity; every pass
		// starts again from RootActivity.
		for (int button : new int[] {R.id.view_button, R.id.list_button, R.id.tools_button}) {
			RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
			help.findViewById(button).performClick();
			assertEquals(DBHelpActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backReturnsToThePreviousScreen() {
		RootsMenuActivity help = TestApp.next(TestApp.start(RootActivity.class));
		ChooseDatabaseActivity chooser = TestApp.menu(help, R.id.file_button, 0);
		// Back from the chooser starts DBHelpActivity, the screen it was reached from.
		chooser.onBackPressed();
		assertEquals(DBHelpActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screensThatNothingStartsStillOpen() {
		DatabaseActivity database = TestApp.start(DatabaseActivity.class);
		assertNotNull(database.findViewById(R.id.actionBar));
		// These activities are started directly, with no extras, and none may finish itself on
		// startup.
		for (Class<? extends Activity> type : Arrays.asList(SearchActivity.class, PersonSearchActivity.class, PersonSearchDetailActivity.class,
				FamilyListActivity.class, MediaNotesActivity.class, PersonInfoActivity.class, PhotoViewerActivity.class))
			assertFalse(TestApp.start(type).isFinishing());

		// SelectFileActivity takes its names from the FILES_ID extra; tapping row 1 returns b.rmgc
		// under FILE_NAME_ID and finishes the activity.
		Intent intent = new Intent().putStringArrayListExtra(SelectFileActivity.FILES_ID, new ArrayList<String>(Arrays.asList("a.rmgc", "b.rmgc")));
		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
		ListView list = select.getListView();
		assertEquals(2, list.getAdapter().getCount());
		TestApp.tapRow(list, 1);
		assertEquals("b.rmgc", shadowOf(select).getResultIntent().getStringExtra(SelectFileActivity.FILE_NAME_ID));
		assertTrue(select.isFinishing());
	}
}
