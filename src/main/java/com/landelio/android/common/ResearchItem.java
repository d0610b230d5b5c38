/*
 * Plain data holder for one research log entry, with a MagicDate and a java.util.Date beside it.
 */
package com.landelio.android.common;

import java.util.Date;

public class ResearchItem {
	public int logID;
	public int itemID;
	public MagicDate date;
	public Date sortDate;
	public String source;
	public String refNumber;
	public String repository;
	public String goal;
	public String result;
	public String name;
}
