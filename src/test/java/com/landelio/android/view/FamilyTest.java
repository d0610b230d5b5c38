/*
 * Drives the Family view opened from the app's start on the sample file. It checks the couple,
 * their parents, the child rows and the person popups, and follows the arrows that reroot the
 * view. open either picks View > Family (menu index 1) or takes the Family screen an earlier one
 * started, then idles the main looper so loading has finished. Child rows are read from the table
 * by index, and the tests start at 1. touch sends real touch events through the window, so hit
 * testing applies, while performClick is used for plain taps.
 */
package com.landelio.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Family view (View > Family), run from the app's start on Hans's file. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	/** View > Family from the app's start, or the Family view that FROM started. */
	private static FamilyActivity open(FamilyActivity from) throws Exception {
		// A non-null FROM means an arrow on FROM started a new Family screen; otherwise the view
		// is opened from the app's start.
		FamilyActivity family = from != null ? TestApp.next(from)
				: TestApp.menu(TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql")), R.id.view_button, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return family;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String popupName() {
		// The popup must be showing, not just created, before its name is read.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return text(popup.getContentView(), R.id.person_name);
	}

	private static TableRow child(FamilyActivity family, int number) {
		// The tests read children from index 1, so the first child is row 1.
		return (TableRow) ((TableLayout) family.findViewById(R.id.familyTableLayout)).getChildAt(number);
	}

	/** A finger's tap at the middle of VIEW, through the window. */
	private static void touch(Activity activity, View view) {
		// Coordinates are the view's centre in window space, so the decor view dispatches the
		// events to whatever view lies under that point.
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows the down after 50 ms of event time, a short tap, and the looper is
		// idled so any click posted by it runs.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void familyShowsTheCoupleTheirParentsAndChildren() throws Exception {
		FamilyActivity family = open(null);
		assertEquals("Dr. Hans Weber Jr.", text(family, R.id.fatherName2));
		// The father's name box must be built from the name_box_large11 drawable, checked through
		// the resource it came from.
		assertEquals(R.drawable.name_box_large11, shadowOf(family.findViewById(R.id.fatherNameBox).getBackground()).getCreatedFromResId());
		assertTrue(((ImageView) family.findViewById(R.id.fatherPhoto)).getDrawable() instanceof BitmapDrawable);
		assertEquals("B: 20 May 1900 M: 15 Apr 1929 D: 1 Jan 1970",
				text(family, R.id.fatherBirth) + " " + text(family, R.id.fatherMarriage) + " " + text(family, R.id.fatherDeath));
		// Ida only witnessed Greta's birth in 1903: that is not her own.
		assertEquals("Ida Sommer B:  M: 15 Apr 1929", text(family, R.id.motherName2) + " " + text(family, R.id.motherBirth) + " " + text(family, R.id.motherMarriage));
		assertEquals("Friedrich Weber", text(family.findViewById(R.id.fathersFather), R.id.person_name));
		assertEquals("Clara Hoff", text(family.findViewById(R.id.fathersMother), R.id.person_name));
		// A grandparent missing from the file shows an empty name rather than hiding the box.
		assertEquals("", text(family.findViewById(R.id.mothersFather), R.id.person_name));

		TableRow paul = child(family, 1);
		// A child row shows its number, the sex padded with two spaces, the name with a leading
		// space, and "1930 -  " when the death date is missing.
		assertEquals("1|  M| Paul Weber|1930 -  ", text(paul, R.id.colorTab) + "|" + text(paul, R.id.childSex) + "|" + text(paul, R.id.childName) + "|" + text(paul, R.id.dates));
		assertEquals(R.drawable.color_tab0, shadowOf(paul.findViewById(R.id.colorTab).getBackground()).getCreatedFromResId());

		family.findViewById(R.id.fatherName2).performClick();
		assertEquals("Dr. Hans Weber Jr.", popupName());
		// Any part of a spouse's box opens that person's popup, here the birth field.
		family.findViewById(R.id.motherBirth).performClick();
		assertEquals("Ida Sommer", popupName());
		paul.performClick();
		assertEquals("Paul Weber", popupName());
	}

	@Test
	public void grandparentArrowShowsTheirFamilyAndChildArrowTheChilds() throws Exception {
		FamilyActivity hans = open(null);
		// The missing maternal grandfather has no right arrow.
		assertEquals(View.INVISIBLE, hans.findViewById(R.id.mothersFather).findViewById(R.id.goRightButton).getVisibility());
		hans.findViewById(R.id.fathersFather).findViewById(R.id.goRightButton).performClick();

		// Friedrich had two wives: the saved one (Clara) stands beside him, the children of both are listed.
		FamilyActivity friedrich = open(hans);
		assertEquals(7, SavedStates.rootPersonID);
		// Friedrich had two wives, and the one saved for him, Clara, is shown beside him.
		assertEquals("Friedrich Weber & Clara Hoff", text(friedrich, R.id.fatherName2) + " & " + text(friedrich, R.id.motherName2));
		// The table holds four views: row 0 and the three children of both wives.
		assertEquals(4, ((TableLayout) friedrich.findViewById(R.id.familyTableLayout)).getChildCount());
		TableRow greta = child(friedrich, 2);
		assertEquals("2|  F| Greta Weber", text(greta, R.id.colorTab) + "|" + text(greta, R.id.childSex) + "|" + text(greta, R.id.childName));
		assertEquals(" Otto Weber", text(child(friedrich, 3), R.id.childName));

		greta.findViewById(R.id.goleftButton2).performClick();
		FamilyActivity gretas = open(friedrich);
		// Greta's arrow makes her the root, and her ID stays in SavedStates.
		assertEquals(12, SavedStates.rootPersonID);
		assertEquals("Greta Weber", text(gretas, R.id.motherName2));
		assertEquals("Friedrich Weber", text(gretas.findViewById(R.id.mothersFather), R.id.person_name));
		// She has no husband: his empty box takes no tap, while hers opens her popup.
		assertEquals("", text(gretas, R.id.fatherName2));
		// A real touch on the empty husband box must create no popup at all, so the latest popup
		// stays null.
		touch(gretas, gretas.findViewById(R.id.fatherNamePhotoBox));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		touch(gretas, gretas.findViewById(R.id.motherName2));
		assertEquals("Greta Weber", popupName());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void landscapeRowsShowDatesPlacesAndRelation() throws Exception {
		FamilyActivity hans = open(null);
		hans.findViewById(R.id.fathersFather).findViewById(R.id.goRightButton).performClick();
		FamilyActivity friedrich = open(hans);
		String[] rows = new String[3];
		for (int i = 0; i < 3; i++) {
			TableRow row = child(friedrich, i + 1);
			rows[i] = text(row, R.id.childName) + "|" + text(row, R.id.childBorn) + "|" + text(row, R.id.birthPlace) + "|"
					+ text(row, R.id.childDied) + "|" + text(row, R.id.deathPlace) + "|" + text(row, R.id.relation);
		}
		// In landscape each child row adds birth and death dates and places and the relation; each
		// shown value has a leading space, and missing ones are empty.
		assertEquals(" Dr. Hans Weber Jr.| 20 May 1900| Berlin, Germany| 1 Jan 1970| Hamburg, Germany| Birth", rows[0]);
		assertEquals(" Greta Weber| 19 Feb 1903| Paris, France| | | Adopted", rows[1]);
		assertEquals(" Otto Weber| | | | | Birth", rows[2]);
	}

	@Test
	public void aChildInAColourOutsideTheRangeIsListedInBlack() throws Exception {
		// Adds view.sql to the file; the child of person 20 is listed with a colour that black
		// replaces.
		ViewScreens.open(TestApp.createFile("family.rmgc", "family.sql", "view.sql"));
		SavedStates.rootPersonID = 20;
		TableRow son = child(ViewScreens.settle(TestApp.start(FamilyActivity.class)), 1);
		assertEquals("1|  M", text(son, R.id.colorTab) + "|" + text(son, R.id.childSex));
		assertEquals(son.getResources().getColor(R.color.black), ((TextView) son.findViewById(R.id.childName)).getCurrentTextColor());
	}

	@Test
	public void closingWhileLoadingDismissesTheDialog() throws Exception {
		TestApp.openFromStart(TestApp.createFile("family.rmgc", "family.sql"));
		// The executor drops every task, so loading never finishes and the dialog stays up until
		// the screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		Robolectric.buildActivity(FamilyActivity.class).setup().pause().stop().destroy();
		// Destroying the screen mid-load must dismiss its loading dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
