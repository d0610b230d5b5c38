/*
 * Integer codes for how two dates or date ranges relate: overlap, containment, equality, ordering,
 * or no possible comparison.
 */
package com.landelio.android.common.TMagic;

public class TMagicDateComparison
{
    public static final int dcOverlaps = 0;
    public static final int dcContains = 1; // e.g. dcContains('2005 to 1990','1995')=true
    public static final int dcEquals = 2;
    public static final int dcLessThan = 3;
    public static final int dcGreaterThan = 4;
    public static final int dcCantCompare = 5;
}
