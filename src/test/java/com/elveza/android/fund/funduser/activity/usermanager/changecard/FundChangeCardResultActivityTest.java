/*
 * Builds three ListTip objects and a remark, starts the result page with them, and checks how it
 * lays them out. The first tip fills the title and subtitle, the other two become children of the
 * steps container, and the remark fills its own text view. The login flag is turned on inside the
 * test and reset in logOut, and the field keeps the value it had when the instance was built. View
 * ids here come from the base module's R class, unlike the other tests in this package.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The change-card submit result, as the change-card page opens it with the reply's tips: the first
 * tip is the title, the others are the steps, the remark stands below.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardResultActivityTest {

    /**
     * Captured before the test turns the flag on, so logOut can write the original value back.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Builds a tip from a title and subtitle. An empty subtitle is allowed, as the third tip
     * shows.
     */
    private static ListTip tip(String title, String sub) {
        ListTip tip = new ListTip();
        tip.setTitle(title);
        tip.setSubTitle(sub);
        return tip;
    }

    @Test
    public void itShowsTheTipsAsTitleAndSteps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Login is turned on inside the test, so logOut must always turn it off again.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        ArrayList<ListTip> tips = new ArrayList<ListTip>();
        tips.add(tip("换卡申请已提交", "预计2个工作日内审核"));
        tips.add(tip("提交申请", "2026-12-16"));
        tips.add(tip("审核完成", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardResultActivity.class);
        // The cast selects putExtra(String, Serializable), so the whole list goes in as one value
        // under ListTips.
        intent.putExtra("ListTips", (Serializable) tips);
        intent.putExtra("RemarkDesc", "审核期间原卡无法交易");
        ActivityController<FundChangeCardResultActivity> controller = Robolectric.buildActivity(FundChangeCardResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundChangeCardResultActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Checks the page stayed open after reading its extras.
        assertFalse(page.isFinishing());
        assertEquals("换卡申请已提交", ((TextView) page.findViewById(R.id.f_result_title)).getText().toString());
        assertEquals("预计2个工作日内审核", ((TextView) page.findViewById(R.id.f_result_sub_title)).getText().toString());
        // Worked count: three tips give two steps, because the first tip is used as the title and
        // leaves the second and third for this container.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.f_result_steps_container)).getChildCount());
        // The remark comes from its own extra, RemarkDesc, not from the tip list.
        assertEquals("审核期间原卡无法交易", ((TextView) page.findViewById(R.id.remark_txt)).getText().toString());
    }
}
