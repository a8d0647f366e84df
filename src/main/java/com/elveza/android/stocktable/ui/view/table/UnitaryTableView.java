/*
 * Table made of a fixed left title, a sideways-scrolling row of column headers and a
 * pull-to-refresh list of TableItemView rows. One horizontal offset is shared by the header row,
 * every visible row and the adapter, so they all move together. dispatchTouchEvent records each
 * move's delta first; onInterceptTouchEvent takes mostly horizontal drags below the title bar;
 * onTouchEvent either drags the offset directly or starts a Scroller fling that computeScroll
 * plays out. A polling Runnable reports when the sideways scroll stops. Header clicks cycle each
 * TitleItem's state and report the chosen item, and setTitleAndColumns reads the widths stored by
 * setColumnWidths, so that call comes first.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

/**
 * 表格视图，采用ListView实现
 */
public class UnitaryTableView extends RelativeLayout implements SkinListener {

    private RelativeLayout titleLayout; // 标题栏布局
    /**
     * Its scrollX is the offset the view is actually drawn at, and ACTION_DOWN reads it back into
     * scrollOffset.
     */
    private LinearLayout rightTitleLayout; // 右侧标题栏，用于滚动
    private TextView leftTitle;
    private ImageView fadeRightImage; // 遮罩图
    private PullToRefreshListView contentListView; // 可下拉刷新的列表

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Pixels scrolled to the right, clamped during a drag to 0 through contentWidth - viewWidth; a
     * fling moves the views without updating it.
     */
    private int scrollOffset = 0; // 水平偏移量
    /**
     * Scroller x seen by the previous scrollChecker run, used to tell when a fling has stopped.
     */
    private int lastScrollX; // 上一次记录的滚动值

    /**
     * Set in dispatchTouchEvent for each ACTION_MOVE, as the change since the previous event
     * rather than since ACTION_DOWN.
     */
    private float deltaX, deltaY; // x,y方向移动的值
    private float absDeltaX, absDeltaY; // x,y方向移动绝对值
    private float lastRawX, lastRawY; // 上一次触屏的X,Y坐标

    private int touchSlop; // 判定为滑动的最短距离
    private int minFlingVelocity; // 最小的抛送动作的方位改变阀值
    private int maxFlingVelocity; // 最大的抛送动作的方位改变阀值

    private int leftWidth; // 左侧栏宽度
    private int rightWidth; // 右侧栏宽度
    private int itemWidth; // 右侧每项宽度
    /**
     * leftWidth + rightWidth, the full width that can be scrolled through.
     */
    private int contentWidth; // 内容宽度
    private int titleHeight; // 标题高度
    /**
     * Width of the visible area, used with contentWidth to bound the offset.
     */
    private int viewWidth; // 整体可视宽度

    /**
     * Index into both headerViews and titleItems; -1 means no header is selected.
     */
    private int selectedIndex = -1; // 当前选择的列索引
    /**
     * True while the left title is selected; it blocks repeated left-title clicks until a header
     * click or clearSelection resets it.
     */
    private boolean titleBusy = false; // 是否点击左侧标题文字

    private com.elveza.android.stocktable.ui.view.table.BaseTableAdapter tableAdapter; // 适配器
    private UnitaryTableHeaderItemView[] headerViews; // 右侧列表每个头栏(标题)

    private List<TitleItem> titleItems; // 标题行

    private int location[]; // 底部视图在屏幕上的位置
    private View footerView;

    private OnVerticalScrollDataChangeListener verticalScrollListener; // 垂直滚动监听
    private OnHorizontalScrollListener horizontalScrollListener; // 水平滚动监听
    private OnTitleItemClickListener titleClickListener; // 标题点击事件
    private OnRefreshDataListener refreshListener; //刷新数据
    private OnItemClickListener itemClickListener; // 行点击事件
    private OnItemLongClickListener itemLongClickListener; // 行长点击事件
    /**
     * Cached row count, filled lazily from getListViewVisibleItemCount or from onScroll after a
     * scroll settles.
     */
    private int visibleItemCount;
    private Handler handler;

