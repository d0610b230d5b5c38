/*
 * Holds one parser field: a type code from the four ft constants, a name, and its value in a
 * StringBoxer.
 */
package com.landelio.android.magic;

import com.landelio.android.Utility.StringBoxer;

public class MagicParserField {
	public static final int ftText = 0;
	public static final int ftName = 1;
	public static final int ftPlace = 2;
	public static final int ftDate = 3;
	int fieldType;
	String name;
	StringBoxer value = new StringBoxer();
}
