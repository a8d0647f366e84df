package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The sub-account close and disband password pages as FundSubAccountAssetActivity opens them (the
 * sub-account under "sub_account_info_bean"; that page is not in the build, so the intent is
 * made here). With fingerprint trading off, each asks for the password and shows no name or sum.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSubAccountPwdActivityTest {

    private static <T extends Activity> T open(Class<T> type) {
        FundSubAccountInfoBean bean = new FundSubAccountInfoBean();
        bean.setSubAccountNo("S0001");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        intent.putExtra("sub_account_info_bean", bean);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static void assertAsksForPassword(Activity page) {
        assertEquals(View.VISIBLE, page.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.name).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sum).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.unit).getVisibility());
    }

    @Test
    public void closePageAsksForThePassword() {
        assertAsksForPassword(open(FundSubAccountClosePwdActivity.class));
    }

    @Test
    public void disbandPageAsksForThePassword() {
        assertAsksForPassword(open(FundSubAccountDisbandPwdActivity.class));
    }
}
