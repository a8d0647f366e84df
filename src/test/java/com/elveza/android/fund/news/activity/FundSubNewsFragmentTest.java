package com.elveza.android.fund.news.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.util.sqlite.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A news column's page (the news tab's 要闻) loads its first page when it is shown, though no
 * update time of the column was kept yet: its articles come from the news server's column list
 * (FundColumnNewsStub, fund/columnnews.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundSubNewsFragmentTest {

    @Test
    public void theFirstShowListsTheColumnsArticles() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        FundSubNewsFragment page = new FundSubNewsFragment();
        page.setChannel(new ChannelItem("20", "要闻", 0, "1"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        assertTrue(showsInTime(page.getView(), "债市早报"));
    }

    /** Frame by frame, as a device's clock goes (the pull header's scroll reposts itself each frame), up to 5 s. */
    static boolean showsInTime(View view, String text) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < 500 && !shows(view, text); frame++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int task = 0; task < 100 && !main.isIdle(); task++) {
                main.runOneTask();
            }
        }
        return shows(view, text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
