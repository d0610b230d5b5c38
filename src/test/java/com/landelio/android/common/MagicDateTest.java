/*
 * Checks MagicDate parsing and string output for double-year, Quaker and quarter dates, age
 * arithmetic between dates, and day-of-week formatting; each case builds its dates through the
 * date helper.
 */
package com.landelio.android.common;

import com.landelio.android.magic.MagicAge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Dates as the date calculator and the date fields read, format and age them. */
@RunWith(RobolectricTestRunner.class)
public class MagicDateTest {

	/**
	 * setString parses the text into the new MagicDate, so every assertion reads back what the
	 * parser made of it.
	 */
	private static MagicDate date(String text) {
		MagicDate date = new MagicDate();
		date.setString(text);
		return date;
	}

	@Test
	public void doubleYearAndQuakerDatesKeepWhatWasTyped() {
		assertEquals("19th February 1690/91", date("19 FEB 1690/91").string());
		assertEquals("30th January 1690/91", date("30 JAN 1690/91").string());
		assertEquals("30thda11thmo 1700", date("30 DA 11 MO 1700").string());
	}

	@Test
	public void quarterDatesFormatAndAgeByTheirQuarter() {
		assertEquals("June Quarter 1932", date("QTR 2 1932").string());
		assertEquals("September Quarter 1932", date("QTR 3 1932").string());
		assertEquals("abt 32 y 4 m", date("QTR 2 1932").calculateAge(date("10 JAN 1900")).string());
	}

	@Test
	public void theFirstWordOfAListIsRead() {
		// Q and FIRST QUARTER parse like QTR 1, and D and M parse like DA and MO.
		assertEquals("March Quarter 1932", date("Q 1 1932").string());
		assertEquals("March Quarter 1932", date("FIRST QUARTER 1932").string());
		assertEquals("5thda3rdmo 1690", date("5 D 3 M 1690").string());
	}

	@Test
	public void agesTakeTheirDirectionAndEachDatesYear() {
		// A BEF bound on the earlier date turns into an aft age, and an AFT bound into a bef one.
		assertEquals("aft abt 50 y", date("1950").calculateAge(date("BEF 1900")).string());
		assertEquals("bef abt 50 y", date("1950").calculateAge(date("AFT 1900")).string());
		// A double year counts as its second year: 1691 - 1650 = 41 and 1700 - 1650 = 50, and
		// adding ten below gives 1701 and 1710.
		assertEquals("abt 41 y-abt 50 y", date("FEB 1690/91 - MAR 1700").calculateAge(date("1650")).string());
		MagicAge ten = new MagicAge();
		ten.setString("10");
		assertEquals("February 1701-March 1710", date("FEB 1690/91 - MAR 1700").addAge(ten).string());
	}

	@Test
	public void dayOfWeekFormattingLeavesTheDate() {
		MagicDate doubleYear = date("19 FEB 1690/91");
		assertEquals("Thursday 19th February 1690/91", doubleYear.format(MagicDate.dfDayOfWeek));
		assertEquals("19th February 1690/91", doubleYear.string());
		MagicDate quaker = date("5 DA 11 MO 1700");
		assertEquals("Sunday 5thda11thmo 1700", quaker.format(MagicDate.dfDayOfWeek));
		assertEquals("5thda11thmo 1700", quaker.string());
	}
}
