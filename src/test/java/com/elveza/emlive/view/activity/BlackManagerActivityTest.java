/*
 * Tests the black-list page as it is opened through IntentNavigator from a running HomeActivity:
 * open() takes the intent the home starts and builds the page from it. setUp initializes the
 * database and tearDown logs out, so each test chooses for itself whether a user is signed in. The
 * first test signs in 80030 and waits for three rows. The second stays signed out and polls until
 * the list's single row shows the empty tip. Rows are read by child index, after layOut measures
 * the RecyclerView at 480x2000 so that its children exist.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The live black list, opened by the live module's navigator from the running home: the users the
 * signed-in user blocked, from the stand-in's stub-server/live/blacklist.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackManagerActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any login or page start.
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps the account from reaching the next one; the signed-out
        // test depends on nobody being signed in.
        AccountManager.logout();
    }

    @Test
    public void theBlockedUsersOfTheSignedInUserAreListed() throws Exception {
        Account account = new Account();
        account.setUid("80030");
        account.setCtoken("live-ctoken-1");
        account.setUtoken("live-utoken-1");
        AccountManager.login(account);

        BlackManagerActivity page = open("80030");
        // The list lives in a fragment, and the fragment at index 0 is the one checked.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof com.elveza.emlive.view.fragment.BlackManagerFragment);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_black);
        awaitRows(list, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView makes child views only when laid out, so getChildAt returns null before
        // this; 2000 px of height leaves room for all three rows to be bound.
        layOut(list);
        assertEquals("Mei's desk", text(list.getChildAt(0), R.id.user_relation_name));
        assertEquals("刷屏广告", text(list.getChildAt(0), R.id.user_relation_intro));
        assertEquals("短线王", text(list.getChildAt(1), R.id.user_relation_name));
        // a user blocked without a reason shows no introduction
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.user_relation_intro).getVisibility());
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("黑名单管理"));
    }

    @Test
    public void withoutASignedInUserTheServersRefusalIsShown() throws Exception {
        BlackManagerActivity page = open("80030");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_black);
        TextView tip = null;
        // Up to 250 rounds of 20 ms looper idle plus 20 ms sleep; the list is laid out again in
        // each round because the tip row comes only after the response, and children exist only
        // after layout.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            layOut(list);
            // Exactly one child with a tv_empty view counts as the empty-state row; any other
            // child count resets tip to null for this round.
            tip = list.getChildCount() == 1 ? (TextView) list.getChildAt(0).findViewById(R.id.tv_empty) : null;
            if (tip != null && tip.getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("the empty list says why", "请先登录", tip.getText().toString());
    }

    private static BlackManagerActivity open(String userId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Robolectric records the intent the navigator starts instead of launching it, so the
        // intent is fetched and used to build the page, and its target class is checked on the
        // way.
        IntentNavigator.openBlackList(home, userId);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BlackManagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BlackManagerActivity.class, intent).setup().get();
    }

    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls the adapter's item count rather than the children, so no layout is needed while
        // waiting; it gives up after 250 rounds even if fewer rows arrived.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < rows; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of every TextView under the view depth-first, each followed by "|", so the
     * toolbar title can be found without knowing which child holds it; a view that is neither a
     * TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
