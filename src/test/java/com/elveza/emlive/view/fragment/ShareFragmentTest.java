/*
 * Adds a ShareFragment to a bare FragmentActivity and checks only that its root view is a
 * SwipeRefreshLayout holding the coin view. The Config annotation runs the test with a plain
 * Application instead of the one the manifest names.
 */
package com.elveza.emlive.view.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elveza.emlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The live share page only shows the pay page's layout, its pull-to-refresh frame with the coin line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareFragmentTest {

    @Test
    public void showsThePayLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareFragment fragment = new ShareFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The root view itself, not one of its children, must be the refresh layout.
        assertTrue(fragment.getView() instanceof SwipeRefreshLayout);
        assertTrue(fragment.getView().findViewById(R.id.pay_coin) != null);
    }
}
