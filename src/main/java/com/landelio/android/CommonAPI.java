/*
 * Reads the open family database and holds static navigation state that the screens share. Each
 * fetch gets the database through db(), runs one rawQuery with its values bound to ? placeholders,
 * and maps each row through a row helper (person, places, sources, media, addresses, tasks). The
 * text and blob helpers turn NULL columns into "" or an empty array. Composite fetches such as
 * fetchParents, fetchSpouses, fetchDescendants and fetchCitationArray call the single-row fetches
 * once per result, so one call can run many queries. createSurnameList must run before the surname
 * picker queries read its table, and serialize and unSerialize turn models into JSON text and
 * back, with Bitmaps stored as Base64 PNG.
 */
package com.landelio.android;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.landelio.android.classes.ViewHistory;
import com.landelio.android.common.Address;
import com.landelio.android.common.Citation;
import com.landelio.android.common.Event;
import com.landelio.android.common.MagicDate;
import com.landelio.android.common.Multimedia;
import com.landelio.android.common.Person;
import com.landelio.android.common.PersonAlphaGroup;
import com.landelio.android.common.Place;
import com.landelio.android.common.Research;
import com.landelio.android.common.ResearchItem;
import com.landelio.android.common.Source;
import com.landelio.android.common.SourceTemplate;
import com.landelio.android.common.SurnameGroup;
import com.landelio.android.common.SurnameSet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.sqlite.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * State shared by all screens, and every read of the open family file (RootActivity.dbHelper).
 * The file's tables are described in assets/schema.sql.
 */
public class CommonAPI
{
	// ---- Navigation state ----

	public static boolean firstTimeOnHelpView = true, firstTimeOnPedigreeView = true;
	/**
	 * These flags start true and nothing in this class changes them; they are static, so they keep
	 * any value set elsewhere while the process lives.
	 */
	public static boolean firstTimeOnSourceTab = true, firstTimeOnToDoTab = true, firstTimeOnResearchTab = true,
			firstTimeOnMediaTab = true, firstTimeOnAddressTab = true, firstTimeOnRepositoryTab = true,
			firstTimeOnCorrespondenceTab = true, firstTimeOnPlaceTab = true;

	/** The name of the list row tapped last, shared by all list tabs. */
	public static String nameOfWhatWasClickedOnLast;

	/** Stacks of the serialized objects that the info screens showed, so Back can reopen them. */
	public static ArrayList<String> sourceToSendSerializedArray = new ArrayList<String>();
	/**
	 * Each entry is text from serialize, so unSerialize with the same model class rebuilds a new
	 * object from it.
	 */
	public static ArrayList<String> todoResearchToSendSerializedArray = new ArrayList<String>();
	public static ArrayList<String> researchToSendSerializedArray = new ArrayList<String>();
	public static ArrayList<String> mediaToSendSerializedArray = new ArrayList<String>();
	public static ArrayList<String> addressToSendSerializedArray = new ArrayList<String>();
	public static ArrayList<String> repositoryAddressToSendSerializedArray = new ArrayList<String>();
	public static ArrayList<String> correspondenceResearchToSendSerializedArray = new ArrayList<String>();
	public static ArrayList<String> placeToSendSerializedArray = new ArrayList<String>();

	public static int pictureTop, pictureLeft, webViewTop, webViewLeft;

	public static boolean eventIsDNAtest;

	/**
	 * Appends a new history entry without checking for duplicates, so pushing the same pair twice
	 * gives two entries.
	 */
	public static void setupHistoryForIndex(int classType, int classIndex)
	{
		RootsMenuActivity.viewHistory.add(new ViewHistory(classType, classIndex));
	}

