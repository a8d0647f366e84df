/*
 * Hosts AdeptFragment in a bare FragmentActivity, polls until rows appear in its ll_root
 * container, then checks the row titles and the category header. It then clicks the top "more"
 * control and expects MasterOpinionActivity to be started. AppContext is initialised before each
 * test so that the fragment has it when it is created.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The masters' posts block (AdeptFragment): it lays out the rows of its list fragment, the posts of
 * the users others follow from the guba server's stand-in, newest first; "查看更多" opens the
 * masters' opinions.
 */
@RunWith(RobolectricTestRunner.class)
public class AdeptFragmentTest {

    @Before
    public void setUp() {
        // Runs before the fragment is built, because the fragment's work needs the application
        // context set up.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMastersPostsShowNewestFirstAndMoreOpensTheirOpinions() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdeptFragment adept = new AdeptFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, adept).commitNow();

        ViewGroup rows = (ViewGroup) adept.getView().findViewById(R.id.ll_root);
        // Up to 100 rounds of a 50 ms sleep followed by a main-looper idle, about five seconds in
        // all. The loop stops as soon as any row has been added.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        // Four titles, newest first. They mix posts that EastMoneyListFragmentTest lists under
        // bars 600519 and 600000.
        assertEquals(Arrays.asList("年报预期", "白酒旺季来了", "今天放量了", "银行股估值太低了"), titles);
        assertEquals("高手看盘", ((TextView) adept.getView().findViewById(R.id.category_name)).getText().toString());

        // The click must start exactly the masters' opinions screen, read as the host's next
        // started activity.
        adept.getView().findViewById(R.id.category_more_top).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MasterOpinionActivity.class.getName(), started.getComponent().getClassName());
    }
}
