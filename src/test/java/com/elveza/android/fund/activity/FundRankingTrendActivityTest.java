package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The fund detail group's third screen (排名): the screen asks the stand-in for the
 * fund's rank over the last month and shows the rank among its kind with the date of the last row.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRankingTrendActivityTest {

    @Test
    public void showsTheFundsRankAmongItsKindAtTheLastDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The group's LocalActivityManager does not run under Robolectric; the page is set up as
        // the group sets it up: created with the fund, handed the group, its title bar and menu.
        Fund fund = new Fund("示例成长混合", "110011");
        FundDetailActivityGroup group = Robolectric.buildActivity(FundDetailActivityGroup.class).get();
        Intent intent = new Intent(app, FundRankingTrendActivity.class).putExtra("fund", fund);
        ActivityController<FundRankingTrendActivity> controller = Robolectric.buildActivity(FundRankingTrendActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundRankingTrendActivity screen = controller.create().get();
        screen.initView(group, new GTitleBar(screen), new BottomMenu(screen));
        screen.setFund(fund);
        screen.setView();
        controller.start().resume().visible();
        TextView rank = (TextView) screen.findViewById(R.id.activity_auto_fundtrend_textview);
        for (int i = 0; i < 100 && (group.topJson == null || rank.getText().length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("近三个月同类排名走势图152|1830(12-15)", rank.getText().toString());
        assertTrue(group.topJson, group.topJson.contains("\"dwjz\":\"2.1530\""));
        controller.pause().stop().destroy();
    }
}
