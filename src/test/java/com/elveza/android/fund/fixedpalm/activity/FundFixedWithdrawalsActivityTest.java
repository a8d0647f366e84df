/*
 * Robolectric tests that log in a customer with a fixed customer number and then follow the revoke
 * flow from intent to intent: menu, order list, confirm dialog, confirmation page and receipt.
 * Loading runs off the main thread, so await polls a condition, sleeping in real time and draining
 * the main looper between checks. The second test swaps in a customer who has no orders and checks
 * the empty record's tap-to-refresh. Before each test the login flag and user are installed, and
 * after it both go back to their earlier values.
 */
package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.activity.fundtrade.FundCancelMainActivity;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The fixed-term revoke as the old cancel menu opens it (its 定期宝 row), for a logged-in customer
 * (880012345) whose accepted orders the stand-in keeps (FundFixedRevokeStub, fund/fixrevokes.txt):
 * the list shows the customer's two orders; revoking the withdrawal asks with the second next work
 * day, the confirmation shows the order, and the password sends the revoke, which ends on the
 * receipt page. A customer without orders sees the empty record, whose tap asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedWithdrawalsActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    /**
     * Captured at construction, so logOut can put back the user that was installed before this
     * test.
     */
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * Returned by getCustomerNo as it is, whatever context is passed.
         */
        private final String number;

        Customer(String number) {
            this.number = number;
        }

        @Override
        public String getCustomerNo(Context context) {
            return number;
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        // Every request the pages make in this test carries this customer's number.
        AccountManager.getInstance().setUser(new Customer("880012345"));
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Unlike the sell pages' helper, this one leaves the intent as it is, so the intent must
     * already name its component, as new Intent(app, cls) or a started intent does.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Checks up to 400 times, 50 ms apart, which is about 20 seconds. The real-time sleep lets
     * background loads finish, and idle delivers what they posted. A condition that is never met
     * fails the final assertTrue.
     */
    private static void await(Condition condition) throws Exception {
        for (int i = 0; i < 400 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    /**
     * Assumes the id belongs to a TextView and throws ClassCastException otherwise.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCancelMenuOpensTheListAndARevokeEndsOnItsReceipt() throws Exception {
        FundCancelMainActivity menu = open(FundCancelMainActivity.class, new Intent(app, FundCancelMainActivity.class));
        // Clicking the menu's row only records the started intent, and the list page is then built
        // from that intent.
        menu.findViewById(com.elveza.android.fund.R.id.layout_dqb).performClick();
        FundFixedWithdrawalsActivity list = open(FundFixedWithdrawalsActivity.class, shadowOf(menu).getNextStartedActivity());

        final ListView rows = (ListView) list.findViewById(R.id.fixed_listview_fund_withdrawals);
        // the customer's two orders and the hint below them
        await(new Condition() {
            public boolean met() {
                return rows.getAdapter().getCount() == 3;
            }
        });
        // Position 1 is the second order, the withdrawal; position 0 is the other order.
        View withdrawal = rows.getAdapter().getView(1, null, rows);
        assertEquals("示例定期宝60天\n000198", ((TextView) withdrawal.findViewById(R.id.fixed_withdrawals_list_item_code_msg)).getText().toString());
        assertEquals("定期宝取款", ((TextView) withdrawal.findViewById(R.id.fixed_withdrawals_business_type)).getText().toString());

        // The confirm dialog appears only after an asynchronous step, so the test waits for it to
        // be showing.
        withdrawal.findViewById(R.id.fixed_withdrawals_list_item_handle).performClick();
        await(new Condition() {
            public boolean met() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Only the date's shape is checked, four, two and two digits, because the second next work
        // day depends on the day the test runs; the plus sign and the parentheses are escaped for
        // the regex.
        assertTrue(String.valueOf(shadowOf(ask).getMessage()),
                String.valueOf(shadowOf(ask).getMessage()).matches("该笔交易金额将在T\\+2日\\(\\d{4}-\\d\\d-\\d\\d\\)后划入您的账户，确认是否撤单？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button started the confirmation page from the list page, so it is built
        // from the list's recorded intent.
        final FundFixedWithdrawalsConfirmActivity confirm = open(FundFixedWithdrawalsConfirmActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("定期宝取款", text(confirm, R.id.txt_confirm_type));
        assertEquals("1200.50元", text(confirm, R.id.txt_confirm_money));
        assertEquals("预计到账时间:", text(confirm, R.id.bottom_one_left));
        assertEquals("2026-12-18", text(confirm, R.id.bottom_one_right));
        assertEquals("顺延", text(confirm, R.id.bottom_two_right));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.iv_hqbicon).getVisibility());

        ((EditText) confirm.findViewById(R.id.txt_confirm_pwd_input)).setText("135790");
        confirm.findViewById(R.id.btn_confirm_commit).performClick();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // here; a second call would give null. An array is used because the anonymous class can
        // only capture a final local.
        final Intent[] started = new Intent[1];
        await(new Condition() {
            public boolean met() {
                if (started[0] == null) {
                    started[0] = shadowOf(confirm).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        FundFixedWithdrawalsAcceptActivity receipt = open(FundFixedWithdrawalsAcceptActivity.class, started[0]);
        assertEquals("000198", text(receipt, R.id.txt_confirm_code));
        assertEquals("活期宝", text(receipt, R.id.txt_confirm_bank_card));
        // a withdrawal shows its amount as shares
        assertEquals("0.00元", text(receipt, R.id.txt_confirm_money));
        // The order's amount appears here as a share count, while the money view shows zero.
        assertEquals("1200.50", text(receipt, R.id.txt_confirm_share));
        assertEquals("示例货币基金", text(receipt, R.id.txt_confirm_goal_fund));
    }

    @Test
    public void aCustomerWithoutOrdersSeesTheEmptyRecord() throws Exception {
        // logOut restores the earlier user, so this swap stays inside this test.
        AccountManager.getInstance().setUser(new Customer("880055555"));
        final FundFixedWithdrawalsActivity list = open(FundFixedWithdrawalsActivity.class, new Intent(app, FundFixedWithdrawalsActivity.class));
        final android.view.ViewGroup content = (android.view.ViewGroup) list.findViewById(android.R.id.content);
        await(new Condition() {
            public boolean met() {
                // The content frame gains a second child when the empty record is added beside the
                // page's layout.
                return content.getChildCount() == 2;
            }
        });
        TextView record = (TextView) content.getChildAt(1);
        assertEquals("没有可撤单的交易!\n点击刷新", record.getText().toString());
        // With no orders the list still reports one row.
        assertEquals(1, ((ListView) list.findViewById(R.id.fixed_listview_fund_withdrawals)).getAdapter().getCount());

        // the tap takes the record away and asks again, which answers the same
        record.performClick();
        // The tap removes the record at once, before any looper idle, and the second wait shows
        // that the refreshed answer adds it again.
        assertEquals(1, content.getChildCount());
        await(new Condition() {
            public boolean met() {
                return content.getChildCount() == 2;
            }
        });
    }
}
