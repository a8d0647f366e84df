/*
 * Routes a sub-account detail page URL whose query has subaccno but no name. It then checks
 * through Robolectric's application shadow that no activity was started.
 */
package com.elveza.android.fund.util;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sub-account detail link without a sub-account name opens nothing and does not crash. */
@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

    @Test
    public void subAccountLinkWithoutNameOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The two null arguments are passed as they are, and the call has to return without
        // throwing.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_MY_SUB_ACC_DETAIL + "?subaccno=123", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
