/*
 * A Robolectric test opens MoreAppActivity and waits for the warning dialog raised when its first
 * config request fails. It then hands MoreAppInfoHelper two hand-built responses and checks that
 * the list fills with three rows sorted by the order answer. The static flags on MoreAppActivity
 * and the helper's singleton field outlive a test, so the @After method resets them. Without that
 * reset the next test would start with isFirstMore false and the helper already built. The test
 * marks the list answer with flags 1 and the order answer with flags 2, and sends them in that
 * order.
 */
package com.elveza.android.fund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.update.MoreAppInfoHelper;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The old "more apps" screen, which no built screen opens (its opener, the old more list, is out of
 * the build): opened by intent. Its first open asks the app config for the list; the config's
 * address is a fixed one with no setting, so the request fails and the screen warns. The config's
 * answers, as the helper gets them (the list, then the order), are stored and listed in order.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    /**
     * These are three app entries tagged dqb, hqb and gb. Each row later shows its app_tag and its
     * desc.
     */
    private static final String APPS = "[{\"part\":\"1\",\"state\":\"1\",\"ctime\":\"2016-01-01\",\"pic\":\"dqb.png\","
            + "\"url1\":\"http://down.example/dqb.apk\",\"url2\":\"com.example.dqb\",\"app_tg\":\"dqb\",\"desc\":\"定期宝\"},"
            + "{\"part\":\"1\",\"state\":\"1\",\"ctime\":\"2016-01-01\",\"pic\":\"hqb.png\","
            + "\"url1\":\"http://down.example/hqb.apk\",\"url2\":\"com.example.hqb\",\"app_tg\":\"hqb\",\"desc\":\"活期宝\"},"
            + "{\"part\":\"1\",\"state\":\"1\",\"ctime\":\"2016-01-01\",\"pic\":\"gb.png\","
            + "\"url1\":\"http://down.example/gb.apk\",\"url2\":\"com.example.gb\",\"app_tg\":\"gb\",\"desc\":\"股吧\"}]";
    /**
     * The order answer holds tag and rank pairs under dfcft: hqb has 9, dqb has 5, and gb has
     * none. The expected result is hqb (9) first, then dqb (5), then the unranked gb last.
     */
    private static final String ORDER = "{\"dfcft\":[[\"hqb\",\"9\"],[\"dqb\",\"5\"]]}";

    @After
    public void restore() throws Exception {
        // The statics changed by the first open are reset here. The private static singleton is
        // also cleared by reflection so the next getInstance call builds a fresh helper.
        MoreAppActivity.isFirstMore = true;
        MoreAppActivity.isFinishedLoading = false;
        Field instance = MoreAppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theFirstOpenWarnsWhenTheConfigCannotBeHadAndTheConfigsListShowsInItsOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MoreAppActivity> controller = Robolectric.buildActivity(MoreAppActivity.class,
                new Intent(app, MoreAppActivity.class));
        // The AppCompat theme is set on the activity before setup so its AppCompat views can
        // inflate.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MoreAppActivity screen = controller.setup().get();
        // Setup has already run onCreate, and by then isFirstMore must be false.
        assertTrue("the list is asked for once a run", !MoreAppActivity.isFirstMore);

        Dialog warning = null;
        // The failure arrives off the test thread, so this loop polls until a dialog exists. Each
        // pass sleeps 50 ms of real time and advances the paused main looper by 100 ms. The cap of
        // 100 passes bounds the wait to about 5 seconds.
        for (int i = 0; i < 100 && warning == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            warning = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the failed request is told", warning);
        // The warning text is looked for anywhere in the dialog's view tree rather than in one
        // view id.
        assertTrue(texts(warning.getWindow().getDecorView()).contains("网络不给力，请稍后重试"));
        ListView list = (ListView) screen.findViewById(R.id.more_app_list);
        assertEquals("nothing is stored yet", 0, list.getAdapter().getCount());

        // getInstance returns the same singleton the activity got, since restore only clears it
        // after the test.
        MoreAppInfoHelper helper = MoreAppInfoHelper.getInstance(screen);
        // completed is called directly on the test thread, as if the network layer had answered.
        // The list answer goes first and the order answer second.
        helper.completed(answer(1, APPS));
        helper.completed(answer(2, ORDER));
        // The list may be refreshed through the main looper, so the loop polls the same way until
        // the adapter reports rows.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(3, list.getAdapter().getCount());
        String[] tags = new String[3];
        for (int i = 0; i < 3; i++) {
            // getView with no convertView inflates a separate row for each position, so each tag
            // is read from its own view.
            View row = list.getAdapter().getView(i, null, list);
            tags[i] = ((TextView) row.findViewById(R.id.app_tag)).getText().toString();
        }
        assertEquals("the highest order first, an app the order leaves out last", "hqb dqb gb",
                tags[0] + " " + tags[1] + " " + tags[2]);
        assertEquals("活期宝", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_description))
                .getText().toString());
    }

    /**
     * This builds a response from the failure constructor, then overwrites its flags and content.
     * flags is a short, so the int is narrowed. 1 marks the list answer and 2 marks the order
     * answer.
     */
    private static NetworkResponse answer(int flags, String content) {
        NetworkResponse response = new NetworkResponse(new RequestFailure("http://config.example/"));
        response.flags = (short) flags;
        response.content = content;
        return response;
    }

    /**
     * This collects the text of every TextView under the view, depth first, one per line. A
     * ViewGroup adds only its children's text.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
