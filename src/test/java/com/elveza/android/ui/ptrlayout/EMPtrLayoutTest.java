/*
 * Puts a two-row ListView inside EMPtrLayout and counts refresh and load-more handler calls in
 * fields; JUnit builds a new instance per test, so both counters start at 0. The tests call
 * onReachEnd directly instead of scrolling. Refresh is guarded until refreshComplete. Load-more
 * moves through three states: loading, which ignores further ends; finished, which shows a message
 * and disables itself; and failed, which waits for a tap on the footer.
 */
package com.elveza.android.ui.ptrlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EMPtrLayoutTest {

    private EMPtrLayout layout;
    private ListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        layout = new EMPtrLayout(app);
        list = new ListView(app);
        layout.addView(list);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        layout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshes++;
            }
        });
        layout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                loads++;
            }
        });
    }

    @Test
    public void refreshRunsTheHandlerOnceUntilComplete() {
        layout.autoRefresh();
        layout.autoRefresh(); // still refreshing: no second call
        assertEquals(1, refreshes);
        // The layout stays refreshing until refreshComplete.
        assertTrue(layout.isRefreshing());
        layout.refreshComplete();
        // Clearing the refreshing state lets the next autoRefresh reach the handler again.
        assertFalse(layout.isRefreshing());
        layout.autoRefresh();
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreAtTheEndThenNoMoreData() {
        layout.setLoadMoreEnabled(true);
        layout.onReachEnd();
        layout.onReachEnd(); // already loading
        assertEquals(1, loads);
        // The footer is served as adapter position 2, one past the two rows, so the list's adapter
        // now includes it.
        assertSame(layout.getFooterView(), list.getAdapter().getView(2, null, list));

        layout.loadMoreFinish("没有更多数据了");
        assertEquals("没有更多数据了", ((TextView) layout.getFooterView()).getText().toString());
        // Finishing with a message disables load-more, so the later end below does not call the
        // handler.
        assertFalse(layout.isLoadMoreEnabled());
        layout.onReachEnd();
        assertEquals(1, loads);
    }

    @Test
    public void aTapOnAFailedFooterRetries() {
        layout.setLoadMoreEnabled(true);
        layout.onReachEnd();
        layout.loadMoreFail("加载失败，点击重试");
        assertEquals("加载失败，点击重试", ((TextView) layout.getFooterView()).getText().toString());
        layout.onReachEnd(); // a failure waits for the tap
        assertEquals(1, loads);
        // The tap restarts loading and calls the handler again.
        layout.getFooterView().performClick();
        assertEquals(2, loads);
    }
}
