package com.evteria.FileExpress.ui;

import android.app.Activity;

/**
 * Target of the settings menu item (593).
 */
public class SettingsActivity extends Activity {
}
