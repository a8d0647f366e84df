package com.elveza.android.fund.fundtrade.activity.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.network.net.EmNetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The best-selling funds page (no page of the app hosts it yet, so a plain activity hosts it
 * here): it asks the market server's stand-in (FundHotSaleStub, fund/hotsalefunds.txt) for the
 * first page, lists the funds by yield, high first; a row's buy asks a signed-out user to sign in
 * and opens the purchase of its fund for a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class FundHotFragmentTest {

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }
    }

    @Test
    public void listsTheFundsByYieldAndBuyOpensThePurchase() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FundHotFragment hot = new FundHotFragment();
        // The page asks in onCreateView, before its listener would be added in onResume.
        EmNetManager.getInstance().registerListener(hot);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();

        ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.product_expand_list)).getRefreshableView();
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 5); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        android.widget.ListAdapter rows = list.getAdapter();
        assertEquals(5 + list.getHeaderViewsCount() + list.getFooterViewsCount(), rows.getCount());
        int first = list.getHeaderViewsCount();
        TextView name = (TextView) rows.getView(first, null, list).findViewById(R.id.name);
        assertEquals("示例白酒指数 161725", name.getText().toString());
        assertEquals("31.87%", ((TextView) rows.getView(first, null, list).findViewById(R.id.value_2)).getText().toString());
        assertEquals("示例创新驱动 519674", ((TextView) rows.getView(first + 4, null, list).findViewById(R.id.name)).getText().toString());
        assertFalse(rows.getView(first + 3, null, list).findViewById(R.id.purchase).isEnabled());

        java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Signed out, the buy asks for the sign-in first.
        rows.getView(first, null, list).findViewById(R.id.purchase).performClick();
        assertEquals(FundLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        FundUser before = AccountManager.getInstance().getUser();
        AccountManager.getInstance().setHasLogined(host, true);
        AccountManager.getInstance().setUser(new Customer());
        try {
            last.setLong(null, 0L);
            rows.getView(first, null, list).findViewById(R.id.purchase).performClick();
            Intent purchase = shadowOf(host).getNextStartedActivity();
            assertEquals("com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", purchase.getComponent().getClassName());
            assertEquals("161725", ((Fund) purchase.getSerializableExtra("fund")).getmFundCode());
        } finally {
            AccountManager.getInstance().setUser(before);
            AccountManager.getInstance().setHasLogined(host, false);
        }
    }
}
