/*
 * Loads SelfGubaFragment reflectively and checks which child it puts into fragContent:
 * HotGubaFragment with IS_BLACK_FLAG set when the account has no UID, or NewPostGubaBlackFragment
 * when a UID is set and self-selected stocks exist. AccountManager.user and the SelfStockManager
 * singleton are static state shared across tests, so reset() restores both after each test. The
 * logged-in test first waits for the stock manager to report a successful init, adds two stocks
 * and sets the UID, and only then opens the tab. It then polls the child's list for post titles.
 */
package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubalib.R;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The guba tab of the self-stock page (SelfGubaFragment, loaded by its name as the self-stock
 * page loads it): a guest gets the hot bars; a logged-in user the newest posts of the bars of
 * their self-selected stocks, from the guba server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfGubaFragmentTest {

    @After
    public void reset() {
        // A new User has no UID, so the next test starts as a guest; clearing the data kept under
        // this id keeps added stocks from carrying over.
        AccountManager.user = new User();
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    private static Fragment open() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The cast fails with a ClassCastException if the loaded class does not extend
        // AbsSelfStockFragment.
        AbsSelfStockFragment tab = (AbsSelfStockFragment) Class.forName("com.elveza.android.gubainfo.fragment.SelfGubaFragment")
                .getDeclaredConstructor().newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Runs the work the tab posted while attaching, so its child is in place before the lookup
        // below; the result is null if nothing was committed there.
        ShadowLooper.idleMainLooper();
        return tab.getChildFragmentManager().findFragmentById(R.id.fragContent);
    }

    @Test
    public void aGuestGetsTheHotBars() throws Exception {
        Fragment child = open();
        assertTrue(child instanceof HotGubaFragment);
        assertTrue(child.getArguments().getBoolean(HotGubaFragment.IS_BLACK_FLAG));
    }

    @Test
    public void aLoggedInUserSeesTheNewPostsOfTheSelfStocksBars() throws Exception {
        // Polls for up to about 5 seconds until the manager reports isInitSuccess; the
        // addStockByCode calls below are asserted to return true.
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SelfStockManager.getInstance().addStockByCode("SH600519", "贵州茅台", false));
        assertTrue(SelfStockManager.getInstance().addStockByCode("SZ000001", "平安银行", false));
        // The UID is set after the stocks are added but before open(), so the tab sees a logged-in
        // user when it picks its child.
        AccountManager.user.setUID("1001");

        Fragment child = open();
        assertTrue(child instanceof NewPostGubaBlackFragment);
        ListView list = (ListView) child.getView().findViewById(R.id.guba_post_list);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            ListAdapter adapter = list.getAdapter();
            for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                // Only GInfoData rows are read; rows of other kinds in the adapter are skipped.
                if (adapter.getItem(row) instanceof GInfoData) {
                    titles.add(((TextView) adapter.getView(row, null, list).findViewById(R.id.txt_title)).getText().toString());
                }
            }
        }
        // 600519's posts, newest first; the bar 000001 has none
        assertEquals(Arrays.asList("年报预期", "白酒旺季来了"), titles);
    }
}
