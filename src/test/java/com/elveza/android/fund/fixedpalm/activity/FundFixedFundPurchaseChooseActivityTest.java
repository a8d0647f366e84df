/*
 * Builds the choice page twice, each time with the AppCompat theme set before setup. One test only
 * checks that the list and heading views exist. The other calls parseFundList directly with a
 * failed reply and reads the texts of the latest dialog's window. Neither test waits for a network
 * answer.
 */
package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.FixedFundChooseLists;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.network.http.NetworkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fixed-term fund choice, opened by intent as the fixed-term home's list opens it (that list is
 * not in the build): its fund list and its seven-day rate heading are laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedFundPurchaseChooseActivityTest {

    @Test
    public void theChoicePageOpensWithItsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFixedFundPurchaseChooseActivity.class);
        ActivityController<FundFixedFundPurchaseChooseActivity> controller = Robolectric.buildActivity(FundFixedFundPurchaseChooseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFixedFundPurchaseChooseActivity page = controller.setup().get();
        // Runs work posted during setup before the views are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // Only checks that a view with this id is present; the cast would throw if it were some
        // other type.
        assertNotNull((ListView) page.findViewById(R.id.listview_fixedfund_choose));
        assertNotNull((TextView) page.findViewById(R.id.tvsevendaysprofit));
    }

    @Test
    public void aRefusalWithoutErrorTextShowsTheNetworkWarning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFixedFundPurchaseChooseActivity.class);
        ActivityController<FundFixedFundPurchaseChooseActivity> controller = Robolectric.buildActivity(FundFixedFundPurchaseChooseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFixedFundPurchaseChooseActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The response is built with null and its content set by hand to a refusal whose
        // FirstError is null. This is the case where the page has no server text to show.
        NetworkResponse reply = new NetworkResponse(null);
        reply.content = "{\"Success\":false,\"FirstError\":null}";
        // Called directly on the page, bypassing the network path, with an empty
        // FixedFundChooseLists to fill.
        page.parseFundList(page, reply, new FixedFundChooseLists());
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns the most recently created dialog. The check is contains on the
        // concatenated texts, so the warning may share the window with other text.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络异常，请稍后重试"));
    }

    /**
     * Concatenates texts depth-first with no separator. A contains check can therefore match
     * across the boundary of two neighbouring views.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String all = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }
}
