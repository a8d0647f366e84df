package com.elveza.android.virtualtrade.activity.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tab host base of the account screen (VTabActivity) shows the tab layout and finds its
 * TabHost. No file opens the base itself; it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class VAbstractBaseActivityTest {

    @Test
    public void showsTheTabLayoutWithItsTabHost() {
        VAbstractBaseActivity activity = Robolectric.buildActivity(VAbstractBaseActivity.class).setup().get();
        assertNotNull(activity.getTabHost());
        assertSame(activity.findViewById(android.R.id.tabhost), activity.getTabHost());
    }
}
