/*
 * Shared helpers for the trade tests that talk to StubServer. pointTradeHostsAndLogIn points every
 * trade host the app reads at StubServer's base URL and adds one A-share and one HK account as the
 * current ones; logOut removes them both again. typePassword fills the first text field found
 * under a view, and waitFor drains the main looper until a condition holds or ten seconds pass.
 */
package com.elveza.android.common.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elveza.android.util.AppContext;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * For the trade login tests: points the trade hosts at the servers' stand-in, logs in the
 * accounts of its trade/accounts.txt, types on the password grid and waits for replies.
 */
public final class TradeStandIn {

    /**
     * The A-share account that pointTradeHostsAndLogIn logs in and makes current.
     */
    public static final String A_ACCOUNT = "540600012345";
    /**
     * The HK account made current; StubServer holds its holdings and funds.
     */
    public static final String HK_ACCOUNT = "88001234";

    private TradeStandIn() {
    }

    public static void pointTradeHostsAndLogIn() throws Exception {
        // AppContext is set up first, before any config or account code runs.
        AppContext.init(RuntimeEnvironment.getApplication());
        String base = StubServer.shared().baseUrl();
        TradeGlobalConfigManager.tradeBaseUrl = base;
        TradeGlobalConfigManager.getInstance().noticeGetUrl = base + "/api/NoticeApi/GetLayerNoticeList";
        TradeGlobalConfigManager.getInstance().noticeSaveUrl = base + "/api/NoticeApi/SaveLayerNoticeClick";
        TradeAppConfig.hostUrl = base;
        // SP_NAME is private, so it is read by reflection; the preferences written below then use
        // whatever name the class really uses.
        Field spName = HkTradeConfigManager.class.getDeclaredField("SP_NAME");
        spName.setAccessible(true);
        // With the test-URL switch on, the HK trade config URL is taken from these preferences,
        // set to StubServer's base.
        RuntimeEnvironment.getApplication().getSharedPreferences((String) spName.get(null), Context.MODE_PRIVATE).edit()
                .putBoolean(HkTradeConfigManager.HK_TEST_URL_ENABLE_KEY, true)
                .putString(HkTradeConfigManager.HK_TRADE_CONFIG_URL_KEY, base).commit();

        // The A-share user gets a session id and becomes the key account; no password exchange
        // takes place.
        User user = new User();
        user.setUserId(A_ACCOUNT);
        user.setSessionId("session-a");
        UserInfo.getInstance().addUser(user);
        UserInfo.getInstance().setKeyFunc(A_ACCOUNT);
        HkUser hkUser = new HkUser();
        hkUser.setUserId(HK_ACCOUNT);
        HkTradeAccountManager.getInstance().addUser(hkUser);
        HkTradeAccountManager.getInstance().setCurrentFundId(HK_ACCOUNT);
    }

    /** Logs the accounts out again, so no other test sees them. */
    public static void logOut() {
        UserInfo.getInstance().loginOutAllFunc();
        HkTradeAccountManager.getInstance().loginOutAllFunc();
    }

    /** Types the digits one by one into the password grid, as its keyboard does. */
    public static void typePassword(View root, String digits) {
        // Uses the first EditText in a depth-first search; if the view has none, input is null and
        // the loop throws.
        EditText input = findEditText(root);
        for (char c : digits.toCharArray()) {
            // One append per digit, so listeners on the field see each digit arrive on its own.
            input.append(String.valueOf(c));
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, ten seconds from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Replies posted from StubServer's threads run only when the main looper is drained;
            // the sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
