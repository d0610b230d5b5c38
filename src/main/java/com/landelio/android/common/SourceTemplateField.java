/*
 * Describes one field of a source template, filled in at construction by reading named tags out of
 * a raw field element; an absent tag yields an empty string.
 */
package com.landelio.android.common;

public class SourceTemplateField {
	public SourceTemplateField(String rawString) {
		fieldName = StringUtility.findTagEntryInString(rawString, "FieldName");
		displayName = StringUtility.findTagEntryInString(rawString, "DisplayName");
		type = StringUtility.findTagEntryInString(rawString, "Type");
		hint = StringUtility.findTagEntryInString(rawString, "Hint");
		longHint = StringUtility.findTagEntryInString(rawString, "LongHint");
		// Only the exact text "True" sets the flag; "true" or a missing tag leaves it false.
		citationField = StringUtility.findTagEntryInString(rawString, "CitationField").equals("True");
	}
	
	public String fieldName;
	public String displayName;
	public String type;
	public boolean citationField;
	public String hint;
	public String longHint;
}
