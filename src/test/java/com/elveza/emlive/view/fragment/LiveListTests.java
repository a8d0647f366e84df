/*
 * Helpers shared by the live list tests in this package, used in order. A user is signed in before
 * any page is built. A condition over the loaded data is awaited while the main looper is drained.
 * The list is then laid out at a fixed size so its rows can be found by adapter position and their
 * texts read.
 */
package com.elveza.emlive.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the live list tests share: a signed-in user, waiting for the stand-in, a laid-out list. */
final class LiveListTests {
    /**
     * Not instantiable; all members are static.
     */
    private LiveListTests() {
    }

    static void signIn(String uid) {
        // the live module's start-up (kept out of this build) initializes the image pipeline
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        DatabaseInitializer.initialize();
        Account account = new Account();
        account.setUid(uid);
        // System.nanoTime gives each sign-in a different ctoken.
        account.setCtoken("lists-ctoken-" + System.nanoTime());
        account.setUtoken("lists-utoken");
        AccountManager.login(account);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up silently after 250 rounds of about 20 ms, roughly 5 s. Callers assert
        // afterwards, so a timeout shows as a failed assertion.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * A fixed size of 480 by 3000 px makes the RecyclerView bind enough rows for the tests to find
     * them.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list's adapter position. */
    static View row(RecyclerView list, int position) {
        // Lays the list out again on every call, so items loaded since the last call are bound.
        // findViewByPosition returns null for positions not laid out.
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
