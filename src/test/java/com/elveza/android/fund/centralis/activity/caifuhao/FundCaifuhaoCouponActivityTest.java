/*
 * Opens FundCaifuhaoCouponActivity from an explicit intent rather than a route, then checks that
 * its title appears among the texts FundPageOpener collects.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.centralis.activity.FundPageOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The caifuhao coupon page (no file of the app opens it), by intent: titled 财富号红包.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCaifuhaoCouponActivityTest {

    @Test
    public void opensAndShowsItsTitle() throws Exception {
        // A failed page start throws here, so the test fails before the title check.
        Activity page = FundPageOpener.open(new Intent(RuntimeEnvironment.getApplication(), FundCaifuhaoCouponActivity.class));
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("财富号红包"));
    }
}
