/*
 * Exercises the fund "more" menu in three states: signed out with a stored newer version code,
 * signed in to the passport, and through the more-apps row to the apps list. Each test sets shared
 * preferences or the passport flag before open() builds the page, because the rows read that state
 * during setup. It then taps rows and checks the intent the page started. The passport flag and
 * any back records pushed by those taps are shared static state. signOut() therefore clears the
 * flag and pops records back down to the depth seen when the test instance was created.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.fundmarket.activity.eastpass.FundRoamingAccountActivity;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.MoreListItemView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The fund "more" menu. No built page of the program opens it: opened by intent. Its version row
 * tells whether the last update check found a newer version; its passport row follows the
 * passport sign-in, leading to the sign-in page or to the passport account page.
 */
@RunWith(RobolectricTestRunner.class)
public class FundMoreListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read at construction, which JUnit does once per test, so this is the stack depth just before
     * the test runs; a null stack counts as zero.
     */
    private final int backRecordsBefore = ActivityBackStack.stack == null ? 0 : ActivityBackStack.stackSize();

    @After
    public void signOut() {
        FundUserManager.getInstance().setPassFlag(false);
        // Pops only the records this test added; when none were added the loop body never runs.
        while (ActivityBackStack.stackSize() > backRecordsBefore) {
            ActivityBackStack.popRecord();
        }
    }

    private static FundMoreListActivity open() {
        Intent intent = new Intent();
        // An explicit class-name intent with no extras, the way an outside caller opens the menu.
        intent.setClassName(RuntimeEnvironment.getApplication(), FundMoreListActivity.class.getName());
        ActivityController<FundMoreListActivity> controller = Robolectric.buildActivity(FundMoreListActivity.class, intent);
        // Set before setup so onCreate inflates against an AppCompat theme without an action bar.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Looks the child up inside the given row, so rows that reuse the same child id are told
     * apart; the child must be a TextView or the cast throws.
     */
    private static String rowText(FundMoreListActivity page, int row, int child) {
        return ((TextView) page.findViewById(row).findViewById(child)).getText().toString();
    }

    @Test
    public void signedOutTheVersionRowTellsOfANewerVersionAndThePassportRowSignsIn() {
        // The largest int is stored, so the saved newer version code exceeds the app's own version
        // code whatever that is, and the row must report an update.
        app.getSharedPreferences("fund", Context.MODE_PRIVATE).edit().putInt("newerVersionCode", Integer.MAX_VALUE).commit();
        FundUserManager.getInstance().setPassFlag(false);
        FundMoreListActivity page = open();

        MoreListItemView version = (MoreListItemView) page.findViewById(R.id.more_info);
        // Matched by suffix after the bar, since the text before it carries the running version
        // name.
        assertTrue(version.getVersionName().getText().toString(), version.getVersionName().getText().toString().endsWith("|有新版可升级"));
        assertEquals(View.VISIBLE, version.getCorner().getVisibility());
        assertEquals("未登录", rowText(page, R.id.more_login, R.id.loginName));

        // Signed out, the passport row must lead to the login page with "toHome" as its msg extra.
        page.findViewById(R.id.more_login).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(FundLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("toHome", login.getStringExtra("msg"));

        page.findViewById(R.id.help).performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity", help.getComponent().getClassName());
        // The URL must start with the help center address and a version query; the version value
        // itself is not checked.
        assertTrue(help.getStringExtra("url"), help.getStringExtra("url").startsWith(UrlParser.URL_HelpCenter + "?version="));
        // Removed so the signed-in test, which expects the latest-version text, does not find the
        // stored code.
        app.getSharedPreferences("fund", Context.MODE_PRIVATE).edit().remove("newerVersionCode").commit();
    }

    @Test
    public void signedInThePassportRowNamesTheAccountAndOpensIt() {
        UserEM user = FundUserManager.getInstance().getUser();
        // Gives the passport user the name the row should show; the second argument comes from the
        // user's own needUnify(app), as the setter takes it.
        user.setmEastUserName(app, user.needUnify(app), "fundfan01");
        FundUserManager.getInstance().setPassFlag(true);
        FundMoreListActivity page = open();

        MoreListItemView version = (MoreListItemView) page.findViewById(R.id.more_info);
        // With no newer version code stored, the same row reports the installed version as the
        // latest.
        assertTrue(version.getVersionName().getText().toString(), version.getVersionName().getText().toString().endsWith("|已是最新版本"));
        assertEquals("fundfan01", rowText(page, R.id.more_login, R.id.loginName));
        assertEquals("通行证管理", rowText(page, R.id.more_login, R.id.text));

        page.findViewById(R.id.more_login).performClick();
        assertEquals(FundRoamingAccountActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Opening the account page from this row also marks the account manager guide as seen in
        // the "user_guide" preferences.
        assertTrue(app.getSharedPreferences("user_guide", Context.MODE_PRIVATE).getBoolean("looked_countmanager", false));
    }

    /**
     * Its "more apps" row opens the apps page, which lists the stand-in's apps that are switched
     * on (data/mobilead/cfg/android.cfg) in the order file's order, leaving out those without a
     * positive place; an app not installed offers its download.
     */
    @Test
    public void moreAppsListsTheSwitchedOnAppsInTheirOrder() throws Exception {
        FundMoreListActivity menu = open();
        menu.findViewById(R.id.more_app).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(FundMoreAppActivity.class.getName(), started.getComponent().getClassName());

        // The apps page is built from the exact intent the menu started, so it sees whatever
        // extras the menu set.
        ActivityController<FundMoreAppActivity> controller = Robolectric.buildActivity(FundMoreAppActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundMoreAppActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.more_app_list);
        // The list fills asynchronously; this polls up to 100 times, sleeping 50 ms and idling the
        // main looper each time (about 5 s in all), until the adapter has rows.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two rows means any switched-off apps and any without a positive place were left
        // out.
        assertEquals(2, list.getAdapter().getCount());
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            // Passing a null convert view makes the adapter inflate a fresh row, so each row is
            // read exactly as the adapter builds it.
            View row = list.getAdapter().getView(i, null, list);
            names[i] = ((TextView) row.findViewById(R.id.app_tag)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.text_description)).getText();
        }
        assertEquals("Wealth Keeper / Accounts and budgets in one place", names[0]);
        assertEquals("Stock Quotes / Quotes and news of the markets", names[1]);

        // Row 1 is an app that is not installed, so the tap must offer a download dialog instead
        // of launching the app.
        shadowOf(list).performItemClick(1);
        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未下载该软件，是否确定立即进行下载？", shadowOf(offer).getMessage().toString());
        // Accepting the offer posts the download; the idle below runs it before the started intent
        // is read.
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download is a plain VIEW intent on the package URL, left to whatever app handles
        // that link.
        assertEquals("http://downloads.example/stockapp.apk", download.getDataString());
    }
}
