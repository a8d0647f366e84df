/*
 * Covers the recharge-way page in two tests. The first uses the app's default config host and
 * checks only the title bar's explanation button, which must start FundAdActivity with the help
 * page in its extras. The second points FundApiUrls.appConfigHost at the stub server before
 * creating the page, waits for the config reply to fill two containers, and checks the two cards
 * and one text link it builds. The host is a static field, so it is saved before each test and
 * restored after.
 */
package com.elveza.android.fund.cashpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.ui.FundCashChargeItemView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash account's "choose a recharge way" page, opened by intent as no built file opens it:
 * its title bar's "说明" opens the recharge help page (q_1053) in the fund's web page, and the config
 * server's "SelecterTopUpWay" module gives its title, its cards (StyleType 1) and its text links (2).
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashSelectChargeModeActivityTest {
    /**
     * The appConfigHost value in place before a test changes it.
     */
    private String configHost;

    @Before
    public void keepConfigHost() {
        // The ServerAddressManager instance is obtained before reading the host, so the saved
        // value is the one present once the manager exists, and that is what teardown puts back.
        ServerAddressManager.getInstance(RuntimeEnvironment.getApplication());
        configHost = FundApiUrls.appConfigHost;
    }

    @After
    public void restoreConfigHost() {
        FundApiUrls.appConfigHost = configHost;
    }

    @Test
    public void theExplanationOpensTheRechargeHelp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashSelectChargeModeActivity.class);
        ActivityController<FundCashSelectChargeModeActivity> controller = Robolectric.buildActivity(FundCashSelectChargeModeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashSelectChargeModeActivity page = controller.setup().get();
        // No config server is stubbed here; the button is tested as it stands after creation.
        shadowOf(Looper.getMainLooper()).idle();

        TextView explain = ((GTitleBar) page.findViewById(R.id.titlebar)).getRightButton();
        assertEquals("说明", explain.getText().toString());
        explain.performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertNotNull(help);
        assertEquals("com.elveza.android.fund.fundmore.activity.FundAdActivity", help.getComponent().getClassName());
        // The target is matched as a substring of the printed extras, so the test does not depend
        // on which extra key carries it.
        assertTrue(String.valueOf(help.getExtras()), String.valueOf(help.getExtras()).contains("m/q_1053.html?WeixinType="));
    }

    @Test
    public void theConfigModuleGivesTheTitleCardsAndLinks() throws Exception {
        // Must be set before setup(), because setup() creates the page and the request goes to
        // whatever host is set at that time.
        FundApiUrls.appConfigHost = StubServer.shared().baseUrl() + "/appconfig/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashSelectChargeModeActivity.class);
        ActivityController<FundCashSelectChargeModeActivity> controller = Robolectric.buildActivity(FundCashSelectChargeModeActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashSelectChargeModeActivity page = controller.setup().get();
        LinearLayout cards = (LinearLayout) page.findViewById(R.id.type_content1);
        LinearLayout links = (LinearLayout) page.findViewById(R.id.type_content2);
        // Waits until the link container has a child, polling at most 200 times with 50 ms sleeps
        // so the network reply can arrive. The cards are asserted after this loop, so the test
        // treats a filled link container as the sign that the reply has been applied.
        for (int i = 0; i < 200 && links.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Two cards come from the StyleType 1 entries.
        assertEquals(2, cards.getChildCount());
        FundCashChargeItemView plain = (FundCashChargeItemView) cards.getChildAt(0);
        assertEquals("普通充值", plain.linkText.getText().toString());
        assertEquals("银行卡充值到活期宝", plain.explain.getText().toString());
        FundCashChargeItemView smart = (FundCashChargeItemView) cards.getChildAt(1);
        assertEquals("智能充值多基金", smart.linkText.getText().toString());
        // Only the second card carries a notice label.
        assertEquals("推荐", smart.tvNoticeText.getText().toString());
        // One text link comes from the StyleType 2 entry.
        assertEquals(1, links.getChildCount());
        assertEquals("什么是智能充值？", ((TextView) links.getChildAt(0)).getText().toString());
    }
}
