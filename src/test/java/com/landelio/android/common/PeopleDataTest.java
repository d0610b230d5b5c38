/*
 * Opens the family file, then starts PeopleActivity directly rather than through a menu and checks
 * its finished list row by row.
 */
package com.landelio.android.common;

import android.view.View;
import android.widget.ListView;

import com.landelio.android.PeopleActivity;
import com.landelio.android.R;
import com.landelio.android.TestApp;
import com.landelio.android.view.ViewScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.landelio.android.view.ViewScreens.row;
import static org.junit.Assert.assertEquals;

/** The people data as the screens that nothing else covers show it. */
@RunWith(RobolectricTestRunner.class)
public class PeopleDataTest {

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void peopleActivityListsFourGenerationsOfDescendantsOfPerson69() throws Exception {
		ViewScreens.open(TestApp.createFile("family.rmgc", "family.sql", "view.sql"));
		PeopleActivity people = ViewScreens.settle(TestApp.start(PeopleActivity.class));
		ListView list = people.findViewById(R.id.listView);
		// With both loading indicators hidden, the background load has completed before the rows
		// are counted.
		assertEquals(View.INVISIBLE, people.findViewById(R.id.progress).getVisibility());
		assertEquals(View.INVISIBLE, people.findViewById(R.id.loadingText).getVisibility());
		// Each row reads as its tv1 text, a space, then tv2, e.g. "Johann Weber 1820"; both the
		// count and the order are fixed, so a row that is added, lost or moved fails the test.
		String[] expected = {"Johann Weber 1820", "Anna Keller 1825", "Karl Weber 1850", "Louise Brun 1852", "Friedrich Weber 1875",
				"Clara Hoff 1877", "Rosa Lind 1880", "Dr. Hans Weber Jr. 1900", "Ida Sommer 1902", "Greta Weber 1903", "Otto Weber 1910",
				"Emma Weber 1878"};
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], row(list, i, R.id.tv1) + " " + row(list, i, R.id.tv2));
	}
}
