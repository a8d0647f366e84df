/*
 * Opens the password page of a dividend method change with a DividendBean passed under "bean". It
 * checks that the page shows the fund name, labels method 0 as cash and method 1 as reinvestment,
 * and enables confirm only once a password is present.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.fundtrade.util.DividendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The dividend change's password page as FundDividendModifyActivity opens it (the bean under
 * "bean"): it names the fund, shows the present method, and its confirm button stays off until a
 * password is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDividendPwdActivityTest {

    /**
     * Only the method varies between tests. The code, name and dividend id are the same for every
     * bean.
     */
    private static FundDividendPwdActivity open(int method) {
        DividendBean bean = new DividendBean();
        bean.setFundCode("110011");
        bean.setFundName("示例成长混合");
        bean.setDividendId("D110011");
        bean.setDividendMethod(method);
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), FundDividendPwdActivity.class.getName());
        intent.putExtra("bean", bean);
        ActivityController<FundDividendPwdActivity> controller =
                Robolectric.buildActivity(FundDividendPwdActivity.class, intent);
        // Set before setup() runs onCreate, because the page's AppCompat views need an AppCompat
        // theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void showsTheFundAndItsMethodAndWaitsForThePassword() {
        FundDividendPwdActivity page = open(0);
        assertEquals("示例成长混合", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("现金分红", ((TextView) page.findViewById(R.id.sum)).getText().toString());
        View confirm = page.findViewById(R.id.btn_comfirm);
        assertFalse(confirm.isEnabled());

        ((EditText) page.findViewById(R.id.et_pwd)).setText("123456");
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void anyOtherMethodShowsReinvestment() {
        // Method 1 is the only value other than 0 that this test checks.
        assertEquals("红利再投资", ((TextView) open(1).findViewById(R.id.sum)).getText().toString());
    }
}
