package com.elveza.android.fund.fundtrade.activity.trade;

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
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundlist.cache.FundListCache;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fund purchase page as FundNavigator.startPurchase opens it (the fund detail's buy button and
 * the buy-fund link), for a logged-in customer (880012345): the page asks the fund trade server's
 * stand-in for the fund's trade facts (FundTradeStub, fund/fundinfos.txt) and shows its name and
 * its type, risk and charge tags, then for the customer's payment accounts (fund/paybanks.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundPurchaseActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The trade server's address the app starts with: the stand-in's. */
    private static String tradeBase;

    /**
     * The app keeps the customer number encrypted by a native library this JVM lacks; the signed-in
     * customer's trade address is the stand-in's.
     */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }

        @Override
        public String getTradeApiBaseAddress(Context context) {
            return tradeBase;
        }

        @Override
        public String getTradeApiBaseAddressBackup(Context context) {
            return tradeBase;
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // The trade addresses are set up as at start, before anyone signs in.
        ServerAddressManager.getInstance(app);
        tradeBase = FundApiUrls.tradeApiBaseUrl;
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        String shown = "";
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(view);
            if (shown.contains(text)) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    private FundPurchaseActivity openPurchase(String code, String name) {
        Fund fund = new Fund();
        fund.setmFundCode(code);
        fund.setmFundName(name);
        FundNavigator.startPurchase(app, fund);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FundPurchaseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FundPurchaseActivity> controller = Robolectric.buildActivity(FundPurchaseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void showsTheFundAndItsTagsFromTheServer() throws Exception {
        Activity page = openPurchase("110011", "示例成长混合");
        String tags = await(page.findViewById(R.id.llFundInfoNames), "前端收费");
        assertTrue(tags, tags.contains("[混合型]"));
        assertTrue(tags, tags.contains("[中高风险]"));
        assertTrue(tags, tags.contains("[前端收费]"));
        assertEquals("示例成长混合", ((TextView) page.findViewById(R.id.textview_fundName)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_details).getVisibility());
        // Then the customer's payment accounts (FundTradeStub, fund/paybanks.txt): with a cash
        // treasure account among them, the recommendation shows under the pay choice.
        String tip = await(page.findViewById(R.id.center_tip), "推荐使用活期宝支付");

        assertTrue(tip, tip.contains("推荐使用活期宝支付，买入费率更低"));
    }

    @Test
    public void aFundClosedToPurchaseGetsNoTags() throws Exception {
        Activity page = openPurchase("000961", "示例沪深300指数");
        for (int i = 0; i < 300 && page.findViewById(R.id.layout_details).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The trade facts arrived (the details show), but a fund that takes neither purchase nor
        // subscription gets no tags.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_details).getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.llFundInfoNames)).getChildCount());
    }

    /** Runs the purchase's risk check (as the confirm button does) and waits for its answer. */
    private static String[] riskCheck(FundPurchaseActivity page, String code) throws Exception {
        final String[] trace = {null};
        FundRiskHelper helper = new FundRiskHelper(page);
        helper.setTraceListener(new FundRiskHelper.TraceListener() {
            @Override
            public void onNewSearch(String traceId) {
                trace[0] = traceId;
            }
        });
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        helper.queryRiskMatch(code, "1");
        String asked = null;
        // The check shows a progress dialog first; its answer either goes on (trace) or asks.
        for (int i = 0; i < 300 && trace[0] == null && asked == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()) {
                String shown = texts(dialog.getWindow().getDecorView());
                asked = shown.contains("购买") || shown.contains("测评") ? shown : null;
            }
            Thread.sleep(50);
        }
        return new String[] {trace[0], asked};
    }

    @Test
    public void aFundRiskierThanTheCustomerAsksBeforeThePurchaseGoesOn() throws Exception {
        // 880012345 is assessed 稳健型 (3, fund/accountinfo.txt); 110011 is 中高风险 (4).
        FundPurchaseActivity page = openPurchase("110011", "示例成长混合");
        String[] answer = riskCheck(page, "110011");
        assertEquals(null, answer[0]);
        assertTrue(answer[1], answer[1] != null && answer[1].contains("超出您的风险承受能力") && answer[1].contains("继续购买"));
    }

    @Test
    public void aFundWithinTheCustomersLevelGoesOnWithoutAsking() throws Exception {
        // 000001 is 中低风险 (2).
        FundPurchaseActivity page = openPurchase("000001", "示例纯债债券");
        String[] answer = riskCheck(page, "000001");
        assertEquals("", answer[0]);
        assertEquals(null, answer[1]);
    }

    /** A kept time-deposit list saved empty reads back as one empty entry; the page still opens. */
    @Test
    public void opensWhenTheKeptTimeDepositListIsEmpty() throws Exception {
        FundListCache cache = FundListCache.getInstance(app);
        List<String> before = cache.getDqbList();
        cache.setDqbList(new ArrayList<String>(Arrays.asList("")));
        try {
            Activity page = openPurchase("110011", "示例成长混合");
            assertEquals("[示例成长混合]", await(page.findViewById(R.id.textview_fundName), "示例成长混合"));
        } finally {
            cache.setDqbList(before);
        }
    }
}
