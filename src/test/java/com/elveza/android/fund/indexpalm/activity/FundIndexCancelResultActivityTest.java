/*
 * Builds the result page from a TradeResultBean parsed from JSON, with the customer marked as
 * signed in through AccountManager. open() changes only BusinType, so the two tests compare how
 * that one field moves AppVol 1000.00 between the money field and the share field. The static
 * login flag is saved when each test instance is created and put back after each test.
 */
package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.cancel.CancelPreviewBean;
import com.elveza.android.fund.bean.fundtrade.TradeResultBean;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The accepted index-fund cancel, opened by intent (no first-commit file opens this copy) with the
 * accepted cancel's Data: it shows the order and puts the volume as shares unless the order was a
 * fixed-term deposit; "完成" goes to the index-fund home.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexCancelResultActivityTest {

    /**
     * Read when JUnit creates the test instance, which is before open() signs in, so it holds the
     * flag from before the test.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        // The static field is written after setHasLogined(false), so the saved value wins over
        // whatever that call left in it.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private FundIndexCancelResultActivity open(String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        TradeResultBean result = new TradeResultBean();
        // No amount key is given, so a purchase shows 0.00元 as its money and AppVol as its shares.
        result.parse(new JSONObject().put("AppTime", "2026-12-16 14:30").put("Workday", "2026-12-17")
                .put("BusinType", type).put("FundCode", "000001").put("FundName", "示例指数A")
                .put("BankName", "示例银行").put("BankCardNo", "6222****1234").put("AppVol", "1000.00"));
        Intent intent = new Intent(app, FundIndexCancelResultActivity.class).putExtra(CancelPreviewBean.EXTRA_INFO, result);
        ActivityController<FundIndexCancelResultActivity> controller = Robolectric.buildActivity(FundIndexCancelResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexCancelResultActivity page = controller.setup().get();
        // Lets the UI updates posted during setup run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(FundIndexCancelResultActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCancelledOrderAndDoneGoesToTheIndexHome() throws Exception {
        FundIndexCancelResultActivity page = open("申购");
        assertEquals("2026-12-16 14:30", text(page, R.id.txt_confirm_date));
        assertEquals("示例指数A", text(page, R.id.txt_confirm_name));
        assertEquals("示例银行 6222****1234", text(page, R.id.txt_confirm_bank_card));
        assertEquals("0.00元", text(page, R.id.txt_confirm_money));
        assertEquals("1000.00", text(page, R.id.txt_confirm_share));

        GTitleBar titleBar = (GTitleBar) page.findViewById(R.id.title_fund);
        assertEquals("完成", titleBar.getRightButton().getText().toString());
        // The started intent is read from the application's shadow, because that is where the test
        // expects the home page's launch to be recorded.
        titleBar.getRightButton().performClick();
        assertEquals(FundIndexPalmHomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFixedTermDepositShowsTheVolumeAsAnAmount() throws Exception {
        // For this type the two fields swap: the volume appears as money with 元, and the share
        // field shows 0.00.
        FundIndexCancelResultActivity page = open("定期宝存款");
        assertEquals("1000.00元", text(page, R.id.txt_confirm_money));
        assertEquals("0.00", text(page, R.id.txt_confirm_share));
    }
}
