/*
 * Calls LoginBaseActivity.isSpecialPage directly, without opening any page. It is called first
 * with nobody signed in, then again after AccountManager.login with a locally built account, and
 * ImManager's started flag is checked after each call. tearDown signs out and releases the IM so
 * the started flag does not leak into other tests.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * What every sign-in page does once signed in (LoginBaseActivity.isSpecialPage, run by
 * handleSessionExit): the IM starts with the signed-in account; with nobody signed in it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBaseActivityTest {

    @After
    public void tearDown() {
        AccountManager.logout();
        ImManager.release();
    }

    @Test
    public void theImStartsForTheSignedInAccountOnly() throws Exception {
        // Initialized inside the test, since this class has no setUp.
        DatabaseInitializer.initialize();
        LoginBaseActivity.isSpecialPage();
        assertFalse(ImManager.isImStarted());

        // Built locally with a uid and both tokens rather than signed in at the stub server.
        Account account = new Account();
        account.setUid("80012");
        account.setCtoken("live-ctoken-12");
        account.setUtoken("live-utoken-12");
        AccountManager.login(account);
        LoginBaseActivity.isSpecialPage();
        assertTrue(ImManager.isImStarted());
        assertEquals("80012", AccountManager.getAccount2().getUid());
    }
}
