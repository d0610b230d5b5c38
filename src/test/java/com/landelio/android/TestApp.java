package com.landelio.android;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.landelio.android.database.ChooseDatabaseActivity;
import com.landelio.android.tools.RelationshipCalcActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Builds test files from the app's schema and drives the app from its start, as the device would. */
public class TestApp {

	/** Creates NAME in the app's database folder from assets/schema.sql, then runs the given test resources' SQL on it. */
	public static File createFile(String name, String... sqlResources) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			run(db, new String(Files.readAllBytes(Paths.get("src/main/assets/schema.sql")), StandardCharsets.UTF_8));
			for (String resource : sqlResources)
				try (InputStream in = TestApp.class.getResourceAsStream("/" + resource)) {
					run(db, new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
		} finally {
			db.close();
		}
		return file;
	}

	private static void run(SQLiteDatabase db, String sql) {
		for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n"))
			if (!statement.trim().isEmpty())
				db.execSQL(statement);
	}

	/**
	 * Clears the state that the app keeps in static fields, as a new process would, and runs
	 * AsyncTasks' background work on the calling thread (their results still post to the UI thread).
	 */
	public static void reset() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RootsMenuActivity.viewHistory.clear();
		RootActivity.dbHelper = null;
		SavedStates.currentSurnameGroups = null;
		SavedStates.rootPersonID = 1;
		CommonAPI.firstTimeOnHelpView = CommonAPI.firstTimeOnPedigreeView = true;
		CommonAPI.firstTimeOnSourceTab = CommonAPI.firstTimeOnToDoTab = CommonAPI.firstTimeOnResearchTab = CommonAPI.firstTimeOnMediaTab = true;
		CommonAPI.firstTimeOnAddressTab = CommonAPI.firstTimeOnRepositoryTab = CommonAPI.firstTimeOnCorrespondenceTab = CommonAPI.firstTimeOnPlaceTab = true;
		for (List<String> stack : Arrays.asList(CommonAPI.sourceToSendSerializedArray, CommonAPI.todoResearchToSendSerializedArray,
				CommonAPI.researchToSendSerializedArray, CommonAPI.mediaToSendSerializedArray, CommonAPI.addressToSendSerializedArray,
				CommonAPI.repositoryAddressToSendSerializedArray, CommonAPI.correspondenceResearchToSendSerializedArray, CommonAPI.placeToSendSerializedArray))
			stack.clear();
		CommonAPI.nameOfWhatWasClickedOnLast = null;
		for (String field : new String[] {"person1", "person2", "relationshipString", "commonAncestorString"})
			ReflectionHelpers.setStaticField(RelationshipCalcActivity.class, field, null);
	}

	public static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that FROM started last, as the device would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a section button of the action bar, then the popup's row at POSITION, and follows to the screen it starts. */
	public static <T extends Activity> T menu(RootsMenuActivity activity, int sectionButton, int position) {
		activity.findViewById(sectionButton).performClick();
		tapRow(activity.popupListView, position);
		return next(activity);
	}

	/** The popup list that the action bar opened last, and its X button. */
	public static ListView popup(RootsMenuActivity activity) {
		return activity.popupListView;
	}

	public static View dismissButton(RootsMenuActivity activity) {
		return activity.dismissButton;
	}

	public static void tapRow(ListView list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** From the app's first start (the help screen), File > On Device, and a tap on the file: the screen that opens it starts. */
	public static <T extends Activity> T openFromStart(File file) {
		RootsMenuActivity help = next(start(RootActivity.class));
		ChooseDatabaseActivity chooser = menu(help, R.id.file_button, 0);
		ListView files = chooser.findViewById(R.id.listMenu);
		shadowOf(files).populateItems();
		for (int i = 0; i < files.getChildCount(); i++) {
			android.widget.TextView name = files.getChildAt(i).findViewById(R.id.tvFileName);
			if (name.getText().toString().equals(file.getName())) {
				name.performClick();
				return next(chooser);
			}
		}
		throw new AssertionError(file.getName() + " not listed");
	}
}
