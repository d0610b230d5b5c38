package com.landelio.android.magic;

/**
 * The fr values rise with how much a field produced, and add keeps the highest seen.
 */
public class MagicParserResult {
	public static final int frNoFields = 0;
	public static final int frBlankFields = 1;
	public static final int frNonblankFields = 2;
	int fieldResult;
	String text;			// may be null; add() replaces null with an empty string

	/**
	 * Appends the other result's text and keeps the larger fieldResult. The argument's text may
	 * change from null to "".
	 */
	public void add(MagicParserResult result)
	{
		if (text == null)
			text = "";
		if (result.text == null)
			result.text = "";
		text = text + result.text;

		if (result.fieldResult > fieldResult)
			fieldResult = result.fieldResult;
	}
}
