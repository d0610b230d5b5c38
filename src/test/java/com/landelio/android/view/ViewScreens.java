package com.landelio.android.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landelio.android.R;
import com.landelio.android.TestApp;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Drives the View section's screens: their layout pass and loading tasks run at once. */
public class ViewScreens {

	/** Runs the posted work: the first layout pass, the loading tasks and their results. */
	public static <T extends Activity> T settle(T activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Opens FILE from the app's first start: the Pedigree screen, loaded. */
	public static PedigreeActivity open(File file) {
		return settle(TestApp.<PedigreeActivity>openFromStart(file));
	}

	/** Follows to the screen that FROM started last, loaded. */
	public static <T extends Activity> T next(Activity from) {
		return settle(TestApp.<T>next(from));
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The name shown in a pedigree slot. */
	public static String name(Activity pedigree, int slot) {
		return text(pedigree.findViewById(slot), R.id.person_name);
	}

	/** The content of the popup window opened last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The text of view ID in the row at POSITION of LIST. */
	public static String row(ListView list, int position, int id) {
		shadowOf(list).populateItems();
		return text(list.getChildAt(position - list.getFirstVisiblePosition()), id);
	}

	/** Gives FIELD the focus; Robolectric reports an activity's focus only as set here. */
	public static void focus(View field) {
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
	}

	/** Types TEXT into FIELD, which has the focus, and presses Done. */
	public static void type(EditText field, String text) {
		focus(field);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle(null);
	}

	/** Taps the row at POSITION of a list whose rows take their own taps. */
	public static void tapOwnRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
	}
}
