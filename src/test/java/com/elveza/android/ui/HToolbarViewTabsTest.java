/*
 * Measures and lays out an HToolbarView at a fixed 400 x 40 without attaching it to a window. It
 * then checks that the tab views in item_container_ll split that width equally, first after
 * setItems and again after replaceItems on a bar already laid out. Each test calls AppContext.init
 * before building the bar and uses a set-up Activity as its context.
 */
package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The tabs share the bar's width from its first layout on (their widths are set while it measures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HToolbarViewTabsTest {

    @Test
    public void theTabsShareTheWidthInTheFirstLayout() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HToolbarView bar = new HToolbarView(activity);
        bar.setItems(Arrays.asList("当日DDE", "5日DDE", "10日DDE", "DDX红色"));
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);

        LinearLayout tabs = (LinearLayout) bar.findViewById(com.elveza.android.base.R.id.item_container_ll);
        // Four items give four tab views.
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            // 400 px shared by 4 tabs is 100 px each.
            assertEquals(100, tabs.getChildAt(i).getWidth());
        }
    }

    @Test
    public void replacedTabsShareTheWidthOfABarAlreadyLaidOut() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HToolbarView bar = new HToolbarView(activity);
        bar.setItems(Arrays.asList("当日DDE", "5日DDE", "10日DDE", "DDX红色"));
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
        bar.measure(width, height);
        bar.layout(0, 0, 400, 40);

        // The four tabs are replaced, not added to, so the container ends up with 2 children
        // rather than 6.
        bar.replaceItems(Arrays.asList("本页股票", "自选分组"));
        // Replacing items alone does not lay the bar out again; this second measure and layout
        // pass is what the widths are read from.
        bar.measure(width, height);
        bar.layout(0, 0, 400, 40);

        LinearLayout tabs = (LinearLayout) bar.findViewById(com.elveza.android.base.R.id.item_container_ll);
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < 2; i++) {
            // 400 px shared by 2 tabs is 200 px each.
            assertEquals(200, tabs.getChildAt(i).getWidth());
        }
    }
}
