package com.landelio.android.common.TMagic;

/**
 * These values are sequential indices 0 to 6, not bit masks like TMagicDateFormatOption, so they
 * cannot be combined with |.
 */
public class TMagicAgeFormatOption
{
	public final static int afAbbreviate = 0;
	public final static int afUpperCase = 1;
	public final static int afCapitalize = 2;
	public final static int afCommasAF = 3; //     {if set, comma separates days, even if days are over 1 but less than 30}
	public final static int afAgeLabel = 4;  //    {if set, "age" and "proof" are prepended to age strings when age is unknown or infant (e.g. "age 22 months 3 days" or "proof 5 days")}
	public final static int afNoModifiers = 5; //  {if set, livings and spouses get no age modifiers in FormatAge}
	public final static int afYearOnly = 6; //     {if set, unsorted dates use year only if provided, no sorting involved}
}
