/*
 * Gathers the surname sets that share one starting character and records the group's position in a
 * list view.
 */
package com.landelio.android.common;

import java.util.ArrayList;

public class SurnameGroup {
	public Character startingCharacter;
	public ArrayList<SurnameSet> surnameSets;		  

	public SurnameGroup() {
		surnameSets = new ArrayList<SurnameSet>();
	}
	
	public int listViewPosition;

}
