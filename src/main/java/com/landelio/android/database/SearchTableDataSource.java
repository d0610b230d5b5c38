/*
 * Finds the nearest common ancestor of two people through the SearchTable SQLite table.
 * fetchPerson1Ancestors walks person 1's ancestors breadth-first, storing each with its
 * generation, the other parent and the child it came from; findCommonAncestorId then walks person
 * 2's ancestors and keeps the one whose stored generation is lowest. open must come first, and
 * fetchPerson1Ancestors before findCommonAncestorId, whose results the retrieve methods read; only
 * deleteAllEntries clears the table.
 */
package com.landelio.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.landelio.android.CommonAPI;
import com.landelio.android.SearchDatabaseHelper;
import com.landelio.android.common.Person;
import com.landelio.android.tools.DateCalculatorQueueEntry;

import java.util.ArrayList;

public class SearchTableDataSource {
	
	private SQLiteDatabase database; // reference to database
	private SearchDatabaseHelper dbHelper; // helper class for opening and updating database
		
	/**
	 * FIFO queues: entries are taken from index 0 and appended at the end, so each walk is
	 * breadth-first.
	 */
	ArrayList <DateCalculatorQueueEntry> ancestorQueue;
	ArrayList <DateCalculatorQueueEntry> ancestor2Queue;
	
	/**
	 * The ancestor found by findCommonAncestorId, or -1 when none matched.
	 */
	private int bestCommonAncestor;
	/**
	 * Lowest matched Generations value; starts at 99999 so any first match replaces it.
	 */
	private int bestGeneration;
	private int person2Generations;

	static final int MAXIMUM_PERSON2_ENTRIES = 20000;
	
	int dumcount = 0;

	
	/**
	 * Visited IDs of person 2's walk; only the first person2EntryCount slots are in use.
	 */
	int [] person2List = new int [MAXIMUM_PERSON2_ENTRIES];
	
	int person2EntryCount = 0;
	
	
	
	public SearchTableDataSource(Context context)
	{
		dbHelper = new SearchDatabaseHelper(context);
	}
	
