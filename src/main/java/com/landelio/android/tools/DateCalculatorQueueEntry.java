/*
 * Holds four public ints, a person id, a spouse id, a child id and a generation count, set by the
 * constructor in that order.
 */
package com.landelio.android.tools;

public class DateCalculatorQueueEntry {
	public int personId;
	public int spouseId;
	public int childId;
	public int generations;

	public DateCalculatorQueueEntry(int inPersonId, int inSpouseId, int inChildId, int inGenerations) {
		personId = inPersonId;
		spouseId = inSpouseId;
		childId = inChildId;
		generations = inGenerations;
	}
	
}
