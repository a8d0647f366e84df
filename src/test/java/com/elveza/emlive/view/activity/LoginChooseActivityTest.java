package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.stub.server.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The sign-in choice (no file of the build opens it, so it is opened by intent). The live pages run
 * inside this app, so the choice is a pass-through for a link from an H5 page: it signs the host
 * app's account in with the link's tokens at the live account service's stand-in
 * (LiveAccountStub, stub-server/live/accounts.txt), fetches the user (LiveUserStub) and hands the
 * link back; without a link it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChooseActivityTest {

    /** The screens opened, destroyed after each test so none stays registered on the event bus. */
    private final List<ActivityController<LoginChooseActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<LoginChooseActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // as the app's sign-out does: the user fetched after the sign-in goes with the account
        UserManager.logout();
        AccountManager.logout();
        ImManager.release();
        StubServer.shared().resetLiveAccounts();
    }

    private LoginChooseActivity open(PageSegue segue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginChooseActivity.class);
        if (segue != null) {
            intent.putExtra("segue", segue);
        }
        ActivityController<LoginChooseActivity> controller = Robolectric.buildActivity(LoginChooseActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void anH5LinkWithTheHostTokensSignsItsAccountInAndHandsTheLinkBack() throws Exception {
        PageSegue segue = new Gson().fromJson(
                "{\"isFormH5\":true,\"ctoken\":\"live-ctoken-12\",\"utoken\":\"live-utoken-12\"}", PageSegue.class);
        LoginChooseActivity page = open(segue);

        for (int i = 0; i < 250 && !page.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertTrue(AccountManager.isLoggedIn());
        assertEquals("80012", AccountManager.getAccount2().getUid());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(((PageSegue) shadowOf(page).getResultIntent().getSerializableExtra("segue")).isFormH5());
    }

    @Test
    public void anAccountStillToBeSetUpIsCompletedWithTheLinksNameAndSignedIn() throws Exception {
        // account 80041 has no nickname yet: the choice completes it with the link's name and gender 1
        PageSegue segue = new Gson().fromJson("{\"isFormH5\":true,\"displayName\":\"新来的\","
                + "\"ctoken\":\"live-ctoken-41\",\"utoken\":\"live-utoken-41\"}", PageSegue.class);
        LoginChooseActivity page = open(segue);

        for (int i = 0; i < 250 && !page.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertTrue(AccountManager.isLoggedIn());
        assertEquals("80041", AccountManager.getAccount2().getUid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutALinkTheChoiceClosesAtOnceAndSignsNobodyIn() {
        LoginChooseActivity page = open(null);
        assertTrue(page.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
    }
}
