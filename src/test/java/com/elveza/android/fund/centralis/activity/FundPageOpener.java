/*
 * Test helper that reaches a fund page the way the app does. route sends a fund page link through
 * LinkRouter and returns the intent that was started. open builds that intent's activity and waits
 * a fixed time for background work to post back. texts collects the visible, non-empty texts of
 * the window's views in depth-first order. The calls chain as texts(open(route(page))), and other
 * tests also pass open an intent they captured themselves.
 */
package com.elveza.android.fund.centralis.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.util.LinkRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a fund centre page as the app does: a fund page link through LinkRouter (or an intent),
 * then the started activity, and gives the texts it shows.
 */
public final class FundPageOpener {
    /**
     * A private constructor, since the class offers only static methods.
     */
    private FundPageOpener() {
    }

    /** The activity LinkRouter starts for fund://page/{page}. */
    public static Intent route(String page) {
        Application app = RuntimeEnvironment.getApplication();
        // The link is FUND_PAGE_PREFIX followed by the page name. Only the application is passed;
        // the other arguments are null.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + page, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails here if routing started nothing, rather than letting a null intent break the
        // caller later.
        assertNotNull(started);
        return started;
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by the name in the intent's component, so one method serves
        // any page that routing can start.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity page = controller.setup().get();
        // Sixty rounds of a 50 ms sleep followed by a looper drain, about three seconds in all.
        // This gives background requests time to post their results to the main thread. There is
        // no exit condition, so every call waits the full time.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    public static List<String> texts(Activity page) {
        List<String> out = new ArrayList<>();
        collect(page.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden subtrees
        // add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are trimmed, so callers should compare against trimmed strings.
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
