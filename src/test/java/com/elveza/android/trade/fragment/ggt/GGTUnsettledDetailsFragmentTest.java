package com.elveza.android.trade.fragment.ggt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The HK Connect unsettled details page ("ggtUnsettledDetails" of the trade frame) lists the
 * account's HK Connect deals not yet settled (two days after the deal) as the trade socket
 * stand-in gives them, with the tips row below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GGTUnsettledDetailsFragmentTest {

    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void listsOnlyTheDealsNotYetSettled() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        GGTUnsettledDetailsFragment fragment = new GGTUnsettledDetailsFragment();
        fragment.setArguments(new Bundle());
        ListAdapter rows = TradeStandInLogin.show(fragment);
        // the deal of yesterday, then the tips footer; those of 4 and 30 days ago are settled
        assertEquals(2, rows.getCount());
        GGTUnsettledDetail detail = (GGTUnsettledDetail) rows.getItem(0);
        assertEquals("00700", detail.mZqdm9);
        assertEquals("38000.00", detail.mCjje32);
        assertEquals("1", detail.mDwc33);
    }
}
