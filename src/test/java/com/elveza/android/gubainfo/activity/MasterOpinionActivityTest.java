/*
 * Exercises MasterOpinionActivity through both of its entry points. One is a direct intent
 * carrying the "index" extra, and the other is ModuleFacade.openPage for the guba module's
 * "masterOpinion" page. Each tab is a fragment whose tag is the tab title. list() looks up that
 * fragment, waits for its list to fill, and titles() reads the row titles. The tests switch tabs
 * with GubaTabBarLine.setItemClicked, check each tab's order, and follow a row click to the
 * GubaContentActivity intent it starts.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The master-opinion screen, opened as the guba module's navigator opens it ("masterOpinion" with
 * the tab "index"), over the guba server's stand-in: each tab lists the blog posts (or bloggers)
 * in its own order, and a row opens the post.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterOpinionActivityTest {

    @Before
    public void setUp() {
        // AppContext is set up before any activity is built in a test.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The "index" extra picks the tab the screen opens on: 0 for the first test's tab and 1 for
     * the "最新博客" tab.
     */
    private static MasterOpinionActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterOpinionActivity.class);
        intent.putExtra("index", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(MasterOpinionActivity.class, intent).setup().get();
    }

    /**
     * The fragment for the tab must already exist and have a view with an adapter, or this throws
     * a NullPointerException. The loop sleeps 50 ms and runs the main looper up to 100 times,
     * about 5 seconds. The list is returned even if it is still empty, and the caller's assertion
     * then fails.
     */
    private static ListView list(MasterOpinionActivity activity, String tab) throws InterruptedException {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tab);
        ListView list = (ListView) fragment.getView().findViewById(R.id.guba2_line_list);
        for (int i = 0; i < 100 && list.getAdapter().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row for each position, so no view is
            // reused between rows.
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.guba2_line_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theFirstTabListsTheMostCommentedBlogsAndARowOpensThePost() throws Exception {
        MasterOpinionActivity activity = open(0);
        ListView list = list(activity, "热门博客");
        assertEquals(Arrays.asList("白酒库存周期复盘", "银行股的估值修复之路", "年末资金面观察", "短线情绪的三个信号"), titles(list));

        // Draining every intent the screen started while opening leaves the queue empty. The next
        // getNextStartedActivity() then returns only the intent from the click below.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started on opening
        }
        // Clicks position 1, the second title "银行股的估值修复之路", which must open that post's content
        // screen with id "7001".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GubaContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7001", started.getStringExtra("mainpostid"));
    }

    @Test
    public void theGubaModuleOpensTheScreenOnTheTabAsked() throws Exception {
        Bundle params = new Bundle();
        params.putInt("index", 2);
        // openPage returns true when the guba module handles "masterOpinion". The intent it starts
        // is recorded on the application's shadow, and the activity is then built from that same
        // intent.
        assertTrue(ModuleFacade.openPage(RuntimeEnvironment.getApplication(), ModuleNames.gubaModule, "masterOpinion", params));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MasterOpinionActivity.class.getName(), started.getComponent().getClassName());
        MasterOpinionActivity activity = Robolectric.buildActivity(MasterOpinionActivity.class, started).setup().get();
        // Index 2 opens the "博客点击榜" tab, so its first title is what this checks.
        assertEquals("年末资金面观察", titles(list(activity, "博客点击榜")).get(0));
    }

    @Test
    public void theIndexOpensTheNewestBlogsAndTheOtherTabsKeepTheirOwnOrder() throws Exception {
        MasterOpinionActivity activity = open(1);
        assertEquals(Arrays.asList("短线情绪的三个信号", "年末资金面观察", "白酒库存周期复盘", "银行股的估值修复之路"),
                titles(list(activity, "最新博客")));

        GubaTabBarLine tabs = (GubaTabBarLine) activity.findViewById(R.id.guba_tab_bar);
        // Clicking tab 2 creates that tab's fragment. list() can only find it by tag after this
        // call.
        tabs.setItemClicked(2);
        assertEquals(Arrays.asList("年末资金面观察", "银行股的估值修复之路", "白酒库存周期复盘", "短线情绪的三个信号"),
                titles(list(activity, "博客点击榜")));

        tabs.setItemClicked(3);
        ListView bloggers = list(activity, "热门博主");
        assertEquals(Arrays.asList("价值老股民", "茅台信徒", "短线快手"), titles(bloggers));
        View first = bloggers.getAdapter().getView(0, null, bloggers);
        // The blogger row's info line joins the blogger's introduction and the read count with " ·
        // ".
        assertEquals("长期持有银行股 · 博文阅读 3300", ((TextView) first.findViewById(R.id.guba2_line_info)).getText().toString());
    }
}
