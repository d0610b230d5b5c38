/*
 * Static helpers that pick values out of tagged, XML-like text by plain string search.
 * getFieldElements splits the data into Field elements, and findTagEntryInString reads the text
 * between an opening and a closing tag. getValue combines the two to look up a field's Value by
 * its Name. Lookups that fail come back as empty strings.
 */
package com.landelio.android.common;

import android.util.Log;

import java.util.ArrayList;

public class StringUtility {

	public static String unEscapeXml(String str) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return str.replaceAll("&gt;", ">").
                replaceAll("&lt;", "<").replaceAll("&quot;", "\"").
                replaceAll("&apos;", "'").replaceAll("&amp;", "&");
    }

	public static String findValueForTagInString(String string, String tag) {
		String foundValue = "";
		try {
			// Finds the tag name as element text, such as ">Page<", then takes the first Value
			// element after it.
			int tagLocation = string.indexOf(">" + tag + "<");
			if (tagLocation > 0) {
				int valueLocation = string.indexOf("<Value>", tagLocation+5);
				if (valueLocation > 0) {
					int valueEndLocation = string.indexOf("</Value", valueLocation);  
					if (valueEndLocation > 0) { 
						// 7 is the length of "<Value>", so "<Value>p. 4</Value>" yields "p. 4".
						foundValue = string.substring(valueLocation+7, valueEndLocation);
					}
				}
			}
			
		} catch (Exception e)  {
			Log.v("Bad StringUtility findValue ", "looking for " + tag + " + in " + string);
		}
		return foundValue;
	}

	public static String findTagEntryInString(String string, String tag) {
		String foundValue = "";
		try {
			int valueLocation = string.indexOf("<" + tag + ">");
			if (valueLocation >= 0) {
				int valueEndLocation = string.indexOf("</" + tag + ">", valueLocation);  
				if (valueEndLocation > 0) { 
					// Skips "<", the tag and ">", which is 2 plus the tag length; for tag "Type"
					// the value starts 6 characters after the match.
					foundValue = string.substring(valueLocation+2+tag.length(), valueEndLocation);
				}
			}
			
		} catch (Exception e)  {
			Log.v("Bad StringUtility findValue ", "looking for " + tag + " + in " + string);
		}
		return foundValue;
	}

	public static String getValue(ArrayList<String> fieldElements, String fieldName) {
		for (String fieldElement: fieldElements) {
			String name = findTagEntryInString(fieldElement, "Name");
			// The first element whose Name matches wins, and later duplicates are ignored.
			if (name.equals(fieldName)) {
				return findTagEntryInString(fieldElement, "Value");
			}
		}
		// An empty string is also what a matching field with no Value tag returns.
		return "";
	}

	public static ArrayList<String> getFieldElements(byte[] fields) {
		int currentLocation = 0;
		String string = new String(fields);
		ArrayList<String> fieldElements = new ArrayList<String>();
		while (currentLocation <= string.length()) {
			int fieldLocation = string.indexOf("<Field>", currentLocation);
			if (fieldLocation < 0) return fieldElements;
			fieldLocation += ("<Field>".length());
			int fieldEndLocation = string.indexOf("</Field>", currentLocation);
			if (fieldEndLocation < 0) return fieldElements;
			fieldEndLocation += ("</Field>".length());
			currentLocation = fieldEndLocation;
			// Each element keeps its closing Field tag, which the tag lookups pass over.
			String rawFieldDef = string.substring(fieldLocation, fieldEndLocation);
			fieldElements.add(rawFieldDef);
		}
		return fieldElements;
	}

	public static String padWithHTMLDisplayability(String inputString) {
		return "<body><div style=\"background-color: rgba(213,214,221,255); padding: 0px; height: 260px; border-radius: 0px;\">" +
				inputString + "</div> </body></html>";
	}
	
}
