package com.landelio.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.landelio.android.SavedStates;

/**
 * Screens are locked to portrait unless SavedStates.canShowLandscape is set; this is checked
 * once, at creation. context is this activity, set at creation.
 */
abstract public class OrientedActivity extends Activity {

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (!SavedStates.canShowLandscape)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
