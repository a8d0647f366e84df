/*
 * Attaches a TitleBarFragment with a titlebar_flag argument and no container to a plain
 * FragmentActivity. The fragment then sets up a fresh EMTitleBar with a title, and the tests
 * inspect the bar's title, left button and right button. With flag 0 the back button stays and a
 * right click starts the search screen; with flag 1 the back button is hidden.
 */
package com.elveza.android.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleBarFragmentTest {

    @Before
    public void setUp() {
        // AppContext is initialised before any fragment or title bar is built.
        com.elveza.android.util.AppContext.init(RuntimeEnvironment.getApplication());
    }

    private TitleBarFragment attach(FragmentActivity activity, int titleBarFlag) {
        TitleBarFragment fragment = new TitleBarFragment();
        Bundle args = new Bundle();
        args.putInt("titlebar_flag", titleBarFlag);
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its arguments and activity are in place
        // before setupTitleBar runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "title").commitNow();
        return fragment;
    }

    @Test
    public void theTitleBarShowsTheTitleAndItsSearchButtonOpensSearch() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleBarFragment fragment = attach(activity, 0);
        EMBaseTitleBar titleBar = new EMTitleBar(activity);

        fragment.setupTitleBar(titleBar, "行情");

        assertEquals("行情", titleBar.getTitleCtv().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getLeftCtv().getVisibility());
        // Only the started intent's component class name is compared.
        titleBar.getRightCtv().performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.berlin.activity.SearchActivity", next.getComponent().getClassName());
    }

    @Test
    public void flagOneHidesTheBackButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleBarFragment fragment = attach(activity, 1);
        EMBaseTitleBar titleBar = new EMTitleBar(activity);

        fragment.setupTitleBar(titleBar, "资讯");

        // Flag 1 makes the left button GONE rather than invisible, so it takes no space.
        assertEquals(View.GONE, titleBar.getLeftCtv().getVisibility());
    }
}
