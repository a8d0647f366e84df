package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.GroupAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.db.SelfStockDbHandler;
import com.elveza.stock.selfstock.helper.SelfStockSettings;
import com.elveza.stock.selfstock.manager.SelfStockManager;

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

/**
 * The self-stock filter settings (自选股分组管理), opened by class name as the self-stock group page
 * opens it: each market switch shows and stores whether that market's stocks are listed; a
 * logged-in user also sees the own groups (never the default group) and a new order made by
 * dragging is saved to the self-stock manager when the page is left; a logged-out user sees only
 * the switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockFilterSettingActivityTest {

    private String uid;
    private boolean hkOpen;
    private ArrayList<SelfStockGroupPo> groups;

    @Before
    public void loadSelfStocks() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        uid = AccountManager.user.getUID();
        hkOpen = SelfStockSettings.getSelfStockHkMarketOpen();
        SelfStockManager manager = SelfStockManager.getInstance();
        groups = new ArrayList<>(manager.getGroupList(true, true));
        for (int waited = 0; waited < 100 && !manager.isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The user, the HK switch and the self-stock groups go back to what they were. */
    @After
    public void restore() {
        SelfStockSettings.setSelfStockHkMarketOpen(hkOpen);
        SelfStockManager.getInstance().clearUserData("1001");
        AccountManager.user.setUID(uid);
        SelfStockManager.getInstance().resetSelfStockData(groups, AccountManager.isLoggedIn());
    }

    private static ActivityController<SelfStockFilterSettingActivity> open() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.stocktable.activity.SelfStockFilterSettingActivity");
        return Robolectric.buildActivity(SelfStockFilterSettingActivity.class, intent).setup();
    }

    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aMarketSwitchStoresWhetherItsStocksAreListed() {
        SelfStockSettings.setSelfStockHkMarketOpen(true);
        AccountManager.user.setUID(null);
        ActivityController<SelfStockFilterSettingActivity> controller = open();
        SelfStockFilterSettingActivity activity = controller.get();
        // logged out: the groups are not shown
        assertEquals(View.GONE, activity.findViewById(R.id.self_stock_group_ll).getVisibility());

        UISwitch hk = (UISwitch) activity.findViewById(R.id.hk_market_display_iv).findViewById(R.id.switch_btn);
        assertTrue(hk.getSwitchState());
        tap(hk);
        assertFalse(hk.getSwitchState());
        assertFalse(SelfStockSettings.getSelfStockHkMarketOpen());
        // the other markets keep their setting
        assertTrue(SelfStockSettings.getSelfStockHzMarketOpen());

        // opened again, the page shows the stored setting
        controller.pause().stop().destroy();
        UISwitch again = (UISwitch) open().get().findViewById(R.id.hk_market_display_iv).findViewById(R.id.switch_btn);
        assertFalse(again.getSwitchState());
    }

    @Test
    public void aLoggedInUserReordersTheOwnGroups() throws Exception {
        SelfStockManager manager = SelfStockManager.getInstance();
        String owner = "1001";
        AccountManager.user.setUID(owner);
        assertTrue(manager.replaceGroupList(new ArrayList<>(Arrays.asList(
                new SelfStockGroupPo(owner, "g0", SelfStockGroupPo.DEFAULT_GROUP_NAME, "1", "1"),
                new SelfStockGroupPo(owner, "g1", "科技", "1", "1"),
                new SelfStockGroupPo(owner, "g2", "银行", "1", "1")))));

        ActivityController<SelfStockFilterSettingActivity> controller = open();
        SelfStockFilterSettingActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_stock_group_ll).getVisibility());
        DragListView list = (DragListView) activity.findViewById(R.id.self_stock_group_lv);
        GroupAdapter adapter = (GroupAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("科技", adapter.getItem(0).getName());
        assertEquals("银行", adapter.getItem(1).getName());

        // the page's own switch: rows drag only in edit mode
        assertFalse(adapter.canStartDrag(1));
        adapter.setEditMode(true);
        assertTrue(adapter.canStartDrag(1));
        adapter.onDragPositionChanged(0);
        adapter.onDragEnd();
        controller.pause();

        List<SelfStockGroupPo> saved = manager.getGroupList(false, false);
        assertEquals("g2", saved.get(0).getGroupId());
        assertEquals("g1", saved.get(1).getGroupId());
        assertFalse(adapter.changed);
        // the new order is stored in the background (waited for here, before the groups are let go)
        String stored = storedOrder(owner);
        for (int waited = 0; waited < 100 && !"g0,g2,g1".equals(stored); waited++) {
            Thread.sleep(50);
            stored = storedOrder(owner);
        }
        assertEquals("g0,g2,g1", stored);
    }

    /** The group ids of this user as the database lists them (by their stored order). */
    private static String storedOrder(String owner) {
        StringBuilder ids = new StringBuilder();
        for (SelfStockGroupPo po : SelfStockDbHandler.getInstance().querySelfStockGroup(owner)) {
            ids.append(ids.length() > 0 ? "," : "").append(po.getGroupId());
        }
        return ids.toString();
    }
}
