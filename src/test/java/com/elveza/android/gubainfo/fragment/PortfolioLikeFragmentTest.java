/*
 * Logs in user 1001 through the static AccountManager.user and opens PortfolioLikeFragment for
 * portfolio 80002001. It sends refresh broadcasts until the like count reads the expected text. It
 * taps to like, then opens a fresh fragment to confirm the server kept the new count and colour.
 * The same steps are repeated for taking the like back. Because the user is static and shared, it
 * is replaced after each test.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LocalBroadcastUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A portfolio's like (PortfolioLikeFragment): the count and whether it is liked come from the
 * guba server's stand-in; a tap by a logged-in user likes it, a second tap takes the like back,
 * and the server keeps each.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioLikeFragmentTest {

    @After
    public void reset() {
        // Without this reset, the login set by this test would carry over into later tests in the
        // same process.
        AccountManager.user = new User();
    }

    /**
     * Each call adds another fragment into the same container. The returned count view belongs to
     * the newest fragment.
     */
    private static TextView open(BaseActivity host) {
        PortfolioLikeFragment fragment = new PortfolioLikeFragment();
        Bundle args = new Bundle();
        args.putString(PortfolioLikeFragment.TAG_COMBIEID, "80002001");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (TextView) fragment.getView().findViewById(R.id.like_count);
    }

    /** Asks the server again (the portfolio's refresh) until the count reads text. */
    private static void serverSays(BaseActivity host, TextView count, String text) throws InterruptedException {
        // Sends up to 60 refresh broadcasts, 50 ms apart, stopping once the text matches. The
        // final assert fails if it never does.
        for (int i = 0; i < 60 && !text.equals(count.getText().toString()); i++) {
            LocalBroadcastUtil.sendBroadcast(host, new Intent("com.action.virtualtrade.refreshguba"));
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, count.getText().toString());
    }

    @Test
    public void aTapLikesThePortfolioAndASecondTakesItBack() throws Exception {
        AccountManager.user.setUID("1001");
        AccountManager.user.setPI("pi1001");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView count = open(host);
        serverSays(host, count, "1赞");
        // The colour asserted before any tap.
        assertEquals(0xFF000000, count.getCurrentTextColor());

        count.performClick();
        // The count changes at once, without waiting, so the click updates the view before any
        // refresh.
        assertEquals("2赞", count.getText().toString());
        assertEquals(0xFF3381E3, count.getCurrentTextColor());
        // A fresh fragment reads the server's state rather than the first fragment's local update,
        // proving the like was kept.
        TextView again = open(host);
        serverSays(host, again, "2赞");
        assertEquals(0xFF3381E3, again.getCurrentTextColor());

        again.performClick();
        assertEquals("1赞", again.getText().toString());
        // A last fresh fragment confirms the server is back at one like.
        serverSays(host, open(host), "1赞");
    }
}
