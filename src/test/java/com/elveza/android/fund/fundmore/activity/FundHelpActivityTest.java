/*
 * Checks, under Robolectric, that the help page builds from a plain explicit intent and fills its
 * title bar, introduction and guide text views. The test grants the permissions that page setup
 * needs and sets an AppCompat theme before setup. It then reads each view's text and matches a
 * prefix or a fragment, never the full text, so wording after those points can change freely.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fund help page, opened by intent (its one caller names an old class path): the intro names
 * the app from its resources, the guide lists its features.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHelpActivityTest {

    @Test
    public void theIntroNamesTheAppAndTheGuideListsTheFeatures() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before the activity is built, so the page's creation during
        // setup already finds them in place.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundHelpActivity> controller = Robolectric.buildActivity(FundHelpActivity.class,
                new Intent(app, FundHelpActivity.class));
        // The theme goes on the unstarted activity, before setup() runs onCreate, so the views
        // inflate against an AppCompat theme with no action bar.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundHelpActivity page = controller.setup().get();

        assertEquals("帮助说明", ((GTitleBar) page.findViewById(R.id.TitleBar)).getTitleName());
        String intro = ((TextView) page.findViewById(R.id.introduction)).getText().toString();
        assertTrue(intro, intro.startsWith("产品简介："));
        // The expected fragment takes the app name from the app's string resources, so it follows
        // a change to that resource and not a fixed literal.
        assertTrue(intro, intro.contains(app.getString(R.string.fund_app_name) + "手机版(android版)"));
        String guide = ((TextView) page.findViewById(R.id.guide)).getText().toString();
        assertTrue(guide, guide.startsWith("使用指南：\n1.快捷查股"));
        assertTrue(guide, guide.contains("8.窗口小控件"));
    }
}
