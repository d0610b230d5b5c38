/*
 * Callback that receives the row view a list adapter reports as touched.
 */
package com.landelio.android.lists;

import android.view.View;

public interface ListListOnItemTouchListener 
{
	public void itemTouched(View v);
}
