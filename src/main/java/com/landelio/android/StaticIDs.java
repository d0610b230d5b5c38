package com.landelio.android;

// this is a class for storing integers used for the UI in various ways
public class StaticIDs
{
	// tag numbers
	public static final int kStaticIDPopupMenu = 6001;
	/**
	 * Ids set on views built in code. 6001 is the popup list that the dismiss button anchors
	 * above.
	 */
	public static final int kStaticIDPopupDismiss = 6002;
}
