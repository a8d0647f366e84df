/*
 * Turns a ListView into a pull-to-refresh list with a load-more footer. A header view stays hidden
 * behind negative top padding until the user drags down from the first row. onTouchEvent then
 * steps it through HeaderViewSate while updateHeaderState redraws it, and a release past full
 * height calls RefreshListener.onRefresh4 until the host calls onRefreshComplete. The footer
 * button, or reaching the last row with automatic loading on, goes through notifyGetMore, which
 * marks the footer Loading and calls onLoadMore. showNoMoreData(String) swaps the inflated footer
 * for a text view that restoreLoadMoreFooter later swaps back.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.Logger2;

public class TradeListViewV3 extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

    private final String tag = getClass().getSimpleName();

    /**
     * onRefresh4 runs whenever the header enters Refreshing, whether from a release or from
     * initList, and onLoadMore runs only after notifyGetMore's guards pass; the host must then
     * call onRefreshComplete or set a footer state, as nothing resets them otherwise.
     */
    public static interface RefreshListener {
        void onRefresh4();

        void onLoadMore();
    }

    private Context             context;
    private TextView            tipsTextView;
    private TextView            lastUpdatedTextView;
    private ImageView           arrowImageView;
    private ProgressBar         headProgressBar;
    private View                headerView;
    private Button              footerButton;
    private ProgressBar         footerProgressBar;
    private View                footerView;
    private View                loadMoreFooterView;
    private RotateAnimation     rotateUpAnimation;
    private RotateAnimation     rotateDownAnimation;
    private RefreshListener     refreshListener;
    private ScrollView          parentView;
    /**
     * Measured once in initHeaderView; a top padding of minus this value hides the header and zero
     * shows it fully.
     */
    private int                 headerHeight;
    /**
     * Stays -1 until the first onScroll or setFirstVisibleItem, so no pull can start before the
     * list reports where it is; 0 means the header row is at the top.
     */
    protected int               firstVisibleItem         = -1;
    /**
     * Last visible position seen by the previous onScroll, so automatic loading is checked once
     * per change rather than on every scroll callback.
     */
    private int                 lastPosition             = -1;
    private boolean             getMoreEnabled;
    private boolean             headerRefreshEnabled     = true;
    private int                 touchSlop;
    /**
     * The header moves half the finger distance: with headerHeight 120 the finger must travel 240
     * px past the point where the pull started to show it fully.
     */
    private static final float  DRAG_RATIO               = 0.5f;
    /**
     * Raw screen Y of the last DOWN, moved to the current point when a pull starts so the reveal
     * is measured from there.
     */
    private float               downY;
    private HeaderViewSate      headerState              = HeaderViewSate.Normal;
    private FooterViewSate      footerState              = FooterViewSate.Normal;
    /**
     * Scroll-triggered loading needs both this and getMoreEnabled; a tap on the footer button
     * checks neither.
     */
    private boolean             autoGetMoreEnabled;


    public TradeListViewV3(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TradeListViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TradeListViewV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        initHeaderView();
        initFooterView();
        initAnimations();
        // The list is its own scroll listener, so a host calling setOnScrollListener replaces it
        // and stops both firstVisibleItem tracking and automatic loading.
        setOnScrollListener(this);
    }

    public void initList() {
        // Posted so it runs on the UI thread after the current message, such as pending layout; it
        // jumps to the top, shows the header fully and calls onRefresh4 with no drag.
        post(new Runnable() {

            @Override
            public void run() {
                setSelection(0);
                headerState = HeaderViewSate.Refreshing;
                updateHeaderState();
                notifyRefresh();
            }
        });
    }

    private void initHeaderView() {
        // Inflating with this list as parent but not attaching resolves the layout's attributes;
        // the height is then set to WRAP_CONTENT so measureView measures the content.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.trade_list_item_refresh_head, this, false);
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View headerAD = headerView.findViewById(R.id.iv_ad_head);
        headerAD.setVisibility(View.GONE);
        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        headProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        // Must run before getMeasuredHeight is read below; without it the height would be 0 and
        // the padding would not hide the header.
        measureView(headerView);
        String y = TimeManager.getTimeNow();
        // Joins characters 4-5 and 6-7 with "-" and 9-10 and 11-12 with ":"; a time string shorter
        // than 13 characters throws StringIndexOutOfBoundsException, here and in
        // onRefreshComplete.
        String now = y.substring(4, 6) + "-" + y.substring(6, 8) + " " + y.substring(9, 11) + ":"
                + y.substring(11, 13);
        lastUpdatedTextView.setText("最近更新:" + now);
        headerHeight = headerView.getMeasuredHeight();
        // The header stays in the list as position 0 but is pushed above the top edge by its own
        // height.
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView);
    }

    public void initFooterView() {
        // The footer is only inflated here; ensureFooterAdded attaches it. Any footer stashed by
        // showNoMoreData(String) is forgotten.
        loadMoreFooterView = null;
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.trade_list_pull_to_refresh_footer, this, false);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerButton = (Button) footerView.findViewById(R.id.button1);
        footerButton.setOnClickListener(this);
    }

    @Override
    public void addFooterView(View footerView) {
        // Keeps footerView pointing at the latest added footer, so a footer a host adds itself
        // becomes the one removeFooter and ensureFooterAdded work with.
        super.addFooterView(footerView);
        this.footerView = footerView;
    }

    private void initAnimations() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so both turn about the arrow's centre;
        // setFillAfter keeps the arrow at its end angle after the 200 ms turn.
        rotateUpAnimation = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(200L);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200L);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // With a range of 1000 and an extent of 600, range is 400: upward scrolling is allowed
        // while offset > 0 and downward while offset < 399; a zero range means the content fits
        // and neither way scrolls.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public void onRefreshComplete() {
        // It does not check the current state, so calling it at any time refreshes the label and
        // snaps the header back to hidden.
        String y = TimeManager.getTimeNow();
        String now = y.substring(4, 6) + "-" + y.substring(6, 8) + " " + y.substring(9, 11) + ":"
                + y.substring(11, 13);
        lastUpdatedTextView.setText("最近更新:" + now);
        headerState = HeaderViewSate.Normal;
        updateHeaderState();
    }

    public void setHeaderRefreshEnabled(boolean enabled) {
        this.headerRefreshEnabled = enabled;
        // Disabling hides the header at once; enabling only lets the next drag start a pull. While
        // disabled, MOVE never changes state, but UP still resolves any state already reached.
        if (!headerRefreshEnabled){
            headerView.setPadding(0, headerHeight * (-1), 0, 0);
        }
    }

    /**
     * 设置是否需要更多的footer
     * 
     * @param enabled
     */
    public void setGetMoreEnabled(boolean enabled) {
        this.getMoreEnabled = enabled;
        // Restoring first means the footer removed below is the text view, and the inflated footer
        // is the one re-added when enabled.
        restoreLoadMoreFooter();
        if (getMoreEnabled) {
            // If pull-to-get-more is enabled, ensure the footer is added.
            ensureFooterAdded();
        } else {
            // If pull-to-get-more is disabled, remove the footer.
            removeFooter();
        }
        // Normal is set even after NoMoreData, which reopens loading.
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * 显示没有更多数据的footer
     * 
     * @param content 用户自定义没有更多数据的footer内容
     */
    public void showNoMoreData(String content) {
        // 移除旧的footer
        removeFooter();
        // 新generate footer
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(context.getResources().getColor(R.color.general_gray2));
        int padding = DisplayUtil.dpToPx(context, 20.0F);
        textView.setPadding(0, padding, 0, padding);
        textView.setText(content);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Until setGetMoreEnabled or refreshStart puts the inflated layout back, the footer is this
        // TextView. footerButton and footerProgressBar still point at the inflated layout.
        if (loadMoreFooterView == null) {
            loadMoreFooterView = footerView;
        }
        footerView = textView;
        // 添加footer
        ensureFooterAdded();
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * 显示没有更多数据的footer
     */
    public void showNoMoreData() {
        ensureFooterAdded();
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * footer进入加载状态
     */
    public void refreshStart() {
        // Restoring first lets Loading drive the inflated progress bar, not a detached text view.
        // onLoadMore is not called, and any notifyGetMore now returns early until the state
        // changes.
        restoreLoadMoreFooter();
        ensureFooterAdded();
        setFooterViewState(FooterViewSate.Loading);
    }

    private void restoreLoadMoreFooter() {
        // Does nothing when no footer is stashed.
        if (loadMoreFooterView != null) {
            removeFooter();
            footerView = loadMoreFooterView;
            loadMoreFooterView = null;
        }
    }

    /**
     * 保证footerView添加进去
     */
    private void ensureFooterAdded() {
        // Adds only when the list has no footers, so with any other footer present nothing is
        // added.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    /**
     * 移除footerView
     */
    public void removeFooter() {
        // Removes only when exactly one footer exists; with two or more nothing is removed.
        if (getFooterViewsCount() == 1) {
            removeFooterView(footerView);
        }
    }

    /**
     * 设置是否自动获取更多
     * 
     * @param autoGetMoreEnabled
     */
    public void setAutoGetMoreEnabled(boolean autoGetMoreEnabled) {
        // Also resets the footer to Normal, clearing Loading or NoMoreData.
        this.autoGetMoreEnabled = autoGetMoreEnabled;
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * 显示加载失败的footer
     */
    public void showFailureBottom() {
        // The retry button shows, and a tap calls notifyGetMore again because the state is no
        // longer Loading.
        setFooterViewState(FooterViewSate.Failure);
    }

    /**
     * 设置footer的状态
     * 
     * @param state 需要设置的状态
     */
    private void setFooterViewState(FooterViewSate state) {
        // The state is stored before the view checks, so notifyGetMore's guards see it even when
        // no views change.
        footerState = state;
        switch (state) {
            case Loading:
                footerProgressBar.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                break;

            case Failure:
                footerProgressBar.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("~加载失败，点击重试~");
                break;

            case NoMoreData:
                break;

            case Normal:
            default:
                // With an empty host adapter the footer views are left as they are, so an empty
                // list does not gain a load-more prompt.
                if (hasAdapterItems()) {
                    footerProgressBar.setVisibility(View.GONE);
                    footerButton.setVisibility(View.VISIBLE);
                    footerButton.setText("~点击加载更多~");
                }
                break;
        }
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onClick(View v) {
        // Only footerButton registers this listener, so every click here is a load-more request.
        notifyGetMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        if (lastPosition == getLastVisiblePosition()) {
            return;
        }
        // getCount counts the header and footers: with a header, 10 rows and a footer it is 12, so
        // loading fires when position 11 first becomes the last visible one.
        lastPosition = getLastVisiblePosition();
        if (hasAdapterItems() && lastPosition == getCount() - 1 && getMoreEnabled && autoGetMoreEnabled) {
            notifyGetMore();
        }
    }

    private boolean hasAdapterItems() {
        Adapter adapter = getAdapter();
        // After addHeaderView, getAdapter returns the wrapper; unwrapping counts only the host's
        // rows, so header and footer views never count.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null && adapter.getCount() > 0;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are screen-based, so they do not shift as the list itself moves
                // under the finger.
                downY = event.getRawY();

                Logger2.log(tag,"onTouchEvent ACTION_DOWN");
                break;
            }
            case MotionEvent.ACTION_UP:
                Logger2.log(tag,"onTouchEvent ACTION_UP");
                // falls through to the cancel handling
            case MotionEvent.ACTION_CANCEL: {
                Logger2.log(tag,"onTouchEvent ACTION_CANCEL");

                // A pull short of full height snaps back; one past it starts a refresh; Normal and
                // Refreshing are left as they are.
                switch (headerState) {
                    case PullToRefresh:
                        headerState = HeaderViewSate.Normal;
                        updateHeaderState();
                        break;
                    case ReleaseToRefresh:
                        headerState = HeaderViewSate.Refreshing;
                        updateHeaderState();
                        notifyRefresh();
                        break;
                    default:
                        break;
                }
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                Logger2.log(tag,"onTouchEvent ACTION_MOVE");
                if (headerRefreshEnabled){
                    float yMoved = event.getRawY() - downY;
                    switch (headerState) {

                        case Normal:
                            // A pull starts only at the header row and past the touch slop; downY
                            // moves here so the reveal starts from zero, and the header is not
                            // redrawn until ReleaseToRefresh.
                            if (firstVisibleItem == 0 && yMoved > touchSlop) {
                                downY = event.getRawY();
                                headerState = HeaderViewSate.PullToRefresh;
                            }
                            break;
                        case PullToRefresh:
                            // Keeps the list pinned at the header while it grows.
                            setSelection(0);
                            // With headerHeight 120 and a 300 px drag this gives 150, padding 30,
                            // which reaches ReleaseToRefresh; an upward drag clamps the header at
                            // fully hidden.
                            float shouldHandleYMove = yMoved* DRAG_RATIO;
                            if (shouldHandleYMove <= 0) {
                                headerView.setPadding(0, -headerHeight, 0, 0);
                            } else {
                                headerView.setPadding(0, (int) (-headerHeight + shouldHandleYMove), 0, 0);
                            }
                            if (headerView.getPaddingTop() >= 0) {
                                headerState = HeaderViewSate.ReleaseToRefresh;
                                updateHeaderState();
                            }
                            break;
                        case ReleaseToRefresh:
                            setSelection(0);
                            // The check reads the padding set by the previous move before setting
                            // a new one, so the return to PullToRefresh lags one event; no clamp
                            // applies here.
                            int paddingTop = headerView.getPaddingTop();
                            if (paddingTop < 0) {
                                headerState = HeaderViewSate.PullToRefresh;
                                updateHeaderState();
                            }
                            headerView.setPadding(0, (int) (-headerHeight + yMoved * DRAG_RATIO), 0, 0);
                            break;
                        case Refreshing:
                            break;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Every action still reaches ListView, so scrolling, flings and row clicks keep working
        // alongside the header changes.
        boolean ret = super.onTouchEvent(event);
        Logger2.log(tag,"onTouchEvent ret = " + ret);
        return ret;
    }

    private void notifyRefresh() {
        DebugLog.e(tag, "~onRefresh()~");
        // Without a listener the header stays Refreshing until onRefreshComplete.
        if (refreshListener != null) {
            refreshListener.onRefresh4();
        }
    }

    /**
     * Loading is set before the listener call, so repeat taps, scroll triggers or calls made from
     * onLoadMore itself return early until the host sets another state.
     */
    private synchronized void notifyGetMore() {
        if (footerState == FooterViewSate.NoMoreData) {
            DebugLog.e(tag, "~no more data~");
            return;
        }
        DebugLog.e(tag, "~onGetMore()~");
        // If the footer is loading, dismiss get more event.
        if (footerState == FooterViewSate.Loading) {
            DebugLog.e(tag, "~onGetMore not finished~");
            return;
        }
        setFooterViewState(FooterViewSate.Loading);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    private void updateHeaderState() {
        // Only Normal and Refreshing set the padding; the two pull states leave it to the MOVE
        // handler. clearAnimation before startAnimation restarts each turn from its start angle.
        switch (headerState) {
            case Normal:
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                headProgressBar.setVisibility(View.INVISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.setImageResource(R.drawable.arrow_down);
                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;

            case PullToRefresh:
                headProgressBar.setVisibility(View.INVISIBLE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateDownAnimation);
                arrowImageView.setVisibility(View.VISIBLE);
                tipsTextView.setText("下拉刷新");
                break;

            case ReleaseToRefresh:
                arrowImageView.setVisibility(View.VISIBLE);
                headProgressBar.setVisibility(View.INVISIBLE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);
                tipsTextView.setText("松开刷新");
                break;

            case Refreshing:
                headerView.setPadding(0, 0, 0, 0);
                headProgressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.INVISIBLE);
                tipsTextView.setText("正在刷新...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Measures the view before it is attached. The width spec comes from an empty parent spec, so
     * only the height is used: exact for a fixed positive height, otherwise UNSPECIFIED so the
     * content decides.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Normal shows the load prompt, Loading and NoMoreData block notifyGetMore, and Failure offers
     * a retry.
     */
    public static enum FooterViewSate {
        Normal,
        Loading,
        Failure,
        NoMoreData;
    }

    /**
     * A drag moves Normal to PullToRefresh to ReleaseToRefresh and back; a release or initList
     * enters Refreshing.
     */
    private static enum HeaderViewSate {
        Normal,
        PullToRefresh,
        ReleaseToRefresh,
        Refreshing;
    }

    /**
     * 模拟触发下拉刷新事件
     */
    public void simulationDownRefresh() {
        // onPreExecute and onPostExecute run on the UI thread; the empty background step only
        // makes the gesture run after the top reset.
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {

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

            protected void onPostExecute(Void result) {
                int x = 100;
                int y = 100;
                int metaState = 0;
                // obtain takes down time, event time, action, x, y and meta state, so the DOWN
                // lands at (0, 100); these events carry no offset, so their raw Y equals y.
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, y, metaState);
                dispatchTouchEvent(motionEvent);
                // With headerHeight 120 the moves land at 110 to 510. If the slop is below 110,
                // the pull starts at 210; 310 and 410 give padding -70 and -20, and 510 gives 30,
                // reaching ReleaseToRefresh before the UP starts the refresh.
                for (int i = 110; i < headerHeight * 4 + 100; i += 100) {
                    motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, i, metaState);
                    onTouchEvent(motionEvent);
                }
                motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, headerHeight * 4 + 100, metaState);
                onTouchEvent(motionEvent);
            }
        };
        async.execute();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records where a gesture starts; the intercept result is always ListView's own.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger2.log(tag,"ACTION_DOWN");
                interceptDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Logger2.log(tag,"ACTION_MOVE");
                // falls through to the up logging
            case MotionEvent.ACTION_UP:
                Logger2.log(tag,"ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger2.log(tag,"ACTION_CANCEL");
                break;
            default:
                break;
        }
        boolean ret = super.onInterceptTouchEvent(ev);
        Logger2.log(tag,"onInterceptTouchEvent ret = " + ret);
        return ret;
    }

    private float interceptDownY = 0f;

    /**
     * True once the pointer is more than 1 px below the intercepted DOWN point.
     */
    private boolean isMovingDown(MotionEvent ev){
        if (ev.getY()-interceptDownY > 1){
            Logger2.log(tag,"cacMoveDirection true " + ev.getY() +"," + interceptDownY);
            return true;
        }
        Logger2.log(tag,"cacMoveDirection false " + ev.getY() +"," + interceptDownY);
        return false;
    }

    /**
     * Needs the parent to have a child; with content 2000 high, scrollY 1400 and a parent 600 high
     * it reports the bottom.
     */
    private boolean isParentScrollBottom(){
        if (parentView != null){
            final int childHeight = parentView.getChildAt(0).getMeasuredHeight();
            Logger2.log(tag,"isParentScrollBottom childHeight=" + childHeight + ",mParent.getScrollY()="+parentView.getScrollY()+",mParent.getMeasuredHeight()"+parentView.getMeasuredHeight());
            if (childHeight <= (parentView.getScrollY() + parentView.getMeasuredHeight())){
                Logger2.log(tag,"isParentScrollBottom true");
                return true;
            }
        }
        Logger2.log(tag,"isParentScrollBottom false");
        return false;
    }

    /**
     * True only when the last reported first visible row is the header row.
     */
    private boolean isScrollTop(){
        if (firstVisibleItem == 0){
            Logger2.log(tag,"isScrollTop true");
            return true;
        }
        Logger2.log(tag,"isScrollTop false");
        return false;
    }

    public void setParentView(ScrollView parentVIew)
    {
        // A null parent is ignored and any earlier parent is kept.
        if (parentVIew == null) {
            return;
        }


        this.parentView = parentVIew;
        if (parentVIew instanceof TradeScrollViewV2){
            TradeScrollViewV2 mTradehand = (TradeScrollViewV2)this.parentView;
            // Each call registers another listener, which scrolls this list back to its first row
            // whenever the parent reaches its top.
            mTradehand.addScrollListener(new TradeScrollViewV2.ScrollListener() {
                @Override
                public void onScrolledToTop() {
                    Logger2.log(tag,"scrollToTop " + TradeListViewV3.this);
                    setSelection(0);
                }
            });
        }
    }
}
