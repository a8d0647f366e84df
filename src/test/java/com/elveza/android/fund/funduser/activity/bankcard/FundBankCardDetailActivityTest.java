/*
 * Logs in a customer with a fixed number and routes a card-detail link through LinkRouter to get
 * the intent it starts. The page is built from that intent, and the test waits until the server's
 * reply fills the mobile row. One test reads the card's detail rows. The other opens the card's
 * menu and chooses revoke. A card holding fund shares gets only a dialog, while one without shares
 * goes on to the password page. The login flag and user on AccountManager are static, captured per
 * instance and restored after each test.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * One bound card's details as its link opens them (LinkRouter: bankcarddetail?bankAccountNo=...),
 * for a logged-in customer (880012345) whose cards the stand-in keeps (FundBankDetailStub:
 * fund/bankdetails.txt): the card's phone, branch and limits as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBankCardDetailActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    /**
     * Set in logIn; routing uses it as the starting context, so routed intents are recorded on its
     * shadow, and logOut uses it again.
     */
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Casts the view with the given id to TextView and returns its text as a String.
     */
    private static String text(FundBankCardDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theLinkShowsTheCardsDetailsFromTheServer() throws Exception {
        // Routing uses the application as context, so the resulting intent is queued on the
        // application's shadow rather than on an activity.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_BANK_CARD_DETAIL + "?bankAccountNo=880012345001", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FundBankCardDetailActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FundBankCardDetailActivity> controller = Robolectric.buildActivity(FundBankCardDetailActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBankCardDetailActivity page = controller.setup().get();
        // Polls at most 100 times (about 5 s), sleeping before each idle so the background reply
        // has time to post. The mobile text turning non-empty is taken as the sign that the
        // details have loaded.
        for (int i = 0; i < 100 && text(page, R.id.textView_mobile).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("138****5678", text(page, R.id.textView_mobile));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_branch).getVisibility());
        assertEquals("招商银行北京分行", text(page, R.id.textView_branch));
        // without pay channels the row shows the card's limits and leads nowhere
        assertEquals("单笔限额5万元，单日限额20万元", text(page, R.id.textView_channel));
        assertEquals(View.GONE, page.findViewById(R.id.bankcard_detail_arrow).getVisibility());
    }

    /**
     * Routes the card's link and builds the page from the queued intent, then waits the same way
     * as the first test. Here the intent is used unchecked.
     */
    private FundBankCardDetailActivity openCard(String card) throws Exception {
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + LinkRouter.PAGE_BANK_CARD_DETAIL + "?bankAccountNo=" + card, null);
        ActivityController<FundBankCardDetailActivity> controller = Robolectric.buildActivity(FundBankCardDetailActivity.class,
                shadowOf(app).getNextStartedActivity());
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBankCardDetailActivity page = controller.setup().get();
        for (int i = 0; i < 100 && text(page, R.id.textView_mobile).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /** The card's operation menu, then its "revoke" item: the server says whether the card may go. */
    private static void askToRevoke(FundBankCardDetailActivity page) throws Exception {
        // The menu is itself a dialog, so the revoke item is looked up on the latest dialog by its
        // id.
        page.onRightButtonClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_logout).performClick();
        // Waits a fixed 40 rounds of 50 ms (about 2 s) instead of polling, since the outcome may
        // be either a new dialog or a started activity.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Flattens a view tree to text. A TextView gives its own text; a group gives each child's text
     * followed by a newline; any other view gives an empty string.
     */
    private static String dialogText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // The instanceof check sits in the loop condition, so a view that is not a group ends the
        // loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(dialogText(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    @Test
    public void aCardHoldingSharesIsNotRevokedOneWithoutGoesToThePassword() throws Exception {
        FundBankCardDetailActivity holding = openCard("880012345001");
        askToRevoke(holding);
        // The answer dialog is shown after the menu, so it is now the latest one.
        String shown = dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The whole dialog text is the failure message, so a mismatch shows what was actually
        // said.
        assertTrue(shown, shown.contains("该银行卡尚有1500.50份基金份额（华夏成长混合、易方达消费行业），请赎回后再注销"));
        assertEquals(null, shadowOf(holding).getNextStartedActivity());

        // A fresh page for the second card, whose answer is expected to allow revoking.
        FundBankCardDetailActivity empty = openCard("880012345002");
        askToRevoke(empty);
        Intent next = shadowOf(empty).getNextStartedActivity();
        assertEquals(FundRevokeBankAccountPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
