/*
 * Opens a user's bars screen for a uid and reads its two tabs, stock bars and theme bars. Each tab
 * is a fragment found by its title from a string array resource. rows waits for the tab's
 * RecyclerView or error layout, then binds every position into a fresh view holder and joins the
 * bar name, code and count texts. The tests cover the logged-in user's own bars, another user with
 * no theme bars, leaving while the theme bars load, and an unknown uid; tearDown clears the static
 * logged-in uid.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A user's bars (SelfSelectedBarActivityNew, started with the user's uid): the stock bars tab lists
 * the bars the user follows, the theme bars tab the theme bars the user collected, both from the
 * guba server's stand-in; a user with none sees the server's word for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfSelectedBarActivityNewTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AccountManager.user.setUID(null);
    }

    private static SelfSelectedBarActivityNew open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfSelectedBarActivityNew.class).putExtra("uid", uid);
        ActivityController<SelfSelectedBarActivityNew> controller = Robolectric.buildActivity(SelfSelectedBarActivityNew.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The fragment of the tab shown now. */
    private static Fragment tab(SelfSelectedBarActivityNew activity, int index) {
        // Fragments are tagged with their tab titles, so index 0 and 1 select the first and second
        // title. The looper is idled first so that a fragment added by a tab switch is committed
        // before the lookup.
        String[] tabs = activity.getResources().getStringArray(R.array.ac_self_selected_tab_title);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag(tabs[index]);
    }

    /** Each row of the tab's list as its texts joined by "|", once rows or the error show. */
    private static List<String> rows(Fragment tab) throws InterruptedException {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv_datalist);
        View error = tab.getView().findViewById(R.id.gubainfo_rv_errorlayout);
        // Each round sleeps 50 ms and runs 100 ms of main looper time, until items appear or the
        // error layout shows, for at most 100 rounds.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // createViewHolder and bindViewHolder build each row off-screen, so every position is
            // read, not only the ones the RecyclerView has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : new int[] {R.id.tv_bar_name, R.id.tv_bar_code, R.id.tv_bar_counts}) {
                TextView text = (TextView) holder.itemView.findViewById(id);
                // A row layout without one of the ids skips that field, which is why theme bar
                // rows have two parts and stock bar rows three. The "|" goes only between texts
                // that were found.
                if (text != null) {
                    row.append(row.length() == 0 ? "" : "|").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static String error(Fragment tab) {
        return ((TextView) tab.getView().findViewById(R.id.gubainfo_error_text)).getText().toString();
    }

    @Test
    public void myOwnBarsAndCollectedThemeBarsShow() throws Exception {
        AccountManager.user.setUID("1001");
        SelfSelectedBarActivityNew activity = open("1001");
        // The title depends on whether the uid opened matches the logged-in uid, here "1001" for
        // both.
        assertEquals("我的股吧", ((GTitleBar) activity.findViewById(R.id.guba_titlebar)).getTitleName());
        assertEquals(Arrays.asList("浦发银行|600000|帖子 3  粉丝 3"), rows(tab(activity, 0)));

        ((GubaTabBarLine) activity.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        // The collected theme bars appear as name and post count only, in the order shown.
        assertEquals(Arrays.asList("酿酒行业|帖子 2", "银行|帖子 3"), rows(tab(activity, 1)));
    }

    @Test
    public void anotherUserWithoutThemeBarsSeesTheServersWord() throws Exception {
        SelfSelectedBarActivityNew activity = open("1002");
        assertEquals("TA的股吧", ((GTitleBar) activity.findViewById(R.id.guba_titlebar)).getTitleName());
        assertEquals(Arrays.asList("浦发银行|600000|帖子 3  粉丝 3"), rows(tab(activity, 0)));

        ((GubaTabBarLine) activity.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        Fragment themes = tab(activity, 1);
        // Opened without a logged-in uid, the stock bars still list, while the theme tab has no
        // rows and shows its error text.
        assertEquals(0, rows(themes).size());
        assertEquals("还没有收藏的主题吧", error(themes));
    }

    @Test
    public void leavingTheThemeBarsBeforeTheyLoadIsSafe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfSelectedBarActivityNew.class).putExtra("uid", "1002");
        ActivityController<SelfSelectedBarActivityNew> controller = Robolectric.buildActivity(SelfSelectedBarActivityNew.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SelfSelectedBarActivityNew activity = controller.setup().get();
        ((GubaTabBarLine) activity.findViewById(R.id.guba_tab_bar)).setItemClicked(1);
        // tab() idles the looper so the theme fragment exists and its load has begun before the
        // screen is torn down.
        tab(activity, 1);
        controller.pause().stop().destroy();
        // The looper runs for a second after destroy, so a late load result reaches a destroyed
        // screen; the test passes when nothing is thrown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void anUnknownUserHasNoBars() throws Exception {
        // Uid 9999 gets no stock bar rows, and the error text shown instead is checked below.
        Fragment bars = tab(open("9999"), 0);
        assertEquals(0, rows(bars).size());
        assertEquals("用户不存在", error(bars));
    }
}