	public void open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
	}
	
	public void close()
	{
		dbHelper.close();
		
		database.close();
	}

	
	
	public int fetchPerson1Ancestors(int person1ID)
	{
        // New queues per call; the table itself is not cleared here.
        ancestorQueue = new ArrayList <DateCalculatorQueueEntry> ();
        ancestor2Queue = new ArrayList <DateCalculatorQueueEntry> ();

		storeQueueEntry(person1ID, 0, 0, 0);
        
        while (testQueue() == true);
        
		// Counts every row in the table, including rows left from earlier calls.
		return countAllEntries();
	}
	

	private void storeQueueEntry2(int personID, int gens)
	{
		DateCalculatorQueueEntry newEntry = new DateCalculatorQueueEntry(personID, 0,  0, gens);
		ancestor2Queue.add(newEntry);
	}
	
	private void storeQueueEntry(int personID, int spouseID, int childID, int gens)
	{
		DateCalculatorQueueEntry newEntry = new DateCalculatorQueueEntry(personID, spouseID,  childID, gens);
		ancestorQueue.add(newEntry);
	}
	
	/**
	 * Handles one queued entry and reports whether there was one, so the empty loop in the caller
	 * runs until handled entries stop queueing new ones.
	 */
	private boolean testQueue()
	{
		boolean fndRec = false;
		if (!ancestorQueue.isEmpty())
		{
			DateCalculatorQueueEntry newEntry = ancestorQueue.get(0);
			ancestorQueue.remove(0);
			fillInPerson1Parents (newEntry.personId, newEntry.spouseId, newEntry.childId, newEntry.generations);
			fndRec = true;
		}
		
		return fndRec;
	}
	
	private boolean testQueue2()
	{
		boolean fndRec = false;
		if (!ancestor2Queue.isEmpty())
		{
			DateCalculatorQueueEntry newEntry = ancestor2Queue.get(0);
			ancestor2Queue.remove(0);
			checkPerson2Parents (newEntry.personId, newEntry.generations);
			fndRec = true;
		}
		
		return fndRec;
	}
	
	
	/**
	 * Stores a person of person 1's line, then queues their parents one generation further;
	 * parents are queued only when the person had no row before, so a line reached twice is not
	 * walked again. E.g. the start person at 0 queues both parents at 1, each carrying the other
	 * as spouse.
	 */
	private void fillInPerson1Parents(int personID, int spouseID, int childID, int gens)
	{
		long insertID;
		long updateLine = 0;

		ContentValues values = new ContentValues();
		
		
		boolean isNewRecord = true;
		boolean personFound = false;
		
		String sql = "SELECT Generations FROM  SearchTable WHERE Owner = ?";
		
	    Cursor cursor = database.rawQuery(sql, new String[] {"" + personID}  );

	    if (cursor.moveToFirst())
	    {
		    int colnum = cursor.getColumnIndex("Generations");
		    
		    if (colnum >= 0)
		    {
		    	personFound = true;
		    	int oldGen = cursor.getInt(cursor.getColumnIndex("Generations"));
		    	if (oldGen <= gens)
		    	{
		    		isNewRecord = false;
		    	}
		    }
	    }
	    cursor.close();
	    
		
	    if (isNewRecord)
	    {
			values.put("Owner", personID);
			values.put("Spouse", spouseID);
			values.put("Child", childID);
			values.put("Generations", gens);
			
			if (personFound)
			{
				updateLine = database.update( "SearchTable", values, null, null );
	        }
	        else
	        {
	        	insertID = database.insertWithOnConflict("SearchTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	        	
				int newGens = gens+1;
				Person person = CommonAPI.fetchPersonAndParentsMinimal(personID);
				
				if (person != null)
				{
					if (person.fatherID > 0)
					{
						// The other parent is stored as Spouse, which
						// retrieveCommonAncestorSpouseId reads back.
						storeQueueEntry(person.fatherID, person.motherID, personID, newGens);
					}
					
					if (person.motherID > 0)
					{
						storeQueueEntry(person.motherID, person.fatherID, personID, newGens);
					}
				}
	        }
	    }
	}
	

	 /**
	  * Compares person 2's ancestors, nearest first, against SearchTable and keeps the lowest
	  * stored generation, ties keeping the first found. E.g. father stored at 2 and a grandmother
	  * at 1: the grandmother wins, bestGeneration 1, person2Generations 2. Any exception ends the
	  * search with the result so far.
	  */
	 public int  findCommonAncestorId(int personID)
	 {
		try
		{
		 bestGeneration = 99999;
		 bestCommonAncestor = -1;
		 
		 person2EntryCount = 0; 
		 
		 checkPerson2Parents (personID, 0);

		 while (testQueue2() == true);
			
		} catch (Exception e) {
			
		}
		
		return bestCommonAncestor;
	}
	 

	 
	 /**
	  * A person reached twice is compared both times but has parents queued only once, because the
	  * visited check comes after the match test.
	  */
	 public void checkPerson2Parents (int person2ID, int generations)
	 {
		 String sql = "SELECT Generations FROM SearchTable WHERE Owner= ?";
		 
		 Cursor cursor = database.rawQuery( sql, new String[] {"" + person2ID} );

		 if ( cursor.moveToNext() )
		 {
			 String gen = cursor.getString(cursor.getColumnIndex("Generations"));
			 int genInt = Integer.parseInt(gen);

			 if (genInt < bestGeneration)
			 {
				 bestGeneration = genInt;
				 person2Generations = generations;
				 bestCommonAncestor = person2ID;
			 }
		 }
		 cursor.close();
		 
		 
		 if (personInPerson2List(person2ID) == false)
		 {
			 // continue looking for ancestors
				int newGens = generations+1;
				Person person = CommonAPI.fetchPersonAndParentsMinimal(person2ID);
				
				if (person != null)
				{
					if (person.fatherID > 0)
					{
						storeQueueEntry2(person.fatherID, newGens);
						
					}

					if (person.motherID > 0)
					{
						storeQueueEntry2(person.motherID, newGens);
						
					}
				}

		 }
		    
	 }
	 
	 /**
	  * Linear scan that also records an unseen ID, so the first call for an ID returns false and
	  * later calls true.
	  */
	 private boolean personInPerson2List(int person)
	 {
		 boolean recordFound = false;
		 
		 for (int indx = 0; indx < person2EntryCount; indx++)
		 {
			 if( person2List[indx] == person)
			 {
				 recordFound = true;
				 break;
			 }
		 }
		 
		 if (!recordFound)
		 {
			 
			 person2List[person2EntryCount] = person;
			 person2EntryCount++;
		 }
		 
		 return recordFound;
	 }
	 
	 
	 /**
	  * Returns the other parent stored with the common ancestor, or -1 when the table has no row
	  * for it, as when no ancestor matched.
	  */
	 public int retrieveCommonAncestorSpouseId() {
			
			int spouseID = -1;

			String sql = "SELECT Spouse FROM SearchTable WHERE Owner = ? ";
			
			Cursor cursor =
				database.rawQuery( sql, new String[] {"" + bestCommonAncestor} );
			
			if ( cursor.moveToNext() )
			{
				 String spouse = cursor.getString(cursor.getColumnIndex("Spouse"));
				 spouseID = Integer.parseInt(spouse);
				 
			}
			cursor.close();
			
			return(spouseID);
	 }
	 
	 
	 public int retrievePerson2Gens()
	 {
		 return(person2Generations);
	 }

	 
	 /**
	  * bestGeneration is the distance from person 1 as stored by the first walk.
	  */
	 public int retrievePerson1Gens()
	 {
		 return(bestGeneration);
	 }

	 
	 public ArrayList<Person> retrieveAncestryTree() {
				
		ArrayList<Person> ancestryTree = new ArrayList<Person>();

		
		return ancestryTree;
	}
	 



		
	public void deleteAllEntries()
	{
		database.delete("SearchTable", null, null);
		
	}
	
	public int countAllEntries()
	{
		String sql = "SELECT COUNT(*) FROM SearchTable";

		int count = 0;

		Cursor cursor = database.rawQuery( sql, null );

	    if (cursor.moveToFirst())
	    {
	    	count = cursor.getInt(0);
	    	// close cursor
	        cursor.close();
	    }
		
		return(count);
		
	}
}
