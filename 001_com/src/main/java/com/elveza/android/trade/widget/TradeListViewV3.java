/*
 * A ListView with a pull-down refresh header and a load-more footer. The header is inflated,
 * measured and hidden by a top padding of minus its own height. onTouchEvent moves it through
 * Normal, PullToRefresh, ReleaseToRefresh and Refreshing as the finger drags, resizing that
 * padding and calling updateHeaderView for the arrow, progress bar and tips text. Releasing in
 * ReleaseToRefresh calls onPullRefresh, and the caller returns the header to Normal with
 * onRefreshComplete. Load more starts from the footer button or, when both get-more flags are on,
 * from onScroll reaching the last position. loadMore consults footerState so onLoadMore fires once
 * until a footer setter moves the state out of Loading or NoMoreData.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.TimeManager;

public class TradeListViewV3 extends ListView
        implements View.OnClickListener, AbsListView.OnScrollListener {

    // #################### 公用字段 ####################

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Kept for building the no-more-data TextView and resolving its color and padding.
     */
    private Context context;
    /**
     * Minimum downward finger travel in pixels before a drag from Normal counts as a pull.
     */
    private int touchSlop;
    /**
     * Written by onScroll and setFirstVisibleItem; a pull can only begin while this is 0, and it
     * stays -1 until the first scroll callback.
     */
    protected int firstVisibleItem = -1;
    /**
     * Last position seen by onScroll; the bottom check runs only when this changes, so repeated
     * callbacks at the same bottom position do not call loadMore again.
     */
    private int lastVisibleItem = -1;


    // #################### 头部字段 ####################

    private View headerView; // 下拉刷新头部view

    /**
     * flipUp turns the arrow 0 to 180 degrees on entering ReleaseToRefresh; flipDown turns it back
     * on entering PullToRefresh.
     */
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private ScrollView parentScrollView;

    private TextView headerLastUpdatedText;
    private ProgressBar headerProgressBar;
    private ImageView headerArrowImage;
    private TextView headerTipsText;
    /**
     * Measured header height: a top padding of -headerHeight hides the header completely, and 0
     * shows it at full size.
     */
    private int headerHeight; // 刷新view高度

    /**
     * Screen-relative Y; reset once a pull starts, so the header grows from the slop point and
     * does not jump.
     */
    private float lastTouchRawY; // 头部手势相关， 记录按下时，手指所在的高度
    private boolean headerRefreshEnabled = true; // 通过下拉刷新动作刷新事件

    /**
     * Moved only by onTouchEvent and onRefreshComplete; Refreshing ignores all moves until
     * onRefreshComplete.
     */
    private HeaderViewSate headerState = HeaderViewSate.Normal;

    // #################### 底部字段 ####################

    private View footerView;
    private Button footerButton;
    private ProgressBar footerProgressBar;
    /**
     * Scroll-triggered loading needs this and getMoreEnabled both true; the footer button works
     * whenever the footer is shown.
     */
    private boolean autoGetMoreEnabled; // 滑动到底部时，是否自动获取更多数据
    private boolean getMoreEnabled;

    /**
     * loadMore does nothing while this is Loading or NoMoreData.
     */
    private FooterViewSate footerState = FooterViewSate.Normal;

    private OnRefreshListener refreshListener;

    private float lastInterceptY = 0;


    // #################### 暴露接口 ####################

    // 刷新回调接口
    public interface OnRefreshListener {

        void onPullRefresh(); // 松开刷新

        void onLoadMore(); // 加载更多
    }

    public enum FooterViewSate {
        Normal, // 正常
        Loading, // 加载中
        Failure, // 加载失败
        NoMoreData // 没有更多可供加载数据
    }


    // self constructions


    public TradeListViewV3(Context context) {
        super(context);
        // Each of the three constructors stores the context and runs the same initView.
        this.context = context;
        initView();
    }

    public TradeListViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TradeListViewV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // 触摸滑动阈值
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        // 初始化 前后两个 view
        initHeaderView();
        initFooterView();
        // 添加下拉动画
        initAnimations(); // 初始化更新状态动画
        // 监听 滑动状态， 控制上拉加载
        setOnScrollListener(this);
    }

    private void initHeaderView() {
        // The list is passed as parent only so the layout params fit it; attachToRoot false keeps
        // the header unattached until addHeaderView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.trade_list_item_refresh_head, this, false);
        headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.findViewById(R.id.iv_ad_head).setVisibility(View.GONE);

        headerArrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        headerTipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        headerLastUpdatedText = (TextView) headerView
                .findViewById(R.id.head_lastUpdatedTextView);

        // The header has not been laid out yet, so without this explicit measure getMeasuredHeight
        // would be 0 and the negative padding would not hide it.
        measureView(headerView); // 手动测量 view，然后就可以知道vew 的大小了
        // 得到当前时间 作为最近更新时间
        String timenow = TimeManager.getTimeNow();
        // Cuts fixed character ranges 4–5, 6–7, 9–10 and 11–12 from the time string and joins them
        // with '-', a space and ':'. A string shorter than 13 characters throws
        // StringIndexOutOfBoundsException.
        timenow = timenow.substring(4, 6) + "-" + timenow.substring(6, 8)
                + " " + timenow.substring(9, 11) + ":"
                + timenow.substring(11, 13);
        headerLastUpdatedText.setText("最近更新:" + timenow);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        // Runs in the constructor, so the header precedes any setAdapter call, as older platform
        // versions require.
        addHeaderView(headerView);
    }

    /**
     * Only inflates the footer and wires its button; it is added later by addFooterIfNeeded.
     */
    public void initFooterView() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.trade_list_pull_to_refresh_footer, this, false);
        footerProgressBar = (ProgressBar) footerView
                .findViewById(R.id.pull_to_refresh_progress);
        footerButton = (Button) footerView.findViewById(R.id.button1);
        footerButton.setOnClickListener(this);
    }


    /**
     * Every footer added through this method becomes footerView, so removeFooter later removes the
     * most recently added one.
     */
    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        footerView = v;
    }

    private void initAnimations() {
        flipUpAnimation = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(200);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
    }

    /**
     * A range of 0 means the content fits, so neither direction can scroll. Downward, the last
     * pixel counts as the bottom: with range 500, offset 499 returns false.
     */
    @Override
    public boolean canScrollVertically(int direction) {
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

    //================================下拉刷新管理===============================

    /**
     * 设置是否启动下拉刷新
     */
    public void setHeaderRefreshEnabled(boolean headerRefreshEnabled) {
        this.headerRefreshEnabled = headerRefreshEnabled;
        if (!this.headerRefreshEnabled) {
            // Disabling hides the header at once. Enabling shows nothing until the next pull.
            headerView.setPadding(0, headerHeight * -1, 0, 0);
        }
    }

    /**
     * 设置是否可以加载更多
     */
    public void setGetMoreEnabled(boolean getMoreEnabled) {
        this.getMoreEnabled = getMoreEnabled;
        if (this.getMoreEnabled) {
            addFooterIfNeeded();
        } else {
            removeFooter();
        }

        // Normal updates the footer views only if the adapter has data, but it always clears
        // Loading and NoMoreData.
        setFooterViewState(FooterViewSate.Normal); // 设置底部视图按钮
    }


    /**
     * 显示无更多数据页面
     *
     * @param content 提示文字
     */
    public void showNoMoreData(String content) {
        // Replaces footerView with a plain TextView. Later addFooterIfNeeded and removeFooter act
        // on that TextView, while footerButton and footerProgressBar still refer to the inflated
        // footer. The NoMoreData state then blocks loadMore until a setter resets to Normal.
        removeFooter();
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(context.getResources().getColor(R.color.general_gray2));
        // 20 dp converted to pixels, used as both top and bottom padding.
        int dp20 = DensityUtil.dp2px(context, 20);
        textView.setPadding(0, dp20, 0, dp20);
        textView.setText(content);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView = textView;
        addFooterIfNeeded();
        setFooterViewState(FooterViewSate.NoMoreData);
    }

    /**
     * 显示加载中页面
     */
    public void showLoading() {
        addFooterIfNeeded();
        setFooterViewState(FooterViewSate.Loading);
    }

    private void addFooterIfNeeded() {
        // Adds only when the list has no footer at all, so a footer already added by other code
        // prevents adding this one.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    public void removeFooter() {
        // Removes only when exactly one footer is present.
        if (getFooterViewsCount() == 1) {
            removeFooterView(footerView);
        }
    }

    // 自动加载更多
    public void setAutoGetMoreEnabled(boolean getMoreEnabled) {
        this.autoGetMoreEnabled = getMoreEnabled;
        // Also resets footerState to Normal, which re-enables loadMore after Loading or
        // NoMoreData.
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * 设置底部显示
     */
    private void setFooterViewState(FooterViewSate state) {
        // Stored before the switch, so even when the views are left unchanged (Normal with no
        // data, or NoMoreData) the state still gates loadMore.
        footerState = state;
        switch (state) {
            case Normal:
                if (hasAdapterData()) {
                    footerProgressBar.setVisibility(View.GONE);
                    footerButton.setVisibility(View.VISIBLE);
                    footerButton.setText("~点击加载更多~");
                }
                break;
            case Loading:
                footerProgressBar.setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.GONE);
                break;
            case NoMoreData:
                break;
            case Failure:
                footerProgressBar.setVisibility(View.GONE);
                footerButton.setVisibility(View.VISIBLE);
                footerButton.setText("~加载失败，点击重试~");
                break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    @Override
    public void onClick(View v) {
        // 处理加载更多
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录位置
        this.firstVisibleItem = firstVisibleItem;
        if (lastVisibleItem != getLastVisiblePosition()) {
            lastVisibleItem = getLastVisiblePosition();
            if (hasAdapterData()) {
                // getCount includes the header and any footer rows. With 10 data rows, 1 header
                // and 1 footer it is 12, so this fires when position 11 becomes visible.
                if (lastVisibleItem == getCount() - 1) { //滑到底部
                    if (getMoreEnabled && autoGetMoreEnabled) { //可以加载更多
                        loadMore();
                    }
                }
            }

        }
    }

    private boolean hasAdapterData() {
        Adapter adapter = getAdapter();
        // With a header added, getAdapter returns the wrapper, whose count includes the header.
        // Unwrapping counts only real data rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null && adapter.getCount() > 0;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is screen-relative, so it stays stable while setSelection and padding
                // changes move the list content.
                lastTouchRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            // Release or cancel: a partial pull snaps back to Normal, and a pull past full height
            // starts the refresh and stays in Refreshing.
            case MotionEvent.ACTION_CANCEL: //弹起，保持头部状态，刷新数据
                switch (headerState) {
                    case Normal: //保持初始状态
                        break;
                    case PullToRefresh: //取消刷新
                        headerState = HeaderViewSate.Normal;
                        updateHeaderView();
                        break;
                    case ReleaseToRefresh: //开始刷新
                        headerState = HeaderViewSate.Refreshing;
                        updateHeaderView();
                        notifyRefresh();
                        return super.onTouchEvent(ev);
                    case Refreshing:
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With pull refresh disabled, moves go straight to the ListView's own scrolling.
                if (!headerRefreshEnabled) break;
                float distanceY = ev.getRawY() - lastTouchRawY;
                switch (headerState) {
                    case Normal: //松手前初始状态
                        // A pull starts only at the top of the list and after travel beyond
                        // touchSlop; moves upward or within the slop do nothing.
                        if (firstVisibleItem == 0 && distanceY > touchSlop) { //优化体验, 手指移动超过了触摸阈值
                            lastTouchRawY = ev.getRawY(); //修正按下的位置
                            headerState = HeaderViewSate.PullToRefresh; //带入拉动状态
                        }
                        break;
                    case PullToRefresh: //拉动状态
                        // Keeps the list pinned at the top while the header padding grows.
                        setSelection(0);
                        // Padding follows half the finger travel. With headerHeight 120 and 300 px
                        // of travel past the slop point, padding is 150 - 120 = 30, which is >= 0,
                        // so the state becomes ReleaseToRefresh. Upward travel is clamped to -120.
                        if (distanceY * 0.5f <= 0) {
                            headerView.setPadding(0, -headerHeight, 0, 0);
                        } else {
                            headerView.setPadding(0, (int) (distanceY * 0.5f + (-headerHeight)), 0, 0);
                        }
                        if (headerView.getPaddingTop() >= 0) {
                            headerState = HeaderViewSate.ReleaseToRefresh;
                            updateHeaderView();
                        }
                        break;
                    case ReleaseToRefresh: //松手刷新，这一步处理，刷新走到一半又往回拉的情况
                        setSelection(0);
                        // Reads the padding left by the previous move before updating it, so the
                        // switch back to PullToRefresh happens on the move after the padding goes
                        // negative.
                        if (headerView.getPaddingTop() < 0) {
                            headerState = HeaderViewSate.PullToRefresh;
                            updateHeaderView();
                        }
                        // Not clamped here, so dragging farther keeps widening the gap above the
                        // header.
                        headerView.setPadding(0, (int) (distanceY * 0.5f + (-headerHeight)), 0, 0);
                        break;
                    case Refreshing:
                        break;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onPullRefresh();
        }
    }

    /**
     * Returns the header from Refreshing to Normal, hiding it again.
     */
    public void onRefreshComplete() {
        // Resets from any state, hiding the header through updateHeaderView's Normal branch.
        headerState = HeaderViewSate.Normal;
        updateHeaderView();
    }

    /**
     * Sets Loading before calling onLoadMore, so a second click or scroll, or a re-entrant call
     * from the listener, is ignored until a footer setter changes the state.
     */
    private synchronized void loadMore() {
        if (footerState != FooterViewSate.NoMoreData
                && footerState != FooterViewSate.Loading) {
            setFooterViewState(FooterViewSate.Loading);
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    /**
     * Only Normal and Refreshing set the padding; during PullToRefresh and ReleaseToRefresh
     * onTouchEvent owns it.
     */
    private void updateHeaderView() {
        switch (headerState) {
            case Normal:
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                headerProgressBar.setVisibility(View.INVISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.VISIBLE);
                headerArrowImage.setImageResource(R.drawable.arrow_down);
                headerTipsText.setText("下拉刷新");
                headerLastUpdatedText.setVisibility(View.VISIBLE);

                break;
            case PullToRefresh:
                headerProgressBar.setVisibility(View.INVISIBLE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                // Entering PullToRefresh from Normal also plays flipDown once; from the
                // fill-after-0 position it ends pointing down.
                headerArrowImage.startAnimation(flipDownAnimation);
                headerArrowImage.setVisibility(View.VISIBLE);
                headerTipsText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                headerArrowImage.setVisibility(View.VISIBLE);
                headerProgressBar.setVisibility(View.INVISIBLE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.startAnimation(flipUpAnimation);
                headerTipsText.setText("松开刷新");
                break;
            case Refreshing:
                // Zero padding shows the whole header at its natural height while the refresh
                // runs.
                headerView.setPadding(0, 0, 0, 0);
                headerProgressBar.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.INVISIBLE);
                headerTipsText.setText("正在刷新...");
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is left unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. WRAP_CONTENT, as set for the header, is
        // unspecified, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Cycle: Normal to PullToRefresh to ReleaseToRefresh to Refreshing, and back to Normal through
     * onRefreshComplete; PullToRefresh can also return to Normal on release.
     */
    private enum HeaderViewSate {
        Normal, // normal
        PullToRefresh, // 准备刷新
        ReleaseToRefresh, // 松开刷新
        Refreshing // 刷新中
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Records the local Y on ACTION_DOWN; interception itself is left entirely to
                // ListView.
                lastInterceptY = ev.getY();
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setParentView(ScrollView parentview) {
        // Null is ignored. For a TradeScrollViewV2 it registers a callback that jumps this list to
        // position 0 whenever that view reports onScrollToTop.
        if (parentview != null) {
            parentScrollView = parentview;
            if (parentview instanceof TradeScrollViewV2) {
                ((TradeScrollViewV2) parentview).setScrollToTopListener(new TradeScrollViewV2.ScrollToTopListener() {

                    @Override
                    public void onScrollToTop() {
                        TradeListViewV3.this.setSelection(0);
                    }
                });
            }
        }
    }

}
