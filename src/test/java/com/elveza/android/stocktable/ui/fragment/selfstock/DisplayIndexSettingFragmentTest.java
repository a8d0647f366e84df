/*
 * Waits for SelfStockManager to finish loading and saves two self-stock groups. It reads which two
 * index codes the manager's index record resolves to, then hosts DisplayIndexSettingFragment and
 * checks its grid and its two blocks against those codes. The expected codes come from
 * SelfStockIndexHelper rather than fixed strings, so the test holds whatever defaults apply. The
 * @After step clears the singleton manager's user data so its state does not carry into later
 * tests.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.IndexSettingAdapter;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.util.AppContext;
import com.elveza.stock.selfstock.bean.IndexInfo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.helper.SelfStockIndexHelper;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The self-stock manager's "显示指数" page: its grid lists every index the self-stock page can show,
 * the two blocks above it show the two indexes chosen for the group in use (the market's defaults
 * where none is saved), and those two are marked in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayIndexSettingFragmentTest {

    /** The self stocks are let go as at a log-out, so the next test loads its own. */
    @After
    public void letGoOfTheSelfStocks() {
        SelfStockManager.getInstance().clearUserData("eastmoneyAnonymousUid");
    }

    @Test
    public void showsTheIndexGridAndTheTwoChosenIndexes() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        SelfStockManager manager = SelfStockManager.getInstance();
        // The singleton loads on its own. This waits up to 100 rounds of 50 ms sleep plus a
        // main-looper idle, about 5 s, for isInitSuccess.
        for (int waited = 0; waited < 100 && !manager.isInitSuccess(); waited++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The groups are built for the UID that AccountManager.user holds at this point.
        String uid = AccountManager.user.getUID();
        // The groups are wrapped in a new ArrayList, so the manager gets a resizable list rather
        // than the fixed-size view from Arrays.asList; true means the replacement was accepted.
        assertTrue(manager.replaceGroupList(new ArrayList<>(Arrays.asList(
                new SelfStockGroupPo(uid, "g0", SelfStockGroupPo.DEFAULT_GROUP_NAME, "1", "1"),
                new SelfStockGroupPo(uid, "g1", "科技", "1", "1")))));
        SelfStockIndexPo indexPo = manager.getIndexPo();
        assertNotNull(indexPo);
        // Both codes are resolved before the fragment exists, so the fragment must arrive at the
        // same two on its own.
        String codeOne = SelfStockIndexHelper.resolveIndexCode1(indexPo);
        String codeTwo = SelfStockIndexHelper.resolveIndexCode2(indexPo);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplayIndexSettingFragment fragment = new DisplayIndexSettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // getView is non-null here only because the fragment was added with commitNow.
        GridView grid = (GridView) fragment.getView().findViewById(R.id.index_gv);
        IndexSettingAdapter adapter = (IndexSettingAdapter) grid.getAdapter();
        // The grid has one cell for each entry of SelfStockIndexHelper.getIndexList().
        assertEquals(SelfStockIndexHelper.getIndexList().size(), adapter.getCount());

        // The two codes are looked up in the adapter's own IndexInfo list, so the selection flags
        // checked are the ones the grid draws from.
        IndexInfo one = SelfStockIndexHelper.findIndexInfo(codeOne, adapter.getData());
        IndexInfo two = SelfStockIndexHelper.findIndexInfo(codeTwo, adapter.getData());
        assertTrue(one.isSelected());
        assertTrue(two.isSelected());
        // Counting every selected entry proves exactly these two are marked and no third one is.
        int selected = 0;
        for (IndexInfo info : adapter.getData()) {
            selected += info.isSelected() ? 1 : 0;
        }
        assertEquals(2, selected);

        IndexBlockView blockOne = (IndexBlockView) fragment.getView().findViewById(R.id.index_one_bv);
        IndexBlockView blockTwo = (IndexBlockView) fragment.getView().findViewById(R.id.index_two_bv);
        // Element 0 of a block's map data holds its first line, and its ONE_LINE_TEXT must be the
        // chosen index's name.
        assertEquals(one.getName(), blockOne.getMapDatas()[0].get(IndexBlockView.ONE_LINE_TEXT));
        assertEquals(two.getName(), blockTwo.getMapDatas()[0].get(IndexBlockView.ONE_LINE_TEXT));
        // Different names show the two blocks hold two different indexes.
        assertFalse(one.getName().equals(two.getName()));
    }
}
