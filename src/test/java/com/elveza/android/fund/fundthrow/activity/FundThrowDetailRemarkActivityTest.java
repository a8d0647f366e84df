/*
 * Opens the remark editor with a plan carrying a serial number and a remark. It checks that the
 * remark fills the field with the cursor at its end, that the clear button empties the field and
 * hides itself, and that the title bar's left button finishes the page. Only the logged-in flag is
 * set; @After turns it off and restores the captured static value.
 */
package com.elveza.android.fund.fundthrow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The remark editor of a fixed-investment plan, opened as the plan detail opens it (the plan in
 * "plan"): it starts with the plan's remark, the clear button empties it and hides itself, and
 * "取消" closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundThrowDetailRemarkActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void editsThePlansRemark() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        InvestmentPlanDetail plan = new InvestmentPlanDetail();
        // Only BusinSerialNo and Remark are set on the plan; the remark is the text the field must
        // start with.
        plan.BusinSerialNo = "plan-1";
        plan.Remark = "给孩子的教育金";
        Intent intent = new Intent(app, FundThrowDetailRemarkActivity.class).putExtra("plan", plan);
        ActivityController<FundThrowDetailRemarkActivity> controller = Robolectric.buildActivity(FundThrowDetailRemarkActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundThrowDetailRemarkActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GTitleBar titleBar = (GTitleBar) page.findViewById(R.id.title_fund);
        assertEquals("备注", titleBar.getTitleName());
        assertEquals("保存", titleBar.getRightButton().getText().toString());
        EditText remark = (EditText) page.findViewById(R.id.remark);
        assertEquals("给孩子的教育金", remark.getText().toString());
        // A selection start equal to the text length means the cursor sits after the last
        // character, so typing adds to the end of the remark.
        assertEquals(remark.getText().length(), remark.getSelectionStart());

        // One click both empties the field and sets the clear button itself to GONE; both are
        // checked without idling the looper.
        page.findViewById(R.id.clr).performClick();
        assertEquals("", remark.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.clr).getVisibility());

        // Only finishing is checked for the left button, not a result code or result intent.
        titleBar.getLeftButton().performClick();
        assertTrue(page.isFinishing());
    }
}