	public static boolean isBigTablet(Context context)
	{
		// Masks out the screen-size bits and compares them with XLARGE only, so a LARGE screen
		// returns false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	// ---- The open file ----

	private static SQLiteDatabase db()
	{
		// No database or cursor is kept between calls; every query asks the helper again, and
		// createSurnameList also writes through it.
		return RootActivity.dbHelper.getWritableDatabase();
	}

	private static String text(Cursor cursor, int column)
	{
		// A NULL column becomes "", so callers can call length() or concatenate without null
		// checks; for example, a person with no surname gets "".
		String value = cursor.isNull(column) ? null : cursor.getString(column);
		return value == null ? "" : value;
	}

	public static boolean tableExists(String table)
	{
		// The table name is bound as a parameter and must match exactly; only rows of type 'table'
		// count, so a view with that name gives false.
		Cursor cursor = db().rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** Builds the surnames table (each primary surname with its number of people) that the name picker reads. */
	public static void createSurnameList()
	{
		SQLiteDatabase database = db();
		// Dropping first lets the CREATE ... AS SELECT below succeed on every run; the table is a
		// snapshot, so later Name changes show only after another call.
		database.execSQL("DROP TABLE IF EXISTS surnames");
		// IFNULL puts NULL and empty surnames in one '' row, and COUNT(DISTINCT OwnerID) counts an
		// owner once; for example, primary Smith rows for owners 4, 4 and 7 give Count 2.
		database.execSQL("CREATE TABLE surnames AS SELECT IFNULL(Surname, '') AS Surname, COUNT(DISTINCT OwnerID) AS Count "
				+ "FROM Name WHERE IsPrimary = 1 GROUP BY IFNULL(Surname, '')");
	}

	// ---- People ----

	private static final String PERSON_SELECT = "SELECT p.PersonID, n.Surname, n.Given, n.Prefix, n.Suffix, n.Nickname, "
			+ "p.Sex, p.Color, n.BirthYear, n.DeathYear FROM Person p LEFT JOIN Name n ON n.OwnerID = p.PersonID AND n.IsPrimary = 1 ";

	/** A basic Person from a row of PERSON_SELECT; its lists stay null. */
	private static Person person(Cursor cursor)
	{
		// Column indexes 0-9 follow the order of PERSON_SELECT; children() appends columns 10-13
		// after them. Because of the LEFT JOIN, a person with no primary name still comes back,
		// with empty name fields.
		Person person = new Person();
		person.personID = cursor.getInt(0);
		person.surname = text(cursor, 1);
		person.givenname = text(cursor, 2);
		person.prefix = text(cursor, 3);
		person.sufix = text(cursor, 4);
		person.nickname = text(cursor, 5);
		// The integer code is stored as text; for example, 1 becomes "1".
		person.sex = "" + cursor.getInt(6);
		person.color = cursor.getInt(7);
		// The years are also kept as text; for example, 1850 becomes "1850".
		person.birthyear = "" + cursor.getInt(8);
		person.deathyear = "" + cursor.getInt(9);
		// Set because the join only picks Name rows with IsPrimary = 1.
		person.isPrimaryName = true;
		return person;
	}

	private static ArrayList<Person> persons(String where, String... args)
	{
		ArrayList<Person> list = new ArrayList<Person>();
		// The where text is appended after the trailing space of PERSON_SELECT, and args fill its
		// ? marks in order; a person with two primary Name rows yields two entries.
		Cursor cursor = db().rawQuery(PERSON_SELECT + where, args);
		try {
			// The finally block closes the cursor even when mapping a row throws.
			while (cursor.moveToNext())
				list.add(person(cursor));
		} finally {
			cursor.close();
		}
		return list;
	}

	public static Person fetchPerson(int personID)
	{
		// Returns the first row, or null when no Person row has that ID.
		ArrayList<Person> list = persons("WHERE p.PersonID = ?", "" + personID);
		return list.isEmpty() ? null : list.get(0);
	}

	public static Person fetchRootPerson()
	{
		// The root ID comes from the Config table inside the query; when no row matches, the
		// result is null.
		ArrayList<Person> list = persons("WHERE p.PersonID = (SELECT RootPersonID FROM Config)");
		return list.isEmpty() ? null : list.get(0);
	}

	public static Person fetchPersonAndParentsMinimal(int personID)
	{
		Person person = fetchPerson(personID);
		if (person != null)
		{
			// The LEFT JOIN and IFNULL still return a row of 0, 0 when ParentID matches no Family,
			// so fatherID and motherID are 0 rather than left unset.
			Cursor cursor = db().rawQuery("SELECT IFNULL(f.FatherID, 0), IFNULL(f.MotherID, 0) FROM Person p "
					+ "LEFT JOIN Family f ON f.FamilyID = p.ParentID WHERE p.PersonID = ?", new String[] {"" + personID});
			try {
				if (cursor.moveToFirst())
				{
					person.fatherID = cursor.getInt(0);
					person.motherID = cursor.getInt(1);
				}
			} finally {
				cursor.close();
			}
		}
		return person;
	}

	/** Father then mother of the person's parent family. */
	public static ArrayList<Person> fetchParents(Person person)
	{
		ArrayList<Person> parents = new ArrayList<Person>();
		// Reads the parents afresh and tries the father before the mother, skipping any ID with no
		// Person row, so the list holds 0 to 2 people and costs up to three extra queries.
		Person minimal = fetchPersonAndParentsMinimal(person.personID);
		if (minimal != null)
			for (int parentID : new int[] {minimal.fatherID, minimal.motherID})
			{
				Person parent = fetchPerson(parentID);
				if (parent != null)
					parents.add(parent);
			}
		return parents;
	}

	public static int fetchParentID(int personID)
	{
		Person person = fetchPersonAndParentsMinimal(personID);
		if (person == null)
			return 0;
		// Prefers the father; for example, father 0 and mother 12 gives 12, and an unknown person
		// gives 0.
		return person.fatherID != 0 ? person.fatherID : person.motherID;
	}

	/** The partner in each of the person's families, each with its familyID. */
	public static ArrayList<Person> fetchSpouses(Person person)
	{
		ArrayList<Person> spouses = new ArrayList<Person>();
		// The ID is bound three times because each ? is positional; CASE returns the partner on
		// the other side of each family, and a partner with no Person row is skipped.
		Cursor cursor = db().rawQuery("SELECT FamilyID, CASE WHEN FatherID = ? THEN MotherID ELSE FatherID END FROM Family "
				+ "WHERE FatherID = ? OR MotherID = ? ORDER BY FamilyID", new String[] {"" + person.personID, "" + person.personID, "" + person.personID});
		try {
			while (cursor.moveToNext())
			{
				Person spouse = fetchPerson(cursor.getInt(1));
				if (spouse != null)
				{
					// Each spouse keeps the family it came from, so callers can tell several
					// marriages apart.
					spouse.familyID = cursor.getInt(0);
					spouses.add(spouse);
				}
			}
		} finally {
			cursor.close();
		}
		return spouses;
	}

	/** The partner in the person's preferred family (Person.SpouseID), else in the first family. */
	public static Person fetchSavedSpouse(Person person)
	{
		// Spouses come first (ordered by FamilyID), then SpouseID is compared with each familyID;
		// for example, SpouseID 8 with families 5 and 8 picks family 8's partner, while an
		// unmatched value falls back to family 5's partner.
		ArrayList<Person> spouses = fetchSpouses(person);
		Cursor cursor = db().rawQuery("SELECT SpouseID FROM Person WHERE PersonID = ?", new String[] {"" + person.personID});
		try {
			if (cursor.moveToFirst())
				for (Person spouse : spouses)
					if (spouse.familyID == cursor.getInt(0))
						return spouse;
		} finally {
			// The return inside the loop still runs this close.
			cursor.close();
		}
		return spouses.isEmpty() ? null : spouses.get(0);
	}

	/**
	 * Joined after PERSON_SELECT's FROM clause; the caller supplies the parenthesized list of
	 * family IDs that follows IN.
	 */
	private static final String CHILD_WHERE = "JOIN Child c ON c.ChildID = p.PersonID WHERE c.FamilyID IN ";

	private static ArrayList<Person> children(String families, String... args)
	{
		ArrayList<Person> children = new ArrayList<Person>();
		// String.replace changes every "FROM", and PERSON_SELECT has only one, so the four Child
		// columns are added as indexes 10-13 just before the main FROM.
		Cursor cursor = db().rawQuery(PERSON_SELECT.replace("FROM", ", c.RelFather, c.RelMother, c.ChildOrder, c.FamilyID FROM")
				+ CHILD_WHERE + families + " ORDER BY c.FamilyID, c.ChildOrder", args);
		try {
			while (cursor.moveToNext())
			{
				Person child = person(cursor);
				// The relation codes are kept as text for relationshipDescr; for example,
				// RelFather 1 becomes "1", which maps to "Adopted".
				child.relationFather = "" + cursor.getInt(10);
				child.relationMother = "" + cursor.getInt(11);
				child.childOrder = "" + cursor.getInt(12);
				// Taken from the Child row, so children of several families can be split by
				// family.
				child.familyID = cursor.getInt(13);
				children.add(child);
			}
		} finally {
			cursor.close();
		}
		return children;
	}

	/** The children of the person's families, in child order. */
	public static ArrayList<Person> fetchChildren(Person person)
	{
		// The same ID fills both placeholders; rows are ordered by FamilyID and then ChildOrder,
		// so the first family's children come first.
		return children("(SELECT FamilyID FROM Family WHERE FatherID = ? OR MotherID = ?)", "" + person.personID, "" + person.personID);
	}

	/** The children of the person's parent family, the person among them. */
	public static ArrayList<Person> fetchSiblings(Person person)
	{
		// ParentID <> 0 gives an empty list for a person with no parent family; otherwise the
		// person is one of the results.
		return children("(SELECT ParentID FROM Person WHERE PersonID = ? AND ParentID <> 0)", "" + person.personID);
	}

	/** The child to step back to: the preferred child of the person's first family with one, else the first child. */
	public static Person fetchSavedChild(Person person)
	{
		// Reads the ChildID stored on the person's family rows (non-zero ones only), lowest
		// FamilyID first, and returns fetchPerson of it directly; only when no family has one does
		// it fall back to the first child.
		Cursor cursor = db().rawQuery("SELECT ChildID FROM Family WHERE (FatherID = ? OR MotherID = ?) AND ChildID <> 0 ORDER BY FamilyID",
				new String[] {"" + person.personID, "" + person.personID});
		try {
			if (cursor.moveToFirst())
				return fetchPerson(cursor.getInt(0));
		} finally {
			cursor.close();
		}
		ArrayList<Person> children = fetchChildren(person);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * The root, then each person's spouses (same generation), then their children (next
	 * generation) each followed by its own subtree, down to the given number of generations.
	 */
	public static ArrayList<Person> fetchDescendants(Person root, int generations)
	{
		ArrayList<Person> list = new ArrayList<Person>();
		// The root is generation 1. With generations 1, only the root and its spouses are listed;
		// with 2, each child (generation 2) is added, followed by that child's spouses.
		addDescendants(list, root, 1, generations);
		return list;
	}

	private static void addDescendants(ArrayList<Person> list, Person person, int generation, int generations)
	{
		// Changes the Person passed in: generation, parentID and children are set on the caller's
		// object.
		person.generation = generation;
		person.parentID = fetchParentID(person.personID);
		list.add(person);
		// Each spouse is a freshly fetched object, so marking isSpouse does not affect Person
		// objects in other lists.
		for (Person spouse : fetchSpouses(person))
		{
			spouse.generation = generation;
			spouse.isSpouse = true;
			spouse.parentID = fetchParentID(spouse.personID);
			list.add(spouse);
		}
		// Children are fetched even at the last generation, so every listed person carries its
		// children list; recursion only happens below the limit, and a limit of 0 or less still
		// adds the root.
		person.children = fetchChildren(person);
		if (generation < generations)
			for (Person child : person.children)
				addDescendants(list, child, generation + 1, generations);
	}

	public static String fetchPersonNote(int personID)
	{
		Cursor cursor = db().rawQuery("SELECT Note FROM Person WHERE PersonID = ?", new String[] {"" + personID});
		try {
			// Returns "" both when the person is missing and when the note is NULL.
			return cursor.moveToFirst() ? text(cursor, 0) : "";
		} finally {
			cursor.close();
		}
	}

	// ---- Surnames and the name picker ----

	public static ArrayList<SurnameGroup> fetchAllGroupedSurnames()
	{
		// An empty term makes the pattern plain '%', which matches every surname, including ''.
		return fetchAllGroupedSurnames("");
	}

	/** The surnames that start with the term (any case), one group per initial, alphabetically. */
	public static ArrayList<SurnameGroup> fetchAllGroupedSurnames(String term)
	{
		ArrayList<SurnameGroup> groups = new ArrayList<SurnameGroup>();
		// SQLite LIKE ignores ASCII case by default, and any % or _ in the term acts as a
		// wildcard.
		Cursor cursor = db().rawQuery("SELECT Surname, Count FROM surnames WHERE Surname LIKE ? || '%' ORDER BY Surname COLLATE NOCASE",
				new String[] {term});
		try {
			while (cursor.moveToNext())
			{
				SurnameSet set = new SurnameSet();
				set.surname = text(cursor, 0);
				set.count = cursor.getInt(1);
				// Grouping relies on the NOCASE ordering putting the same uppercase initial next
				// to each other; for example, "adams", "Baker", "brown" give group A [adams] and
				// group B [Baker, brown]. An empty surname goes under ' '.
				Character initial = set.surname.length() > 0 ? Character.toUpperCase(set.surname.charAt(0)) : ' ';
				// A new group starts only when the initial differs from the last group's, so each
				// group is one run of rows.
				if (groups.isEmpty() || !groups.get(groups.size() - 1).startingCharacter.equals(initial))
				{
					SurnameGroup group = new SurnameGroup();
					group.startingCharacter = initial;
					groups.add(group);
				}
				groups.get(groups.size() - 1).surnameSets.add(set);
			}
		} finally {
			cursor.close();
		}
		return groups;
	}

	public static ArrayList<PersonAlphaGroup> fetchGroupedPersonsBySurname(String surname)
	{
		return fetchGroupedPersonsBySurnameSearchTerm(surname, "");
	}

	/** The people with that surname whose given name starts with the term, grouped by given-name initial. */
	public static ArrayList<PersonAlphaGroup> fetchGroupedPersonsBySurnameSearchTerm(String surname, String term)
	{
		ArrayList<PersonAlphaGroup> groups = new ArrayList<PersonAlphaGroup>();
		// The IFNULLs let a person with no primary name match only surname "" and any term;
		// PersonID breaks ties between equal given names, which keeps the order stable. Grouping
		// works as in fetchAllGroupedSurnames.
		for (Person person : persons("WHERE IFNULL(n.Surname, '') = ? AND IFNULL(n.Given, '') LIKE ? || '%' ORDER BY n.Given COLLATE NOCASE, p.PersonID",
				surname, term))
		{
			Character initial = person.givenname.length() > 0 ? Character.toUpperCase(person.givenname.charAt(0)) : ' ';
			if (groups.isEmpty() || !groups.get(groups.size() - 1).startingCharacter.equals(initial))
			{
				PersonAlphaGroup group = new PersonAlphaGroup();
				group.startingCharacter = initial;
				groups.add(group);
			}
			groups.get(groups.size() - 1).persons.add(person);
		}
		return groups;
	}

	/** People whose given name and surname start with the given texts (any case); an empty text matches any. */
	public static ArrayList<Person> fetchByName(String given, String surname)
	{
		// For example, given "jo" and surname "" returns everyone whose given name starts with jo
		// or Jo, ordered by surname and then given name.
		return persons("WHERE IFNULL(n.Given, '') LIKE ? || '%' AND IFNULL(n.Surname, '') LIKE ? || '%' ORDER BY n.Surname COLLATE NOCASE, n.Given COLLATE NOCASE",
				given, surname);
	}

	// ---- Small helpers ----

	public static String formatName(Person person, int style)
	{
		// A null person gives "" rather than an exception.
		if (person == null)
			return "";
		String name = "";
		// Joins only non-empty parts with single spaces; for example, prefix "Dr", given "Ann",
		// surname "Lee" and an empty suffix give "Dr Ann Lee".
		for (String part : new String[] {person.prefix, person.givenname, person.surname, person.sufix})
			if (part != null && part.length() > 0)
				name = name.length() > 0 ? name + " " + part : part;
		return name;
	}

	public static String ordinalNumber(int number, boolean superscript)
	{
		// The text comes from ithNumber on a new MagicDate.
		return new MagicDate().ithNumber(number);
	}

	/** A child's relation code as a word: 0 Birth, 1 Adopted, 2 Step, 3 Foster. */
	public static String relationshipDescr(String relation)
	{
		// Null is switched as "" so a String switch does not throw; any other code also gives "".
		switch (relation == null ? "" : relation)
		{
			case "0": return "Birth";
			case "1": return "Adopted";
			case "2": return "Step";
			case "3": return "Foster";
			default: return "";
		}
	}

	// ---- Events, places, sources and media ----

	private static MagicDate date(Cursor cursor, int column)
	{
		// A NULL column is decoded as "", and each call builds a new MagicDate.
		MagicDate date = new MagicDate();
		date.decodeDate(text(cursor, column));
		return date;
	}

	/** The events of person me.PersonID, with whether they only witnessed each (column 18). */
	private static final String EVENT_SELECT = "SELECT e.EventID, e.EventType, e.OwnerType, e.OwnerID, e.FamilyID, e.PlaceID, e.SiteID, "
			+ "e.Date, e.SortDate, e.IsPrimary, e.IsPrivate, e.Proof, e.Status, e.Sentence, e.Details, e.Note, t.Name, pl.Name, "
			+ "e.EventID IN (SELECT EventID FROM Witness WHERE PersonID = me.PersonID) "
			+ "FROM Event e LEFT JOIN FactType t ON t.FactTypeID = e.EventType LEFT JOIN Place pl ON pl.PlaceID = e.PlaceID, (SELECT ? AS PersonID) me ";

	/**
	 * The person's own events, the events of the families where they are a spouse, and the events
	 * they witnessed (isWitness), by date.
	 */
	public static ArrayList<Event> fetchFacts(int personID)
	{
		ArrayList<Event> facts = new ArrayList<Event>();
		String id = "" + personID;
		// The single ? lives in the one-row table me, so one bound ID serves the witness test in
		// the select list and all three WHERE branches. An event that matches several branches
		// still appears once, and the LEFT JOINs keep events with no type or place.
		Cursor cursor = db().rawQuery(EVENT_SELECT
				+ "WHERE (e.OwnerType = 0 AND e.OwnerID = me.PersonID) "
				+ "OR (e.OwnerType = 1 AND e.OwnerID IN (SELECT FamilyID FROM Family WHERE FatherID = me.PersonID OR MotherID = me.PersonID)) "
				+ "OR e.EventID IN (SELECT EventID FROM Witness WHERE PersonID = me.PersonID) ORDER BY e.SortDate, e.EventID", new String[] {id});
		try {
			while (cursor.moveToNext())
			{
				Event event = new Event();
				event.eventID = cursor.getInt(0);
				event.eventType = cursor.getInt(1);
				event.ownerType = cursor.getInt(2);
				event.OwnerID = cursor.getInt(3);
				// For a family event (ownerType 1) the owner is the family, so the owner ID is
				// used in place of the FamilyID column.
				event.FamilyID = event.ownerType == 1 ? event.OwnerID : cursor.getInt(4);
				event.PlaceID = cursor.getInt(5);
				event.SiteID = cursor.getInt(6);
				event.Date = date(cursor, 7);
				event.SortDate = cursor.getDouble(8);
				event.IsPrimary = cursor.getInt(9) != 0;
				event.IsPrivate = cursor.getInt(10) != 0;
				event.Proof = cursor.getInt(11);
				event.Status = cursor.getInt(12);
				event.Sentence = text(cursor, 13);
				event.Details = text(cursor, 14);
				event.Note = text(cursor, 15);
				event.eventName = text(cursor, 16);
				event.PlaceName = text(cursor, 17);
				// Column 18 is 1 when a Witness row links this person to the event.
				event.isWitness = cursor.getInt(18) != 0;
				facts.add(event);
			}
		} finally {
			cursor.close();
		}
		return facts;
	}

	/** For a family event the other spouse's name, for a witnessed event the principal's name, else "". */
	public static String getSpouseOrPrinciple(int personID, Event event, boolean isWitness)
	{
		// For a witnessed event the principal is the owner only if a person owns it (ownerType 0);
		// a personal event the person does not witness leaves otherID at 0.
		int otherID = 0;
		if (isWitness)
			otherID = event.ownerType == 0 ? event.OwnerID : 0;
		else if (event.ownerType == 1)
		{
			// CASE picks the family's other partner; when the family row is missing, otherID stays
			// 0.
			Cursor cursor = db().rawQuery("SELECT CASE WHEN FatherID = ? THEN MotherID ELSE FatherID END FROM Family WHERE FamilyID = ?",
					new String[] {"" + personID, "" + event.OwnerID});
			try {
				if (cursor.moveToFirst())
					otherID = cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		// formatName gives "" when no Person row has otherID.
		return formatName(fetchPerson(otherID), 0);
	}

	/**
	 * The column order here must match the indexes read in places().
	 */
	private static final String PLACE_SELECT = "SELECT PlaceID, PlaceType, Name, Abbrev, Normalized, Latitude, Longitude, LatLongExact, MasterID, Note FROM Place ";

	private static ArrayList<Place> places(String where, String... args)
	{
		ArrayList<Place> places = new ArrayList<Place>();
		Cursor cursor = db().rawQuery(PLACE_SELECT + where, args);
		try {
			while (cursor.moveToNext())
			{
				Place place = new Place();
				place.PlaceID = cursor.getInt(0);
				place.PlaceType = cursor.getInt(1);
				place.Name = text(cursor, 2);
				place.Abbrev = text(cursor, 3);
				place.Normalized = text(cursor, 4);
				// Coordinates are read as whole numbers, as stored.
				place.Latitude = cursor.getInt(5);
				place.Longitude = cursor.getInt(6);
				place.LatLongExact = cursor.getInt(7);
				place.MasterID = cursor.getInt(8);
				place.Note = text(cursor, 9);
				places.add(place);
			}
		} finally {
			cursor.close();
		}
		return places;
	}

	/** Never null: an unknown id gives a Place whose Name is "". */
	public static Place fetchPlace(int placeID)
	{
		// A missing place comes back as a new Place with its text fields set to "", so callers can
		// show it without a null check; its other fields keep what the Place constructor sets.
		ArrayList<Place> places = places("WHERE PlaceID = ?", "" + placeID);
		if (!places.isEmpty())
			return places.get(0);
		Place place = new Place();
		place.Name = place.Abbrev = place.Normalized = place.Note = "";
		return place;
	}

	private static byte[] blob(Cursor cursor, int column)
	{
		// A NULL blob becomes an empty array, so callers test length instead of null.
		byte[] blob = cursor.isNull(column) ? null : cursor.getBlob(column);
		return blob == null ? new byte[0] : blob;
	}

	private static final String SOURCE_SELECT = "SELECT SourceID, Name, RefNumber, Fields, TemplateID, ActualText, Comments, IsPrivate FROM Source ";

	private static ArrayList<Source> sources(String where, String... args)
	{
		ArrayList<Source> sources = new ArrayList<Source>();
		Cursor cursor = db().rawQuery(SOURCE_SELECT + where, args);
		try {
			while (cursor.moveToNext())
			{
				Source source = new Source();
				source.sourceID = cursor.getInt(0);
				source.name = text(cursor, 1);
				source.refNumber = cursor.getInt(2);
				// The field data is kept as raw bytes; nothing here decodes it.
				source.fields = blob(cursor, 3);
				source.templateID = cursor.getInt(4);
				source.actualText = text(cursor, 5);
				source.comments = text(cursor, 6);
				source.isPrivate = cursor.getInt(7) != 0;
				sources.add(source);
			}
		} finally {
			cursor.close();
		}
		return sources;
	}

	public static Source fetchSourceByID(int sourceID)
	{
		// Returns null when no source has that ID.
		ArrayList<Source> sources = sources("WHERE SourceID = ?", "" + sourceID);
		return sources.isEmpty() ? null : sources.get(0);
	}

	public static SourceTemplate fetchSourceTemplateByID(int templateID)
	{
		Cursor cursor = db().rawQuery("SELECT TemplateID, Name, Description, Category, Footnote, ShortFootnote, Bibliography, Favorite, FieldDefs "
				+ "FROM SourceTemplate WHERE TemplateID = ?", new String[] {"" + templateID});
		try {
			// Returns null when no template matches; both returns still close the cursor in
			// finally.
			if (!cursor.moveToFirst())
				return null;
			SourceTemplate template = new SourceTemplate();
			template.templateID = cursor.getInt(0);
			template.name = text(cursor, 1);
			template.description = text(cursor, 2);
			template.category = text(cursor, 3);
			template.footnote = text(cursor, 4);
			template.shortFootnote = text(cursor, 5);
			template.bibliography = text(cursor, 6);
			template.favorite = cursor.getInt(7);
			template.fieldDefsData = blob(cursor, 8);
			return template;
		} finally {
			cursor.close();
		}
	}

	/** The citations of a person (owner type 0) or an event (2), each with its source. */
	public static ArrayList<Citation> fetchCitationArray(int ownerType, int ownerID)
	{
		ArrayList<Citation> citations = new ArrayList<Citation>();
		// Rows are ordered by CitationID, and each citation costs one more query for its source,
		// which is null when the SourceID has no row.
		Cursor cursor = db().rawQuery("SELECT CitationID, OwnerType, OwnerID, SourceID, RefNumber, Flags, Quality, IsPrivate, Fields, ActualText, Comments "
				+ "FROM Citation WHERE OwnerType = ? AND OwnerID = ? ORDER BY CitationID", new String[] {"" + ownerType, "" + ownerID});
		try {
			while (cursor.moveToNext())
			{
				Citation citation = new Citation();
				citation.citationID = cursor.getInt(0);
				citation.ownerType = cursor.getInt(1);
				citation.ownerID = cursor.getInt(2);
				citation.sourceID = cursor.getInt(3);
				citation.refNumber = text(cursor, 4);
				citation.flags = cursor.getInt(5);
				citation.quality = text(cursor, 6);
				citation.isPrivate = cursor.getInt(7);
				citation.fields = blob(cursor, 8);
				citation.actualText = text(cursor, 9);
				citation.comments = text(cursor, 10);
				citation.source = fetchSourceByID(citation.sourceID);
				citations.add(citation);
			}
		} finally {
			cursor.close();
		}
		return citations;
	}

	/**
	 * The alias m lets callers join MediaLink l on m.MediaID.
	 */
	private static final String MEDIA_SELECT = "SELECT m.MediaID, m.RefNumber, m.MediaFile, m.Description, m.MediaType, m.MediaPath, m.URL, m.Caption, m.Thumbnail FROM Multimedia m ";

	/** Media with a fresh thumbnail each call; name is the caption, else the file name. */
	private static ArrayList<Multimedia> media(String where, String... args)
	{
		ArrayList<Multimedia> media = new ArrayList<Multimedia>();
		Cursor cursor = db().rawQuery(MEDIA_SELECT + where, args);
		try {
			while (cursor.moveToNext())
			{
				Multimedia item = new Multimedia();
				item.mediaID = cursor.getInt(0);
				item.refNumber = cursor.getInt(1);
				item.mediaFile = text(cursor, 2);
				// The description column is read as bytes, not text.
				item.description = blob(cursor, 3);
				item.mediaType = cursor.getInt(4);
				item.mediaPath = text(cursor, 5);
				item.url = text(cursor, 6);
				item.caption = text(cursor, 7);
				// For example, caption "" and file "a.jpg" give name "a.jpg".
				item.name = item.caption.length() > 0 ? item.caption : item.mediaFile;
				byte[] thumbnail = blob(cursor, 8);
				// Every row decodes its own Bitmap; decodeByteArray returns null when the bytes
				// are not an image, and an empty blob skips decoding.
				item.thumbnail = thumbnail.length > 0 ? BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length) : null;
				media.add(item);
			}
		} finally {
			cursor.close();
		}
		return media;
	}

	public static ArrayList<Multimedia> fetchMediaByOwner(int ownerType, int ownerID)
	{
		// Ordered by LinkID; a media item linked twice to the same owner appears twice.
		return media("JOIN MediaLink l ON l.MediaID = m.MediaID WHERE l.OwnerType = ? AND l.OwnerID = ? ORDER BY l.LinkID", "" + ownerType, "" + ownerID);
	}

	/** The person's primary picture (else their first), or null. */
	public static Bitmap fetchPhoto(int personID)
	{
		// Only links whose media has a stored thumbnail count; IsPrimary DESC puts the primary
		// link first, LinkID breaks ties, and LIMIT 1 keeps one row.
		ArrayList<Multimedia> media = media("JOIN MediaLink l ON l.MediaID = m.MediaID WHERE l.OwnerType = 0 AND l.OwnerID = ? "
				+ "AND m.Thumbnail IS NOT NULL ORDER BY l.IsPrimary DESC, l.LinkID LIMIT 1", "" + personID);
		return media.isEmpty() ? null : media.get(0).thumbnail;
	}

	// ---- Lists ----

	/** Carries a whole model (a Bitmap as Base64 PNG) as text, e.g. in the intent extra "serializedObject". */
	private static final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Bitmap.class, new TypeAdapter<Bitmap>()
	{
		// Registered as a hierarchy adapter, so Bitmap-typed fields of any serialized model go
		// through it.
		@Override
		public void write(JsonWriter out, Bitmap bitmap) throws IOException
		{
			// A null or recycled bitmap is written as JSON null, because a recycled bitmap cannot
			// be compressed.
			if (bitmap == null || bitmap.isRecycled())
			{
				out.nullValue();
				return;
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			// NO_WRAP keeps the Base64 on one line; read() decodes with the same flag.
			out.value(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		}

		@Override
		public Bitmap read(JsonReader in) throws IOException
		{
			// The null token must be consumed with nextNull so the reader moves on to the next
			// field.
			if (in.peek() == JsonToken.NULL)
			{
				in.nextNull();
				return null;
			}
			byte[] png = Base64.decode(in.nextString(), Base64.NO_WRAP);
			return BitmapFactory.decodeByteArray(png, 0, png.length);
		}
	}).create();

	public static <T> String serialize(Class<T> type, T object)
	{
		// Passing the type makes Gson serialize by the declared class.
		return gson.toJson(object, type);
	}

	/**
	 * Each call builds a new object, and its bitmaps are decoded again from their PNG text.
	 */
	public static <T> T unSerialize(Class<T> type, String serialized)
	{
		return gson.fromJson(serialized, type);
	}

	/**
	 * The index in this array is the colour number, 0-14.
	 */
	private static final int[] colors = {R.color.color0, R.color.color1, R.color.color2, R.color.color3, R.color.color4,
			R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
			R.color.color11, R.color.color12, R.color.color13, R.color.color14};

	/** The colour number (0-14) of a task's priority, as text: "colortab" + it names its drawable. */
	public static String priorityColorString(int priority)
	{
		// Clamps to the array's range; for example, 20 gives "14", -3 gives "0", and 5 gives "5".
		return "" + Math.max(0, Math.min(priority, colors.length - 1));
	}

	/** The ARGB of colour number colorString (R.color.color0-14). */
	public static int color(String colorString)
	{
		// Expects text from priorityColorString; non-numeric text throws NumberFormatException,
		// and a number outside 0-14 throws ArrayIndexOutOfBoundsException.
		return RootActivity.instance.getResources().getColor(colors[Integer.parseInt(colorString)]);
	}

	private static String degrees(double degrees, String positive, String negative)
	{
		// Prints the absolute value with 7 decimals and a hemisphere letter chosen by sign;
		// Locale.US forces '.' as the decimal point. For example, -33.8688 gives "33.8688000 S",
		// and 0 takes the positive letter.
		return String.format(Locale.US, "%.7f %s", Math.abs(degrees), degrees < 0 ? negative : positive);
	}

	public static String latitudeToStr(double latitude)
	{
		return degrees(latitude, "N", "S");
	}

	public static String longitudeToStr(double longitude)
	{
		return degrees(longitude, "E", "W");
	}

	public static ArrayList<Source> fetchSourceArray()
	{
		return sources("ORDER BY Name COLLATE NOCASE");
	}

	/**
	 * Values of the Task.TaskType column that select each list.
	 */
	private static final int TASK_TODO = 0, TASK_RESEARCH = 1, TASK_CORRESPONDENCE = 2;

	private static ArrayList<Research> tasks(int taskType)
	{
		ArrayList<Research> tasks = new ArrayList<Research>();
		// Rows are ordered by name, ignoring case; the three date columns are decoded the same way
		// as event dates.
		Cursor cursor = db().rawQuery("SELECT TaskID, Name, OwnerType, OwnerID, TaskType, RefNumber, Status, Date1, Date2, Date3, Priority, Details, Filename "
				+ "FROM Task WHERE TaskType = ? ORDER BY Name COLLATE NOCASE", new String[] {"" + taskType});
		try {
			while (cursor.moveToNext())
			{
				Research task = new Research();
				task.taskID = cursor.getInt(0);
				task.name = text(cursor, 1);
				task.ownerType = cursor.getInt(2);
				task.ownerID = cursor.getInt(3);
				task.taskType = cursor.getInt(4);
				task.refNumber = cursor.getInt(5);
				task.status = cursor.getInt(6);
				task.date1 = date(cursor, 7);
				task.date2 = date(cursor, 8);
				task.date3 = date(cursor, 9);
				task.priority = cursor.getInt(10);
				task.details = text(cursor, 11);
				task.fileName = text(cursor, 12);
				tasks.add(task);
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}

	public static ArrayList<Research> fetchToDoArray()
	{
		return tasks(TASK_TODO);
	}

	public static ArrayList<Research> fetchResearchArray()
	{
		return tasks(TASK_RESEARCH);
	}

	public static ArrayList<Research> fetchCorrespondenceArray()
	{
		return tasks(TASK_CORRESPONDENCE);
	}

	/** Whom the task is for (a person, a family's couple, or general), as an HTML line. */
	public static String fetchResearchForString(Research research)
	{
		// Owner type 0 gives the person's name, 1 gives the family's couple, and any other type
		// keeps "General"; a missing family row also keeps "General".
		String forWhom = "General";
		if (research.ownerType == 0)
			forWhom = formatName(fetchPerson(research.ownerID), 0);
		else if (research.ownerType == 1)
		{
			Cursor cursor = db().rawQuery("SELECT FatherID, MotherID FROM Family WHERE FamilyID = ?", new String[] {"" + research.ownerID});
			try {
				if (cursor.moveToFirst())
					forWhom = formatName(fetchPerson(cursor.getInt(0)), 0) + " and " + formatName(fetchPerson(cursor.getInt(1)), 0);
			} finally {
				cursor.close();
			}
		}
		// The name is HTML-escaped before it is wrapped in the bold label and line break, so a
		// name such as "Ann & Bob" shows as written.
		return "<b>For:</b> " + TextUtils.htmlEncode(forWhom) + "<br>";
	}

	public static ArrayList<ResearchItem> fetchResearchItems(int taskID)
	{
		ArrayList<ResearchItem> items = new ArrayList<ResearchItem>();
		// Items belong to a task through LogID and are ordered by SortDate, then ItemID.
		Cursor cursor = db().rawQuery("SELECT ItemID, LogID, Date, RefNumber, Name, Source, Repository, Goal, Result FROM ResearchItem "
				+ "WHERE LogID = ? ORDER BY SortDate, ItemID", new String[] {"" + taskID});
		try {
			while (cursor.moveToNext())
			{
				ResearchItem item = new ResearchItem();
				item.itemID = cursor.getInt(0);
				item.logID = cursor.getInt(1);
				item.date = date(cursor, 2);
				item.refNumber = text(cursor, 3);
				item.name = text(cursor, 4);
				item.source = text(cursor, 5);
				item.repository = text(cursor, 6);
				item.goal = text(cursor, 7);
				item.result = text(cursor, 8);
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private static ArrayList<Address> addresses(String where, String... args)
	{
		ArrayList<Address> addresses = new ArrayList<Address>();
		// The alias a lets callers join AddressLink; unlike places, latitude and longitude are
		// read here as text.
		Cursor cursor = db().rawQuery("SELECT a.AddressID, a.Name, a.AddressType, a.Note, a.Street1, a.Street2, a.City, a.State, a.Zip, a.Country, "
				+ "a.Latitude, a.Longitude, a.Phone1, a.Phone2, a.Email, a.URL, a.Fax FROM Address a " + where, args);
		try {
			while (cursor.moveToNext())
			{
				Address address = new Address();
				address.addressID = cursor.getInt(0);
				address.name = text(cursor, 1);
				address.addressType = cursor.getInt(2);
				address.note = text(cursor, 3);
				address.street1 = text(cursor, 4);
				address.street2 = text(cursor, 5);
				address.city = text(cursor, 6);
				address.state = text(cursor, 7);
				address.zip = text(cursor, 8);
				address.country = text(cursor, 9);
				address.latitude = text(cursor, 10);
				address.longitude = text(cursor, 11);
				address.phone1 = text(cursor, 12);
				address.phone2 = text(cursor, 13);
				address.email = text(cursor, 14);
				address.url = text(cursor, 15);
				address.fax = text(cursor, 16);
				addresses.add(address);
			}
		} finally {
			cursor.close();
		}
		return addresses;
	}

	/** The address linked to the task (AddressLink owner type 5), or null. */
	public static Address fetchCorrespondent(int taskID)
	{
		// There is no ORDER BY, so when several addresses are linked it is not fixed which one
		// comes first.
		ArrayList<Address> addresses = addresses("JOIN AddressLink l ON l.AddressID = a.AddressID WHERE l.OwnerType = 5 AND l.OwnerID = ?", "" + taskID);
		return addresses.isEmpty() ? null : addresses.get(0);
	}

	public static ArrayList<Address> fetchAddressArray()
	{
		// AddressType 0 rows form the address list; repositories are type 1.
		return addresses("WHERE a.AddressType = 0 ORDER BY a.Name COLLATE NOCASE");
	}

	public static ArrayList<Address> fetchRepositoryArray()
	{
		return addresses("WHERE a.AddressType = 1 ORDER BY a.Name COLLATE NOCASE");
	}

	public static ArrayList<Multimedia> fetchMultimediaArray()
	{
		// Sorted by caption, then file name, with a thumbnail decoded for every item.
		return media("ORDER BY m.Caption COLLATE NOCASE, m.MediaFile COLLATE NOCASE");
	}

	/** The places, not their details (sites). */
	public static ArrayList<Place> fetchPlaceArray()
	{
		// Only PlaceType 0 rows are returned; details are found through their MasterID.
		return places("WHERE PlaceType = 0 ORDER BY Name COLLATE NOCASE");
	}

	/** The details (sites) of a place. */
	public static ArrayList<Place> fetchPlaceDetails(int placeID)
	{
		// A detail belongs to the place whose ID is in its MasterID.
		return places("WHERE MasterID = ? ORDER BY Name COLLATE NOCASE", "" + placeID);
	}
}
