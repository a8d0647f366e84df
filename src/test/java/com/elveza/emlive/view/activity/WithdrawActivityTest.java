/*
 * Covers the coin page, the withdrawal account form and the withdrawal history. Each test first
 * logs in an account parsed from JSON, whose phoneActed flag decides where the withdraw button
 * leads. Pages are started either from the intent an IntentNavigator call records on a bare
 * Activity, or from a direct intent, and always under the AppCompat NoActionBar theme. await polls
 * the main looper for a condition given as a Callable, for at most 250 rounds of 20 ms. Uid 80040
 * and uid 80041 get different server answers: the first has balances, a stored account and a
 * history, and the second has a smaller balance and no history.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The coin page of the live "me" page (IntentNavigator.openMyCoin), its withdrawal account form and
 * the withdrawal history, on the cash stand-in's stub-server/live cash_accounts.txt,
 * pay_accounts.txt and cash_history.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void theCoinPageShowsTheBalancesAndABoundAccountOpensForChange() throws Exception {
        login("80040", "live-ctoken-3", 1);
        // A plain Activity serves only as the source the navigator starts from; the intent it
        // records is what opens the coin page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openMyCoin(from);
        final WithdrawActivity page = open(WithdrawActivity.class, shadowOf(from).getNextStartedActivity());
        final TextView available = (TextView) page.findViewById(R.id.available_num);
        // The available-balance text being non-empty marks the server's answer as shown; the other
        // balance views are read only after that.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return available.getText().length() > 0;
            }
        });
        assertEquals("880.5", ((TextView) page.findViewById(R.id.ticket_current_have)).getText().toString());
        assertEquals("640", available.getText().toString());
        assertEquals("240", ((TextView) page.findViewById(R.id.process_num)).getText().toString());
        assertEquals("累计收到 2300", ((TextView) page.findViewById(R.id.totol_coin)).getText().toString());

        // With a phone bound (phoneActed 1) and an account held, the withdraw button opens the
        // account form for change (isModify true) with request code 99.
        page.findViewById(R.id.withdraw_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WithdrawBindAliAccountActivity.class.getName(), next.intent.getComponent().getClassName());
        assertTrue(next.intent.getBooleanExtra("isModify", false));
        assertEquals(99, next.requestCode);
    }

    @Test
    public void withoutABoundPhoneTheWithdrawalAsksForOneFirst() throws Exception {
        // phoneActed 0: the same button must lead to the phone-binding guide instead, with request
        // code 10.
        login("80041", "live-ctoken-4", 0);
        final WithdrawActivity page = open(WithdrawActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WithdrawActivity.class));
        final TextView available = (TextView) page.findViewById(R.id.available_num);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return available.getText().length() > 0;
            }
        });
        assertEquals("50", available.getText().toString());

        page.findViewById(R.id.withdraw_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(10, next.requestCode);
        // the account module's phone binding guide
        assertTrue(next.intent.getComponent().getClassName().endsWith(".BindPhoneGuideActivity"));
    }

    @Test
    public void theStoredAccountIsShownWithTheIdentityLockedAndAChangedAccountIsStored() throws Exception {
        login("80040", "live-ctoken-3", 1);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WithdrawBindAliAccountActivity.class);
        // With isModify set, the form loads the stored account; the account-number field filling
        // in marks the load as done.
        intent.putExtra("isModify", true);
        final WithdrawBindAliAccountActivity form = open(WithdrawBindAliAccountActivity.class, intent);
        final EditText accountNo = (EditText) form.findViewById(R.id.et_aliaccountno);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return accountNo.getText().length() > 0;
            }
        });
        EditText name = (EditText) form.findViewById(R.id.et_idcardname);
        assertEquals("王小明", name.getText().toString());
        assertEquals("11010519491231002X", ((EditText) form.findViewById(R.id.et_idcardid)).getText().toString());
        assertEquals("wxm@mail.example", accountNo.getText().toString());
        // The identity name field is disabled for a stored account, so only the account number can
        // be changed.
        assertFalse(name.isEnabled());

        // After the changed number is submitted, the form finishes with result code 0 and the
        // toast checked below; await ends as soon as the page is finishing.
        accountNo.setText("13800000000");
        form.findViewById(R.id.next_step_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals(0, shadowOf(form).getResultCode());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormReportsTheFirstEmptyFieldAndTheServiceRefusesAWrongIdNumber() throws Exception {
        login("80041", "live-ctoken-4", 1);
        final WithdrawBindAliAccountActivity form = open(WithdrawBindAliAccountActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WithdrawBindAliAccountActivity.class));
        ((EditText) form.findViewById(R.id.et_idcardname)).setText("李四");
        ((EditText) form.findViewById(R.id.et_aliaccountno)).setText("ls@mail.example");
        // At this click both the ID number and the account name are still empty, and the toast
        // asks for the ID number. The ID number is therefore checked before the account name, and
        // the toast comes at once with no request.
        form.findViewById(R.id.next_step_btn).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_idcardid)).setText("12345");
        ((EditText) form.findViewById(R.id.et_aliaccountname)).setText("李四");
        // "12345" passes the form's own checks and goes to the service; the refusal toast comes
        // back in the background, and the form stays open.
        form.findViewById(R.id.next_step_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theHistoryShowsTheTotalAndTheWithdrawalsNewestFirst() throws Exception {
        login("80040", "live-ctoken-3", 1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openCashHistory(from);
        final WithdrawHistoryActivity page = open(WithdrawHistoryActivity.class, shadowOf(from).getNextStartedActivity());
        UltimateRecyclerView list = (UltimateRecyclerView) page.findViewById(R.id.recyclerview_withdrawhistory);
        final RecyclerView.Adapter adapter = list.getAdapter();
        // The total sits in the list's header row, so its view can be null until the header is
        // bound; the condition checks for null before reading it and also waits for four adapter
        // items.
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView total = (TextView) page.findViewById(R.id.tv_withdrawhistory_value);
                return adapter.getItemCount() == 4 && total != null && total.getText().length() > 0;
            }
        });
        // the header row of the list holds the total withdrawn
        TextView total = (TextView) page.findViewById(R.id.tv_withdrawhistory_value);
        assertEquals("180.50", total.getText().toString());
        // A row is created and bound by hand, for view type 0 at position 1, so its content can be
        // read without laying out the list; position 0 is the header.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new android.widget.FrameLayout(page), 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("2016-05-20 09:40", ((TextView) row.itemView.findViewById(R.id.tv_cashhistory_time)).getText().toString());
        assertEquals("处理中", ((TextView) row.itemView.findViewById(R.id.tv_cashhistory_state)).getText().toString());
    }

    @Test
    public void noWithdrawalsShowTheEmptyView() throws Exception {
        login("80041", "live-ctoken-4", 1);
        WithdrawHistoryActivity page = open(WithdrawHistoryActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WithdrawHistoryActivity.class));
        final UltimateRecyclerView list = (UltimateRecyclerView) page.findViewById(R.id.recyclerview_withdrawhistory);
        // The empty view becoming visible marks the empty history as handled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getEmptyView().getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无提现记录", ((TextView) list.getEmptyView().findViewById(R.id.tv_empty)).getText().toString());
    }

    /** An account as the live login service answers it (phoneActed 1: a phone is bound). */
    private static void login(String uid, String ctoken, int phoneActed) {
        // The JSON is built by string concatenation, so uid and ctoken must hold no double quotes,
        // or Gson gets broken JSON.
        Account account = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"ctoken\":\"" + ctoken
                + "\",\"utoken\":\"live-utoken-1\",\"phoneActed\":" + phoneActed + "}", Account.class);
        AccountManager.login(account);
    }

    /**
     * The activity is created but not started, so setTheme applies before setup() runs onCreate
     * and inflates the page under that theme.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // the manifest's theme for the page (Theme.AppCompat.Light.NoActionBar, as the other live pages)
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * The condition is checked before each round, and an exception thrown by call() ends the test.
     * A timeout does not fail here; the assertions after the call report it. The closing idle runs
     * whatever the last round posted.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