    // 定时器
    private Runnable scrollChecker = new Runnable() {
        // Runs on the main-looper handler. When two runs see the same Scroller x, it reports that
        // scrolling ended, refreshes the fade image and stops. Otherwise it reports scrolling and
        // checks again 25 ms later.
        @Override
        public void run() {
            if (handler == null || scroller == null) {
                return;
            }
            int currScrollX = scroller.getCurrX();
            if (lastScrollX == currScrollX) {
                updateFadeVisibility();
                if (horizontalScrollListener != null) {
                    horizontalScrollListener.onScrolling(false);
                }
                handler.removeCallbacks(scrollChecker);
            } else {
                if (horizontalScrollListener != null) {
                    horizontalScrollListener.onScrolling(true);
                }
                handler.postDelayed(scrollChecker, 25);
                lastScrollX = scroller.getCurrX();
            }
        }
    };

    public UnitaryTableView(Context context) {
        super(context);

        initView();
    }

    public UnitaryTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Runs before any child sees the event. ACTION_DOWN copies the header's real scrollX into
     * scrollOffset, because a fling moves the views without changing the field, and it stops any
     * fling so the finger takes over. ACTION_MOVE keeps the per-event deltas that
     * onInterceptTouchEvent and onTouchEvent read. An exception thrown by a child while
     * dispatching is swallowed and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (rightTitleLayout != null) {
                    scrollOffset = rightTitleLayout.getScrollX();
                }
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentRawX = event.getRawX();
                float currentRawY = event.getRawY();
                deltaX = currentRawX - lastRawX;
                deltaY = currentRawY - lastRawY;
                absDeltaX = (int) Math.abs(deltaX);
                absDeltaY = (int) Math.abs(deltaY);
                lastRawX = currentRawX;
                lastRawY = currentRawY;
                break;
            default:
                break;
        }
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {}
        return false;
    }

    /**
     * bol starts true, so breaking out of ACTION_MOVE intercepts the gesture. That happens when
     * the touch is not in the 45dp band starting at the footer's top on screen, lies below the
     * title bar, moves more sideways than vertically, and has moved at least half the touch slop
     * in this single event; with a slop of 16 px, for example, that means 8 px. Any other move
     * falls through to the default branch and lets RelativeLayout decide.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean bol = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float raw_y = event.getRawY();
                float y = event.getY();
                boolean isIntercept = false;
                if (footerView != null) {
                    //footer view
                    if (location == null) {
                        location = new int[2];
                    }
                    footerView.getLocationOnScreen(location);
                    isIntercept = (location[1] <= raw_y && raw_y < (location[1] + DensityUtil2.dpToPx(45f)));
                }
                // 横向滑动时拦截事件
                if (!isIntercept && y > (titleHeight + 1) && absDeltaY < absDeltaX && absDeltaX >= touchSlop / 2) {
                    break;
                }
            default:
                try {
                    bol = super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    bol = false;
                }
                break;
        }
        return bol;
    }

    /**
     * The velocity tracker is obtained lazily and released on ACTION_UP and ACTION_CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocityX) > minFlingVelocity) {
                    int maxOffset = contentWidth - viewWidth;
                    // The velocity is negated because a finger moving left (negative x velocity)
                    // should increase the offset. The range is 0 through contentWidth - viewWidth;
                    // with widths 1500 and 1080 a fling stops within 0 through 420.
                    scroller.fling(scrollOffset, 0, -velocityX, 0, 0, maxOffset, 0, 0);
                    handler.removeCallbacks(scrollChecker);
                    handler.postDelayed(scrollChecker, 10);
                    postInvalidate();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves over the title bar don't scroll, which leaves header taps to the header
                // views.
                if (event.getY() <= (titleHeight + 1)) {
                    break;
                }
                // The offset moves opposite to the finger: an offset of 100 with the finger moving
                // 30 px right becomes 70, then it is clamped at both ends.
                scrollOffset -= (int) deltaX;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                } else if (scrollOffset + viewWidth >= contentWidth) {
                    scrollOffset = contentWidth - viewWidth;
                }
                scrollContentTo(scrollOffset);
                handler.removeCallbacks(scrollChecker);
                handler.postDelayed(scrollChecker, 10);
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows the right fade while more than half a column is still hidden on the right. With
     * content 1500, view 1080 and columns 200 wide, it shows while scrollX is below 320.
     */
    private void updateFadeVisibility() {
        if (rightTitleLayout.getScrollX() + viewWidth < contentWidth - itemWidth / 2) {
            fadeRightImage.setVisibility(View.VISIBLE);
        } else {
            fadeRightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Called while drawing; scrollContentTo posts an invalidate, so this repeats until the
     * Scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrX());
        }
    }

    /**
     * A recycled tracker must not be used again, so the field is nulled and the next touch obtains
     * a new one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // move the contents.
    private void scrollContentTo(int offset) {
        // Applies one offset in three places: the header row, the adapter for rows built later in
        // getView, and each TableItemView row already attached. Other children of the list are
        // left unmoved.
        if (rightTitleLayout != null) {
            rightTitleLayout.scrollTo(offset, 0);
        }

        if (tableAdapter != null) {
            tableAdapter.setScrollOffset(offset);
        }

        int visible = contentListView.getChildCount();
        for (int i = 0; i < visible; i++) {
            View child = contentListView.getChildAt(i);
            if (child != null && child instanceof TableItemView) {
                child.scrollTo(offset, 0);
            }
        }
        postInvalidate();
    }

    /**
     * Uses the attached child count when there is one, otherwise estimates ceil(height / 48dp).
     * For example, 1920 px with 48dp = 144 px gives 13.3, rounded up to 14. Before layout the
     * height is 0, so screen height minus 198dp is used instead.
     */
    public int getListViewVisibleItemCount() {
        if (contentListView == null) {
            return 0;
        }

        int visibleCount = contentListView.getChildCount();
        if (visibleCount == 0) { // 0时转换为手动计算
            int listHeight = contentListView.getHeight(); // 注意：contentListView还没被渲染可能会得到0
            if (listHeight == 0) { // 未渲染时取屏幕高度
                listHeight = DensityUtil2.screenHeight() - DensityUtil2.dpToPx(198);
            }
            return (int) Math.ceil(listHeight * 1.0 / DensityUtil2.dpToPx(48));
        }

        return visibleCount;
    }

    /**
     * Both arguments are in dp. For example, on a 2000 px screen at density 2, cellHeight 100 and
     * itemHeight 48 give 1800 / 96 = 18.75, rounded up to 19.
     */
    public int countVisibleItems(int cellHeight, int itemHeight) {
        return (int) Math.ceil((DensityUtil2.screenHeight() - DensityUtil2.dpToPx(cellHeight)) * 1.0 / DensityUtil2.dpToPx(itemHeight));
    }

    public int getListViewFirstVisiblePosition() {
        return contentListView != null ? contentListView.getFirstVisiblePosition() : 0;
    }

    /**
     * First sends ACTION_CANCEL into the list to end any gesture it is tracking.
     */
    public void scrollToTop() {
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        contentListView.dispatchTouchEvent(cancelEvent);
        cancelEvent.recycle();

        // Scrolls smoothly when the first visible row is within one screenful of the top (e.g. row
        // 5 with 12 visible), otherwise jumps straight there.
        if (getListViewFirstVisiblePosition() < getListViewVisibleItemCount()) {
            contentListView.smoothScrollToPosition(0);
        } else {
            contentListView.setSelection(0);
        }
    }

    private void initView() {
        // Bound to the main looper, so scrollChecker always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // 加载 UI 布局
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_unitary_table, this);

        // 标题
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        leftTitle = (TextView) findViewById(R.id.tv_left_title);
        rightTitleLayout = (LinearLayout) findViewById(R.id.layout_right_title);
        contentListView = (PullToRefreshListView) findViewById(R.id.content_list_view);
        contentListView.setCacheColorHint(0x0);
        contentListView.setDrawingCacheEnabled(false);
        contentListView.setHeaderRefreshEnabled(true);
        // 遮罩
        fadeRightImage = (ImageView) findViewById(R.id.fade_right_iv);
        // 滚动监听
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Tracks whether the list just went idle after a touch scroll or fling, so the next
            // onScroll can record a settled visible row count.
            private int scrollState = SCROLL_STATE_IDLE;
            private int lastFirstVisibleItem = 0;
            private boolean scrollSettled = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clears scrollSettled only on the change from a touch scroll or fling to idle.
                if (scrollState == SCROLL_STATE_IDLE && (this.scrollState == SCROLL_STATE_TOUCH_SCROLL || this.scrollState == SCROLL_STATE_FLING)) {
                    scrollSettled = false;
                }
                this.scrollState = scrollState;
                if (verticalScrollListener != null) {
                    verticalScrollListener.onScrollingChanged(this.scrollState != SCROLL_STATE_IDLE);
                }
                // onScrollIdle is reported only once a nonzero row count is known.
                if (visibleItemCount == 0) {
                    visibleItemCount = getListViewVisibleItemCount();
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (visibleItemCount != 0 && verticalScrollListener != null) {
                        verticalScrollListener.onScrollIdle();
                    }
                }
            }

            // The parameter visibleItemCount hides the outer field, hence the explicit
            // UnitaryTableView.this.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                contentListView.setFirstVisibleItem(firstVisibleItem);
                // An unchanged first row after the list went idle means it has settled; the count
                // is then taken once.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                } else if (!scrollSettled) {
                    scrollSettled = true;
                    UnitaryTableView.this.visibleItemCount = visibleItemCount;
                }
            }
        });
        // List position 0 is not passed on and the rest are shifted down by one, so list position
        // 3 reaches the listener as 2. The horizontal listener sees scrolling true around the
        // callback and false afterwards.
        contentListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onScrolling(true);
                    }
                    int tempPosition = position;
                    if (contentListView instanceof PullToRefreshListView) {
                        if (position == 0) {
                            if (horizontalScrollListener != null) {
                                horizontalScrollListener.onScrolling(false);
                            }
                            return;
                        }
                        tempPosition = tempPosition - 1;
                    }
                    itemClickListener.onItemClick(parent, view, tempPosition, id);
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onScrolling(false);
                    }
                }
            }
        });
        // Uses the same position shift as clicks; list position 0 returns false without calling
        // the listener.
        contentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemLongClickListener != null) {
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onScrolling(true);
                    }
                    int tempPosition = position;
                    if (contentListView instanceof PullToRefreshListView) {
                        if (position == 0) {
                            return false;
                        }
                        tempPosition = tempPosition - 1;
                    }
                    boolean result = itemLongClickListener.onItemLongClick(parent, view, tempPosition, id);
                    if (horizontalScrollListener != null) {
                        horizontalScrollListener.onScrolling(false);
                    }
                    return result;
                }
                return false;
            }
        });

        // 滚动控制部分
        scroller = new Scroller(getContext());
        // These values are scaled to the screen density.
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        touchSlop = conf.getScaledTouchSlop(); // Get distance in pixels a touch
        // can wander before we think the user is
        // scrolling it.
        minFlingVelocity = conf.getScaledMinimumFlingVelocity(); // 最小fling速度
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity(); // 最大fling速度
    }

    /**
     * 设置宽度
     */
    public void setColumnWidths(int leftWidth, int rightWidth, int maxWidth) {
        // Stops a running fling because the scroll bounds change. For example, left 300, right
        // 1200 and max 1080 give contentWidth 1500 and a largest offset of 420.
        scroller.forceFinished(true);
        this.leftWidth = leftWidth;
        this.rightWidth = rightWidth;
        this.contentWidth = leftWidth + rightWidth;
        this.viewWidth = maxWidth;
    }

    /**
     * 设置标题栏参数
     */
    public void setTitleLayoutParams(int titleHeight) {
        // Also the y limit below which horizontal drags are taken over.
        this.titleHeight = titleHeight;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        titleLayout.setLayoutParams(params);
    }

    /**
     * 设置标题与列
     */
    public void setTitleAndColumns(String left, List<TitleItem> titleItems, float columnTextSize) {
        // Rebuilds the headers from scratch and resets the header row, the rows and the adapter to
        // offset 0, so the next ACTION_DOWN also reads 0 into scrollOffset. Each column gets
        // rightWidth / count pixels by integer division; 1200 over 6 gives 200, and the fade image
        // gets half of that.
        if (titleItems == null) {
            return;
        }
        this.titleItems = titleItems;
        // 初始化
        rightTitleLayout.removeAllViews();
        scroller.forceFinished(true);
        lastScrollX = 0;
        selectedIndex = -1;
        scrollContentTo(lastScrollX);
        // 左侧标题
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftTitle.getLayoutParams();
        params.width = leftWidth;
        leftTitle.setLayoutParams(params);
        leftTitle.setTextColor(ColorUtil.getColor(R.color.tab_default_btn_text));
        leftTitle.setText(left);
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // 设置点击事件
        leftTitle.setOnClickListener(new OnClickListener() {

            // Ignored when there is no title listener, when the title text is empty, or when the
            // title is already selected. Otherwise it selects the title, clears any selected
            // header's state to 0 and its icon, and reports onTitleClick.
            @Override
            public void onClick(View v) {
                if (titleClickListener == null) {
                    return;
                }
                if (leftTitle.getText().equals("")) {
                    return;
                }
                if (titleBusy) {
                    return;
                }
                titleBusy = true;
                leftTitle.setTextColor(ColorUtil.getColor(R.color.tab_selected_btn_text));
                if (selectedIndex != -1) {
                    updateItemState(selectedIndex, true);
                    headerViews[selectedIndex].setClickState(UnitaryTableHeaderItemView.STATE_NONE);
                    selectedIndex = -1;
                }
                titleClickListener.onTitleClick();
            }
        });
        // 右边标题
        LayoutParams huiParams = (LayoutParams) rightTitleLayout.getLayoutParams();
        huiParams.width = this.rightWidth;
        rightTitleLayout.setLayoutParams(huiParams);
        // 标题按列显示
        int counts = titleItems.size();
        headerViews = new UnitaryTableHeaderItemView[counts];
        this.itemWidth = this.rightWidth / counts;
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) this.fadeRightImage.getLayoutParams();
        imgParams.width = this.itemWidth / 2;
        this.fadeRightImage.setLayoutParams(imgParams);
        for (int idx = 0; idx < counts; idx++) {
            headerViews[idx] = new UnitaryTableHeaderItemView(getContext());
            headerViews[idx].setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            int paddingRight = DensityUtil2.dpToPx(2f);
            // Only the last column gets 5dp of right padding; the others get 2dp.
            if (idx == counts - 1) {
                paddingRight = DensityUtil2.dpToPx(5f);
            }
            headerViews[idx].setContent(titleItems.get(idx).infoCode, columnTextSize, R.color.em_skin_color_16_1, R.color.em_skin_color_21_1, 5, paddingRight);
            final int index = idx;
            headerViews[idx].setOnClickListener(new OnClickListener() {
                // Switching columns clears the old column's state. The chosen column's state then
                // cycles 0→1, 1→2, 2→1, so the first click shows STATE_DOWN and the next one
                // STATE_UP. Clicking a header also deselects the left title, and the clicked view
                // is tagged with the item's infoCode for the tracker.
                @Override
                public void onClick(View v) {
                    if (titleClickListener == null) {
                        return;
                    }
                    if (index != selectedIndex) {
                        if (selectedIndex != -1) {
                            updateItemState(selectedIndex, true);
                            headerViews[selectedIndex].setClickState(UnitaryTableHeaderItemView.STATE_NONE);
                        }
                        selectedIndex = index;
                    }
                    // 更新状态
                    updateItemState(selectedIndex, false);
                    headerViews[selectedIndex].setClickState(getItemState(selectedIndex) == 1 ? UnitaryTableHeaderItemView.STATE_DOWN : UnitaryTableHeaderItemView.STATE_UP);
                    leftTitle.setTextColor(ColorUtil.getColor(R.color.tab_default_btn_text));
                    titleBusy = false;
                    // 触发监听
                    TitleItem item = getHeaderItem(selectedIndex);
                    titleClickListener.onTitleItemSelected(item);
                    // 埋点
                    if (item != null) {
                        Tracker.getInstance().bindData(v, "infoCode", (Object) item.infoCode);
                    }
                }

            });
            rightTitleLayout.addView(headerViews[idx], idx);
        }
        updateFadeVisibility();
    }

    /**
     * Goes through the same guards as a tap, including titleBusy.
     */
    public void performTitleClick() {
        if (leftTitle != null) {
            leftTitle.performClick();
        }
    }

    /**
     * 根据code定位到标题栏
     * 
     * @param isTitle 是否点击标题
     */
    public void selectByCode(boolean isTitle, int code, int _state) {
        // 是标题
        if (isTitle) {
            // titleBusy is cleared first so the click is not blocked by that guard.
            if (leftTitle != null) {
                titleBusy = false;
                leftTitle.performClick();
            }
            return;
        }
        // 是头栏
        if (headerViews == null){
        	return;
        }
        if (code < 0) {
            return;
        }
        int counts = titleItems.size();
        for (int idx = 0; idx < counts; idx++) {
            TitleItem titleItem = titleItems.get(idx);
            if (titleItem != null && titleItem.code == code) {
                // Sets the opposite state so that the click handler's cycle lands on the requested
                // one: _state 2 sets 1, which cycles to 2; any other value sets 2, which cycles to
                // 1. This only holds when a title listener is set, because the click handler
                // returns early without one.
                if (_state == 2) {
                    titleItem.setState(1);
                } else {
                    titleItem.setState(2);
                }
                headerViews[idx].performClick();
            }
        }
    }

    /**
     * Once an adapter is set, a call without a footer is ignored. The footer is added before
     * setAdapter, which older ListView versions require, and kept for the intercept band check.
     */
    public void setAdapterWithFooter(BaseTableAdapter adapter, View footerView) {
        if (this.tableAdapter != null && footerView == null) {
            return;
        }
        this.tableAdapter = adapter;
        if (footerView != null) {
            contentListView.addFooterView(footerView);
            this.footerView = footerView;
        }
        contentListView.setAdapter(tableAdapter);
    }

    public void setTableViewAdapter(BaseTableAdapter adapter) {
        this.tableAdapter = adapter;
        contentListView.setAdapter(tableAdapter);
    }

    /**
     * 是否可下拉刷新
     */
    public void setPullToRefreshEnable(boolean enable) {
        if (contentListView != null) {
            contentListView.setHeaderRefreshEnabled(enable);
        }
    }

    /**
     * Clearing the field also stops onInterceptTouchEvent from checking the footer band.
     */
    public void removeFooterView(View footerView) {
        contentListView.removeFooterView(footerView);
        this.footerView = null;
    }

    public void setSelectPosition(int pos) {
        contentListView.setSelection(pos);
    }

    public ListAdapter getAdapter() {
        return contentListView.getAdapter();
    }

    /**
     * Resets the left title colour only if it was selected, then clears the selected header's icon
     * and state.
     */
    public void clearSelection() {
        if (leftTitle != null && titleBusy) {
            leftTitle.setTextColor(ColorUtil.getColor(R.color.tab_default_btn_text));
        }
        titleBusy = false;
        if (headerViews != null) {
            if (selectedIndex >= 0 && selectedIndex < headerViews.length) {
                if (headerViews[selectedIndex] != null) {
                    headerViews[selectedIndex].setClickState(UnitaryTableHeaderItemView.STATE_NONE);
                }
                updateItemState(selectedIndex, true);
            }
        }
        selectedIndex = -1;
    }

    public void setOnVerticalScrollDataChangeListener(OnVerticalScrollDataChangeListener listener) {
        this.verticalScrollListener = listener;
    }

    public void setOnHorizontalScrollListener(OnHorizontalScrollListener listener) {
        this.horizontalScrollListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
        this.titleClickListener = listener;
    }

    public interface OnVerticalScrollDataChangeListener {
        public void onScrollingChanged(boolean isScrolling);

        public void onScrollIdle();
    }

    public interface OnHorizontalScrollListener {
        public void onScrolling(boolean isScrolling);
    }

    public interface OnTitleItemClickListener {
        void onTitleClick();

        void onTitleItemSelected(TitleItem item);
    }

    public interface OnRefreshDataListener {
        void onRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 添加到皮肤管理器
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    /**
     * Reapplies colours from the new theme: the left title by titleBusy, and each header by its
     * state, where 0 is no icon, 1 is STATE_DOWN and 2 is STATE_UP.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        // 左侧标题颜色
        if (titleBusy) {
            leftTitle.setTextColor(skinTheme.getColor(R.color.tab_selected_btn_text));
        } else {
            leftTitle.setTextColor(skinTheme.getColor(R.color.tab_default_btn_text));
        }
        // 右侧标题颜色
        if (headerViews == null) {
            return;
        }
        int counts = headerViews.length;
        int tempState;
        for (int idx = 0; idx < counts; idx++) {
            tempState = getItemState(idx);
            if (tempState == 0) {
                headerViews[idx].setClickState(UnitaryTableHeaderItemView.STATE_NONE);
            } else {
                headerViews[idx].setClickState(tempState == 1 ? UnitaryTableHeaderItemView.STATE_DOWN : UnitaryTableHeaderItemView.STATE_UP);
            }
        }
    }

    /**
     * clear sets the state to 0; otherwise it cycles 0→1, 1→2, 2→1. A bad index or a missing list
     * throws inside the try and is ignored, so the call then does nothing.
     */
    private void updateItemState(int index, boolean clear) {
        try {
            TitleItem titleItem = titleItems.get(index);
            if (clear) {
                titleItem.setState(0);
            } else {
                int curState = titleItem.getState();
                if (curState == 0) {
                    titleItem.setState(1);
                } else if (curState == 1) {
                    titleItem.setState(2);
                } else if (curState == 2) {
                    titleItem.setState(1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when the index is invalid or titleItems is missing.
     */
    private int getItemState(int index) {
        try {
            TitleItem titleItem = titleItems.get(index);
            return titleItem.getState();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns null when the index is invalid, and onTitleItemSelected then receives null.
     */
    private TitleItem getHeaderItem(int index) {
        try {
            TitleItem titleItem = titleItems.get(index);
            return titleItem;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * One header column: code is matched by selectByCode, infoCode is the text shown in the header
     * and the value bound for the tracker, and state is managed by this view.
     */
    public static class TitleItem {
        private int state;
        public String infoCode;
        public int code;

        public TitleItem(int code, String infoCode) {
            this.infoCode = infoCode;
            this.code = code;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Each call installs a new refresh listener on the list; a pull calls onRefresh, and load-more
     * does nothing.
     */
    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        this.refreshListener = listener;
        contentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh5() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
            @Override
            public void onLoadMore() {
            }
        });
    }

    public void finishRefresh() {
        contentListView.onRefreshComplete();
    }

    /**
     * Makes the same call as finishRefresh, guarded by a null check.
     */
    public void triggerRefresh() {
        if (contentListView != null) {
            contentListView.onRefreshComplete();
        }
    }
}
