package com.elveza.android.fund.cashpalm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.dialog.ListChooseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick-withdrawal amount chooser of the cash recharge page: built from the available amount,
 * it offers whole ten-thousands downwards, then the manual entry; confirming hands the chosen row
 * to the page, and the row's value is the amount (the manual row has none).
 */
@RunWith(RobolectricTestRunner.class)
public class AmountSelectDialogTest {

    @Test
    public void offersWholeTenThousandsDownwardsThenTheManualEntry() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AmountSelectDialog dialog = new AmountSelectDialog(host);
        final int[] chosen = {-1};
        dialog.setOnSelectListener(new ListChooseDialog.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                chosen[0] = index;
            }
        });
        dialog.buildOptions(30000);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("下次快取额度", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, ((RecyclerView) dialog.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("3万（默认最大）", dialog.initViews());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, chosen[0]);
        assertFalse(dialog.isShowing());
        assertEquals("30000", dialog.getAmountValue(0));
        assertEquals("10000", dialog.getAmountValue(2));
        assertTrue(dialog.isLastIndex(3));
        assertEquals("", dialog.getAmountValue(3));
    }
}
