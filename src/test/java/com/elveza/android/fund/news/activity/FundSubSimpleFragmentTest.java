package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.elveza.android.fund.util.sqlite.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The news tab's 福利 tapped straight from 基金吧: the pager makes the simple list's page visible
 * before its view exists, and the page then lists the column's articles (fund/columnnews.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundSubSimpleFragmentTest {

    @Test
    public void shownBeforeItsViewItListsTheColumn() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        FundSubSimpleFragment page = new FundSubSimpleFragment();
        page.setChannel(new ChannelItem("19", "福利", 0, "3"));
        page.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(FundSubNewsFragmentTest.showsInTime(page.getView(), "申购费一折券本周可领"));
    }
}
