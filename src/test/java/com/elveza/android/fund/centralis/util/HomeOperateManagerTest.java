/*
 * Puts a RelativeLayout with id f_home_rootlayout inside a FrameLayout and passes the frame to
 * HomeOperateManager.load with a one-item JSON template. The banner is then found in the
 * RelativeLayout by its class-name tag. The close record lives in shared preferences under KEY as
 * JSON with dismisCode and dismisTime. setUp and clearDismissal both remove it, so one test's
 * close never leaks into another. saveDismissal writes that record directly to place an earlier
 * close at a chosen time.
 */
package com.elveza.android.fund.centralis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundHomeOperateView;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund home's bottom operation banner (HomeOperateManager, which the fund home page runs with
 * the home template's operation module): a first show places the banner with the item's title;
 * closing it keeps it away while the interval after the close runs, unless the item's code
 * changed; with ShowStatus "0" it comes back once the interval has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOperateManagerTest {
    /**
     * Preference key of the close record. The close test reads it back after clicking ×, so it
     * must be the key the manager writes.
     */
    private static final String KEY = "f_key_home_opterate_module_dismis";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000. The L suffix makes the products,
     * such as 30 × DAY = 2,592,000,000, long arithmetic, which would overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Activity activity;
    private FrameLayout rootView;
    private RelativeLayout rootLayout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rootView = new FrameLayout(activity);
        rootLayout = new RelativeLayout(activity);
        rootLayout.setId(R.id.f_home_rootlayout);
        rootView.addView(rootLayout);
        SharedPrefsHelper.getPreferences(activity).edit().remove(KEY).commit();
    }

    @After
    public void clearDismissal() {
        SharedPrefsHelper.getPreferences(activity).edit().remove(KEY).commit();
    }

    /**
     * IntervalTime is always "1" and Title and SubTitle are fixed, so only Code and ShowStatus
     * vary between calls. The close times the tests store, 2 and 30 days back, are measured
     * against that one interval.
     */
    private static String template(String code, String showStatus) {
        return "{\"Items\":[{\"Code\":\"" + code + "\",\"Title\":\"新手专享\",\"SubTitle\":\"领取体验金\","
                + "\"IntervalTime\":\"1\",\"ShowStatus\":\"" + showStatus + "\"}]}";
    }

    private FundHomeOperateView banner() {
        return (FundHomeOperateView) rootLayout.findViewWithTag(FundHomeOperateView.class.getSimpleName());
    }

    /**
     * Collects texts depth-first from every TextView in the tree, including the view passed in.
     * Groups contribute only their descendants, and other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Only direct children of the banner are searched, and a child is clicked only when it is a
     * TextView whose text equals "×" exactly. A close view nested deeper is not found, and nothing
     * is clicked.
     */
    private void closeBanner() {
        FundHomeOperateView banner = banner();
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child instanceof TextView && "×".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
    }

    /**
     * dismisTime is stored as the decimal string of a millisecond timestamp, inside the same JSON
     * shape the close test finds "op1" in.
     */
    private void saveDismissal(String code, long time) {
        SharedPrefsHelper.getPreferences(activity).edit()
                .putString(KEY, "{\"dismisCode\":\"" + code + "\",\"dismisTime\":\"" + time + "\"}").commit();
    }

    @Test
    public void firstShowPlacesTheBannerOnceWithItsTitle() {
        new HomeOperateManager(activity).load(template("op1", "1"), rootView);
        FundHomeOperateView banner = banner();
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(texts(banner).contains("新手专享"));
        assertTrue(texts(banner).contains("领取体验金"));

        // A second manager loads into the same root. The child count of 1 shows the banner is not
        // added twice.
        HomeOperateManager again = new HomeOperateManager(activity);
        again.load(template("op1", "1"), rootView);
        assertEquals(1, rootLayout.getChildCount());
    }

    @Test
    public void closedBannerStaysAwayUntilTheIntervalPassesOrTheCodeChanges() {
        new HomeOperateManager(activity).load(template("op1", "0"), rootView);
        closeBanner();
        assertEquals(View.GONE, banner().getVisibility());
        assertTrue(SharedPrefsHelper.getPreferences(activity).getString(KEY, "").contains("\"op1\""));
        // Clears the closed banner so the next null check reflects only what the following load
        // places.
        rootLayout.removeAllViews();

        // Same code "op1" right after the close, still inside the interval, so nothing is placed.
        new HomeOperateManager(activity).load(template("op1", "0"), rootView);
        assertNull(banner());

        // A new code "op2" is shown despite the stored close of "op1".
        new HomeOperateManager(activity).load(template("op2", "0"), rootView);
        assertNotNull(banner());
        rootLayout.removeAllViews();

        // The close of "op1" is moved two days back; with ShowStatus "0" that is past the
        // interval, so the banner returns.
        saveDismissal("op1", System.currentTimeMillis() - 2 * DAY);
        new HomeOperateManager(activity).load(template("op1", "0"), rootView);
        assertNotNull(banner());
    }

    @Test
    public void closedBannerWithShowStatusOneNeverComesBack() {
        // Even a close 30 days back keeps the banner away when ShowStatus is "1".
        saveDismissal("op1", System.currentTimeMillis() - 30 * DAY);
        new HomeOperateManager(activity).load(template("op1", "1"), rootView);
        assertNull(banner());
    }
}
