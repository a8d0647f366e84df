/*
 * Seeds the self-stock store before the app starts, then checks that the self-stock list shows
 * exactly that stock. EarlierRunApplication writes one group holding SZ300750 through
 * SelfStockDbHandler, then runs the normal start. The test waits for SelfStockManager to report a
 * finished load, builds SelfStockManagerActivity, and finds UsingGroupStocksManagerFragment among
 * its fragments. It then reads the count and first code from that fragment's DragListView adapter.
 * After each test the user's stored data is cleared so it cannot leak into the next one.
 */
package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.SelfStockManagerActivity;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.ui.fragment.selfstock.UsingGroupStocksManagerFragment;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.db.SelfStockDbHandler;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A fresh start of the app on a device where an earlier run stored a self stock: the app's start
 * loads it, so the self-stock list shows it without a sign-in or a logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SelfStockStartTest.EarlierRunApplication.class)
public class SelfStockStartTest {

    /** The app, on a device whose self-stock store holds the anonymous user's 宁德时代. */
    public static class EarlierRunApplication extends StubServerApplication {
        /**
         * AppContext is set before the database write, and super.onCreate runs only after it, so
         * the normal start-up finds the group already stored.
         */
        @Override
        public void onCreate() {
            AppContext.init(this);
            SelfStockGroupPo group = new SelfStockGroupPo("eastmoneyAnonymousUid", "eastmoneyAnonymousGroupId",
                    SelfStockGroupPo.DEFAULT_GROUP_NAME, "0", "mobile", "1.0");
            ArrayList<SelfStockPo> stocks = new ArrayList<>();
            stocks.add(new SelfStockPo("eastmoneyAnonymousUid", "eastmoneyAnonymousGroupId", new StockInfoPo("SZ300750", "宁德时代")));
            group.setSelfStockPos(stocks);
            // The true flag is passed through to the handler as given.
            SelfStockDbHandler.getInstance().insertOrUpdateStockGroupStockData(group, true);
            super.onCreate();
        }
    }

    /** The self stocks are let go as at a log-out, so the next test loads its own. */
    @After
    public void letGoOfTheSelfStocks() {
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    @Test
    public void theStoredSelfStockShowsInTheSelfStockList() throws Exception {
        // Polls at most 100 times, 50 ms apart, about five seconds in all, idling the main looper
        // each round so posted load work runs. If loading never finishes, the loop simply ends and
        // the assertions below decide.
        for (int waited = 0; waited < 100 && !SelfStockManager.getInstance().isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
        SelfStockManagerActivity activity = Robolectric.buildActivity(SelfStockManagerActivity.class, intent).setup().get();
        // Runs pending main-thread work so the activity's fragments are attached and laid out
        // before being searched.
        ShadowLooper.idleMainLooper();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof UsingGroupStocksManagerFragment) {
                StockTableAdapter list = (StockTableAdapter) ((DragListView) page.getView().findViewById(R.id.touchListView)).getAdapter();
                // A count of one shows the list holds only the seeded stock, with no extra rows.
                assertEquals(1, list.getCount());
                assertEquals("SZ300750", ((StockTableAdapter.StockItem) list.getItem(0)).getCode());
                return;
            }
        }
        // Reached only when no UsingGroupStocksManagerFragment was attached to the activity.
        throw new AssertionError("no self-stock list");
    }
}
