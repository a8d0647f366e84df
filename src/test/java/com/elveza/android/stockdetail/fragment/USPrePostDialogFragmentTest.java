/*
 * Checks USPrePostDialogFragment's session switching: the dialog is bound to a stock and
 * DisplayType.PRE before show, then the flag text, the child chart's stock and the close button
 * are exercised through the shown Dialog.
 */
package com.elveza.android.stockdetail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData.DisplayType;
import com.elveza.android.stockdetail.fragment.chart.USPrePostChartFragment;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The US pre/post dialog opens on the session it is given, with its chart bound to the stock, and
 * its buttons switch the session.
 */
@RunWith(RobolectricTestRunner.class)
public class USPrePostDialogFragmentTest {

    @Test
    public void opensOnTheGivenSessionAndSwitches() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Stock stock = new Stock("NASDAQ|AAPL", "Apple");
        USPrePostDialogFragment dialog = new USPrePostDialogFragment();
        // Bound before show, so the first layout already shows the pre-market flag.
        dialog.bindData(stock, DisplayType.PRE);
        dialog.show(activity.getSupportFragmentManager(), "USPrePostDialog");
        // show commits a fragment transaction; idling the main looper lets it run, so getDialog is
        // non-null below.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        TextView flag = (TextView) shown.findViewById(R.id.pre_post_flag);
        assertEquals("盘前行情", flag.getText().toString());
        Fragment chart = dialog.getChildFragmentManager().findFragmentByTag("USPrePostChartFragment");
        // assertSame: the chart holds the very Stock instance passed in, not an equal copy.
        assertSame(stock, ((USPrePostChartFragment) chart).getStock());

        // The flag changes at once on click, with no looper idle needed between clicks.
        shown.findViewById(R.id.post_btn).performClick();
        assertEquals("盘后行情", flag.getText().toString());
        shown.findViewById(R.id.pre_btn).performClick();
        assertEquals("盘前行情", flag.getText().toString());

        shown.findViewById(R.id.pre_post_close).performClick();
        // Close dismisses through a fragment transaction, so getDialog reads null only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dialog.getDialog());
    }
}
