package com.elveza.android.stocktable.ui.fragment.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.GroupAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The self-stock group manager: it lists the user's own groups (never the default group "自选股"),
 * a row's delete button removes that group from the self-stock manager, and dragging reorders the
 * rows; the new order is handed to the manager when the page is left.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockGroupManagerFragmentTest {

    /** The self stocks are let go as at a log-out, so the next test loads its own. */
    @After
    public void letGoOfTheSelfStocks() {
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    @Test
    public void listsDeletesAndReordersTheOwnGroups() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        SelfStockManager manager = SelfStockManager.getInstance();
        // the self stocks, once the app's start has loaded them
        for (int waited = 0; waited < 100 && !manager.isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String uid = AccountManager.user.getUID();
        assertTrue(manager.replaceGroupList(new ArrayList<>(Arrays.asList(
                new SelfStockGroupPo(uid, "g0", SelfStockGroupPo.DEFAULT_GROUP_NAME, "1", "1"),
                new SelfStockGroupPo(uid, "g1", "科技", "1", "1"),
                new SelfStockGroupPo(uid, "g2", "银行", "1", "1"),
                new SelfStockGroupPo(uid, "g3", "医药", "1", "1")))));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        SelfStockGroupManagerFragment fragment = new SelfStockGroupManagerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        DragListView list = (DragListView) fragment.getView().findViewById(R.id.self_stock_group_lv);
        GroupAdapter adapter = (GroupAdapter) list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("科技", adapter.getItem(0).getName());
        assertEquals("医药", adapter.getItem(2).getName());

        // the delete button of the second row
        View row = adapter.getView(1, null, new FrameLayout(host));
        row.findViewById(R.id.group_delete_iv).performClick();
        assertEquals(null, manager.getGroup("g2"));
        assertEquals(2, adapter.getCount());
        assertEquals("医药", adapter.getItem(1).getName());

        // dragging the last row to the top
        assertTrue(adapter.canStartDrag(1));
        adapter.onDragPositionChanged(0);
        adapter.onDragEnd();
        assertEquals("医药", adapter.getItem(0).getName());
        assertTrue(adapter.changed);
        controller.pause();
        assertFalse(adapter.changed);
        assertNotNull(manager.getGroup("g3"));
    }
}
