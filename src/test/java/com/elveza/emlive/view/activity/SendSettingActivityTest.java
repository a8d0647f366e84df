/*
 * Checks the live push settings page, which is started from the intent that
 * IntentNavigator.openSendSetting records on a freshly built HomeActivity. Each test first logs in
 * a fixed account, because the switches and anchors loaded depend on the signed-in uid.
 * awaitAnswer then polls until the concern layout holds at most one child. The first test reads
 * the three switch rows, the anchors' rows and the setting kept by LiveSettingManager. The second
 * turns the following switch off and reopens the page until the server's answer shows it off too.
 * The database is initialised before each test and the account logged out after.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.live.ui.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The live push settings, opened by the live module's navigator from the running home: the three
 * switches and the followed anchors of the signed-in user, from the stand-in's
 * stub-server/live/push_settings.txt and push_users.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SendSettingActivityTest {

    @Before
    public void setUp() {
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void theSwitchesAndTheFollowedAnchorsAreShown() throws Exception {
        login("80030", "live-ctoken-1");
        SendSettingActivity page = open();
        // The page hosts SendSettingFragment as its first fragment; the views read below come from
        // that fragment.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof com.elveza.emlive.view.fragment.SendSettingFragment);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.concern_list);
        awaitAnswer(page);
        assertEquals(3, list.getAdapter().getItemCount());
        layOut(list);
        assertEquals("系统消息", text(page, R.id.push_all_title));
        assertEquals("关闭后将收不到官方活动和系统通知", text(page, R.id.push_all_description));
        assertEquals("陌生人私信", text(page, R.id.push_un_concern_title));
        // For uid 80030 the loaded states are: the system switch on, the stranger-message switch
        // off, and the following switch on.
        assertTrue(((SwitchButton) page.findViewById(R.id.button_all_switch)).isChecked());
        assertFalse(((SwitchButton) page.findViewById(R.id.button_un_concern_switch)).isChecked());
        assertTrue(((SwitchButton) page.findViewById(R.id.button_concern_switch)).isChecked());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("老股民说盘", text(list.getChildAt(0), R.id.push_user_name));
        assertTrue(((SwitchButton) list.getChildAt(0).findViewById(R.id.push_user_switch)).isChecked());
        assertEquals("价值投资小李", text(list.getChildAt(1), R.id.push_user_name));
        assertFalse(((SwitchButton) list.getChildAt(1).findViewById(R.id.push_user_switch)).isChecked());
        // the loaded switches are kept for the pushes to check
        assertTrue(LiveSettingManager.getSetting("following_live").isSwitchOn());
    }

    @Test
    public void aTurnedSwitchIsStoredAndSentToTheServer() throws Exception {
        login("80031", "live-ctoken-2");
        SendSettingActivity page = open();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.concern_list);
        awaitAnswer(page);
        SwitchButton concern = (SwitchButton) page.findViewById(R.id.button_concern_switch);
        assertTrue(concern.isChecked());

        // The click's effects are asserted below without idling the looper: the switch unchecks,
        // the anchors' list turns INVISIBLE and LiveSettingManager's setting goes off, all on the
        // main thread at once.
        concern.performClick();

        assertFalse(concern.isChecked());
        // with following-live pushes off the anchors' list is hidden
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertFalse(LiveSettingManager.getSetting("following_live").isSwitchOn());

        // The change reaches the server in the background, so the page is reopened up to 20 times,
        // with 100 ms of sleep before each, about 2 s in all. The loop stops at the first reopened
        // page whose switch is off. The loop body runs at least once, so reopened is never null at
        // the assertion; if all 20 pages show it on, the assertion fails.
        SwitchButton reopened = null;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            SendSettingActivity again = open();
            awaitAnswer(again);
            reopened = (SwitchButton) again.findViewById(R.id.button_concern_switch);
            if (!reopened.isChecked()) {
                break;
            }
        }
        assertFalse("the server kept the change", reopened.isChecked());
    }

    /**
     * Every account made here has the same utoken; only uid and ctoken vary between tests.
     */
    private static void login(String uid, String ctoken) {
        Account account = new Account();
        account.setUid(uid);
        account.setCtoken(ctoken);
        account.setUtoken("live-utoken-1");
        AccountManager.login(account);
    }

    private static SendSettingActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.openSendSetting(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SendSettingActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is created but not started, so setTheme can be applied on it before setup()
        // runs onCreate and inflates the layout under that theme.
        ActivityController<SendSettingActivity> controller = Robolectric.buildActivity(SendSettingActivity.class, intent);
        // the manifest's theme for the page (Theme.AppCompat.Light.NoActionBar, as the other live pages)
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Until the page's loading cover is gone: the server answered. */
    private static void awaitAnswer(SendSettingActivity page) throws InterruptedException {
        // More than one child in the concern layout is taken as the loading cover still being
        // present. The loop gives up after 250 rounds of 20 ms, and the assertions that follow
        // report a timeout.
        ViewGroup concernLayout = (ViewGroup) page.findViewById(R.id.concern_layout);
        for (int i = 0; i < 250 && concernLayout.getChildCount() > 1; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Measures at exactly 480 by 2000 and lays out so the RecyclerView creates child rows;
     * getChildAt returns null without this pass.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the View overload, rooted at the activity's whole window instead of one row.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
