/*
 * Plain data holder for one research task, with three MagicDate values, three java.sql.Date fields
 * named for sorting, and no behaviour.
 */
package com.landelio.android.common;

import java.sql.Date;

public class Research {
	public int taskID;
	public String name;
	public int ownerType;
	public int ownerID;
	public int taskType;
	public int refNumber;
	public int status;
	public MagicDate date1;
	public MagicDate date2;
	public MagicDate date3;
	public int priority;
	public String details;
	public String fileName;
	public Date sortDate1;
	public Date sortDate2;
	public Date sortDate3;
}
