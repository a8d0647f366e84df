/*
 * Builds EditRealPortfolioActivity from a Portfolio parsed with Gson, then checks what it shows
 * and what it stores. An introduction edit goes through EditTextActivity: editIntro taps the row,
 * checks that the started intent carries the current comment, and feeds back RESULT_OK with the
 * new text through receiveResult. The switch test dispatches a raw touch instead. waitFor then
 * runs the main looper until a condition holds. After that the tests read the toast, the shown
 * text and the result intent that EditRealPortfolioActivity.getPortfolio decodes.
 */
package com.elveza.android.porfolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.Portfolio;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The edit screen of a portfolio (EditRealPortfolioActivity with EditRealPortfolioFragment, opened
 * with the intent that the detail page's edit button makes): it shows the portfolio's name, start
 * day, introduction and public switch, and a new introduction written on the text screen is stored
 * at the portfolio server's stand-in, which refuses an empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class EditRealPortfolioActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 rounds. Each one idles the looper through 100 ms of simulated time, which
        // also runs delayed posts, and then sleeps 50 ms of real time for work off the main
        // thread.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // A last idle runs whatever the final round left, and it runs even when the condition
        // never held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditRealPortfolioActivity open() {
        // The fields use the JSON names Portfolio reads. startDate is in yyyyMMdd form and is
        // shown later as 2015-03-12; permit is a string, and 1 is shown as not public.
        Portfolio portfolio = new Gson().fromJson("{\"zjzh\":\"80001000\",\"zhuheName\":\"稳健成长\","
                + "\"comment\":\"以蓝筹股为主的稳健组合\",\"startDate\":\"20150312\",\"permit\":\"1\"}", Portfolio.class);
        EditRealPortfolioActivity activity = Robolectric.buildActivity(EditRealPortfolioActivity.class,
                EditRealPortfolioActivity.createIntent(portfolio)).setup().get();
        // Lets tasks posted during setup run before the tests read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes the text on the edit screen that the introduction row opens, and returns with it. */
    private static void editIntro(EditRealPortfolioActivity activity, String text) {
        activity.findViewById(R.id.btn_intro).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EditTextActivity.class.getName(), started.getComponent().getClassName());
        // The text screen must be opened with the portfolio's current comment.
        assertEquals("以蓝筹股为主的稳健组合", EditTextActivity.getContent(started));
        // Delivers the text screen's answer straight to the activity's result handling, with the
        // new text under ARG_CONTENT, without building EditTextActivity.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("ARG_CONTENT", text));
    }

    @Test
    public void showsThePortfolioAndStoresANewIntroduction() throws Exception {
        final EditRealPortfolioActivity activity = open();
        assertEquals("稳健成长", text(activity, R.id.tv_name));
        // startDate 20150312 is shown reformatted as 2015-03-12.
        assertEquals("2015-03-12", text(activity, R.id.tv_date));
        assertEquals("以蓝筹股为主的稳健组合", text(activity, R.id.tv_intro));
        // permit "1": not public
        assertFalse(((UISwitch) activity.findViewById(R.id.sw_public)).getSwitchState());

        editIntro(activity, "只买低估值的银行股");
        // Waits until the shown introduction changes; the success toast is checked only after
        // that.
        waitFor(() -> "只买低估值的银行股".equals(text(activity, R.id.tv_intro)));
        assertEquals("只买低估值的银行股", text(activity, R.id.tv_intro));
        assertEquals(activity.getString(R.string.portfolio_setting_success), ShadowToast.getTextOfLatestToast());
        // the host gets the changed portfolio back
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Portfolio returned = EditRealPortfolioActivity.getPortfolio(shadowOf(activity).getResultIntent());
        assertEquals("只买低估值的银行股", returned.getComment());
    }

    @Test
    public void aTapOnTheSwitchMakesThePortfolioPublic() throws Exception {
        final EditRealPortfolioActivity activity = open();
        UISwitch publicSwitch = (UISwitch) activity.findViewById(R.id.sw_public);
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at (5, 5), 50 ms apart, make a finger tap that goes through the
        // switch's own touch handling rather than performClick.
        publicSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        publicSwitch.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // The result intent appears once the change is stored, so waiting for it also waits for
        // the request.
        waitFor(() -> shadowOf(activity).getResultIntent() != null);
        assertEquals(activity.getString(R.string.portfolio_setting_success), ShadowToast.getTextOfLatestToast());
        // permit "0": public
        Portfolio returned = EditRealPortfolioActivity.getPortfolio(shadowOf(activity).getResultIntent());
        // permit turns from 1 to 0 once the portfolio is made public.
        assertEquals("0", returned.getPermit());
        assertEquals(true, publicSwitch.getSwitchState());
    }

    @Test
    public void anEmptyIntroductionIsRefused() throws Exception {
        final EditRealPortfolioActivity activity = open();
        // The text sent is a single space; it is refused like an empty one, and the shown
        // introduction keeps the old text.
        editIntro(activity, " ");
        waitFor(() -> "简介须为1到140字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("简介须为1到140字", ShadowToast.getTextOfLatestToast());
        assertEquals("以蓝筹股为主的稳健组合", text(activity, R.id.tv_intro));
    }
}
