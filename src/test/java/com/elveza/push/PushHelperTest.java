package com.elveza.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.push.sdk.PushService;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push account follows the user: a change of user restarts push for the new one, and a logout
 * starts it for the remembered user, marked as logged out; with no user ever seen nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    private Application app;

    @After
    public void tearDown() {
        AccountManager.user.setUID("");
    }

    private void changeUser(String uid) {
        User user = AccountManager.user;
        AccountManager.getUserCache().beginUpdate(user);
        user.setUID(uid);
        AccountManager.getUserCache().endUpdate(user);
    }

    private Intent nextPushServiceStart() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PushService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void pushFollowsLoginAndLogout() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AccountManager.user.setUID("");
        PushHelper.registerUserListener();

        // no user before and none after: nothing to start
        changeUser("");
        assertNull(nextPushServiceStart());

        changeUser("1001");
        Intent login = nextPushServiceStart();
        assertNotNull(login);
        assertTrue(login.getStringExtra("userName").startsWith("1001|"));

        // the logout starts push as a logged-out client, not as the user
        changeUser("");
        Intent logout = nextPushServiceStart();
        assertNotNull(logout);
        assertFalse(logout.getStringExtra("userName").startsWith("1001|"));
    }
}
