/*
 * A ListView with a pull-down refresh header above the rows and a load-more footer below them.
 * onInterceptTouchEvent records where a touch starts. onTouchEvent then moves the header from
 * Normal through PullToRefresh to ReleaseToRefresh by changing its top padding, and on release it
 * enters Refreshing and calls the listener's onRefresh5. The caller ends a refresh with
 * onRefreshComplete, which animates the header shut and resets it to Normal. The footer calls
 * onLoadMore on a click, or when auto loading reaches the last row, and stays in Loading until the
 * caller sets another footer state.
 */
package com.elveza.android.ui.pullablelist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.ui.ptrlayout.EMRefreshIndicator;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.helper.DebugLog;

/**
 * 可刷新的ListView<br/>
 * 下拉刷新和点击加载更多
 */
@Deprecated
public class PullToRefreshListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

    private final String tag = getClass().getSimpleName();
    /**
     * Set by onScroll. A pull may only start while this is 0, which is the header row; it is -1
     * before the first scroll callback.
     */
    private int firstVisibleItem = -1;
    /**
     * Cached so that onScroll only acts when the last visible position changes, not on every
     * scroll callback.
     */
    private int lastVisibleItem = -1;
    /**
     * The header moves half the finger distance: a 200px drag opens it by 100px.
     */
    private static final float DRAG_RATE = 0.5F;
    private int touchSlop;
    private boolean headerRefreshEnabled = true;

    private HeaderViewSate headerState = HeaderViewSate.Normal;// 顶部刷新控件状态
    private FooterViewSate footerState = FooterViewSate.Normal;// 底部刷新控件状态

    private View footerView;
    private Button footerButton;
    private ProgressBar footerProgressBar;

    private OnRefreshListener refreshListener;

    private View headerView;
    private TextView headerTipsText;
    private TextView headerUpdatedText;
    /**
     * Measured once in initHeader; a top padding of minus this value hides the header completely.
     */
    private int headerHeight;
    private EMRefreshIndicator refreshIndicator;
    /**
     * Created on the first onRefreshComplete that finds the header refreshing, and reused
     * afterwards.
     */
    private ValueAnimator headerAnimator;

    private float lastTouchY; //!< 下拉起点的Y坐标

    /**
     * Whether the footer is enabled; onScroll also needs this before it will auto load.
     */
    private boolean getMoreOpened;

    /**
     * When true, scrolling the last row into view calls loadMore without a click.
     */
    private boolean autoGetMore;

    public PullToRefreshListView(Context context) {
        super(context);
        initViews();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        // The header is added to the list right away; the footer is only inflated here and is
        // added later by setGetMoreEnabled or showNoMoreData.
        initHeader();
        initFooter();

        setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void initList() {
        // Posted to the view's message queue so that it runs after the current pass. It jumps to
        // the top, opens the header fully in Refreshing and tells the listener, as a completed
        // pull would.
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(0);
                headerState = HeaderViewSate.Refreshing;
                updateHeaderView();
                notifyRefresh();
            }
        });
    }

    private void initHeader() {
        // 顶部布局
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.guba_item_refresh_header, this, false);
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.findViewById(R.id.iv_ad_head).setVisibility(View.GONE);
        // 刷新提示
        refreshIndicator = (EMRefreshIndicator) headerView.findViewById(R.id.head_refresh_indicator);
        // This is the same indicator state that updateHeaderView sets for Normal.
        refreshIndicator.setState(0);
        headerTipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        headerUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        // 获取布局高度
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        String timeNow = TimeManager.getTimeNow();
        // This takes the characters at positions 4–6, 6–8, 9–11, 11–13 and 13–15 and joins them as
        // "a-b c:d:e". The string returned must be at least 15 characters long, or substring
        // throws.
        timeNow = timeNow.substring(4, 6) + "-" + timeNow.substring(6, 8) //
                + " " + timeNow.substring(9, 11) + ":" + timeNow.substring(11, 13) + ":" + timeNow.substring(13, 15);
        headerUpdatedText.setText("最近更新:" + timeNow);
        // A negative top padding equal to the full height hides the header above the first row.
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);
    }

    private void initFooter() {
        // 底部布局
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.guba_pull_to_refresh_footer, this, false);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerButton = (Button) footerView.findViewById(R.id.button1);
        // A click goes to onClick and then to loadMore.
        footerButton.setOnClickListener(this);
    }

    /**
     * 判断垂直方向上能否还能滚动
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // A down scroll reports false one pixel early. With range 1000 - 400 = 600, an offset of
        // 599 fails 599 < 599. When the content fits (range 0), the list can scroll neither way.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public void onRefreshComplete() {
        // Cancelling a running hide animation runs resetHeader through onAnimationCancel below.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        // Only a header that is open is animated shut; in any other state it is simply reset to
        // Normal.
        if (headerState == HeaderViewSate.Refreshing || headerState == HeaderViewSate.Refreshed) {
            String timeNow = TimeManager.getTimeNow();
            timeNow = timeNow.substring(4, 6) + "-" + timeNow.substring(6, 8) //
                    + " " + timeNow.substring(9, 11) + ":" + timeNow.substring(11, 13) + ":" + timeNow.substring(13, 15);
            headerUpdatedText.setText("最近更新:" + timeNow);
            headerState = HeaderViewSate.Refreshed;
            updateHeaderView();

            if (headerAnimator == null) {
                // The top padding runs from 0 to -headerHeight over 300 ms; for a header of 120 it
                // goes 0 to -120. Both the end and a cancel finish in resetHeader.
                headerAnimator = ValueAnimator.ofInt(0, -headerHeight);
                headerAnimator.setTarget(headerView);
                headerAnimator.setDuration(300);
                headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        headerView.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0);
                    }
                });

                headerAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetHeader();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        resetHeader();
                    }
                });
            }

            headerAnimator.start();

        } else {
            resetHeader();
        }
    }

    private void resetHeader() {
        headerView.clearAnimation();
        String timeNow = TimeManager.getTimeNow();
        timeNow = timeNow.substring(4, 6) + "-" + timeNow.substring(6, 8) //
                + " " + timeNow.substring(9, 11) + ":" + timeNow.substring(11, 13) + ":" + timeNow.substring(13, 15);
        headerUpdatedText.setText("最近更新:" + timeNow);
        // Normal makes updateHeaderView hide the header again and show the pull hint.
        headerState = HeaderViewSate.Normal;
        updateHeaderView();
    }

    /**
     * 设置是否启用顶部刷新
     *
     * @param headerRefreshEnabled
     */
    public void setHeaderRefreshEnabled(boolean headerRefreshEnabled) {
        this.headerRefreshEnabled = headerRefreshEnabled;
        // Disabling hides the header at once, and onTouchEvent then ignores moves; enabling it
        // shows nothing until the next pull.
        if (!this.headerRefreshEnabled)
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
    }

    /**
     * 设置是否开启底部加载更多
     *
     * @param getMoreOpened
     */
    public void setGetMoreEnabled(boolean getMoreOpened) {
        this.getMoreOpened = getMoreOpened;
        if (this.getMoreOpened) {
            addFooter();
            // The click listener is set again because showNoMoreData(String) removes it.
            footerButton.setOnClickListener(this);
        } else {
            removeFooter();
        }
        // This resets the footer to Normal, which clears an earlier Loading or NoMoreData, so
        // loadMore works again.
        setFooterViewState(FooterViewSate.Normal);
    }

    public boolean getMoreOpened() {
        return getMoreOpened;
    }

    /**
     * 已显示所有数据
     */
    public void showNoMoreData() {
        // This adds the footer even when load-more is disabled. NoMoreData makes loadMore return
        // early on a click or on auto loading.
        addFooter();
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    public void showNoMoreData(String text) {
        addFooter();
        footerProgressBar.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerButton.setText("已显示全部内容");
        footerButton.setText(text);
        // footerState is left as it was, so only the click is disabled here; auto loading from
        // onScroll still reaches loadMore.
        footerButton.setOnClickListener(null);
    }

    private void addFooter() {
        // Assumes this footer is the only one; a second footer from elsewhere would block adding
        // it and also removing it.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    private void removeFooter() {
        if (getFooterViewsCount() == 1) {
            removeFooterView(footerView);
        }
    }

    public void setAutoGetMoreEnabled(boolean autoGetMore) {
        this.autoGetMore = autoGetMore;
        // This also resets the footer to Normal, which ends any Loading state.
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * 加载失败
     */
    public void showFailureBottom() {
        setFooterViewState(FooterViewSate.Failure);
    }

    private void setFooterViewState(FooterViewSate state) {
        // loadMore checks footerState; Loading shows only the progress bar, and every other state
        // shows only the button with its text.
        footerState = state;
        switch (state) {
            case Loading:
                footerProgressBar.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                break;
            case Failure:
                footerProgressBar.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("加载失败，点击重试");
                break;
            case NoMoreData:
                footerProgressBar.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("已显示全部内容");
                break;
            default:
                footerProgressBar.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("点击加载更多");
                break;
        }
    }

    public void setFooterTextSize(float size) {
        if (footerButton != null)
            footerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** The same, for a listener that names the two callbacks onRefresh and onGetMore. */
    public void setOnRefreshListener(final PullRefreshListener listener) {
        // Only this wrapper is kept, so whichever setter is called last replaces the other
        // listener.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh5() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onGetMore();
            }
        });
    }

    /** Starts a refresh as a pull would: the header shows it and the listener is told. */
    public void startRefresh() {
        initList();
    }

    /** Loading the next page failed: the footer offers to try again. */
    public void onGetMoreFailed() {
        showFailureBottom();
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;

        // This returns unless the last visible position changed, so reaching the end triggers
        // loadMore once, not on every scroll frame.
        if (lastVisibleItem == getLastVisiblePosition())
            return;
        lastVisibleItem = getLastVisiblePosition();
        // getCount includes header and footer rows. With 20 items, the header and the footer the
        // count is 22, so position 21, the footer, triggers loading.
        if (lastVisibleItem == getCount() - 1 && getMoreOpened && autoGetMore) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Lets a caller override the position that decides whether a pull may begin.
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Every touch passes through here first, while onTouchEvent may not receive DOWN if a
            // row handles it, so the start point is recorded here.
            lastTouchY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing before the header is fully open closes it; releasing after that starts
                // the refresh. The other states ignore the release.
                switch (headerState) {
                    case PullToRefresh:
                        headerState = HeaderViewSate.Normal;
                        updateHeaderView();
                        break;
                    case ReleaseToRefresh:
                        headerState = HeaderViewSate.Refreshing;
                        updateHeaderView();
                        notifyRefresh();
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                if (headerRefreshEnabled) {
                    float deltaY = ev.getRawY() - lastTouchY;// 手指移动的距离
                    switch (headerState) {
                        case Normal:
                            // Stops any header animation before a new pull is tracked.
                            if (headerAnimator != null) {
                                headerAnimator.cancel();
                            }
                            // 判断是否开始下拉
                            if ((firstVisibleItem == 0) && deltaY > touchSlop) {
                                // The origin moves to the point where the pull started, so the
                                // header opens from zero past the slop.
                                lastTouchY = ev.getRawY();
                                headerState = HeaderViewSate.PullToRefresh;
                            }
                            break;
                        case PullToRefresh:// 下拉刷新中状态
                            // Keeps the list pinned at the top while the header stretches.
                            setSelection(0);
                            float prDeltaY = deltaY * DRAG_RATE;
                            if (prDeltaY <= 0) {
                                headerView.setPadding(0, -headerHeight, 0, 0);
                            } else {
                                // With headerHeight 120, a deltaY of 100 gives prDeltaY 50 and a
                                // padding of -70.
                                headerView.setPadding(0, (int) (-headerHeight + prDeltaY), 0, 0);
                                if ((int) prDeltaY > headerHeight / 2) {
                                    // Progress runs from 0 at half height to 100 at full height: a
                                    // prDeltaY of 90 gives (90 - 60) * 200 / 120 = 50.
                                    int progress = ((int) prDeltaY - headerHeight / 2) * 200 / headerHeight;
                                    refreshIndicator.updateProgress(progress);
                                }
                            }

                            // A padding of 0 or more means the header is fully open, so releasing
                            // now will refresh.
                            if (headerView.getPaddingTop() >= 0) {
                                headerState = HeaderViewSate.ReleaseToRefresh;
                                updateHeaderView();
                            }
                            break;
                        case ReleaseToRefresh:
                            setSelection(0);
                            // This reads the padding set by the previous move and then applies the
                            // new one. The padding is not capped, so a deltaY of 400 stretches it
                            // to +80.
                            if (headerView.getPaddingTop() < 0) {
                                headerState = HeaderViewSate.PullToRefresh;
                                updateHeaderView();
                            }
                            headerView.setPadding(0, (int) (-headerHeight + deltaY * DRAG_RATE), 0, 0);
                            refreshIndicator.updateProgress(100);
                            break;
                        default:
                            break;
                    }

                }
                break;
        }
        // Every event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void notifyRefresh() {// 通知更新数据
        DebugLog.e(tag, "~onRefresh()~");
        // With no listener the header stays in Refreshing until onRefreshComplete is called.
        if (refreshListener != null) {
            refreshListener.onRefresh5();
        }
    }

    private synchronized void loadMore() {
        // Synchronized on the view; NoMoreData stops all loading, and Loading allows only one
        // request at a time.
        if (footerState == FooterViewSate.NoMoreData) {
            DebugLog.e(tag, "~no more data~");
            return;
        }
        DebugLog.e(tag, "~onGetMore()~");
        if (footerState == FooterViewSate.Loading) {
            DebugLog.e(tag, "~onGetMore not finished~");
            return;
        }
        // Loading is set before the listener runs, so a listener that reports failure right away
        // ends in Failure. Nothing here returns the footer to Normal after a success; the caller
        // must do that, for example with setAutoGetMoreEnabled.
        setFooterViewState(FooterViewSate.Loading);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    private void updateHeaderView() {
        // Only Normal, Refreshing and Refreshed set the padding; in the two pull states
        // onTouchEvent drives it.
        switch (headerState) {
            case Normal:// 下拉刷新Normal状态

                refreshIndicator.setState(0);
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                headerTipsText.setText("下拉刷新");
                headerUpdatedText.setVisibility(VISIBLE);
                break;
            case PullToRefresh:// 下拉刷新的第一个状态
                headerTipsText.setVisibility(VISIBLE);
                headerUpdatedText.setVisibility(VISIBLE);
                headerTipsText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:// 下拉刷新的第二个状态
                headerTipsText.setVisibility(VISIBLE);
                headerUpdatedText.setVisibility(VISIBLE);
                headerTipsText.setText("松开刷新");
                break;
            case Refreshing:// 下拉刷新的第三个状态
                refreshIndicator.setState(1);
                headerView.setPadding(0, 0, 0, 0);
                headerTipsText.setText("正在刷新...");
                headerUpdatedText.setVisibility(VISIBLE);
                break;
            case Refreshed:
                refreshIndicator.setState(1);
                headerView.setPadding(0, 0, 0, 0);
                headerTipsText.setText("更新完成");
                headerUpdatedText.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 调整View高度
     *
     * @param child
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The width is measured against an unspecified parent of size 0. The height is exact only
        // for a fixed positive height; otherwise it is unspecified, so WRAP_CONTENT gives the
        // natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public interface OnRefreshListener {
        /**
         * onRefresh5 is called when a pull is released and from initList; onLoadMore is called
         * from loadMore.
         */
        void onRefresh5();

        void onLoadMore();
    }

    // 模拟一次下拉刷新手势
    public void simulationDownRefresh() {
        // The background step is empty; the task serves only to run onPreExecute and then
        // onPostExecute in turn. Resetting firstVisibleItem to 0 and the state to Normal lets the
        // fake pull pass the start check.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setSelection(0);
                firstVisibleItem = 0;
                headerState = HeaderViewSate.Normal;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Take headerHeight 120 and a slop under 110. DOWN at y 100 sets lastTouchY, and
                // moves follow at 110, 210, 310, 410 and 510. The move to 210 starts the pull from
                // there, the move to 510 gives a padding of -120 + 150 = 30, which means release,
                // and UP at 580 starts the refresh.
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0.0f, 100.0f, 0);
                dispatchTouchEvent(event);
                for (int i = 110; i < headerHeight * 4 + 100; i += 100) {
                    MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_MOVE, 100.0f, i, 0);
                    onTouchEvent(me);
                }
                MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 100.0f, headerHeight * 4 + 100, 0);
                onTouchEvent(me);
            }
        }.execute();
    }

    private enum HeaderViewSate {
        /**
         * A pull cycles through these in order, and onRefreshComplete goes from Refreshed back to
         * Normal.
         */
        Normal, PullToRefresh, ReleaseToRefresh, Refreshing, Refreshed
    }

    // 加载更多说明：Normal 点击加载更多
    // Failure 加载失败
    // Loading 加载中
    // NoMoreData 已显示全部内容
    public enum FooterViewSate {
        Normal, Loading, Failure, NoMoreData
    }
}
