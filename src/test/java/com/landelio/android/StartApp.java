package com.landelio.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the device's host plays it: `mvn -q test -Dtest=StartApp [-Dfile=F.rmgc]`
 * puts the named file into the app's database folder, starts RootActivity, follows each activity
 * that it starts, and prints each screen reached: its class and its visible texts. Kept out of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String file = System.getProperty("file");
		if (file != null && !file.isEmpty()) {
			File from = new File(file);
			Files.copy(from.toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), from.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		Activity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
		while (activity != null) {
			StringBuilder texts = new StringBuilder();
			collectTexts(activity.getWindow().getDecorView(), texts);
			System.out.println("Screen: " + activity.getClass().getName() + texts);
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null || next.getComponent() == null ? null
					: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
