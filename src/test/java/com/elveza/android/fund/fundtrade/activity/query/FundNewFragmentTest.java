/*
 * Robolectric test that hosts FundNewFragment in a bare FragmentActivity and registers it with
 * EmNetManager before committing it. It runs the main looper until the list holds three fund rows
 * plus its header and footer views, then checks the names, the date column and a disabled buy
 * button. Next it signs in a fixed customer, resets CommonUtils.lastClickTime and taps the first
 * row's buy. The started intent must target the purchase activity and carry fund 016002. The
 * earlier user and flag are restored in finally.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.net.EmNetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The newly issued funds page (no page of the app hosts it yet, so a plain activity hosts it
 * here): it asks the market server's stand-in (FundHotSaleStub, fund/newfunds.txt) for the first
 * page, lists the funds latest issue first, and a row's buy opens the purchase of its fund for a
 * signed-in customer.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNewFragmentTest {

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // Returns the same number for any context, so no encrypted lookup runs.
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            // Returns the same fixed value as the customer number.
            return "880012345";
        }
    }

    @Test
    public void listsTheNewFundsLatestFirstAndBuyOpensThePurchase() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // A plain FragmentActivity set up to resume, used only as a host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FundNewFragment page = new FundNewFragment();
        // The page asks in onCreateView, before its listener would be added in onResume.
        EmNetManager.getInstance().registerListener(page);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // getRefreshableView gives the inner ListView, whose adapter counts header and footer
        // views as rows.
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.product_expand_list)).getRefreshableView();
        // Read once before the data arrives. With one header and one footer, for example, the wait
        // target below is 3 + 2 = 5.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // 200 rounds at 50 ms each bound the wait to about 10 s. The adapter can stay null until
        // the list is filled.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 3 + extra); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ListAdapter rows = list.getAdapter();
        // An exact count, so a fourth fund row fails the test just as a missing one does.
        assertEquals(3 + extra, rows.getCount());
        // Adapter positions start with the headers, so the first fund row sits at the header
        // count.
        int first = list.getHeaderViewsCount();
        assertEquals("示例新能源混合 016002", ((TextView) rows.getView(first, null, list).findViewById(R.id.name)).getText().toString());
        // value_2 holds the date string on this page.
        assertEquals("2026-12-15", ((TextView) rows.getView(first, null, list).findViewById(R.id.value_2)).getText().toString());
        assertEquals("示例短债C 016003", ((TextView) rows.getView(first + 2, null, list).findViewById(R.id.name)).getText().toString());
        // The third fund row's buy button is disabled.
        assertFalse(rows.getView(first + 2, null, list).findViewById(R.id.purchase).isEnabled());

        // Saved before replacing, so finally can restore it.
        FundUser before = AccountManager.getInstance().getUser();
        AccountManager.getInstance().setHasLogined(host, true);
        AccountManager.getInstance().setUser(new Customer());
        try {
            // Reflection reaches the private static lastClickTime in CommonUtils and sets it to 0
            // before the tap, so a value stored by an earlier click does not carry over.
            java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            rows.getView(first, null, list).findViewById(R.id.purchase).performClick();
            // Null if the buy started nothing, and then the next line throws NullPointerException.
            Intent purchase = shadowOf(host).getNextStartedActivity();
            assertEquals("com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", purchase.getComponent().getClassName());
            // The fund travels as the Serializable extra "fund", and its code must be the first
            // row's.
            assertEquals("016002", ((Fund) purchase.getSerializableExtra("fund")).getmFundCode());
        } finally {
            // Runs even when an assertion fails, so later tests start with the earlier user and
            // the flag cleared.
            AccountManager.getInstance().setUser(before);
            AccountManager.getInstance().setHasLogined(host, false);
        }
    }
}
