/*
 * A base list page for stock-pick screens that pairs the page's source list with a second model
 * holding only part of the data. When scrolling settles, it finds the visible row range, passes it
 * to subclasses and refreshes that model. When the model's load succeeds, its rows overwrite the
 * matching slice of the source list and only that slice is redrawn. bindView must run before any
 * visible-range check, because it creates the model. Dragging cancels a pending check and going
 * idle schedules one 600 ms later, so only a resting scroll position starts a request.
 */
package com.elveza.android.stockpick.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.page.BaseListPage;
import com.elveza.android.display.page.ListPage;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.network.connect.RequestEvent;
import com.elveza.android.stockpick.e.RecyclerViewUtils;
import com.elveza.android.ui.DividerItemDecoration;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

public abstract class StockPickListPage<M extends PagedRequest, A extends ListAdapter2> extends BaseListPage<M, A> implements ListPage<M, A> {
    protected M model;
    /**
     * Both bounds start at -1, a value updateVisibleRange never stores because it skips a -1
     * position, so the first real range always counts as changed.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;

    public StockPickListPage() {
        registerPage(this);
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        // loadCallback is a field initialised when the instance is built, so it is ready here; the
        // model's results come back through it and are copied into the source list.
        model = createModel(loadCallback);
    }

    @Override
    public String getEmptyMessage() {
        return "暂无相关个股";
    }

    /**
     * The returned request reports through the given callback, which is loadCallback, so its data
     * list is what gets copied into the source list.
     */
    protected abstract M createModel(ListCallback listCallback);

    /**
     * onSuccess starts writing at getItemOffset() - 1, so an offset of 4 makes the model's first
     * row replace source index 3.
     */
    protected abstract int getItemOffset();

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1);
        itemDecoration.setDividerColor(com.elveza.android.stock.R.color.em_skin_color_10_1);
        itemDecoration.setDrawFirstEdge(false);
        itemDecoration.setDrawLastDivider(true);
        itemDecoration.setOffsets(DensityUtil2.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext()));
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A new drag drops the pending check, so a check only runs after the list has
                // rested idle for the full delay.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelVisibleCheck();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVisibleCheck();
                }
            }
        });
        RecyclerViewUtils.disableChangeAnimation(this.recyclerView);
    }

    private void scheduleVisibleCheck() {
        // Runs checkVisibleRunnable after 600 ms; cancelVisibleCheck removes the same Runnable
        // instance, which is why it is a single final field.
        recyclerView.postDelayed(checkVisibleRunnable, 600);
    }

    public void cancelVisibleCheck() {
        recyclerView.removeCallbacks(checkVisibleRunnable);
    }

    protected abstract void onVisibleRangeChanged(int start, int count);

    public M getModel() {
        return model;
    }

    private final Runnable checkVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            refreshVisibleItems();
        }
    };

    // 获取当前可见的列表位置
    public void refreshVisibleItems() {
        updateVisibleRange(false);
    }

    /**
     * refreshAll forces a callback and a model refresh even when the visible range has not
     * changed; refreshVisibleItems passes false.
     */
    public void updateVisibleRange(boolean refreshAll) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            // Either position is -1 when the layout manager has no visible item, and then nothing
            // is reported.
            if (start != -1 && end != -1) {
                //减掉首尾占位item
                if (listAdapter.getItemViewType(end) == Integer.MIN_VALUE) {
                    // Visible positions 3 to 10, with 10 being the placeholder type, become 3 to
                    // 9.
                    end = end - 1;
                }
                if (refreshAll || start != firstVisiblePosition || end != lastVisiblePosition) {
                    firstVisiblePosition = start;
                    lastVisiblePosition = end;
                    int count = lastVisiblePosition - firstVisiblePosition + 1;
                    // The start is passed one-based: a range of 3 to 9 becomes
                    // onVisibleRangeChanged(4, 7), and then the model is refreshed for that range.
                    onVisibleRangeChanged(firstVisiblePosition + 1, count);
                    model.startRefresh();
                }
            }
        }
    }

    @Override
    protected String formatErrorMessage(int errorCode, String errorMessage) {
        return RequestEvent.getErrorMessage(errorCode, errorMessage);
    }

    private final ListCallback loadCallback = new ListCallback() {
        @Override
        public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
            List sourceList = sourceModel.getDataList();
            int start = getItemOffset() - 1;
            List subResult = model.getDataList();
            // The copy is clamped to the source list's end. With start 3, five new rows and six
            // source rows, last = min(7, 5) = 5, so indices 3 to 5 take new rows 0 to 2. An empty
            // result makes last = start - 1, so nothing is copied and a zero-length range is
            // notified.
            int last = Math.min(start + subResult.size() - 1, sourceList.size() - 1);
            for (int i = start; i <= last; ++i) {
                sourceList.set(i, subResult.get(i - start));
            }
            listAdapter.notifyItemRangeChanged(start, last - start + 1);

            onDataChanged(refreshing, nomore, noData);
        }

        @Override
        public void onError(int errorCode, String message, boolean canRetry) {
            onLoadFailed(errorCode, message, canRetry);
        }

        @Override
        public void onNoData(String message) {
            onNoDataLoaded();
        }
    };

    @Override
    public void onRefreshed() {

    }

    @Override
    public void onLoadSuccess(boolean refreshing, boolean nomoreData, boolean noData) {

    }

    @Override
    public void onLoadError(int errorCode, String message, boolean canRetry) {

    }

    /**
     * Called at the end of loadCallback.onSuccess, after the copied rows are redrawn, with the
     * same three flags; it is empty here so subclasses can react.
     */
    protected void onDataChanged(boolean refreshing, boolean nomoredata, boolean noChange) {

    }

    protected void onNoDataLoaded() {
    }

    protected void onLoadFailed(int errorCode, String message, boolean canRetry) {

    }
}
