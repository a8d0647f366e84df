/*
 * Builds the three purchase widgets by hand in a plain activity and wires each to the others the
 * way a purchase page would. It then gives the coupon row two gifts, types an amount, and follows
 * the row's tap into a FundTicketActivity built from the recorded intent. The wiring comes before
 * the amount is typed, so the typed value can reach the coupon row and the bottom bar. findList
 * and texts walk the view trees to find the list and to read a row's words.
 */
package com.elveza.android.fund.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.bean.FundTradeGiftBean;
import com.elveza.android.fund.ui.FundCouponSelectView;
import com.elveza.android.fund.ui.FundInputMoneyView;
import com.elveza.android.fund.ui.FundPurchaseBottomView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupon row of the purchase pages (amount box, coupon row, bottom bar) as the pages join them:
 * the coupon that the typed amount reaches is picked, the bottom bar shows the amount less the
 * coupon, and a tap on the row opens the coupon list with the gifts, which it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTicketActivityTest {

    /**
     * Empties ActivityBackStack after each test, so activities this test opened don't carry into
     * the next.
     */
    @After
    public void clearBackStack() {
        ActivityBackStack.resetStack();
    }

    /**
     * Builds a gift whose ID and GiftID are the same, with value as its worth and limit as the
     * amount it needs; for value 5 and limit 100 the short text reads 满100减5.
     */
    private static FundTradeGiftBean gift(String id, String name, double value, int limit) {
        FundTradeGiftBean bean = new FundTradeGiftBean();
        bean.setID(id);
        bean.setGiftID(id);
        bean.setGiftName(name);
        bean.setGiftValue(value);
        bean.setGiftAmtLimit(limit);
        bean.setGiftType("6");
        bean.setGiftState(1);
        bean.setGiftUnit("元");
        bean.setShortDesc("满" + limit + "减" + (int) value);
        return bean;
    }

    @Test
    public void couponRowPicksTheCouponAndOpensTheList() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the custom views are built with this activity as their context.
        page.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LinearLayout root = new LinearLayout(page);
        root.setOrientation(LinearLayout.VERTICAL);
        FundInputMoneyView input = new FundInputMoneyView(page);
        FundCouponSelectView coupon = new FundCouponSelectView(page);
        FundPurchaseBottomView bottom = new FundPurchaseBottomView(page);
        root.addView(input);
        root.addView(coupon);
        root.addView(bottom);
        page.setContentView(root);
        input.setCoupouSelectedView(coupon);
        input.setFundPurchaseBottomView(bottom);
        bottom.setFundCouponSelectView(coupon);
        coupon.setFundInputMoneyView(input);
        // The input's minimum is 10, well below the 500 typed below.
        input.setMinValueHqb(10);

        List<FundTradeGiftBean> gifts = new ArrayList<FundTradeGiftBean>();
        gifts.add(gift("g1", "申购满减券", 5, 100));
        gifts.add(gift("g2", "大额满减券", 20, 1000));
        coupon.setTicketList(gifts);

        ((EditText) input.findViewById(R.id.etInputMoney)).setText("500");
        // 500 clears the minimum of 10 and g1's limit of 100 but not g2's limit of 1000, so g1 is
        // the pick.
        assertTrue(input.enableNext());
        assertTrue(coupon.canUseGift());
        assertEquals("g1", coupon.getSelectedFundTradeGift().getID());
        // The bottom bar shows 500 less g1's 5, to two decimals: 495.00.
        assertEquals("495.00", ((TextView) bottom.findViewById(R.id.tvPayAmount)).getText().toString());

        // Tapping the row starts FundTicketActivity with the typed amount as a double extra. The
        // intent is only recorded, not run, which is why the list page is built below.
        coupon.onClick(false);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(FundTicketActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(500.0, opened.getDoubleExtra(FundTicketActivity.EXTRA_AMOUNT, 0), 0.001);

        // The permissions are granted on the application's shadow before the list page is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        FundTicketActivity list = Robolectric.buildActivity(FundTicketActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        ListView listView = findList(list.getWindow().getDecorView());
        assertNotNull(listView);
        // Both gifts are listed, including g2, which the amount doesn't reach.
        assertEquals(2, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertTrue(texts(row).contains("申购满减券"));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView in depth-first order, each followed by '|', so contains can
     * check for a row's words.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
