/*
 * Logs in a test customer and fills the local fund list with four funds. It reaches the
 * transfer-into page the way a user does, through the first holding's "转换" button on the
 * transfer-out list, and waits for three target rows. The first test checks that the rows are
 * grouped under one header per fund type. The second picks the first target, gives the risk
 * check's answer, and opens the confirm page. It then polls until the card's available shares are
 * shown.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.net.EmNetManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The transfer-into pick: a held fund's "转换" on the transfer-out list opens it; it lists, grouped
 * by fund type, the funds the servers' stand-in lets that fund move into (FundTradeStub,
 * fund/transinto.txt), named from the app's local fund list (FundDatabase, filled here as the
 * fund list download fills it).
 */
@RunWith(RobolectricTestRunner.class)
public class FundTransferToActivityTest {

    /**
     * Read at instance creation, before logIn changes them, so logOut can restore the shared
     * AccountManager state.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    /**
     * Fills only the code, name and type that the target rows and their type headers are built
     * from.
     */
    private static FundInfo fund(String code, String name, String type) {
        FundInfo f = new FundInfo();
        f.setCode(code);
        f.setName(name);
        f.setFundType(type);
        return f;
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
        // Two bond funds, one index fund and one mixed fund. 110011, the mixed fund, is the one
        // named as going out on the confirm page.
        ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
        funds.add(fund("000001", "示例债券A", "债券型"));
        funds.add(fund("000003", "示例纯债C", "债券型"));
        funds.add(fund("510300", "示例沪深300指数", "指数型"));
        funds.add(fund("110011", "示例成长混合", "混合型"));
        FundDatabase.saveFundList(app, funds, "1");
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), page.getName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Unlike the transfer-out test's version, this one also reads invisible views, so hidden texts
     * count here too.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /**
     * Polls up to 300 times at 50 ms, about fifteen seconds, building one line per data row after
     * the header views. It returns the last text seen if the wanted text never shows.
     */
    private static String await(ListView list, String text) throws Exception {
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder sb = new StringBuilder();
            if (list.getAdapter() != null) {
                for (int r = list.getHeaderViewsCount(); r < list.getAdapter().getCount(); r++) {
                    collect(list.getAdapter().getView(r, null, list), sb);
                    sb.append('\n');
                }
            }
            shown = sb.toString();
            Thread.sleep(50);
        }
        return shown;
    }

    /**
     * Needs the transfer-out list to load first, because the intent that opens the into page is
     * the one its first row's button starts.
     */
    private FundTransferToActivity openTransferInto() throws Exception {
        FundTransferFromActivity from = open(FundTransferFromActivity.class, new Intent());
        ListView holdings = (ListView) from.findViewById(R.id.fund_transfer_list);
        await(holdings, "示例债券A");
        View row = holdings.getAdapter().getView(holdings.getHeaderViewsCount(), null, holdings);
        row.findViewById(R.id.fund_transfer_pos_btn).performClick();
        // Drains the main-thread work queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(FundTransferToActivity.class.getName(), next.getComponent().getClassName());

        FundTransferToActivity page = open(FundTransferToActivity.class, next);
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.fund_transfer_to_list);
        // Waits until at least three target rows are in the adapter, or about fifteen seconds
        // pass; the tests expect exactly three.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return page;
    }

    @Test
    public void transferOfAHeldFundListsTheFundsItCanMoveIntoByType() throws Exception {
        FundTransferToActivity page = openTransferInto();
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.fund_transfer_to_list);
        String shown;
        StickyListHeadersAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < adapter.getCount(); r++) {
            // Each position's header view is rendered too, so the text carries the type name next
            // to the rows it groups; the wrapped list is the parent the adapter inflates into.
            collect(adapter.getHeaderView(r, null, list.getWrappedList()), sb);
            collect(adapter.getView(r, null, list.getWrappedList()), sb);
            sb.append('\n');
        }
        shown = sb.toString();
        // Three rows: the two bond funds and the index fund.
        assertEquals(shown, 3, adapter.getCount());
        assertTrue(shown, shown.contains("[债券型]") && shown.contains("[示例债券A]") && shown.contains("[示例纯债C]"));
        // The index row is matched by its code, 510300, not by its name.
        assertTrue(shown, shown.contains("[指数型]") && shown.contains("[510300]"));
        // One header per type: the two bond funds share theirs, the index fund starts another.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        // Different header ids mean the sticky list starts a new section at row 2.
        assertTrue(adapter.getHeaderId(1) != adapter.getHeaderId(2));
    }

    /**
     * Picking a fund and passing the risk check (its answer, onNewSearch, is given here) opens the
     * confirm page, which shows both funds and the card the stand-in names for the fund going out,
     * with its available shares (fund/transferables.txt, fund/transferrules.txt).
     */
    @Test
    public void aPickedFundOpensTheConfirmWithTheCardAndItsShares() throws Exception {
        FundTransferToActivity page = openTransferInto();
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.fund_transfer_to_list);
        // Clicks the pick control on row 0, the first bond fund, which the confirm page then shows
        // as the fund going in.
        list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.fund_transfer_to).performClick();
        // The page's onNewSearch is called directly with an answer instead of waiting for a
        // risk-check reply; only after it has run is a page started.
        page.onNewSearch("T1");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundTransferConfirmActivity.class.getName(), next.getComponent().getClassName());

        // On a device the answer to the page's first request comes after onResume, where the page
        // starts listening; the stand-in on loopback can answer sooner, so here the page listens
        // from its creation.
        next.setClassName(RuntimeEnvironment.getApplication(), FundTransferConfirmActivity.class.getName());
        ActivityController<FundTransferConfirmActivity> controller = Robolectric.buildActivity(FundTransferConfirmActivity.class, next);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        EmNetManager.getInstance().registerListener(controller.get());
        FundTransferConfirmActivity confirm = controller.setup().get();
        TextView available = (TextView) confirm.findViewById(R.id.f_redemption_available_num);
        // Waits until the available-share text contains "份可用", or about fifteen seconds pass.
        for (int i = 0; i < 300 && !available.getText().toString().contains("份可用"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("示例成长混合", ((TextView) confirm.findViewById(R.id.fund_out_name)).getText().toString());
        assertEquals("示例债券A", ((TextView) confirm.findViewById(R.id.fund_in_name)).getText().toString());
        // The card's available share ends up formatted to two decimals with the unit and the "可用"
        // suffix.
        assertEquals("600.00 份可用", available.getText().toString());
        assertEquals("建设银行", ((TextView) confirm.findViewById(R.id.f_redemption_available_bank)).getText().toString());
    }
}
