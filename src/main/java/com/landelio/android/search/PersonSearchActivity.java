/*
 * Activity that only sets the person_search layout after OrientedActivity's onCreate runs, with no
 * state, listeners or handlers of its own.
 */
package com.landelio.android.search;

import android.os.Bundle;

import com.landelio.android.R;
import com.landelio.android.common.OrientedActivity;

public class PersonSearchActivity extends OrientedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_search);
    }
	
}
