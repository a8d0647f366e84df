/*
 * Opens FundFixedRemindActivity by routing the saleremind fund page link and building the activity
 * from the intent LinkRouter started, then waits until the list holds rows beyond its header. The
 * first test checks the product rows, the on-sale count and the off state of an unset reminder.
 * The second changes the switch and both range bars, then runs the page through pause, stop and
 * destroy so it sends the setting. It then clears the shared preferences and checks that a fresh
 * page restores the same values. The After hook resets the server's reminder store between tests.
 */
package com.elveza.android.fund.centralis.activity.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.FundRangeSeekBar;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The fixed-income sale reminder as its link opens it (LinkRouter: fund://page/saleremind): the
 * products come from the fund market server's stand-in (FundFixedIncomeStub, fund/fixedincome.txt), the
 * header counts those on sale; a setting changed on the page is sent to the server when the page
 * closes, and the next page reads it back from there.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedRemindActivityTest {

    /**
     * Without this reset, a reminder saved by the second test could make another test's switch and
     * bars start from that saved setting.
     */
    @After
    public void forgetReminders() throws Exception {
        StubServer.shared().resetFundReminders();
    }

    private static ActivityController<FundFixedRemindActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // routeUrl only starts an activity, so the intent is taken from the application shadow,
        // and assertNotNull fails early if the link did not resolve.
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "saleremind", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<FundFixedRemindActivity> controller = Robolectric.buildActivity(FundFixedRemindActivity.class, started);
        controller.setup();
        ListView list = (ListView) controller.get().findViewById(R.id.f_fixed_remind_list);
        // The list counts as loaded once the adapter holds more items than there are header rows.
        // It is polled up to 200 times at 50 ms each.
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= list.getHeaderViewsCount(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * Sleeps and idles in 50 ms steps using integer division, so millis rounds down: 500 gives 10
     * rounds, and anything under 50 gives none.
     */
    private static void waitFor(long millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theListShowsTheProductsAndCountsThoseOnSale() throws Exception {
        FundFixedRemindActivity page = open().get();
        ListView list = (ListView) page.findViewById(R.id.f_fixed_remind_list);
        // The adapter includes the header rows, so they are subtracted to count product rows only.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("1", ((TextView) page.findViewById(R.id.f_fixed_remind_list_count)).getText().toString());
        assertEquals("个产品正在抢购中", ((TextView) page.findViewById(R.id.f_fixed_remind_list_tips)).getText().toString());
        // No setting stored: the switch stays off and the bars take no touches.
        assertFalse(((SwitchButton) page.findViewById(R.id.f_fixed_remind_switch)).isChecked());
        assertFalse(page.findViewById(R.id.f_fixed_remind_range_date).isEnabled());
    }

    @Test
    public void aSettingChangedOnThePageIsStoredOnTheServerWhenItCloses() throws Exception {
        ActivityController<FundFixedRemindActivity> first = open();
        // Half a second of idling lets pending work from the load finish before the controls are
        // changed.
        waitFor(500);
        FundFixedRemindActivity page = first.get();
        ((SwitchButton) page.findViewById(R.id.f_fixed_remind_switch)).setChecked(true);
        ((FundRangeSeekBar) page.findViewById(R.id.f_fixed_remind_range_date)).setIndex(1, 3);
        ((FundRangeSeekBar) page.findViewById(R.id.f_fixed_remind_range_unav)).setValue(6.47F);
        // The lifecycle is driven through to destroy because the setting is sent when the page
        // closes.
        first.pause().stop().destroy();
        // A second of idling lets the save request complete before the next page reads the setting
        // back.
        waitFor(1000);

        // The local copy is dropped: what the next page shows comes from the server.
        SharedPrefsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        FundFixedRemindActivity next = open().get();
        FundRangeSeekBar date = (FundRangeSeekBar) next.findViewById(R.id.f_fixed_remind_range_date);
        // Polls up to 100 rounds of about 50 ms until the date bar's first index becomes 1, which
        // shows the server's reply has been applied.
        for (int i = 0; i < 100 && date.getCurrentRangeIndex()[0] != 1; i++) {
            waitFor(50);
        }
        assertArrayEquals(new int[]{1, 3}, date.getCurrentRangeIndex());
        // The bar was set to 6.47 but reads back as 6.5 within 0.001, so the value is rounded to
        // one decimal somewhere between setting, storing and showing it.
        assertEquals(6.5F, ((FundRangeSeekBar) next.findViewById(R.id.f_fixed_remind_range_unav)).getCurrentRange()[0], 0.001F);
        assertTrue(((SwitchButton) next.findViewById(R.id.f_fixed_remind_switch)).isChecked());
    }
}
