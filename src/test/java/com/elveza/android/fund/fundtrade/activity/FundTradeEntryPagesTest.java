/*
 * Opens several fund-trade pages directly from intents shaped like the ones their callers build,
 * each under a logged-in account, and checks what each page shows or which page its button starts.
 * open() names the component, applies an app-compat theme and runs the full setup. texts()
 * flattens the visible text of a view tree into bracketed pieces so one string can be searched.
 * await() repeats that while idling the main looper until a wanted text appears or time runs out.
 * The merge page, whose cards arrive by request, is checked through await; the others are checked
 * right after setup or after one idle.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendResultSimpleActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldChangeSellTypePwdActivity;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendModifyActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionConfirmActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.bean.user.FundUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Fund-trade pages as the program opens them, with a logged-in customer (880012345) whose data the
 * servers' stand-in keeps: the share merge page (FundStub, fund/shares.txt), the dividend change
 * page as a row of the dividend list opens it, the redemption confirm page, and the hold detail
 * page as the hold list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTradeEntryPagesTest {

    /**
     * Captured at construction, before logIn swaps them, so logOut can restore what an earlier
     * test left in the shared static state.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // Only the customer number is overridden, and it is returned as plain text.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric denies any permission not granted, so the ones the pages' network and device
        // code may check are granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Gives the package a version name, so code that reads the app version sees a set value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        // Any component already on the intent is overwritten with the page's own class, so callers
        // pass intents carrying only extras.
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup runs create, start, postCreate, resume and visible, so the page's views and
        // attached fragments exist on return.
        return controller.setup().get();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // gone or invisible containers never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text is appended before children, in pre-order. Buttons and edit fields are TextViews
        // too, so their text is included. For example, a visible layout holding texts A and B
        // gives [A][B].
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Idles the main looper until the view shows the text (the requests run off the main thread). */
    private static String await(View view, String text) throws Exception {
        // The last collected text is returned even on timeout, so the caller's assertion message
        // shows what the page really displayed.
        String shown = "";
        // Up to 300 passes, 50 ms apart, about 15 seconds in total.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(view);
            if (shown.contains(text)) {
                break;
            }
            // The sleep lets the background request threads make progress between idles.
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void mergePageListsTheCardsHoldingTheFund() throws Exception {
        // As RedemptionCardValidator opens it.
        Intent intent = new Intent();
        // Only the fund code goes in; the name checked below is not in the intent, so the page
        // finds it from the code.
        intent.putExtra("fundcode", "000101");
        FundMergerShareActivity page = open(FundMergerShareActivity.class, intent);
        assertEquals("示例成长股票", ((TextView) page.findViewById(R.id.tv_fund_name)).getText().toString());
        // Waits for the second card's bank name to appear, then checks the collected text for both
        // cards.
        String shown = await(page.findViewById(R.id.ll_bankinfo), "建设银行");
        assertTrue(shown, shown.contains("招商银行"));
        assertTrue(shown, shown.contains("建设银行"));
    }

    @Test
    public void dividendChangePageShowsTheFundOfTheRow() throws Exception {
        // As a row of FundDividendMainActivity opens it: the holding's bean under "Bean".
        DividendBean bean = new DividendBean();
        bean.setFundCode("110011");
        bean.setFundName("示例成长混合");
        bean.setDividendId("D110011");
        // Method 0 is what makes this the plain holding that the check below relies on.
        bean.setDividendMethod(0);
        Intent intent = new Intent();
        intent.putExtra("Bean", bean);
        FundDividendModifyActivity page = open(FundDividendModifyActivity.class, intent);
        assertEquals("示例成长混合", ((TextView) page.findViewById(R.id.textview_name)).getText().toString());
        // A plain cash-dividend holding: its row is ticked and the confirm button offered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_confirm).getVisibility());
    }

    @Test
    public void redemptionConfirmShowsTheHoldingToSell() throws Exception {
        // As FundRedemptionHelper.startConfirm opens it for a sale to the bank card ("001").
        AssetsData asset = new AssetsData();
        // Only the fields the sale needs are set: the fund, its available share, and the card by
        // bank code, name, short number and full number.
        asset.setFundCode("110011");
        asset.setFundName("示例成长混合");
        asset.setAvailableShare("1500.50");
        asset.setBankCode("007");
        asset.setBankName("招商银行");
        asset.setBankCardNo("5678");
        asset.setFullBankCardNo("6225880112345678");
        Intent intent = new Intent();
        intent.putExtra("redemption_type", "001");
        intent.putExtra("business_module", 1);
        intent.putExtra(FundRedemptionHelper.EXTRA_ASSET, asset);
        intent.putExtra(FundRedemptionHelper.EXTRA_SELL_WAY, 0);
        FundRedemptionConfirmActivity page = open(FundRedemptionConfirmActivity.class, intent);
        assertEquals("示例成长混合", ((TextView) page.findViewById(R.id.f_redemption_fund_name)).getText().toString());
        String hint = String.valueOf(((TextView) page.findViewById(R.id.edittext_inputmoney)).getHint());
        // The hint is checked loosely (the available-label prefix, the share unit at the end, and
        // a 1 somewhere) so the way 1500.50 is formatted does not matter.
        assertTrue(hint, hint.startsWith("可用") && hint.contains("1") && hint.endsWith("份"));
    }

    @Test
    public void holdDetailOpensForTheFundOfTheRow() throws Exception {
        // As the hold list (FundHoldAdapter) opens it.
        Fund fund = new Fund();
        fund.setmFundCode("110011");
        fund.setmFundName("示例成长混合");
        // The Fund goes in through a Bundle, which reads back the same as putExtra under the fund
        // key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        FundHoldDetailActivity page = open(FundHoldDetailActivity.class, intent);
        // One idle lets pending fragment work, such as the header's commit, run before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The whole decor view is searched, so the name and code are found wherever they sit on
        // the page.
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("示例成长混合") && shown.contains("110011"));
        // The fund's name and code stand in the page's header, FundHoldHeaderFragment.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.header_fragment)
                instanceof com.elveza.android.fund.fundtrade.activity.hold.FundHoldHeaderFragment);
    }

    @Test
    public void dividendResultReturnsToTheListOrToTheHoldDetail() {
        // No page of the program opens this result page by name: opened by intent.
        FundDividendResultSimpleActivity page = open(FundDividendResultSimpleActivity.class, new Intent());
        // Without the HoldFundDetail flag, the OK button leads back to the dividend list.
        page.findViewById(R.id.button_ok).performClick();
        assertEquals(FundDividendMainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Intent fromHold = new Intent();
        fromHold.putExtra("HoldFundDetail", true);
        // A fresh page is built for the flagged intent, so intents recorded by the first page stay
        // on that page's own shadow.
        page = open(FundDividendResultSimpleActivity.class, fromHold);
        page.findViewById(R.id.button_ok).performClick();
        assertEquals(FundHoldDetailActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sellTypePasswordPageWaitsForThePassword() {
        // As the hold detail's header opens it after a sell type is picked.
        Intent intent = new Intent();
        intent.putExtra("fundCode", "110011");
        intent.putExtra("sellType", 1);
        // Only the fund code and sell type reach the page; the sell type's effect is not checked
        // here.
        FundHoldChangeSellTypePwdActivity page = open(FundHoldChangeSellTypePwdActivity.class, intent);
        View confirm = page.findViewById(com.elveza.android.fund.base.R.id.btn_comfirm);
        // Confirm starts disabled while the password field is empty.
        assertFalse(confirm.isEnabled());
        ((android.widget.EditText) page.findViewById(com.elveza.android.fund.base.R.id.et_pwd)).setText("123456");
        // Confirm is enabled right after setText with no looper idle, so the page reacts to the
        // text change synchronously.
        assertTrue(confirm.isEnabled());
    }
}
