/*
 * Integer codes for the state of an age string: empty, formatted or invalid.
 */
package com.landelio.android.common.TMagic;

public class TMagicAgeStyle
{
	public final static int asEmpty = 0;
	public final static int asFormatted = 1;
	public final static int asInvalid = 2;
}
