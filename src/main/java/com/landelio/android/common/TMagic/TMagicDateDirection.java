package com.landelio.android.common.TMagic;

/**
 * Qualifier for a date or range, as plain codes 0 to 11 rather than flags. ddDash has the same
 * meaning as ddBetween but is written in hyphenated form.
 */
public class TMagicDateDirection
{
	public final static int ddNone = 0;
	public final static int ddAfter = 1;		// e.g., gets "after July 1776"
	public final static int ddBefore = 2;		// e.g., gets "before July 4, 1776"
	public final static int ddBy = 3;			// e.g., gets "after 1918 and before 1964"
	public final static int ddOr = 4;			// e.g., gets "23 Jan 1923 or 24 January 1923"
	public final static int ddBetween = 5;		// e.g., gets "between 1 Jan 1996 and 2 Jan 1996"
	public final static int ddFromPeriod = 6; // e.g., gets "from 1970 to 1975"
	public final static int ddFromSingle = 7; // e.g., gets "from 1965" or "after 1965"
	public final static int ddToSingle = 8; 	// e.g., gets "until 1890" or "before 1890"
	public final static int ddSince = 9; 	// e.g., gets "since 1900"
	public final static int ddUntil = 10; 	// e.g., gets "until 1890"
	public final static int ddDash = 11;		// e.g., gets "between 11 mo ddDash 1 day"" (Hyphenated version of @@BETWEEN}
}
