package com.landelio.android.common.TMagic;

/**
 * The form in which a date was entered and stored, from empty to free-form text.
 */
public class TMagicDateStyle {
    public static final int dsEmpty = 0;
    public static final int dsFormatted = 1; //Normal, or descriptor only
    public static final int dsQuarter = 2; //free-form entered, e.g., "1959 2q"
    public static final int dsQuaker = 3; //e.g. "7 mo 1728"
    public static final int dsFreeForm = 4; //date is stored in tDay only; tried to match pattern using date combinations from tools preferences

}
