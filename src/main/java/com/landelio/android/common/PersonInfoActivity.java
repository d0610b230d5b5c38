/*
 * Activity whose creation only adds the person_info layout on top of OrientedActivity's own setup.
 */
package com.landelio.android.common;

import android.os.Bundle;

import com.landelio.android.R;

public class PersonInfoActivity extends OrientedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);	
	}
}
