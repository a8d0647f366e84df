package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.ui.MinuteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The fund detail group's first screen (净值), as the fund lists open it: the screen
 * asks the stand-in for the last month's net values of the fund, draws them and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTrendActivityTest {

    @Test
    public void drawsAndListsTheLastMonthsNetValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The group's LocalActivityManager does not run under Robolectric; the page is set up as
        // the group sets it up: created with the fund, handed the group, its title bar and menu.
        Fund fund = new Fund("示例成长混合", "110011");
        FundDetailActivityGroup group = Robolectric.buildActivity(FundDetailActivityGroup.class).get();
        Intent intent = new Intent(app, FundTrendActivity.class).putExtra("fund", fund);
        ActivityController<FundTrendActivity> controller = Robolectric.buildActivity(FundTrendActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundTrendActivity screen = controller.create().get();
        screen.initView(group, new GTitleBar(screen), new BottomMenu(screen));
        screen.setFund(fund);
        screen.setView();
        controller.start().resume().visible();
        MinuteView chart = (MinuteView) screen.findViewById(R.id.activity_fundtrend_muniteView);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        for (int i = 0; i < 100 && (chart.dateData == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(4, chart.dateData.length);
        assertEquals("2026-12-15", chart.dateData[3]);
        assertEquals(4, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }
}
