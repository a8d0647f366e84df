package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.NavigateBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old fund ranking screen (no screen in the build opens it, so it is opened by intent): it
 * opens titled 基金排行 on the gains panel (which holds the gains tab's list) with a second,
 * fixed-investment tab. The tab slide runs on a view animation Robolectric doesn't draw, so the
 * switch isn't checked here; the stock-query right button stays hidden (title type 30 is no case of
 * TitleBarHelper, and the screen implements RightButtonClickable, not RightButtonListener).
 */
@RunWith(RobolectricTestRunner.class)
public class FundRankingActivityTest {

    @Test
    public void opensOnGainsPanelWithTwoTabs() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundRankingActivity> controller = Robolectric.buildActivity(FundRankingActivity.class,
                new Intent(app, FundRankingActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundRankingActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.rlGainsRanking.getVisibility());
        assertEquals(View.INVISIBLE, screen.rlFundThrow.getVisibility());

        GTitleBar title = (GTitleBar) screen.findViewById(R.id.TitleBar);
        assertEquals(2, ((NavigateBar) title.findViewById(R.id.navbarInTitle)).getmButtons().length);
        assertEquals("    定投排行    ", ((NavigateBar) title.findViewById(R.id.navbarInTitle)).getmButtons()[1].getText().toString());

        assertEquals("基金排行", title.getTitleName());
        assertEquals(1, screen.rlGainsRanking.getChildCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aListAnsweredAfterTheTabsSwitchBackGoesToItsOwnTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        ActivityController<FundRankingActivity> controller = Robolectric.buildActivity(FundRankingActivity.class,
                new Intent(app, FundRankingActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundRankingActivity screen = controller.setup().get();
        // The tab bar tells its listener at the end of its slide, which Robolectric doesn't run:
        // the user picks 定投排行 (its list is asked for) and goes back to 基金排行 at once.
        java.lang.reflect.Field field = NavigateBar.class.getDeclaredField("listener");
        field.setAccessible(true);
        NavigateBar.OnNavigateClickedListener tabs = (NavigateBar.OnNavigateClickedListener)
                field.get(screen.findViewById(R.id.navbarInTitle));
        tabs.onNavigate(1);
        tabs.onNavigate(0);
        TextView throwList = (TextView) screen.rlFundThrow.getChildAt(0);
        for (int i = 0; i < 250 && throwList.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(throwList.getText().toString(), throwList.getText().toString().startsWith("270042 示例纳斯达克QDII"));
        assertFalse(((TextView) screen.rlGainsRanking.getChildAt(0)).getText().toString().contains("270042"));
        controller.pause().stop().destroy();
    }
}
