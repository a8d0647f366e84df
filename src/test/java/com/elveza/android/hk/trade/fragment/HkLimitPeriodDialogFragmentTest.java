/*
 * Opens the limit-price dialog in sell mode and presses its buttons with different price and
 * amount entries. Any message dialog is read through ShadowDialog.getLatestDialog and its views
 * are searched for the expected resource text. An empty price and a zero amount must each be
 * refused without reaching the listener, and stepping the amount up from 500 must report that the
 * sell maximum is exceeded. Price 350.000 with amount 200 must then confirm exactly once.
 */
package com.elveza.android.hk.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The limit-price dialog asks for a price and a positive amount before it hands them on, and
 * stepping a sell amount up past the most that can be sold says so.
 */
@RunWith(RobolectricTestRunner.class)
public class HkLimitPeriodDialogFragmentTest {

    private static boolean shows(Dialog dialog, String text) {
        return contains(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Walks the view tree depth first and stops at the first TextView whose whole text equals the
     * given text; a partial match does not count.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void needsAPriceAndAPositiveAmount() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HkLimitPeriodDialogFragment dialog = HkLimitPeriodDialogFragment.newInstance("400.000", "300.000", "", "",
                "100000", "500", HkLimitPeriodDialogFragment.TYPE_SELL, 3, "100");
        // Each accepted confirm is kept as "price/amount", so both the number of calls and their
        // values can be checked.
        final List<String> confirmed = new ArrayList<>();
        dialog.setListener(new HkLimitPeriodDialogFragment.OnPriceConfirmListener() {
            @Override
            public void onConfirm(String price, String amount) {
                confirmed.add(price + "/" + amount);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "limit");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        EditText price = (EditText) shown.findViewById(R.id.buy_sell_price);
        EditText amount = (EditText) shown.findViewById(R.id.buy_sell_amount);

        // No price has been typed yet, so pressing confirm is expected to raise the empty-price
        // message.
        shown.findViewById(R.id.sure_btn).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), activity.getString(R.string.trade_stockprice_noempty_message)));

        price.setText("350.000");
        // A price is now present, so the amount check is reached, and 0 is refused as not
        // positive.
        amount.setText("0");
        shown.findViewById(R.id.sure_btn).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), activity.getString(R.string.trade_stocknum_noempty_message)));
        assertTrue(confirmed.isEmpty());

        amount.setText("500");
        // The plus button steps the sell amount up from 500, which is expected to pass the most
        // that can be sold and raise its own message.
        shown.findViewById(R.id.button_amount_plus).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), activity.getString(R.string.trade_stocknum_sell_exceed_max_message)));

        amount.setText("200");
        shown.findViewById(R.id.sure_btn).performClick();
        assertEquals(1, confirmed.size());
        assertEquals("350.000/200", confirmed.get(0));
    }
}
