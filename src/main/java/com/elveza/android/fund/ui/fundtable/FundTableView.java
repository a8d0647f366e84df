/*
 * Shows a table whose left column stays fixed while the right-hand columns scroll sideways in
 * step, with a header row on top, a RecyclerView of rows below, and pull-to-refresh around the
 * list. Raw finger deltas are recorded in dispatchTouchEvent. onInterceptTouchEvent uses them to
 * claim mostly horizontal drags, and onTouchEvent turns them into a clamped scrollOffset. The
 * offset is pushed through performRightViewScrollX to the header, the adapter, the listener and
 * every visible row. Flings and programmatic scrolls run through a shared Scroller that
 * computeScroll drains frame by frame. setContentWidth or the part-width setters must run before
 * scrolling, because the clamps read leftPartWidth, rightPartWidth, contentWidth and visibleWidth.
 */
package com.elveza.android.fund.ui.fundtable;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.ui.FundMarketHeader;
import com.elveza.android.fund.ui.decoration.GroupHeaderDecoration;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮列表View 主要分为 标题和内容
 * Fund Table Layout
 * <p>
 * Left title layout 左边标题
 */

public class FundTableView extends RelativeLayout {
    /**
     * When false, performRightViewScrollX and fling do nothing, so neither drags nor animations
     * move the right part.
     */
    private boolean horizontalScrollEnabled = true;

    public void setOnRightViewScrolledListener(RightViewScrolledListener l) {
        rightViewScrolledListener = l;
    }

    private TitleItemClickListener titleItemClickListener;
    private RightViewScrolledListener rightViewScrolledListener;//右边滚动
    public LinearLayout titleLayout;//标题layout
    private TextView leftTitleView;
    private FundMarketHeader rightHeader;
    private RecyclerView contentList;
    private BaseFundTableAdapter tableAdapter;
    private Context context;//上下文
    private int titleHeight;

    /**
     * contentWidth is kept equal to leftPartWidth + rightPartWidth by each width setter; the
     * largest scroll offset is contentWidth - visibleWidth.
     */
    private int leftPartWidth, rightPartWidth;
    public static int[] SWIPE_LOADING_COLORS = new int[]{
            R.color.guide_dot_orange, R.color.f_c1, R.color.guide_dot_orange,
            R.color.guide_dot_orange};
    private FundSwipeRefreshLayout refreshLayout;

    private int visibleWidth;
    private int contentWidth;
    /**
     * Horizontal scroll position of the right part, shared by the header and all rows; it is
     * clamped to 0..contentWidth - visibleWidth before use.
     */
    private int scrollOffset = 0;
    /**
     * downX/downY hold the last raw position seen, not only the press point, because each
     * ACTION_MOVE overwrites them.
     */
    private float downX;
    private float downY;
    /**
     * Per-event deltas written in dispatchTouchEvent and read afterwards by onInterceptTouchEvent
     * and onTouchEvent for the same event.
     */
    private float moveX;
    private float moveY;
    private float moveXAbs;
    private float moveYAbs;

    private boolean blocked = false;
    private RefreshDataListener refreshDataListener;

    private ScrollDirectionListener scrollDirectionListener;

    public LinearLayoutManager layoutManager;

    public FundTableView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FundTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public RecyclerView getRecyclerView() {
        return contentList;
    }

