/*
 * Holds one source record and builds its footnote text. With template 0, the footnote is read
 * straight from the "Footnote" and "Page" tags in the raw field bytes. Otherwise the template is
 * fetched through CommonAPI and its field definitions are parsed. Each field's value is then
 * looked up by name in this source's fields and passed with a numeric type to a MagicParser, which
 * fills in the template's footnote pattern.
 */
package com.landelio.android.common;

import com.landelio.android.CommonAPI;
import com.landelio.android.magic.MagicParser;

import java.util.ArrayList;

public class Source {
	public int sourceID;
	public String name;
	public int refNumber;
	/**
	 * Raw field data, decoded with the platform charset and searched as tagged text.
	 */
	public byte[] fields;
	public int templateID;
	public String actualText;
	public String comments;
	public boolean isPrivate;
	
    public String footnote() {
    	// Stays empty when a template-0 source has neither tag.
    	String fNote = "";
    	if (templateID==0) {
    		String string = new String(fields);
    		String thisFootNote = StringUtility.findValueForTagInString(string, "Footnote");
    		String page = StringUtility.findValueForTagInString(string, "Page");
    		if (thisFootNote.length()>0 || page.length()>0) {
    			// Footnote and page are joined with no separator and closed with a period, so
    			// "Smith Register" and "p. 4" give "Smith Registerp. 4.".
    			fNote += (thisFootNote + page + ".");
    		}
    	} else {
    		SourceTemplate template = CommonAPI.fetchSourceTemplateByID(templateID);

    		MagicParser parser = new MagicParser();
    		// Must run before fieldDefs is read, because parsing is what fills that list.
    		template.parseFieldDefs();
    		
    		for (int i=0; i<template.fieldDefs.size(); i++) {
    			SourceTemplateField field = template.fieldDefs.get(i);
	            
	            String fieldName = field.fieldName;
	            String fieldTypeString = field.type;
	            String value = null;
	            if (field.citationField) {
	            	value = getValue(fieldName);
	            } else {
	            	value = getValue(fieldName);
	            }
	           
	            // Type text maps to 0, name to 1, place to 2 and date to 3, ignoring case; any
	            // other string stays 0, like text.
	            int fieldType = 0;
	            fieldTypeString = fieldTypeString.toLowerCase();
	            if (fieldTypeString.equals("text")) {
	            	fieldType = 0;
	            } else if (fieldTypeString.equals("name")) {
	            	fieldType = 1;
	            } else if (fieldTypeString.equals("place")) {
	            	fieldType = 2;
	            } else if (fieldTypeString.equals("date")) {
	            	fieldType = 3;
	            }
	            
	            parser.addField(fieldName, fieldType, value);
	    	}
    		
    		// The parser gets the template's full footnote pattern, not its short footnote or its
    		// bibliography.
    		parser.fTemplate = template.footnote;
    		fNote = parser.parse(); 
    	}
    	
    	return fNote;
    }
	
    public String getValue(String fieldName) {
    	// Splits fields into Field elements on every call, so a template with n fields reparses
    	// the bytes n times.
    	ArrayList<String> fieldElements = StringUtility.getFieldElements(fields); 
    	return StringUtility.getValue(fieldElements, fieldName);
    }


}
