/*
 * Callbacks for taps on surname rows and person rows, each given the tapped row view, whose tag
 * holds its item.
 */
package com.landelio.android.common;

import android.view.View;

public interface SurnameListHandler {
	void surnameTouched(View view);
	
	void personTouched(View view);
}
