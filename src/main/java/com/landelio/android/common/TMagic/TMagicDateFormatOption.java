package com.landelio.android.common.TMagic;

/**
 * Each option is a separate bit from 1 to 128, so options combine with | and are tested with &.
 */
public class TMagicDateFormatOption
{
	public final static int dfAbbreviate = 1;
	public final static int dfUpperCase = 1 << 1;
	public final static int dfUpperMonth = 1 << 2;					// e.g., ": Jan"
	public final static int dfCapitalize = 1 << 3;
	public final static int dfCommas = 1 << 4;
	public final static int dfMonthFirst = 1 << 5;		// e.g., "Feb 5, 1777" or "Feb 1777" or "February 1777"
	public final static int dfDayOfWeek = 1 << 6;		// e.g., "01 Jan 1999 Fri" or "Wed 01 Jan 1999"
	public final static int dfPhrase = 1 << 7;			// e.g., "about 1911")
}
