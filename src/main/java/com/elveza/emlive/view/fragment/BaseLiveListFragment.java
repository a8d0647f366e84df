/*
 * Base for live-list tabs under HomeLiveFragment that reload their list every 60 seconds while
 * their tab is current and refresh is not paused. One Handler holds the pending refresh.
 * Scheduling cancels first, so at most one timed refresh is queued. Subclasses supply loadData and
 * onRefresh, and onRefreshComplete stamps the time and queues the next refresh. The tab index
 * comes from tabType, and a non-zero offset means the fragment never counts as the current tab.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.elveza.emlive.presenter.LiveListPresenter;
import com.elveza.emlive.presenter.impl.LiveListPresenterImpl;
import com.elveza.emlive.view.contract.LiveListView;

public abstract class BaseLiveListFragment extends BaseFragment implements LiveListView {

    private static final String logTag = BaseLiveListFragment.class.getSimpleName();
    /**
     * Stays -1 until the first onRefreshComplete; isRefreshTimeout treats -1 as not timed out.
     */
    private long lastRefreshTime = -1;

    /**
     * 是否暂停自动刷新，包括切换到其他tab页面，以及程序转入后台
     */
    private boolean isPaused = false;

    /**
     * Shared with subclasses; cancelRefresh clears every callback and message on it, not only the
     * refresh runnable.
     */
    protected Handler handler = new Handler();

    private int tabType = -1;

    private int offset = 0;

    LiveListPresenter presenter;

    public BaseLiveListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LiveListPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRefresh();
    }

    /**
     * 恢复直播列表刷新
     */
    private void resumeRefresh() {
        isPaused = false;
        // On the current tab, it reloads at once only when the last refresh is at least 60 s old,
        // then starts the timer; off the current tab, it reloads once with no timer.
        if (isCurrentTab()) {
            if (isRefreshTimeout()) {
                onRefresh();
            }
            scheduleRefresh();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    /**
     * 暂停直播列表刷新
     */
    private void pauseRefresh() {
        cancelRefresh();
        isPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        presenter.detach();

        cancelRefresh();
    }

    public void onPageSelected(int position) {
        // position is compared with the tab index from getTabValue, not with tabType.
        if (position == getTabValue()) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    public boolean canRefresh() {
        return !isPaused && isCurrentTab();
    }

    protected void onRefreshComplete() {
        lastRefreshTime = System.currentTimeMillis();
        // A refresh that finishes while paused records its time but schedules nothing;
        // resumeRefresh decides later.
        if (!isPaused) {
            scheduleRefresh();
        }
    }

    @Override
    public void refreshIfVisible() {
        if (isCurrentTab()) {
            loadData();
        }
    }

    private boolean isRefreshTimeout() {
        // Example: a last refresh at 100,000 ms and a current time of 160,000 ms give a 60,000 ms
        // gap, which counts as timed out.
        return lastRefreshTime != -1 &&
               ((System.currentTimeMillis()) - lastRefreshTime) >= 60000L;
    }

    /**
     * 计划刷新直播列表
     */
    private void scheduleRefresh() {
        cancelRefresh();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself only while the fragment is attached and its tab
                // is current; otherwise the chain stops until onPageSelected or resumeRefresh
                // starts it again.
                if (isAdded() && isCurrentTab()) {
                    onRefresh();
                    scheduleRefresh();
                }
            }
        }, 60000L);
    }

    /**
     * 取消刷新直播列表
     */
    private void cancelRefresh() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否是当前tab项
     *
     * @return boolean
     */
    private boolean isCurrentTab() {
        // True only with a HomeLiveFragment parent, offset 0, and that parent's current tab equal
        // to this tab's index.
        return (getParentFragment() != null) &&
               (getParentFragment() instanceof HomeLiveFragment) &&
               offset == 0
               ? (((HomeLiveFragment) getParentFragment()).getCurrentTab() == getTabValue())
               : false;
    }

    private int getTabValue() {
        int tabValue = -1;
        // tabType 1 maps to index 0 and tabType 2 to index 1; any other value gives -1, which
        // never matches a page position.
        switch (tabType) {
            case 1:
                tabValue = 0;
                break;
            case 2:
                tabValue = 1;
                break;
        }
        return tabValue;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pauseRefresh();
        } else {
            resumeRefresh();
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    abstract protected void loadData();

    abstract protected void onRefresh();
}
