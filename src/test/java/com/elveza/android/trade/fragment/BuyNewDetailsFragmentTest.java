/*
 * One Robolectric test that attaches BuyNewDetailsFragment to a plain FragmentActivity. It checks
 * that the root view is a LinearLayout and that the fragment is visible. AppContext is initialised
 * before the fragment is created.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new-share subscription details page only shows its layout and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyNewDetailsFragmentTest {

    @Test
    public void showsItsLayoutInItsHost() {
        AppContext.init(RuntimeEnvironment.getApplication());
        BuyNewDetailsFragment page = new BuyNewDetailsFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so getView is already set when the asserts
        // run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(page.getView() instanceof LinearLayout);
        assertTrue(page.isVisible());
    }
}
