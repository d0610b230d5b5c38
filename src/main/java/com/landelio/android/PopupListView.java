/*
 * Plain ListView subclass, built in code, that holds the popup menu rows.
 */
package com.landelio.android;

import android.content.Context;
import android.widget.ListView;

public class PopupListView extends ListView {
	
	public PopupListView(Context context) {
		super(context);
	}
}
