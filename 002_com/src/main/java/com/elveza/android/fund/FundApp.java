package com.elveza.android.fund;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the fund screens: the screen size measured by the first fund activity,
 * the fund activities alive now (from onCreate to onDestroy), the last one created, and the
 * pass flag read from FundPreferenceManager.
 */
public class FundApp {

    public static int WIDTH = 0;
    public static int HEIGHT = 0;

    public static Activity lastActivity;

    public static final List<Activity> activityList = new ArrayList<Activity>();

    public static boolean mPassFlag = false;
}
