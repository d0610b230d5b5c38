/*
 * Holds one source template and turns its fieldDefsData bytes into a list of SourceTemplateField
 * objects. parseFieldDefs walks the decoded text from one Field element to the next. It hands each
 * element's text to the SourceTemplateField constructor, which pulls out the named tags.
 */
package com.landelio.android.common;

import java.util.ArrayList;

public class SourceTemplate {
	public int templateID;
	public String name;
	public String description;
	public String category;
	public String shortFootnote;
	public String footnote;
	public String bibliography;
	public int favorite;
	public byte[] fieldDefsData;
	
	/**
	 * Null until parseFieldDefs runs; each run replaces it with a new list.
	 */
	ArrayList<SourceTemplateField> fieldDefs;
	
	String value;
	String nodeToFetch;
	SourceTemplateField tempField;
	boolean parsingNode;
	
	public void parseFieldDefs() {
		
		nodeToFetch = "";
		String string = new String(fieldDefsData);
		fieldDefs = new ArrayList<SourceTemplateField>();
		int currentLocation = 0;
		int stringLength = string.length();
		while (currentLocation <= stringLength) {
			int fieldLocation = string.indexOf("<Field>", currentLocation);
			// Stops as soon as no further opening or closing Field tag is found, keeping the
			// fields already collected.
			if (fieldLocation < 0) return;
			fieldLocation += ("<Field>".length());
			int fieldEndLocation = string.indexOf("</Field>", currentLocation);
			if (fieldEndLocation < 0) return;
			fieldEndLocation += ("</Field>".length());
			// The next search starts just past this closing tag.
			currentLocation = fieldEndLocation;
			if (fieldEndLocation >= stringLength) fieldEndLocation = stringLength;
			String rawFieldDef = string.substring(fieldLocation, fieldEndLocation);
			
			SourceTemplateField fieldDef = new SourceTemplateField(rawFieldDef);
			fieldDefs.add(fieldDef);
		}

	}
}
