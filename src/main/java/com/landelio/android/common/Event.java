/*
 * Holds one event's fields; hasDetails loads its citations and media into sources and media and
 * reports whether it has a note, citations or media.
 */
package com.landelio.android.common;

import com.landelio.android.CommonAPI;

import java.util.ArrayList;

public class Event
{
    public int eventID;
    public int ownerType;
    public int OwnerID;
    public int eventType;
    public int PlaceID;
    public int SiteID;
    public MagicDate Date;
    public String Details;
	public double SortDate;
	public int Proof;
	public String Sentence;
	public String Note;
	public int FamilyID;
	public String PlaceName;
	public int Status;
	public boolean IsPrimary;
	public boolean IsPrivate;
	public String eventName;
	
	public boolean isWitness;
	
	public ArrayList<Citation> sources;
	public ArrayList<Multimedia> media;
	
	public boolean hasDetails()
	{
		boolean returnVal = false;
		
		// Both lists are fetched with owner type 2 and this eventID on every call, replacing
		// earlier ones; Note must not be null.
		sources = CommonAPI.fetchCitationArray(2, eventID);
		media = CommonAPI.fetchMediaByOwner(2, eventID);
		
		if(Note.length() > 0)
			returnVal = true;
		
		if(sources.size() > 0)
			returnVal = true;
		
		if(media.size() > 0)
			returnVal = true;
		
		return returnVal;
	}
}
