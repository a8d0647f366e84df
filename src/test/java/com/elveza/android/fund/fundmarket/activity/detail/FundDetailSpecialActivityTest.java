/*
 * Drives the special-tab fund detail the way the app reaches it. A plain host activity calls
 * FundNavigator.FundDetailNavigator.startFundDetailWindow, and the test captures the intent that
 * call started. It then builds FundDetailSpecialActivity from that same intent, so the screen
 * reads exactly the extras the navigator wrote. One test checks the title bar and the pager and
 * turns a page. The other only inspects the extras written for a long list and never builds the
 * screen.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The special fund detail as the fund navigator opens it for the special tab: the title shows the
 * fund at the given position, the pager stands on the middle of its three pages, and turning to
 * the next page shows the next fund (after the last one, the first).
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailSpecialActivityTest {

    /**
     * Builds a bare FundInfo with only a code and a name, the two fields the title bar assertions
     * read.
     */
    private static FundInfo fund(String code, String name) {
        FundInfo info = new FundInfo();
        info.setCode(code);
        info.setName(name);
        return info;
    }

    @Test
    public void opensFromTheNavigatorAndPagesThroughTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FundInfo> funds = new ArrayList<>();
        funds.add(fund("000001", "华夏成长"));
        funds.add(fund("110022", "消费行业"));
        // Position 1 picks the second fund, 110022, so the title must show that fund and not the
        // head of the list.
        FundNavigator.FundDetailNavigator.startFundDetailWindow(from, funds, 1, FundNavigator.FundDetailNavigator.tabSpecial);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundDetailSpecialActivity.class.getName(), started.getComponent().getClassName());

        // setup() runs create, start, postCreate, resume and visible in that order, so the title
        // and the pager are settled before the first read.
        FundDetailSpecialActivity page = Robolectric.buildActivity(FundDetailSpecialActivity.class, started).setup().get();
        GTitleBar titleBar = (GTitleBar) page.findViewById(R.id.title_fund);
        assertEquals("消费行业", titleBar.getTitleNameView().getText().toString());
        assertEquals("110022", titleBar.getSubTitleNameView().getText().toString());
        ViewPager pager = (ViewPager) page.findViewById(R.id.f_detail_special_pages);
        // Three pages with the current item at index 1 put the shown fund in the middle, with one
        // page on either side to turn to.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the middle page is the FundDetailSpecialFragment showing the fund
        org.junit.Assert.assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof FundDetailSpecialFragment);

        // Selecting page 2 is a turn forward. From index 1, the last of the two funds, it wraps to
        // index 0 (000001) instead of running past the end.
        page.onPageSelected(2);
        assertEquals("000001", titleBar.getSubTitleNameView().getText().toString());
        assertEquals("华夏成长", titleBar.getTitleNameView().getText().toString());
    }

    @Test
    public void windowNearTheHeadOfALongListKeepsTheChosenFund() {
        // Only the extras are checked here, so no permissions are granted and the target activity
        // is never built.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FundInfo> funds = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            funds.add(fund(String.format("%06d", i), "基金" + i));
        }
        FundNavigator.FundDetailNavigator.startFundDetailWindow(from, funds, 10, FundNavigator.FundDetailNavigator.tabSpecial);
        Intent started = shadowOf(from).getNextStartedActivity();
        // The chosen fund is looked up through the position extra, not through index 10. This
        // holds even if the navigator passes only a part of the 80 funds, and the fund at that
        // position must still be 000010.
        int position = FundNavigator.FundDetailNavigator.getPositionExtra(started);
        assertEquals("000010", FundNavigator.FundDetailNavigator.getFundListExtra(started).get(position).getCode());
    }
}
