/*
 * Checks that the market fund page link resolves to its activity and that the opened page shows
 * its title text, using the shared opener helper to route, launch and collect the shown texts.
 */
package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.centralis.activity.FundPageOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The fund market page as its fund page link opens it (LinkRouter: fund://page/marketfund): titled 基金.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMarketChildFundPageActivityTest {

    @Test
    public void opensAndShowsItsPage() throws Exception {
        Intent intent = FundPageOpener.route("marketfund");
        // The route must resolve to this class before the page is opened, so a wrong link mapping
        // fails here and not later as a missing title.
        assertEquals(FundMarketChildFundPageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("基金"));
    }
}
