package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fixedpalm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fixed-term fund choice, opened by intent as the fixed-term home's list opens it (that list is
 * not in the build yet): its fund list and its seven-day rate heading are laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedFundPurchaseChooseActivityTest {

    @Test
    public void theChoicePageOpensWithItsList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFixedFundPurchaseChooseActivity.class);
        ActivityController<FundFixedFundPurchaseChooseActivity> controller = Robolectric.buildActivity(FundFixedFundPurchaseChooseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundFixedFundPurchaseChooseActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull((ListView) page.findViewById(R.id.listview_fixedfund_choose));
        assertNotNull((TextView) page.findViewById(R.id.tvsevendaysprofit));
    }
}
