package com.elveza.android.kline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;

import org.junit.After;
import org.junit.Test;

/**
 * The K-line extras (the stock service's isKLineEnabled) are on for an account whose permission
 * status is 3; a fresh account without paid quote permissions has them off.
 */
public class KlineOnlineCheckTest {

    @After
    public void tearDown() {
        AccountManager.user = new User();
    }

    @Test
    public void onlyPermissionStatusThreeTurnsItOnWithoutPaidQuotes() {
        AccountManager.user = new User();
        assertFalse(KlineOnlineCheck.isOnline());

        AccountManager.user.setPermissionStatus((byte) 2);
        assertFalse(KlineOnlineCheck.isOnline());

        AccountManager.user.setPermissionStatus((byte) 3);
        assertTrue(KlineOnlineCheck.isOnline());
    }
}
