/*
 * Shared helpers for the message page tests: frameIntent names the page to show, open runs the
 * trade frame through setup and returns the fragment in its container, waitFor polls a condition
 * while running the main looper, and rowText renders one adapter row to read a text from it.
 */
package com.elveza.android.trade.fragment.message;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** For the trade message page tests: a page opened in the trade frame, and waiting for the stand-in's answer. */
final class TradeMessagePages {

    /**
     * setup runs create, start and resume, so the returned fragment already has its view.
     */
    static Fragment open(Intent intent) {
        TradeFrameActivity frame = Robolectric.buildActivity(TradeFrameActivity.class, intent).setup().get();
        return frame.getSupportFragmentManager().findFragmentById(R.id.trade_container);
    }

    static Intent frameIntent(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class);
        // For a top-level class the canonical name equals getName, which is what the frame is
        // given.
        intent.putExtra(TradeFrameActivity.CONTENT_FRAGMENT_CLASS_NAME_KEY, page.getCanonicalName());
        return intent;
    }

    /**
     * Checks the condition at least once, then every 50 ms for up to 15 s, idling the main looper
     * before each check so results posted to it are handled. It returns without error on timeout.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of one row's view of the given id. */
    static String rowText(ListView list, int row, int id) {
        // A null convertView makes the adapter build a fresh row view for the given position.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
