package com.elveza.android.fund.hybrid.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The password page that an H5 page asks for (the bridge opens it with its texts under "title",
 * "subtitle1" and "subtitle2"; the bridge is not in the build, so the intent is made here): it
 * shows the texts, keeps confirm off while the field is empty, and hands the encoded password back
 * under result code 10013.
 */
@RunWith(RobolectricTestRunner.class)
public class FundH5PwdActivityTest {

    private static FundH5PwdActivity open(String title, String amount, String unit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundH5PwdActivity.class)
                .putExtra("title", title).putExtra("subtitle1", amount).putExtra("subtitle2", unit);
        ActivityController<FundH5PwdActivity> controller = Robolectric.buildActivity(FundH5PwdActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theEnteredPasswordGoesBackEncodedUnderItsResultCode() {
        FundH5PwdActivity page = open("快速取现", "1200.5", "元");
        assertEquals("快速取现", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals(" 元", ((TextView) page.findViewById(R.id.unit)).getText().toString());
        View confirm = page.findViewById(R.id.btn_comfirm);
        assertFalse(confirm.isEnabled());

        ((EditText) page.findViewById(R.id.et_pwd)).setText(" 135790 ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(10013, shadow.getResultCode());
        assertEquals(CryptoUtil.encrypt("135790"), shadow.getResultIntent().getStringExtra("h5pwd"));
    }

    @Test
    public void withoutAnAmountTheSumAndUnitAreHidden() {
        FundH5PwdActivity page = open("设置", null, null);
        assertEquals(View.GONE, page.findViewById(R.id.sum).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.unit).getVisibility());
    }
}