    /**
     * Runs before interception and touch handling, so the deltas it stores are ready for both of
     * them on the same event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://点下
            {
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Resyncs the offset with the header's real scroll on each press, so a drag
                // continues from wherever an animation left the header.
                if (rightHeader != null)
                    scrollOffset = rightHeader.getScrollX();
                // Stops any running fling or animated scroll so that the finger takes over at
                // once.
                scroller.forceFinished(true);// view还在滑动的时候，停止滑动
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float moveTo_X = ev.getRawX();
                float moveTo_Y = ev.getRawY();

                // Raw screen coordinates are used so that the delta does not depend on which child
                // view the finger is over.
                moveX = moveTo_X - downX;
                moveY = moveTo_Y - downY;

                moveXAbs = (int) Math.abs(moveX);
                moveYAbs = (int) Math.abs(moveY);

                // Storing the current point makes the next move's delta incremental, i.e. only the
                // distance since the previous event.
                downX = moveTo_X;
                downY = moveTo_Y;
            }
            break;

        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIsbHorizentolCanScroll(boolean isbHorizentolCanScroll) {
        horizontalScrollEnabled = isbHorizentolCanScroll;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (refreshLayout != null)
            refreshLayout.setRefreshEnabled(enabled);
    }

    private boolean scrolling = false;
    ViewGroup parentView;

    /**
     * Claims the gesture once the horizontal movement of one event reaches touchSlop and is larger
     * than the vertical movement, and then keeps claiming it until up or cancel so the rows do not
     * get the rest of the drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // Falls through on purpose: a new press resets the same flags as up and cancel.
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                scrolling = false;
                blocked = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {    //横向滑动超过阈值且大于纵向滑动时拦截事件，已开始横向滑动则继续拦截

                if (scrolling || ((moveXAbs >= touchSlop) && (moveXAbs > moveYAbs))) {
                    // Asks the parent set by setParent, such as an enclosing pager, not to take
                    // the horizontal drag away.
                    requestParentDisallowIntercept(true);
                    scrolling = true;
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public FundSwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FundLogger.debug("Highend", "FundTableView onTouchEvent");
        // The tracker is created lazily on the first event and freed on up or cancel, so each
        // gesture gets a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {    //在标题栏下方滑动时横向滚动右侧内容
                // Only drags below the header move the content; titleHeight comes from
                // setTitleLayoutParams and is 0 until that is called.
                if(event.getY() > titleHeight+1) {
                    // Subtracting the delta turns a leftward finger move into a larger offset.
                    // With contentWidth 500 and visibleWidth 360, offset 130 and moveX -30 give
                    // 160, which is clamped to 140.
                    scrollOffset -= (int) moveX;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    } else if (scrollOffset + visibleWidth >= contentWidth) {
                        scrollOffset = contentWidth - visibleWidth;
                    }
                    // Catches the case where the content is narrower than the visible width, so
                    // contentWidth - visibleWidth is negative.
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    performRightViewScrollX(scrollOffset);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity is measured in pixels per 300 ms and capped at the system maximum fling
                // speed.
                velocityTracker.computeCurrentVelocity(300, maxFlingVelocity);
                int velocityIntulX = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocityIntulX) > minFlingVelocity) {
                    int maxDistance = contentWidth - visibleWidth;
                    if (horizontalScrollEnabled) {
                        // The velocity is negated so that a leftward swipe flings toward larger
                        // offsets; the fling is bounded to 0..maxDistance, and computeScroll
                        // applies its frames.
                        scroller.fling(scrollOffset, 0, -velocityIntulX, 0, 0, maxDistance, 0, 0);
                        postInvalidate();
                    }
                }
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {//当手指移动到某个控件上面，自动交给那个控件处理时
                recycleVelocityTracker();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private int currentIndex = 0;

    /**
     * Animates the right part so that column index sits at the left edge, assuming equal-width
     * header cells. For example, rightPartWidth 400 with 4 cells gives 100 per cell; index 3
     * targets 200, so from scroll 50 it moves 150 px over 200 ms. The run is delayed 200 ms and
     * skipped if the header has no cells.
     */
    public void ScrollToIndex(final int index) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != rightHeader && rightHeader.getChildCount() > 0) {
                    int avgWidth = rightPartWidth / rightHeader.getChildCount();
                    int nowVal = rightHeader.getScrollX();
                    int endVal = avgWidth * (index - 1);
                    int fxVal = endVal - nowVal;
                    scroller.startScroll(rightHeader.getScrollX(), 0, fxVal, 0, 200);
                    // Records the target column at once, before the animation finishes.
                    currentIndex = index;
                    invalidate();
                }
            }
        }, 200);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Animates from the offset given by rightPartWidth - (visibleWidth - leftPartWidth) to
     * leftShowwidth over 500 ms, not from the current scroll. For example, right 400, visible 360
     * and left 100 give a start of 140.
     */
    public void scrollRightToLeft(final int leftShowwidth) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != rightHeader && rightHeader.getChildCount() > 0) {
                    int nowVal = rightPartWidth - (visibleWidth - leftPartWidth);
                    int endVal = leftShowwidth;
                    int fxVal = endVal - nowVal;
                    scroller.startScroll(nowVal, 0, fxVal, 0, 500);
                    invalidate();
                }
            }
        }, 200);
    }

    /**
     * Called on every redraw; while the Scroller is still running it applies the current x to all
     * right-hand views and asks for another frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            performRightViewScrollX(scroller.getCurrX());
            postInvalidate();
        }
    }

    private boolean clickBlocked = false;

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the header, the rows on screen and any listener to x, and hands x to the adapter,
     * presumably so rows bound later open at the same offset.
     */
    public void performRightViewScrollX(int x) {
        if (horizontalScrollEnabled) {
            if (rightHeader != null)
                rightHeader.scrollTo(x, 0);
            if (tableAdapter != null)
                tableAdapter.setScrollOffset(x);
            if (rightViewScrolledListener != null)
                rightViewScrolledListener.onRightViewScrolled(x);
            int count = contentList.getChildCount();
            for (int index = 0; index < count; index++) {
                ViewGroup sunView = (ViewGroup) contentList.getChildAt(index);
                // Each row is expected to hold a ViewGroup as child 0, whose child 1 is the
                // horizontally scrolling part; a row of another shape would fail the casts.
                View view = ((ViewGroup) sunView.getChildAt(0)).getChildAt(1);
                if (view != null) {
                    view.scrollTo(x, 0);
                }
            }
        }
    }

    /**
     * Does the same as performRightViewScrollX but ignores horizontalScrollEnabled and does not
     * notify rightViewScrolledListener.
     */
    public void scrollRightView(int x) {
        if (rightHeader != null)
            rightHeader.scrollTo(x, 0);
        if (tableAdapter != null)
            tableAdapter.setScrollOffset(x);
        int count = contentList.getChildCount();
        for (int index = 0; index < count; index++) {
            ViewGroup sunView = (ViewGroup) contentList.getChildAt(index);
            View view = ((ViewGroup) sunView.getChildAt(0)).getChildAt(1);
            if (view != null) {
                view.scrollTo(x, 0);
            }
        }
    }

    /**
     * Run on each vertical list scroll, because rows that come onto the screen may still carry an
     * older offset; the header's scroll is the reference, and only rows that differ are moved.
     */
    private void syncRightViews() {
        if (rightHeader != null) {
            int right1scroll = rightHeader.getScrollX();
            if (tableAdapter != null)
                tableAdapter.setScrollOffset(right1scroll);

            int count = contentList.getChildCount();
            for (int index = 0; index < count; index++) {
                ViewGroup sunView = (ViewGroup) contentList.getChildAt(index);
                View view = ((ViewGroup) sunView.getChildAt(0)).getChildAt(1);
                if (view != null && view.getScrollX() != right1scroll) {
                    view.scrollTo(right1scroll, 0);
                }
            }
        }
    }

    public void refreshComplete() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.f_fund_table_view, this);
        // The inflated layout must provide these ids, or the casts and the calls below fail.
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(SWIPE_LOADING_COLORS);
        refreshLayout.setRefreshEnabled(true);

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        leftTitleView = ((TextView) findViewById(R.id.tv_left_title));
        rightHeader = (FundMarketHeader) findViewById(R.id.layout_right_title);
        contentList = (RecyclerView) findViewById(R.id.content_list_view);
        layoutManager = new LinearLayoutManager(getContext());
        contentList.setLayoutManager(layoutManager);
        contentList.setDrawingCacheEnabled(false);

        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshDataListener != null) {
                    refreshDataListener.onRefresh3();
                }
            }
        });

        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                syncRightViews();
                boolean bShow = Math.abs(dy) > 15;
                boolean up = dy > 0;
                if (bShow) {
                    if (up) {
                        if (scrollDirectionListener != null) {
                            scrollDirectionListener.onScrollUp();
                        }
                    } else {
                        if (scrollDirectionListener != null) {
                            scrollDirectionListener.onScrollDown();
                        }
                    }
                }
            }
        });

        scroller = new Scroller(getContext());
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        // The system touch slop is capped at 6 dp, so horizontal claiming starts after a shorter
        // drag on devices with a larger slop.
        if (touchSlop > DisplayFormatUtil.dpToPx(getContext(), 6.0F)) {
            touchSlop = DisplayFormatUtil.dpToPx(getContext(), 6.0F);
        }
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    public void setScrollDirocationListener(ScrollDirectionListener scrollDirectionListener) {
        this.scrollDirectionListener = scrollDirectionListener;
    }

    /**
     * 设置左右两部分及可见区域的宽度
     *
     * @param leftPartWidth
     * @param rightPartWidth
     * @param wholeWidth
     */
    public void setContentWidth(int leftPartWidth, int rightPartWidth, int wholeWidth) {
        this.leftPartWidth = leftPartWidth;
        this.rightPartWidth = rightPartWidth;
        contentWidth = leftPartWidth + rightPartWidth;
        this.visibleWidth = wholeWidth;
    }

    /**
     * 重新设置leftPartWidth
     */

    public void setLeftPartWidth(int leftPartWidth) {
        this.leftPartWidth = leftPartWidth;
        contentWidth = this.leftPartWidth + rightPartWidth;
        LinearLayout.LayoutParams layoutParams_left_Tittle = (LinearLayout.LayoutParams) leftTitleView.getLayoutParams();
        layoutParams_left_Tittle.width = this.leftPartWidth;
        leftTitleView.setLayoutParams(layoutParams_left_Tittle);
    }

    /**
     * 设置左标题的左边距
     *
     * @param paddingLeft
     */
    public void setLeftTittleLeftPadding(int paddingLeft) {
        if (leftTitleView != null)
            leftTitleView.setPadding(paddingLeft, 0, 0, 0);
    }

    public TextView getLeftTitleView() {
        return leftTitleView;
    }

    /**
     * 重新设置rightPartWidth
     */
    public void setRightPartWidth(int rightPartWidth) {
        this.rightPartWidth = rightPartWidth;
        contentWidth = this.leftPartWidth + this.rightPartWidth;
        LinearLayout.LayoutParams layoutParams_right_Tittle = (LinearLayout.LayoutParams) rightHeader.getLayoutParams();
        layoutParams_right_Tittle.width = this.rightPartWidth;
        rightHeader.setLayoutParams(layoutParams_right_Tittle);
    }

    public int getLeftPartWidth() {
        return leftPartWidth;
    }

    public int getRightPartWidth() {
        return rightPartWidth;
    }

    /**
     * Re-clamps the current offset to the new width and applies it at once. Then, after 80 ms, the
     * group decoration is swapped for a fresh one, but only if setTableViewAdapter created one.
     */
    public void setVisibleWidth(int visibleWidth) {
        this.visibleWidth = visibleWidth;
        if (scrollOffset + visibleWidth >= contentWidth) {//滚动位置不超过内容宽度
            scrollOffset = contentWidth - visibleWidth;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        performRightViewScrollX(scrollOffset);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (groupDecoration != null) {
                    contentList.removeItemDecoration(groupDecoration);
                    groupDecoration = new GroupHeaderDecoration(tableAdapter);
                    contentList.addItemDecoration(groupDecoration);
                    invalidate();
                }
            }
        }, 80);
    }

    /**
     * 设置title的LayoutParams
     */
    public void setTitleLayoutParams(int height) {
        // Also used by onTouchEvent as the y limit below which drags scroll the content.
        titleHeight = height;
        RelativeLayout.LayoutParams la = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        titleLayout.setLayoutParams(la);
    }

    /**
     * 标题点击回调
     */
    public interface TitleItemClickListener {
        void onTitleClick();

        void onTitleItemClick(int pos, int rightClickType);
    }

    public interface ScrollDirectionListener {
        void onScrollUp();

        void onScrollDown();
    }

    public interface RefreshDataListener {
        void onRefresh3();
    }

    public interface RightViewScrolledListener {
        void onRightViewScrolled(int x);
    }

    /**
     * 设置标题
     *
     * @param leftTitle          左标题
     * @param rightHeadTabStyles 右标题
     * @param textSize           左标题textSize
     */
    public void setTitleContents(String leftTitle, List<FundListConfig> rightHeadTabStyles, float textSize) {
        // Widths are applied even when the header list is empty; only the rebuilding of the header
        // cells is skipped.
        LinearLayout.LayoutParams layoutParams_left_Tittle = (LinearLayout.LayoutParams) leftTitleView.getLayoutParams();
        layoutParams_left_Tittle.width = leftPartWidth;
        leftTitleView.setLayoutParams(layoutParams_left_Tittle);
        leftTitleView.setText(leftTitle);
        leftTitleView.setTextSize(textSize);
        leftTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleItemClickListener != null) {
                    // Clicks on an empty left title are ignored, as are clicks while clickBlocked
                    // is set.
                    if (!leftTitleView.getText().equals("")) {
                        if (!clickBlocked) {
                            titleItemClickListener.onTitleClick();
                        }
                    }
                }
            }
        });
        //设置右标题的宽度
        LinearLayout.LayoutParams layoutParams_right_Tittle = (LinearLayout.LayoutParams) rightHeader.getLayoutParams();
        layoutParams_right_Tittle.width = rightPartWidth;
        rightHeader.setLayoutParams(layoutParams_right_Tittle);

        if (rightHeadTabStyles == null || rightHeadTabStyles.size() == 0) {
            return;
        }
        // Each config contributes its style, in list order, as one header cell; the header is
        // cleared and rebuilt, and the first cell is selected.
        List<FundTagItem> headers = new ArrayList<>();
        for (int i = 0; i < rightHeadTabStyles.size(); i++) {
            headers.add(rightHeadTabStyles.get(i).getStyle());
        }
        rightHeader.removeAllViews();
        rightHeader.setHeaders(headers);
        rightHeader.setSelected(0);
        rightHeader.setItemClickListener(new FundMarketHeader.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, int rightClickType) {
                // Keeps getCurrentIndex in step with taps on the header before the listener is
                // told.
                currentIndex = pos;
                if (titleItemClickListener != null) {
                    titleItemClickListener.onTitleItemClick(pos, rightClickType);
                }
            }
        });
    }

    public FundMarketHeader getRightTitleLayout() {
        return rightHeader;
    }

    public void setRightSeledted(int pos) {
        rightHeader.setSelected(pos);
    }

    public void setNeedSort(boolean isneed) {
        rightHeader.setNeedSort(isneed);
    }

    /**
     * 设置列表
     */
    public void setTableViewAdapter(BaseFundTableAdapter tableAdapter, boolean hasGroup) {
        if (this.tableAdapter != null) {
            return;
        }
        this.tableAdapter = tableAdapter;
        if (hasGroup) {
            groupDecoration = new GroupHeaderDecoration(tableAdapter);
            contentList.addItemDecoration(groupDecoration);
        }
        contentList.addItemDecoration(new ListDividerDecoration(context));
        contentList.setAdapter(tableAdapter);
    }

    public void setTableViewAdapter(BaseFundTableAdapter tableAdapter) {
        setTableViewAdapter(tableAdapter, false);
    }

    /**
     * Posted so that refreshing starts after the refresh layout is attached and laid out; calls
     * made while it is already refreshing do nothing.
     */
    public void startProgress() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        });
    }

    private void startRefreshing() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void setOnTitleItemClickListener(TitleItemClickListener tittleItemClickListener) {
        this.titleItemClickListener = tittleItemClickListener;
    }

    public TitleItemClickListener getOnTitleItemClickListener() {
        return titleItemClickListener;
    }

    public void setOnRefreshDataListener(RefreshDataListener refreshDataListener) {
        this.refreshDataListener = refreshDataListener;
    }

    private GroupHeaderDecoration groupDecoration;

    /**
     * Parent whose interception is turned off once a horizontal drag is claimed; when it is null,
     * nothing is asked of any parent.
     */
    public void setParent(ViewGroup viewParent) {
        parentView = viewParent;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

}
