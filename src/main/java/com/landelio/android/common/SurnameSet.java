package com.landelio.android.common;

/**
 * One surname, its count, and the list row where it starts.
 */
public class SurnameSet
{
	public String surname;
	public int count;
	public int listIndexPosition; // The index in the surnamelistview that this surname starts at
}
