/*
 * Plain holder of three public string IDs with no behavior.
 */
package com.landelio.android.common;

public class Child
{
	public String		recID;
	public String		familyID;
	public String			childID;
}
