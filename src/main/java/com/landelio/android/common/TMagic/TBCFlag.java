package com.landelio.android.common.TMagic;

/**
 * Era qualifier for a date; flNone means neither BC nor AD.
 */
public class TBCFlag
{
	public final static int flBC = 0; // dates BC
	public final static int flAD = 1; // dates AD
	public final static int flNone = 2; // dates not qualified with BC or AD
}
