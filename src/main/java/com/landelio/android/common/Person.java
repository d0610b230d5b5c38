/*
 * Holds one person's public fields and adds helpers that read the facts list or fetch more data
 * through CommonAPI. The date helpers scan facts for events of a given type and format their
 * dates, while the place helpers look up the Place for a matching event's PlaceID. hasDetails
 * fetches the note, citations and media the first time it is called and keeps them in the fields
 * for later calls.
 */
package com.landelio.android.common;

import android.graphics.Bitmap;

import com.landelio.android.CommonAPI;

import java.util.ArrayList;

public class Person {
	public static final int BOX_POSITION_MIDDLE = 0;
    public static final int BOX_POSITION_TOP = 1;
    public static final int BOX_POSITION_BOTTOM = 2;
    public static final int BOX_POSITION_ONLY = 3;

	public int personID;
	public String nickname;
	public int parentID;
	public int spouseID;
	public int fatherID;
	public int motherID;
	public String surname;
	public String givenname;
	public String prefix;
	public String sufix;
	public String sex;
	public double sortDate;
	public String birthyear;
	public String deathyear;
	public ArrayList<Person> spouses;
	public ArrayList<Person> parents;
	public ArrayList<Person> siblings;
	public ArrayList<Person> children;
	public ArrayList<Multimedia> media;
	public ArrayList<Citation> sources;
	public ArrayList<Event> facts;
	public int familyID;
	public String relationMother;
	public String relationFather;
	public String childOrder;
	public int listIndexPosition; // tells which position in the main list
									// this appears.
	public int boxPosition;
	public int color;
	public String spouseOrder;
	public boolean isSpouse;
	public String note;
	public int generation;
	/**
	 * Both counts start at -1, which sets them apart from any count of zero or more.
	 */
	public int p1genCount = -1;
	public int p2genCount = -1;
	public boolean isPrimaryName;
	
	/**
	 * Once hasDetails has fetched, this flag stops it from fetching again; nothing resets it.
	 */
	private boolean detailsLoaded = false;

	public void birthSortDate() { // sets sortDate from the birth event
		// The last type-1 event wins. If there is none, or its SortDate is 0.0, the last type-3
		// event is used instead. For example, facts of type 3 (1850.0) and type 1 (0.0) give
		// 1850.0. This method expects facts to be non-null.
		sortDate = 0.0;
		int i;
		Event event;
		for (i = 0; i < facts.size(); i++) {
			event = facts.get(i);
			if (event.eventType == 1) {
				sortDate = event.SortDate;
			}
		}
		if (sortDate == 0.0) { // not found yet, try event type 3
			for (i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 3) {
					sortDate = event.SortDate;
				}
			}
		}
	}
	
	/**
	 * Returns the date string of the last type-1 event, or "" if there is none. Witness events
	 * count here, unlike in birthDayAbbr.
	 */
	public String birthDay() {
		String birthD = "";
		Event event;
		for (int i = 0; i < facts.size(); i++) {
			event = facts.get(i);
			if (event.eventType == 1) {
				birthD = event.Date.string();
			}
		}
		return birthD;
	}
	
	/**
	 * Returns the date string of the last type-2 event, or "" if there is none.
	 */
	public String deathDay() {
		String deathD = "";
		Event event;
		for (int i = 0; i < facts.size(); i++) {
			event = facts.get(i);
			if (event.eventType == 2) {
				deathD = event.Date.string();
			}
		}
		return deathD;
	}
	
	/**
	 * Skips witness events and gives "" when facts is null; the last matching event's abbreviated
	 * date is kept.
	 */
	public String birthDayAbbr() {
		String birthD = "";
		Event event;
		if (facts != null) {
			for (int i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 1 && !event.isWitness) {
					int options = MagicDate.dfAbbreviate;
					birthD = event.Date.format(options);
				}
			}
		}
		return birthD;
	}

	public String deathDayAbbr() {
		String deathD = "";
		Event event;
		if (facts != null) {
			for (int i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 2 && !event.isWitness) {
					int options = MagicDate.dfAbbreviate;
					deathD = event.Date.format(options);
				}
			}
		}
		return deathD;
	}
	
	/**
	 * The break stops at the first non-witness type-1 event, while the date helpers keep the last
	 * match. The place name is fetched through that event's PlaceID.
	 */
	public String birthPlace() {
		String place = "";
		Event event;
		Place plc;
		if (facts != null) {
			for (int i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 1 && !event.isWitness) {
					plc = CommonAPI.fetchPlace(event.PlaceID);
					place = plc.Name;
					break;
				}
			}
		}
		return place;
	}
	
	/**
	 * Same scan as birthPlace, but it looks for type 300 events.
	 */
	public String marriagePlace() {
		String place = "";
		Event event;
		Place plc;
		if (facts != null) {
			for (int i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 300 && !event.isWitness) {
					plc = CommonAPI.fetchPlace(event.PlaceID);
					place = plc.Name;
					break;
				}
			}
		}
		return place;
	}
	
	/**
	 * Same scan as birthPlace, but it looks for type 2 events.
	 */
	public String deathPlace() {
		String place = "";
		Event event;
		Place plc;
		if (facts != null) {
			for (int i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 2 && !event.isWitness) {
					plc = CommonAPI.fetchPlace(event.PlaceID);
					place = plc.Name;
					break;
				}
			}
		}
		return place;
	}
	
	/**
	 * Unlike birthDayAbbr, this stops at the first matching type 300 event.
	 */
	public String marriageDayAbbr() {
		String marriageD = "";
		Event event;
		if (facts != null) {
			for (int i = 0; i < facts.size(); i++) {
				event = facts.get(i);
				if (event.eventType == 300 && !event.isWitness) {
					int options = MagicDate.dfAbbreviate;
					marriageD = event.Date.format(options);
					break;
				}
			}
		}
		return marriageD;
	}
	
	public Bitmap photo() {
		// The photo is fetched anew on each call and is not kept.
		return CommonAPI.fetchPhoto(personID);
	}
	
	/**
	 * Loads the details for this person once and tells whether any have been found.
	 */
	public boolean hasDetails() {
		if (!detailsLoaded) {
			note = CommonAPI.fetchPersonNote(personID);
			sources = CommonAPI.fetchCitationArray(0, personID);
			media = CommonAPI.fetchMediaByOwner(0, personID);
			detailsLoaded = true;
		}
		
		// True when any of the three is non-empty. For example, an empty note, no sources and one
		// media item give true.
		boolean details = false;
		if (note != null && note.length() > 0) {
			details = true;
		}
		if (sources != null && sources.size() > 0) {
			details = true;
		}
		if (media != null && media.size() > 0) {
			details = true;
		}
		return details;
	}
}
