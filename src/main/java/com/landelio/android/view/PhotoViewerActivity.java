/*
 * An activity with no behaviour beyond Activity's defaults.
 */
package com.landelio.android.view;

import android.app.Activity;

public class PhotoViewerActivity extends Activity
{
}
