/*
 * Opens the transfer list screen with a portfolio parsed from JSON that carries only its account.
 * It takes the first fragment of the screen and polls until three transfers are in the adapter. It
 * then checks that the newest is first and that a sell row shows the share before and after.
 */
package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PFTransferListActivity;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.Portfolio;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * All transfers of a portfolio (its buys and sells, newest first) as the portfolio server's
 * stand-in keeps them, each with the share before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class PFTransferListFragmentTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsThatPortfoliosTransfersNewestFirst() throws Exception {
        Portfolio portfolio = new Gson().fromJson("{\"zjzh\":\"80001000\"}", Portfolio.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PFTransferListActivity.class)
                .putExtra("arg_data_pf", portfolio);
        PFTransferListActivity activity = Robolectric.buildActivity(PFTransferListActivity.class, intent).setup().get();
        // Assumes the transfer fragment is the first one the screen's manager holds.
        PFTransferListFragment fragment = (PFTransferListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Up to 100 × 50 ms = 5 s, until three transfers have arrived.
        for (int i = 0; i < 100 && fragment.transferAdapter.getCount() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, fragment.transferAdapter.getCount());
        assertEquals("贵州茅台", fragment.transferAdapter.getItem(0).getStkName());
        // Row 1 is rendered with a null convertView, so the adapter inflates and binds it fresh.
        View sell = fragment.transferAdapter.getView(1, null, fragment.listView);
        assertEquals("浦发银行", ((TextView) sell.findViewById(R.id.pf_tv_transfer_name)).getText().toString());
        // The change text joins the share before and the share after with an arrow.
        assertEquals("30.00% → 10.00%", ((TextView) sell.findViewById(R.id.pf_tv_transfer_change)).getText().toString());
    }
}
