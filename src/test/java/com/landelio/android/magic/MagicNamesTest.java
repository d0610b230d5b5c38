/*
 * Builds footnote text from a template and named fields with MagicParser, and reorders a name with
 * MagicNames.
 */
package com.landelio.android.magic;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Template footnotes as Source and Citation fill them: fields added to a MagicParser, then parse(). */
public class MagicNamesTest {

	/**
	 * Fields come in threes: name, a type number parsed as an int, and value. For example
	 * "Author", "1", "John Smith, Jr." adds one field. A count that is not a multiple of three
	 * fails with an index error.
	 */
	private static String footnote(String template, String... fields) {
		MagicParser parser = new MagicParser();
		for (int i = 0; i < fields.length; i += 3)
			parser.addField(fields[i], Integer.parseInt(fields[i + 1]), fields[i + 2]);
		// The template is set on the field directly after all fields are added, and parse() then
		// fills it.
		parser.fTemplate = template;
		return parser.parse();
	}

	@Test
	public void namesKeepTheirSuffixAndSpelledOutTitle() {
		// [Author] puts the surname in capitals and keeps ", Jr."; [Officer:given] keeps only
		// "John" from "Captain John Smith".
		assertEquals("John SMITH, Jr.; John.", footnote("[Author]; [Officer:given].",
				"Author", "1", "John Smith, Jr.", "Officer", "1", "Captain John Smith"));
		MagicNames name = new MagicNames();
		name.create("John Smith");
		assertEquals("John Smith", name.fullName());
		assertEquals("Smith, John", name.reverseName());
	}

	@Test
	public void capsAndProperCapitalizeTheirText() {
		// caps capitalizes "sheet 4", and proper turns "  anna  maria " into "Anna Maria", with
		// the extra spaces removed.
		assertEquals("<i>Census of 1900</i>, Sheet 4, Anna Maria.", footnote("<i>[Title]</i>, [Page:caps], [Clerk:proper].",
				"Title", "0", "census of 1900", "Page", "0", "sheet 4", "Clerk", "0", "  anna  maria "));
	}
}
