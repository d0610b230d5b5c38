/*
 * Holds one address as public fields: postal parts, coordinates kept as strings, two phones,
 * email, url and fax.
 */
package com.landelio.android.common;

public class Address
{
	public int addressID;
	public String name;
	public int addressType;
	public String note;
	public String street1;
	public String street2;
	public String city;
	public String state;
	public String zip;
	public String country;
	public String latitude;
	public String longitude;
	public String phone1;
	public String phone2;
	public String email;
	public String url;
	public String fax;
}
