package com.elveza.android.ui.ptrlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's pull-to-refresh layout around a list: pulling down refreshes through a
 * {@link PtrRefreshHandler}; scrolling a ListView content to its end loads more through a
 * {@link LoadMoreHandler}, with a footer telling "loading", "no more" or a failure (a tap on a
 * failure retries). The header shows when the related page was last refreshed.
 */
public class EMPtrLayout extends PtrFrameLayout {

    private static final String PREFS = "ptr_last_update";

    private final TextView headerText;
    private final TextView footer;
    private PtrRefreshHandler refreshHandler;
    private LoadMoreHandler loadMoreHandler;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    /** Off: reaching the end only offers the footer, whose tap loads more. */
    private boolean autoLoadMore = true;
    private boolean footerAdded;
    private String lastUpdateKey;
    private final Map<String, View> scrollViews = new HashMap<>();

    public EMPtrLayout(Context context) {
        this(context, null);
    }

    public EMPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(pad, pad, pad, pad);
        setHeaderView(headerText);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footer.getTag() == Boolean.TRUE) { // a failure: retry
                    startLoadMore();
                } else if (!autoLoadMore && loadMoreEnabled && !loadingMore) {
                    startLoadMore();
                }
            }
        });
    }

    public void setRefreshHandler(PtrRefreshHandler handler) {
        this.refreshHandler = handler;
    }

    public void setRefreshEnabled(boolean enabled) {
        setPullToRefreshEnabled(enabled);
    }

    /** Keeps the last refresh time under the object's class, shown in the header. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object == null ? null : object.getClass().getName();
    }

    /** Scrollable children whose scroll position decides whether a pull may start. */
    public void addScrollView(String tag, View view) {
        scrollViews.put(tag, view);
    }

    @Override
    protected boolean checkCanDoRefresh(View content) {
        for (View view : scrollViews.values()) {
            if (view.isShown() && !super.checkCanDoRefresh(view)) {
                return false;
            }
        }
        return super.checkCanDoRefresh(content);
    }

    @Override
    protected void onPositionChange(int offset, boolean overRefreshLine) {
        String state = isRefreshing() ? "正在刷新..." : overRefreshLine ? "松开刷新" : "下拉刷新";
        String last = lastUpdateText();
        headerText.setText(last == null ? state : state + "\n" + last);
    }

    private String lastUpdateText() {
        if (lastUpdateKey == null) {
            return null;
        }
        long time = prefs().getLong(lastUpdateKey, 0L);
        return time == 0L ? null : "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onRefreshBegin() {
        headerText.setText("正在刷新...");
        if (refreshHandler != null) {
            refreshHandler.onRefreshBegin(this);
        }
    }

    @Override
    public void refreshComplete() {
        if (isRefreshing() && lastUpdateKey != null) {
            prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
        }
        super.refreshComplete();
    }

    /** Ends refreshing; the flag tells whether it succeeded (only a success counts as an update). */
    public void refreshComplete(boolean success) {
        if (success) {
            refreshComplete();
        } else {
            super.refreshComplete();
        }
    }

    public void finishRefresh(boolean success) {
        refreshComplete(success);
    }

    public void stopRefresh(boolean success) {
        refreshComplete(success);
    }

    /** true starts refreshing as if pulled, false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh();
        } else {
            refreshComplete(false);
        }
    }

    // load more

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        attachFooter();
        if (enabled) {
            setFooter("上拉加载更多", false);
        } else if (!loadingMore) {
            footer.setVisibility(GONE);
        }
    }

    /** Whether reaching the end loads more by itself (else a tap on the footer does). */
    public void setAutoLoadMoreEnabled(boolean enabled) {
        this.autoLoadMore = enabled;
    }

    public View getFooterView() {
        return footer;
    }

    private void setFooter(String text, boolean failed) {
        footer.setText(text);
        footer.setTag(failed);
        footer.setVisibility(VISIBLE);
    }

    private void attachFooter() {
        View content = getContentView();
        if (footerAdded || !(content instanceof ListView)) {
            return;
        }
        footerAdded = true;
        ListView list = (ListView) content;
        list.addFooterView(footer, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    onReachEnd();
                }
            }
        });
    }

    /** The content was scrolled to its last row. */
    public void onReachEnd() {
        if (autoLoadMore && loadMoreEnabled && !loadingMore && !isRefreshing()
                && footer.getTag() != Boolean.TRUE) { // after a failure, wait for a tap
            startLoadMore();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        setFooter("正在加载...", false);
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMoreBegin();
        }
    }

    /** Loading is done and nothing more comes: the footer shows the hint. */
    public void loadMoreFinish(String hint) {
        loadingMore = false;
        loadMoreEnabled = false;
        setFooter(hint, false);
    }

    public void showNoMoreData(String hint) {
        loadMoreFinish(hint);
    }

    /** Loading failed: the footer shows the tip and a tap on it tries again. */
    public void loadMoreFail(String tip) {
        loadingMore = false;
        setFooter(tip, true);
    }

    public void loadMoreFailed(String tip) {
        loadMoreFail(tip);
    }

    public void showLoadMoreError(String tip) {
        loadMoreFail(tip);
    }

    public void setLoadFailedTip(String tip) {
        loadMoreFail(tip);
    }

    public void showMessage(String tip) {
        loadMoreFail(tip);
    }
}
