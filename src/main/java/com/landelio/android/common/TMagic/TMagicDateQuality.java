/*
 * Integer codes, 0 through 12, for how certain a date is, from exact through qualifiers such as
 * about, estimated or probably.
 */
package com.landelio.android.common.TMagic;

public class TMagicDateQuality
{
    /**
     * An int left at its default of 0 reads as an exact date.
     */
    public static final int dqExact = 0;
    public static final int dqAbout = 1;
    public static final int dqCirca = 2;
    public static final int dqEstimated = 3;
    public static final int dqCalculated = 4;
    public static final int dqSay = 5;
    public static final int dqMaybe = 6;
    public static final int dqPerhaps = 7;
    public static final int dqApparently = 8;
    public static final int dqLikely = 9;
    public static final int dqPossibly = 10;
    public static final int dqProbably = 11;
    public static final int dqCertainly = 12;
}
