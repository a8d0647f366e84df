/*
 * Tests PermissionFilter, which matches a map of right names to wanted values against the current
 * user's rights. The expectations are built from AccountManager's live state rather than a fixed
 * one, so they hold whatever state the run starts in. It also checks the snapshot map of all
 * rights and the change check between two snapshots.
 */
package com.elveza.android.berlin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.account.AccountManager;
import com.elveza.permission.PermissionFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The checker the start-up registers (LauncherApplication → PermissionManager.registerChecker). */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Builds a map from alternating key and value arguments, so dic("a", "1", "b", "2") gives
     * {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException when the last key looks for
     * its value.
     */
    private static Map<String, String> dic(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void dynamicDataIsMatchedAgainstTheUsersRights() {
        boolean in = AccountManager.isLoggedIn();
        // "on" asks for a logged-in user and "off" for a logged-out one, so exactly one of these
        // two maps is allowed.
        assertEquals(in, PermissionFilter.isAllowed(dic("account", "on")));
        assertEquals(!in, PermissionFilter.isAllowed(dic("account", "off")));
        // "all" in any case, unknown keys and empty values set no condition
        assertTrue(PermissionFilter.isAllowed(dic("account", "ALL")));
        assertTrue(PermissionFilter.isAllowed(dic("noSuchRight", "on", "hsL2", "")));
        assertTrue(PermissionFilter.isAllowed(null));
        // keys are matched exactly
        assertTrue(PermissionFilter.isAllowed(dic("Account", in ? "off" : "on")));
        // every condition must hold
        assertFalse(PermissionFilter.isAllowed(dic("account", in ? "on" : "off", "hsL2", "all", "phoneBindStatus",
                AccountManager.user.bindPhoneState() ? "off" : "on")));
    }

    @Test
    public void statesHoldEveryRightAndTellAChange() {
        Map<String, Boolean> states = PermissionFilter.getPermissionStates();
        // The snapshot holds exactly seven rights, keyed by the same names the filter matches.
        assertEquals(7, states.size());
        assertEquals(AccountManager.isLoggedIn(), states.get("account"));

        // An unchanged snapshot reports no change. The next map flips account and adds an unknown
        // key, and must report a change.
        assertFalse(PermissionFilter.checkPermissionStates(states));
        Map<String, Boolean> changed = new HashMap<>();
        changed.put("account", !AccountManager.isLoggedIn());
        changed.put("other", Boolean.TRUE);
        assertTrue(PermissionFilter.checkPermissionStates(changed));
    }
}
