/*
 * Logs in, opens the detail page in the trade frame with its title, mark type API_A and centre
 * type 1, then waits for three rows and checks their order by stock code. Clear is clicked and its
 * dialog confirmed with the right button, and the test waits until the list is empty and the empty
 * hint shows.
 */
package com.elveza.android.trade.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeStandInLogin;
import com.elveza.android.trade.fragment.message.TradeApiManager.TradeMessageApiManager;
import com.elveza.service.trade.common.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The detail page of one message type, as the centre's row opens it, lists the account's messages
 * of that type, newest first, from the stand-in; "clear" asks first, then empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeMessageDetailFragmentTest {

    /**
     * Logs out every function so the account logged in here does not carry into later tests.
     */
    @After
    public void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Test
    public void theTypesMessagesShowAndClearEmptiesThem() throws Exception {
        TradeStandInLogin.logIn("540600012345", "135790");
        // The page reads these three extras to know which message type to load.
        Intent intent = TradeMessagePages.frameIntent(TradeMessageDetailFragment.class);
        intent.putExtra("title", "交易提醒");
        intent.putExtra("mark_type", TradeMessageApiManager.TradeMessageApiType.API_A);
        intent.putExtra("messagecentertype", 1);
        final Fragment page = TradeMessagePages.open(intent);
        final ListView list = (ListView) page.getView().findViewById(R.id.listview);
        // waitFor returns quietly on timeout, so the assertions that follow repeat the condition
        // to make the test fail.
        TradeMessagePages.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(TradeMessagePages.rowText(list, 0, R.id.content).contains("600000"));
        assertTrue(TradeMessagePages.rowText(list, 1, R.id.content).contains("601318"));
        assertTrue(TradeMessagePages.rowText(list, 2, R.id.content).contains("600036"));

        // Clear only opens a confirmation dialog; the list is emptied once its right button is
        // clicked.
        page.getView().findViewById(R.id.clear_lt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.trade_dialog_right).performClick();
        TradeMessagePages.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        assertEquals(0, list.getAdapter().getCount());
        // With no rows left, the default hint view is made visible.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.default_hint_value).getVisibility());
    }
}
