package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivityTest;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native fund detail as a fund link opens it: the page of the linked fund fills its detail
 * from the fund market server's basic information (type, net value, day change, risk figures).
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailActivityTest {

    @Test
    public void theFundLinkShowsTheServersDetailOfTheFund() throws Exception {
        Intent started = FundMarketRankActivityTest.route("funddetail?fundcode=110011");
        assertEquals(FundDetailActivity.class.getName(), started.getComponent().getClassName());
        FundDetailActivity page = Robolectric.buildActivity(FundDetailActivity.class, started).setup().get();
        FundDetailFragment detailPage = null;
        for (int i = 0; i < 200 && (detailPage == null || detailPage.getFundDetail() == null
                || detailPage.getFundDetail().getSHARP1() == null || detailPage.getFundDetail().getSHARP1().isEmpty()); i++) {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof FundDetailFragment) {
                    detailPage = (FundDetailFragment) f;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(detailPage);
        FundDetail detail = detailPage.getFundDetail();
        assertEquals("110011", detail.getFundCode());
        assertEquals("混合型", detail.getFundTypeName());
        assertEquals("0.87", detail.getSHARP1());
        assertEquals("12.35", detail.getMAXRETRA1());
        assertTrue(detail.getValue(), detail.getValue().startsWith("2.153"));
    }
}
