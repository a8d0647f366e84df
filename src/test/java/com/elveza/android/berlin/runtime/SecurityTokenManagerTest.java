package com.elveza.android.berlin.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.elveza.android.berlin.impl.AccountInfoProvider;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.plugin.plus.PlusInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start turns the security token on: the tracker's PlusInfoProvider hands out the token made
 * from the package's initials and a random part, the same on each call and for the account side;
 * the app id is the signed event payload that carries that token and the package.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTokenManagerTest {

    @Test
    public void theStartHandsOutOneTokenAndAnEventPayloadCarryingIt() {
        PlusInfoProvider provider = ModuleFacade.getService(PlusInfoProvider.class);
        String token = provider.getSessionToken();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        StringBuilder initials = new StringBuilder();
        for (String part : packageName.split("\\.")) {
            initials.append(part.charAt(0));
        }
        assertTrue(token, token.matches(initials + "-[0-9a-f]{2,32}"));
        assertEquals(token, provider.getSessionToken());
        assertEquals(token, new AccountInfoProvider().getToken());

        String appId = provider.getAppId();
        String[] fields = new String(Base64.decode(appId.substring(64), Base64.URL_SAFE)).split("\\|", -1);
        assertEquals(token, fields[3]);
        assertEquals(packageName, fields[4]);
    }

    @Test
    public void aTurnedOffManagerGivesNoTokenAndTheAccountSideAnEmptyOne() {
        SecurityTokenManager manager = SecurityTokenManager.getInstance();
        manager.setEnabled(false);
        try {
            assertNull(manager.getGToken());
            assertNull(ModuleFacade.getService(PlusInfoProvider.class).getAppId());
            assertEquals("", new AccountInfoProvider().getToken());
        } finally {
            manager.setEnabled(true);
        }
    }
}
