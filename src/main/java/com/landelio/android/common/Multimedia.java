/*
 * Plain record of media fields plus a parsed name, caption and thumbnail bitmap; with no methods,
 * callers fill every field.
 */
package com.landelio.android.common;

import android.graphics.Bitmap;

import java.sql.Date;

public class Multimedia
{
	public int		mediaID;
	public int		refNumber;
	public Date		date;
	public Date		sortDate;
	public String	mediaFile;
	public byte[]	description;
	public int		mediaType;
	public String	mediaPath;
	public String	url;
	
	//Parsed fields
	public String	name;
	public String	caption;
	public Bitmap	thumbnail;
}
