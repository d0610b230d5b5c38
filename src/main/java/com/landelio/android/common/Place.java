/*
 * Plain data holder for one place record, with its names, integer coordinates and a note, and no
 * behaviour.
 */
package com.landelio.android.common;

public class Place {
	public int PlaceID;
	public int PlaceType;
	public String Name;
	public String Abbrev;
	public String Normalized;
	public int Latitude;
	public int Longitude;
	public int LatLongExact;
	public int MasterID;
	public String Note;
}
