/*
 * Integer codes choosing default, month-first or day-first order for dates whose parts could be
 * read either way.
 */
package com.landelio.android.common.TMagic;

public class TMagicDateAmbiguousFormat
{
    public static final int adDefault = 0; // e.g. "04/07/06"
    public static final int adMonthFirst = 1; // e.g. "February 10, 11"
    public static final int adDayFirst = 2; // e.g. "10 February 11"
}
