/*
 * Builds a transfer result by parsing JSON with Gson, then opens the multi-fund result activity
 * with that bean. The bean's serial number and tip list are also sent as separate extras. The test
 * checks the head texts, which views are shown or hidden, and the remark. Both the login flag and
 * FundCashHmUserFragment.isNewComer are static, so restore puts each back after the test.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashTransferBean;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;

/**
 * The result page of a multi-fund conversion, opened as CashMultTransferBiz opens it with the
 * reply: its head shows the first tip, the later tips are its steps, and the remark names the
 * several pushes to come.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultTransferResultActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    /**
     * Saved at construction so restore can undo any change made to this static flag while the page
     * runs.
     */
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;

    @After
    public void restore() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    @Test
    public void theHeadShowsTheFirstTipAndTheStepsTheRest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // The JSON keys are the bean's serialized names. Of the three tips, the first fills the
        // head and the other two are the steps.
        FundCashTransferBean result = new Gson().fromJson("{\"AppSheetSerialNo\":\"m-1\",\"ListTips\":["
                + "{\"Title\":\"转换申请已受理\",\"SubTitle\":\"预计T+1日确认\"},"
                + "{\"Title\":\"提交申请\",\"SubTitle\":\"今日\"},{\"Title\":\"确认份额\",\"SubTitle\":\"T+1日\"}]}",
                FundCashTransferBean.class);
        // ListTips is cast to Serializable because getListTips is declared as a List, and only the
        // cast picks the Serializable overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashMultTransferResultActivity.class)
                .putExtra("business_module", 6).putExtra("transferResult", result)
                .putExtra("serialNo", result.getAppSheetSerialNo())
                .putExtra("ListTips", (Serializable) result.getListTips());
        ActivityController<FundCashMultTransferResultActivity> controller = Robolectric.buildActivity(FundCashMultTransferResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultTransferResultActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("转换申请已受理", ((TextView) page.findViewById(R.id.f_result_title)).getText().toString());
        assertEquals("预计T+1日确认", ((TextView) page.findViewById(R.id.f_result_sub_title)).getText().toString());
        // Only the first tip's title and subtitle go into the head, and the third title stays
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.f_result_third_title).getVisibility());
        // Visible because two tips come after the first one.
        assertEquals(View.VISIBLE, page.findViewById(R.id.f_result_steps_container).getVisibility());
        assertEquals("申请受理后，将发起多笔基金互转交易，收到多笔消息推送。具体结果可在交易记录中查询。",
                ((TextView) page.findViewById(R.id.remark_txt)).getText().toString());
    }
}
