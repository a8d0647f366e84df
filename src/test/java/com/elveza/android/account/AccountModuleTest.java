/*
 * Reaches the account module only through H5Manager's client callback and JS bridge handler, so
 * each test fails if the module registered nothing there. Each test signs in or out by setting the
 * static AccountManager.user directly; after each test signOut resets it and clears the self-stock
 * data kept under the anonymous user key.
 */
package com.elveza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginHelper;
import com.elveza.account.bean.User;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.callback.AccountProvider;
import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The account module's side of the web pages (set on the H5 host when the module starts): a page
 * asking a signed-out user to log in gets the login screen, with the sign-in ways the page
 * allows; a signed-in user gets no login screen but the account's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    @After
    public void signOut() {
        AccountManager.user = new User();
        // Removes the stock the self-stock test adds, so other tests don't see it.
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    @Test
    public void aPageAsksASignedOutUserToLogIn() throws Exception {
        AccountManager.user = new User();
        AccountProvider provider = H5Manager.getInstance().getClientCallback();
        assertNotNull("the account module set no account provider", provider);
        // The request's "qq":0 turns off the QQ way on the login screen it yields.
        Intent login = provider.getLoginIntent(new JSONObject("{\"callbackname\":\"cb\",\"qq\":0}"));
        assertNotNull(login);
        assertEquals(PassportLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("BACK_TO_FLAG", -1));
        LoginHelper.LoginDisplayController ways =
                (LoginHelper.LoginDisplayController) login.getSerializableExtra("DISPLAY_LOGIN_CONTROLLER_FLAG");
        assertFalse(ways.isDisplayQQFlag());
        // A signed-out user gets no account info.
        assertNull(provider.getAccountInfo());
    }

    @Test
    public void aSignedInUserGetsTheAccountData() throws Exception {
        AccountManager.user = new User();
        // A UID and nickname set on the user are enough for the provider to treat the user as
        // signed in.
        AccountManager.user.setUID("910010001001");
        AccountManager.user.setNickName("张三投资");
        AccountProvider provider = H5Manager.getInstance().getClientCallback();
        // Once signed in, even an empty request yields no login intent.
        assertNull(provider.getLoginIntent(new JSONObject("{}")));
        AccountInfo info = provider.getAccountInfo();
        assertNotNull(info);
        assertEquals("910010001001", info.uid);
        assertEquals("张三投资", info.nickname);
    }

    @Test
    public void aSignedInUserGetsTheSelfStockGroupsWithTheirStocks() throws Exception {
        // Waits at most 100 rounds of 50 ms for SelfStockManager to finish initialising, running
        // main-looper tasks each round; a timeout does not fail here, the add below does.
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The stock is added while the user is empty and must still be in the first group after a
        // UID is set.
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600519", "贵州茅台", false));
        AccountManager.user = new User();
        AccountManager.user.setUID("910010001001");
        // Expected shape: a "stockGroups" array whose items hold a "stocks" array of code and name
        // objects.
        JSONArray groups = H5Manager.getInstance().getJsBridgeHandler().getSelfStockInfo().toJson().getJSONArray("stockGroups");
        assertTrue(groups.length() > 0);
        JSONArray stocks = groups.getJSONObject(0).getJSONArray("stocks");
        assertEquals("SH600519", stocks.getJSONObject(0).getString("code"));
        assertEquals("贵州茅台", stocks.getJSONObject(0).getString("name"));
    }
}
