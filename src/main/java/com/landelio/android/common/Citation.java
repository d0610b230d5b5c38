/*
 * Holds one citation's stored fields and turns them into footnote text. footnote() looks up the
 * source by sourceID only when none is set, and keeps it for later calls. Sources without a
 * template take the footnote from tagged text in the field bytes. Templated sources pass each
 * field's value and type to a MagicParser. Actual text and comments are then appended, and XML
 * escapes are undone over the whole result.
 */
package com.landelio.android.common;

import com.landelio.android.CommonAPI;
import com.landelio.android.magic.MagicParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Citation
{
	public int		citationID;
	public int		ownerType;
	public int		ownerID;
	public int		sourceID;
	public String	refNumber;
	public Integer	flags;
	public String	quality;
	public int		isPrivate;
	public byte[]	fields;
	public String	actualText;
	public String	comments;
	
	//Parsed items
	public Source	source;
	
	public String footnote()
	{
		/* 
		 * Builds the footnote from the source and this citation's fields, either from the
		 * free-form "Footnote"/"Page" tags or, for templated sources, through the MagicParser.
		 */
		
		String footNoteStr = "";
		
		if(source == null)
		{
			source = CommonAPI.fetchSourceByID(sourceID);
		}
		
		// A templateID of 0 selects the tagged-text path; any other value loads that template.
		if(source.templateID == 0)
		{
			
			try
			{
				footNoteStr = StringUtility.findValueForTagInString(new String(source.fields, "UTF-8"), "Footnote");
				
				// The citation's own bytes are decoded with the platform default charset, unlike
				// the source's UTF-8 decode above.
				String tempFoot = new String(fields);
				String thisFootNote = StringUtility.findValueForTagInString(tempFoot, "Footnote");
				String page = StringUtility.findValueForTagInString(tempFoot, "Page");
				// Example: source footnote Census, an empty citation footnote and page p. 4 give
				// "Census,  p. 4" with a doubled space; when both are empty the source footnote
				// stands alone.
				if (thisFootNote.length() > 0 || page.length() > 0)
				{
					footNoteStr = footNoteStr + ", " + thisFootNote + " " + page;
				}
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
				// An encoding failure returns at once, skipping the appended text and unescaping
				// below.
				return "";
			}
	        
		}
		else
		{
			SourceTemplate sourceTemplate = CommonAPI.fetchSourceTemplateByID(source.templateID);
			
			MagicParser parser = new MagicParser();
			// fieldDefs must be parsed before it is read; if it stays null the footnote stays
			// empty.
			sourceTemplate.parseFieldDefs();
			if(sourceTemplate.fieldDefs != null)
			{
			    for(int idx = 0; idx < sourceTemplate.fieldDefs.size(); idx++)
			    {
			    	SourceTemplateField sourceTemplateField = sourceTemplate.fieldDefs.get(idx);
			    	String fieldName = sourceTemplateField.fieldName;
			    	String fieldType = sourceTemplateField.type;
			    	String associatedValue; 
			    	
			    	// Citation-level fields come from this citation's bytes, the rest from the
			    	// source.
			    	if(sourceTemplateField.citationField)
			    	{
			    		ArrayList<String> fieldItems = StringUtility.getFieldElements(fields);
				    	associatedValue = StringUtility.getValue(fieldItems, fieldName);
			    	}
			    	else
			    	{
			    		associatedValue = source.getValue(fieldName);
			    	}
			    	
			    	// Parser field types: 0 text, 1 name, 2 place, 3 date
			    	int parserType = 0;
			    	// The match ignores case, and any unrecognised type falls back to 0, text.
			    	fieldType = fieldType.toLowerCase();
			    	if(fieldType.equals("text"))
			    		parserType = 0;
			    	else if(fieldType.equals("name"))
			    		parserType = 1;
			    	else if(fieldType.equals("place"))
			    		parserType = 2;
			    	else if(fieldType.equals("date"))
			    		parserType = 3;
			    	
			    	parser.addField(fieldName, parserType, associatedValue);
			    }
			    
			    parser.fTemplate = sourceTemplate.footnote;
			    footNoteStr = parser.parse();
			}
		}
		
		// Each extra text follows a newline and a space, or becomes the whole footnote when
		// nothing came before.
		if(actualText != null)
		{
			if(footNoteStr != null & footNoteStr.length() > 0)
				footNoteStr += ("\n " + actualText);
			else
				footNoteStr = actualText;
		}
		
		if(comments != null)
		{
			if(footNoteStr != null & footNoteStr.length() > 0)
				footNoteStr += ("\n " + comments);
			else
				footNoteStr = comments;
		}
		
		footNoteStr = StringUtility.unEscapeXml(footNoteStr);
		
		return footNoteStr;
	}
}
