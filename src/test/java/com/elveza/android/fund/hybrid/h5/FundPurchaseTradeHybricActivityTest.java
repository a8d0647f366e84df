/*
 * Opens FundPurchaseTradeHybricActivity with a FundPayDetailBean whose trade flow is delaypay and
 * checks the six-box code panel it shows. Filling the boxes one digit each is enough to finish,
 * with no click. The panel hides, the result code is 13, and the icode extra equals the code
 * view's devort of the typed code. Pressing back instead still sets result code 13, with a result
 * intent that carries no icode.
 */
package com.elveza.android.fund.hybrid.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.bean.FundPayDetailBean;
import com.elveza.android.fund.ui.FundiCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The pay-later code page that the H5 bridge opens for a "delaypay" trade (the trade under
 * "paytrade"; the bridge is not in the build, so the intent is made here): the six-box code
 * panel shows, and the entered code, or none on back, goes back under result code 13.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPurchaseTradeHybricActivityTest {

    /**
     * Builds the intent and themes the activity before setup, so that onCreate inflates under an
     * AppCompat theme.
     */
    private static FundPurchaseTradeHybricActivity open() {
        FundPayDetailBean payDetail = new FundPayDetailBean();
        // Only the trade flow is set on the bean; delaypay is the flow under which the code panel
        // is expected to show.
        payDetail.setTradeFlow("delaypay");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundPurchaseTradeHybricActivity.class)
                .putExtra("paytrade", payDetail);
        ActivityController<FundPurchaseTradeHybricActivity> controller =
                Robolectric.buildActivity(FundPurchaseTradeHybricActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theEnteredCodeGoesBackUnderResultCode13() {
        FundPurchaseTradeHybricActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.icode_layout).getVisibility());
        FundiCodeView codeView = (FundiCodeView) page.findViewById(R.id.icodeview);
        int[] boxes = {R.id.et_code_one, R.id.et_code_two, R.id.et_code_three, R.id.et_code_four,
                R.id.et_code_five, R.id.et_code_six};
        // One character per box: box i gets code.substring(i, i + 1), so 482915 puts 4 in the
        // first box and 5 in the sixth.
        String code = "482915";
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) codeView.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }

        // No submit click happens; the panel has closed once the sixth digit is entered.
        assertEquals(View.GONE, page.findViewById(R.id.icode_layout).getVisibility());
        assertEquals(13, Shadows.shadowOf(page).getResultCode());
        // The expected value comes from devort on the same view, so the check holds whatever
        // encoding devort applies.
        assertEquals(codeView.devort(code), Shadows.shadowOf(page).getResultIntent().getStringExtra("icode"));
    }

    @Test
    public void backWithoutACodeReturnsNone() {
        FundPurchaseTradeHybricActivity page = open();
        page.onBackPressed();
        assertEquals(13, Shadows.shadowOf(page).getResultCode());
        // getResultIntent is dereferenced, so back must still set a result intent, only one
        // without icode.
        assertNull(Shadows.shadowOf(page).getResultIntent().getStringExtra("icode"));
    }
}
