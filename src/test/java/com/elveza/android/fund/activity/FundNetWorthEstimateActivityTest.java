package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.fundmarket.util.paintview.NetWorthPaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The fund detail group's second screen (估算), as the fund lists open it: the screen
 * asks the stand-in for the fund's header data (kept by the group for its other screens) and the
 * day's estimated net values, which the chart takes with the previous net value as its base.
 */
@RunWith(RobolectricTestRunner.class)
public class FundNetWorthEstimateActivityTest {

    @Test
    public void chartTakesTheDaysEstimatesOfTheFund() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The group's LocalActivityManager does not run under Robolectric; the page is set up as
        // the group sets it up: created with the fund, handed the group, its title bar and menu.
        Fund fund = new Fund("示例成长混合", "110011");
        FundDetailActivityGroup group = Robolectric.buildActivity(FundDetailActivityGroup.class).get();
        Intent intent = new Intent(app, FundNetWorthEstimateActivity.class).putExtra("fund", fund);
        ActivityController<FundNetWorthEstimateActivity> controller = Robolectric.buildActivity(FundNetWorthEstimateActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundNetWorthEstimateActivity screen = controller.create().get();
        screen.initView(group, new GTitleBar(screen), new BottomMenu(screen));
        screen.setFund(fund);
        screen.setView();
        controller.start().resume().visible();
        NetWorthPaintView chart = (NetWorthPaintView) screen.findViewById(R.id.activity_auto_netWorthestimate_muniteView);
        for (int i = 0; i < 100 && (group.topJson == null || chart.points.size() < 5); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(screen.isFinishing());
        assertTrue(group.topJson, group.topJson.contains("\"gsz\":\"2.16\""));
        assertEquals(5, chart.points.size());
        assertEquals(2.153f, chart.netWorthBase, 0.0001f);
        controller.pause().stop().destroy();
    }

    @Test
    public void refreshRunsAgainWhenTheUserComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Fund fund = new Fund("示例成长混合", "110011");
        FundDetailActivityGroup group = Robolectric.buildActivity(FundDetailActivityGroup.class).get();
        ActivityController<FundNetWorthEstimateActivity> controller = Robolectric.buildActivity(FundNetWorthEstimateActivity.class,
                new Intent(app, FundNetWorthEstimateActivity.class).putExtra("fund", fund));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundNetWorthEstimateActivity screen = controller.create().get();
        screen.initView(group, new GTitleBar(screen), new BottomMenu(screen));
        screen.setFund(fund);
        screen.setView();
        controller.start().resume().visible();
        NetWorthPaintView chart = (NetWorthPaintView) screen.findViewById(R.id.activity_auto_netWorthestimate_muniteView);
        for (int i = 0; i < 100 && chart.points.size() < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Leaving ends the once-a-second loop that sends the minute refresh; coming back runs it again.
        controller.pause();
        Thread.sleep(1500);
        controller.resume();
        boolean repainting = false;
        for (int i = 0; i < 50 && !repainting; i++) {
            Thread.sleep(20);
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    repainting |= frame.getClassName().endsWith("$AutoRepaintThread");
                }
            }
        }
        assertTrue(repainting);
        controller.pause().stop().destroy();
    }
}
