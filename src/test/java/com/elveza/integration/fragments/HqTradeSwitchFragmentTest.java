package com.elveza.integration.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade-type switch page: no file of the app shows it, so it is added to a host as a
 * trade page would be; it has no layout of its own and keeps its host open.
 */
@RunWith(RobolectricTestRunner.class)
public class HqTradeSwitchFragmentTest {

    @Test
    public void attachesAsATradePageWithoutALayoutOfItsOwn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HqTradeSwitchFragment page = new HqTradeSwitchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "HqTradeSwitchFragment").commitNow();
        assertTrue(page.isAdded());
        assertFalse(page.getView() instanceof android.view.ViewGroup && ((android.view.ViewGroup) page.getView()).getChildCount() > 0);
        assertFalse(host.isFinishing());
    }
}
