/*
 * Groups the persons whose names fall under one starting character; each new group begins with an
 * empty persons list.
 */
package com.landelio.android.common;

import java.util.ArrayList;

public class PersonAlphaGroup {
	public Character startingCharacter;
	public ArrayList<Person> persons;
	public int listViewPosition;

	public PersonAlphaGroup() {
		this.persons = new ArrayList<Person>();
	}
}
