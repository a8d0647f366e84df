package com.elveza.android.berlin.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The screen where a reader sets what the recommend list should offer. The home list opens it
 * from its portrait dialog; the screen's content did not come with the source.
 */
public class RecommendSettingActivity extends FragmentActivity {
}
