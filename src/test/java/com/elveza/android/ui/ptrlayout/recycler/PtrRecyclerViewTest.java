/*
 * Exercises PtrRecyclerView's refresh and load-more listeners, counted in fields, and its
 * HeaderWrapperAdapter. Rows supplies fixed 100 px rows and records every position it binds, which
 * is how the header offset is checked. The load-more test lays the view out at 300 x 500, so 5 of
 * the 30 rows fit and the content is 3000 px tall.
 */
package com.elveza.android.ui.ptrlayout.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PtrRecyclerViewTest {

    private Context context;
    private PtrRecyclerView view;
    private int refreshes;
    private int loads;

    /** Rows of 100 px each; records the positions it binds. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int count;
        /**
         * Positions in the order onBindViewHolder received them; a header bound by the wrapper
         * never reaches this list.
         */
        final List<Integer> bound = new ArrayList<>();

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            // A fixed 100 px height keeps scroll distances a whole number of rows.
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new PtrRecyclerView(context);
        view.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        view.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
    }

    @Test
    public void autoRefreshRunsOnceUntilComplete() {
        view.setLastUpdateTimeKey("home");
        view.autoRefresh();
        // The second call comes while still refreshing and does not reach the listener.
        view.autoRefresh();
        assertEquals(1, refreshes);
        // Stays 0 until a refresh completes under the key.
        assertEquals(0, view.getLastUpdateTime());

        view.refreshComplete();
        // refreshComplete records a time and ends the refresh, so the next autoRefresh calls the
        // listener again.
        assertTrue(view.getLastUpdateTime() > 0);
        view.autoRefresh();
        assertEquals(2, refreshes);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilFailed() {
        // The layout manager is set before the adapter and before measuring, so the rows can be
        // laid out and scrolled.
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(new Rows(30));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);

        // Offset 1000 shows rows 10 to 14 of 30; the end is not reached, so nothing loads.
        view.scrollBy(0, 1000);
        assertEquals(0, loads);

        // Scrolling is clamped at the end, 3000 minus 500 = 2500 px, where row 29 is visible.
        view.scrollBy(0, 5000);
        view.scrollBy(0, -10);
        view.scrollBy(0, 10);
        // After the jump to the end and the nudge back to it, loads is still 1, so arriving again
        // while loading does not call the listener.
        assertEquals(1, loads);

        // Setting a failure stores the message and re-arms loading, so the next nudge to the end
        // loads a second time.
        view.setLoadFailed("no more");
        assertEquals("no more", view.getLoadMoreMessage());
        view.scrollBy(0, -10);
        view.scrollBy(0, 10);
        assertEquals(2, loads);
    }

    @Test
    public void headersShiftTheWrappedPositions() {
        Rows rows = new Rows(3);
        HeaderWrapperAdapter adapter = new HeaderWrapperAdapter(rows);
        adapter.setHeaderCount(2);
        // 2 headers plus 3 rows.
        assertEquals(5, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        // Position 1 is a header; binding it leaves Rows untouched.
        adapter.onBindViewHolder(header, 1);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Position 4 minus the 2 headers is wrapped position 2, the only position Rows records.
        adapter.onBindViewHolder(row, 4);
        assertEquals("[2]", rows.bound.toString());
    }
}
