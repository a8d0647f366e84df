package com.elveza.android.fund.centralis.activity.highend;

import static org.junit.Assert.assertEquals;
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
 * The private fund ranking screen as its fund page link opens it (LinkRouter: fund://page/ranksm): the ranking fragment's title bar takes the screen's title, and its strategy tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSMRankActivityTest {

    @Test
    public void opensAndShowsItsPage() throws Exception {
        Intent intent = FundPageOpener.route("ranksm");
        assertEquals(FundSMRankActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("私募排行"));
        assertTrue(shown.toString(), shown.contains("股票策略"));
        assertTrue(shown.toString(), shown.contains("宏观策略"));
    }
}
