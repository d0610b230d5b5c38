/*
 * Robolectric tests of the data rules behind the lists, run on lists.rmgc built from family.sql
 * plus lists.sql, which setUp opens from the app's start. List screens are reached through the
 * Lists popup and their pages are read with ListsPhoneTest's tapName and html helpers. Media
 * serialization and citation footnotes are checked through CommonAPI directly.
 */
package com.landelio.android.lists;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.TestApp;
import com.landelio.android.common.Multimedia;
import com.landelio.android.tools.RelationshipCalcActivity;
import com.landelio.android.view.ViewScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.landelio.android.lists.ListsPhoneTest.html;
import static com.landelio.android.lists.ListsPhoneTest.tapName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The rules the lists rest on: coordinates, a correspondence without correspondent, carried media, citation footnotes. */
@RunWith(RobolectricTestRunner.class)
public class ListsDataTest {

	/**
	 * The screen reached after the file is opened; each test starts its popups from here.
	 */
	private RootsMenuActivity pedigree;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		pedigree = TestApp.openFromStart(TestApp.createFile("lists.rmgc", "family.sql", "lists.sql"));
	}

	@Test
	public void southernAndWesternCoordinatesShowTheirHemispheres() {
		// Place row 3 is south and west of zero, so it is shown with seven decimals as 33.4489000
		// S and 70.6693000 W.
		PlaceInfoActivity santiago = tapName(TestApp.menu(pedigree, R.id.list_button, 7), 3);
		assertTrue(html(santiago, R.id.wvTextData).contains("<b>Latitude:</b> 33.4489000 S<br><b>Longitude:</b> 70.6693000 W<br>"));
	}

	@Test
	public void receivedCallWithoutCorrespondent() {
		// Correspondence row 1 has no correspondent, date or file, yet every label still appears
		// with an empty value.
		CorrespondenceInfoActivity call = tapName(TestApp.menu(pedigree, R.id.list_button, 6), 1);
		assertTrue(html(call, R.id.wvTextData).contains("<b>Type:</b> Telephone (Received)<br><br><b>Date:</b> <br>"
				+ "<br><b>Correspondent:</b><br><br><b>Filename:</b><br><br><b>Details:</b><br> <br>"));
	}

	@Test
	public void aTodoRowReusedAfterAnUnknownStatusShowsItsStatusIcon() {
		ListView rows = TestApp.menu(pedigree, R.id.list_button, 1).findViewById(R.id.listView1);
		// Row 4's status has no icon, so its status view is INVISIBLE. Passing that view back as
		// convertView for row 0 must make it VISIBLE again, because a reused row keeps whatever
		// visibility it was left with.
		View row = rows.getAdapter().getView(4, null, rows);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.status).getVisibility());
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, row, rows).findViewById(R.id.status).getVisibility());
	}

	@Test
	public void theSurnameSearchViewShowsSurnamesTheirPersonsAndRecordNumberResults() {
		RelationshipCalcActivity tool = TestApp.menu(pedigree, R.id.tools_button, 1);
		View view = LayoutInflater.from(tool).inflate(R.layout.name_table_sub, (ViewGroup) tool.findViewById(R.id.spacer));
		// Built straight into the relationship tool's spacer; settle lets the loading finish, and
		// after that the progress view is hidden.
		new ListsListView(tool, view, 1);
		ViewScreens.settle(tool);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.progress).getVisibility());
		ListView surnames = view.findViewById(android.R.id.list);
		// Position 12 is the letter header W, and tapping the surname at 13 fills listSurname with
		// 16 persons.
		assertEquals("W", ViewScreens.text(surnames.getAdapter().getView(12, null, surnames), R.id.alpha));
		surnames.getAdapter().getView(13, null, surnames).performClick();
		ListView results = view.findViewById(R.id.listSurname);
		assertEquals(16, results.getAdapter().getCount());

		// A blank record number and 99 both leave the results empty.
		for (String number : new String[] {"", "99"}) {
			tool.findViewById(R.id.recordNumberButton).performClick();
			ViewScreens.type((EditText) tool.findViewById(R.id.recordNumber), number);
			assertEquals(0, results.getAdapter().getCount());
		}
	}

	@Test
	public void eachUnSerializedMediaItemHasItsOwnThumbnail() {
		// Two unSerialize calls on one string must each decode their own Bitmap: recycling the
		// first thumbnail leaves the second usable, 8x10 with the original's pixel at (3,4).
		Multimedia hans = CommonAPI.fetchMultimediaArray().get(1);
		String serialized = CommonAPI.serialize(Multimedia.class, hans);
		Multimedia first = CommonAPI.unSerialize(Multimedia.class, serialized);
		Multimedia second = CommonAPI.unSerialize(Multimedia.class, serialized);
		assertEquals("Hans Weber 1925", first.name);
		assertEquals("Portrait at the bakery", new String(first.description));
		assertNotSame(first.thumbnail, second.thumbnail);
		first.thumbnail.recycle();
		Bitmap thumbnail = second.thumbnail;
		assertFalse(thumbnail.isRecycled());
		assertEquals(8, thumbnail.getWidth());
		assertEquals(10, thumbnail.getHeight());
		assertEquals(hans.thumbnail.getPixel(3, 4), thumbnail.getPixel(3, 4));
	}

	@Test
	public void templatedCitationTakesItsPageFromTheCitation() {
		// With citation arguments (2, 5) the footnote gets its page, sheet 4, from the citation;
		// the source on its own shows an empty page before the full stop.
		assertTrue(CommonAPI.fetchCitationArray(2, 5).get(0).footnote().startsWith("Prussian Statistics OFFICE, <i>Census of 1900</i>, sheet 4."));
	}
}
