/*
 * Base list activity that runs the normal creation and then locks the screen to portrait unless
 * SavedStates.canShowLandscape is set.
 */
package com.landelio.android.common;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.landelio.android.SavedStates;

abstract public class OrientedListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SavedStates.canShowLandscape)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
