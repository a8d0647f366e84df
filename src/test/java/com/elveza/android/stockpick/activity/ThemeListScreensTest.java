/*
 * Opens each list screen with open. awaitRows then polls until the adapter holds the expected rows
 * and the RecyclerView has a laid-out holder for the last of them. After that, text reads a
 * TextView of a row by its adapter position. A tap is checked through the shadow activity's record
 * of the next started Intent; the detail screen itself never runs.
 */
package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock module's "thematicinvestment" and "limitupsubject" screens, opened as its navigator
 * opens them: they list what the theme server's stand-in (ThemeStub) has, and a theme opens its
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeListScreensTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsAllThemesAndATapOpensTheThemesDetail() throws Exception {
        Activity activity = open(ThematicInvestmentActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_theme_list);
        // awaitRows asserts the count is exactly five, so a surplus row fails the test just as a
        // missing one does.
        awaitRows(list, 5);
        // theme/themes.txt: the third theme, its parent theme and its change.
        assertEquals("Edge AI chips", text(list, 2, android.R.id.text1));
        assertEquals("Semiconductors  -0.75%", text(list, 2, android.R.id.text2));

        // performClick runs the row's listener synchronously. The Intent it starts is only
        // recorded, not launched.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        // The row passes its own theme id under theme_id, the extra that TopThemeDetailActivity is
        // opened with.
        assertEquals("T2001", started.getStringExtra("theme_id"));
    }

    @Test
    public void listsTheStocksAtTheirLimitUp() throws Exception {
        Activity activity = open(LimitUpSubjectActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_theme_list);
        // theme/limitup.txt has two stocks of the monitor's default type 1 (plain limit up).
        awaitRows(list, 2);
        assertEquals("Wanfeng Auto  10.01%", text(list, 1, android.R.id.text1));
        // The limit-up gene 4.1 is shown rounded.
        assertEquals("涨停基因 4  封板 10:15", text(list, 1, android.R.id.text2));
    }

    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Each pass sleeps 20 ms and drains the main looper so posted responses get applied. The
        // loop gives up after 250 passes, and the count assertion that follows reports a short
        // list.
        for (int i = 0; i < 250 && (list.getAdapter().getItemCount() < rows || list.findViewHolderForAdapterPosition(rows - 1) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // measure(0, 0) passes two UNSPECIFIED specs of size 0. The 480 by 4000 layout then
            // gives the RecyclerView enough room to create and bind holders, and without a layout
            // pass findViewHolderForAdapterPosition stays null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private static String text(RecyclerView list, int position, int id) {
        // String.valueOf turns the CharSequence into a String, so assertEquals compares text
        // rather than span objects.
        return String.valueOf(((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText());
    }
}
