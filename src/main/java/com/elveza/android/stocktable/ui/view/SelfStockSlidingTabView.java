/*
 * A horizontally scrolling tab strip that measures each item's text, lays out one TabItemView per
 * item inside contentsLayout, and scrolls that inner layout, not itself, by drag or fling.
 * dispatchTouchEvent records the finger movement between successive events. onInterceptTouchEvent
 * uses it to claim mostly horizontal moves, and onTouchEvent turns it into scrollTo calls or a
 * Scroller fling that computeScroll then advances on each redraw. The posted scrollChecker polls
 * the scroll offset until it stops changing and then updates the right-edge fade. Tapping a tab
 * checks it, scrolls it toward the centre and reports it to the OnSlidingListener.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

/**
 * 自选股页 自定义滑动栏
 */
public class SelfStockSlidingTabView extends RelativeLayout {

    private ImageView managerImage;
    private ImageView fadeRightImage;
    /**
     * Holds the TabItemViews; its width is set to totalContentWidth so it can be wider than the
     * screen, and every scroll in this class is a scrollTo on it.
     */
    private LinearLayout contentsLayout;

    /**
     * The list last accepted by setContents; contentsChanged compares against it, and tabViews is
     * index-parallel to it.
     */
    private List<TabItemBean> items;
    private TabItemView[] tabViews;

    /**
     * 16dp in pixels, used both for measuring text in setContents and for drawing it, so the
     * measured widths match the drawn text.
     */
    private float textSize;

    /**
     * Shared by every TabItemView for drawing; setContents measures with its own local Paint.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnSlidingListener slidingListener;

    /**
     * 边缘渐变效果
     */
    private EdgeEffectCompat edgeEffect;
    /**
     * 可视区域的宽度
     */
    private int viewportWidth;
    /**
     * 所有view的总宽度
     */
    private float totalContentWidth;
    /**
     * Movement since the previous MOVE event, not since DOWN, because dispatchTouchEvent moves its
     * reference point on every move.
     */
    private float deltaX, deltaY;
    /**
     * Truncated to whole pixels before being stored, e.g. a delta of -2.7 gives 2.0.
     */
    private float absDeltaX, absDeltaY;
    /**
     * Last scroll offset seen by scrollChecker or set by selectTab; updateFadeVisibility measures
     * against it.
     */
    private int lastScrollX;


    // 本身滑动部分 ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * 上一次触摸的原始坐标
     */
    private float downRawX, downRawY;
    /**
     * touch的响应距离
     */
    private int touchSlop;
    /**
     * 速度跟踪器
     */
    private VelocityTracker velocityTracker;
    /**
     * 最小的滑动速度
     */
    private int minFlingVelocity;
    /**
     * 最大的滑动速度
     */
    private int maxFlingVelocity;
    /**
     * 用于处理view滚动
     */
    private Scroller scroller;
    /**
     * Scroll offset that drags build on; it is reset from contentsLayout on DOWN, clamped to
     * 0..totalContentWidth-viewportWidth, and used as the fling's start.
     */
    private int scrollStartX = 0;
    /**
     * Bound to the main looper, so scrollChecker always runs on the UI thread.
     */
    private Handler handler;
    /**
     * Runs every 25ms until two consecutive runs see the same offset; only then is the fade
     * refreshed and polling stopped.
     */
    private Runnable scrollChecker = new Runnable() {
        public void run() {
            if (handler == null || contentsLayout == null)
                return;
            if (lastScrollX == contentsLayout.getScrollX()) {
                updateFadeVisibility();
                // 结束滑动
                handler.removeCallbacks(scrollChecker);
            } else {
                handler.postDelayed(scrollChecker, 25);
                lastScrollX = contentsLayout.getScrollX();
            }
        }
    };

    public SelfStockSlidingTabView(Context context) {
        this(context, null);
    }

    public SelfStockSlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockSlidingTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();

        // Only the left edge gets a glow: onPull when a drag goes past offset 0, onAbsorb when a
        // fling reaches it.
        edgeEffect = new EdgeEffectCompat(context);
    }

    /**
     * Inflates the layout into this view, wires the manager button to onManagerClick, and reads
     * the platform's touch and fling thresholds.
     */
    private void initViews() {
        handler = new Handler(Looper.getMainLooper());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_self_stock_sliding_tab, this);
        managerImage = (ImageView) findViewById(R.id.manager_iv);
        managerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingListener != null)
                    slidingListener.onManagerClick();
            }
        });
        fadeRightImage = (ImageView) findViewById(R.id.fade_right_iv);
        contentsLayout = (LinearLayout) findViewById(R.id.contents_ll);

        // 初始化 处理滑动部分 /////////////////////////////////////////////////////////////////////////

        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        textSize = DensityUtil2.dpToPx(16);
    }

    /**
     * Runs for every event before interception, so the deltas are current even while a child still
     * receives the touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                if (contentsLayout != null)
                    scrollStartX = contentsLayout.getScrollX();
                // Stops any running fling so a new touch holds the strip where it is.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getRawX();
                float currentY = ev.getRawY();

                deltaX = currentX - downRawX;
                deltaY = currentY - downRawY;

                absDeltaX = (int) Math.abs(deltaX);
                absDeltaY = (int) Math.abs(deltaY);

                // Moving the reference point makes the next delta incremental.
                downRawX = currentX;
                downRawY = currentY;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Claims a move when vertical travel is under touchSlop and horizontal travel is at least a
     * third of it, e.g. with touchSlop 24 a 9px sideways move with 3px vertical is claimed. Events
     * at y ≤ 1 are left to the default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() > 1 && absDeltaY < touchSlop &&
                        absDeltaX >= touchSlop / 3) {
                    intercept = true;
                } else {
                    intercept = super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The tracker lives for one gesture; it is recycled on UP and CANCEL and obtained again on
        // the next event.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_MOVE:
                if (event.getY() > 1) {
                    // Subtracting means a finger moving right (positive delta) lowers the offset
                    // and reveals earlier tabs.
                    scrollStartX -= (int) deltaX;
                    if (scrollStartX < 0) { // 达到最左边
                        edgeEffect.onPull(0.5f);
                        scrollStartX = 0;
                    } else if (scrollStartX + viewportWidth >= totalContentWidth) {

                        scrollStartX = (int) (totalContentWidth - viewportWidth);
                    }
                    if (contentsLayout != null)
                        contentsLayout.scrollTo(scrollStartX, 0);

                    // 之前发的handle全部撤回，重新开始
                    handler.removeCallbacks(scrollChecker);
                    // Restarting the poll on every move means the fade is refreshed only after
                    // scrolling has settled.
                    handler.postDelayed(scrollChecker, 10);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                edgeEffect.onRelease();
                break;

            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initialVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(initialVelocity) > minFlingVelocity) { // 加速的速度大于最小速度

                    int totalWidth = (int) (totalContentWidth -
                            viewportWidth);
                    // The velocity is negated because a leftward swipe (negative velocity) must
                    // increase the offset; the fling is bounded to 0..totalWidth.
                    scroller.fling(scrollStartX,
                            0, -initialVelocity, 0,
                            0, totalWidth,
                            0, 0);
                    if (slidingListener != null) {
                        slidingListener.onFlingStart();
                    }
                    // 之前发的handle全部撤回，重新开始
                    handler.removeCallbacks(scrollChecker);
                    handler.postDelayed(scrollChecker, 10);
                    // The redraw makes computeScroll run, which starts advancing the fling.
                    postInvalidate();
                }
                recycleVelocityTracker();
                edgeEffect.onRelease();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * After the children are drawn, the canvas is rotated 270° and shifted so the height×height
     * edge effect lies along the left edge. Redraws continue while edgeEffect.draw reports it is
     * still animating.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 实现EdgeEffect 效果
        if (edgeEffect != null) {
            final int height = getHeight() - getPaddingTop() - getPaddingBottom();
            boolean needsInvalidate = false;

            if (!edgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                canvas.rotate(270);
                final float x = -height + getPaddingTop();
                canvas.translate(x, 0F);
                edgeEffect.setSize(height, height);
                if (edgeEffect.draw(canvas)) {
                    needsInvalidate = true;
                }
                canvas.restoreToCount(restoreCount);
            } else {
                edgeEffect.onRelease();
            }
            if (needsInvalidate) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Called during drawing; while the fling runs it moves contentsLayout to the scroller's
     * position and requests another frame, so the two keep each other going until the fling ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldX = contentsLayout != null ? contentsLayout.getScrollX() : 0;
            int x = scroller.getCurrX();
            if (contentsLayout != null)
                contentsLayout.scrollTo(x, 0);
            postInvalidate(); // 导致 computeScroll() 和 draw() 被循环调用

            // A fling moving left that lands exactly on 0 hands its remaining speed to the glow.
            if (oldX > x && x == 0) {
                // Spring at left
                edgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            }
        }

    }

    /**
     * 获取选中的item id
     */
    public String getCheckBeanId() {
        // Returns the code of the first checked item, or "" when there are no items or none is
        // checked.
        String result = "";
        if (items != null) {
            final int length = items.size();
            for (int i = 0; i < length; i++) {
                TabItemBean itemBean = items.get(i);
                if (itemBean.checked) {
                    result = itemBean.code;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 设置Tab栏内容
     */
    public void setContents(List<TabItemBean> items) {
        // Null or empty input is ignored and the current tabs stay.
        if (items == null || items.size() == 0) {
            return;
        }
        final int length = items.size();
        // Passing back the same list instance after mutating it compares each item with itself, so
        // nothing is rebuilt.
        if (contentsChanged(items)) { // 内容有变化

            // 赋值
            this.items = items;

            // Visible width is taken from the screen width less 47dp, not from this view's
            // measured width.
            viewportWidth = DensityUtil2.screenWidth() - DensityUtil2.dpToPx(47);

            // ============= 初始化滑动view =====================
            contentsLayout.removeAllViews();
            tabViews = new TabItemView[length];

            Paint paint = new Paint();
            paint.setTextSize(textSize);

            final int itemCount = this.items.size();
            if (itemCount == 0) {
                return;
            }

            totalContentWidth = 0;

            // 第一次计算 item 资料
            float sumItemWidth = 0;
            for (int i = 0; i < itemCount; i++) {
                TabItemBean itemBean = this.items.get(i);
                if (itemBean.isAddButton()) {
                    itemBean.textWidth = DensityUtil2.dpToPx(15);
                } else {
                    String text = itemBean.text;
                    if (text == null) {
                        text = "";
                    }
                    itemBean.textWidth = paint.measureText(text);
                }

                // The first and last items get 14dp on their outer side and every other gap gets
                // 15dp; the add button counts as 15dp wide.
                if (i == 0) {
                    itemBean.leftPadding = DensityUtil2.dpToPx(14);
                } else {
                    itemBean.leftPadding = DensityUtil2.dpToPx(15);
                }
                if (i == itemCount - 1) {
                    itemBean.rightPadding = DensityUtil2.dpToPx(14);
                } else {
                    itemBean.rightPadding = DensityUtil2.dpToPx(15);
                }
                sumItemWidth += itemBean.textWidth;
                totalContentWidth += itemBean.rightPadding + itemBean.leftPadding + itemBean.textWidth;
            }

            // When the items are narrower than the viewport, the leftover space is split evenly.
            // Example: viewport 600 and text widths 60, 80, 100 give (600-240)*0.5/3 = 60 on each
            // side, items of 180, 200 and 220, and a total of exactly 600.
            if (totalContentWidth < viewportWidth) {
                // 第二次计算  清空
                totalContentWidth = 0;

                float aveBlankWidth = (viewportWidth - sumItemWidth) * 0.5F / itemCount;
                for (TabItemBean itemBean : this.items) {
                    itemBean.leftPadding = aveBlankWidth;
                    itemBean.rightPadding = aveBlankWidth;
                    totalContentWidth += itemBean.rightPadding + itemBean.leftPadding + itemBean.textWidth;
                }
            }

            // Widening the inner layout to the full content is what gives scrollTo room to move.
            RelativeLayout.LayoutParams lp = (LayoutParams) contentsLayout.getLayoutParams();
            lp.width = (int) totalContentWidth;
            contentsLayout.setLayoutParams(lp);

            updateFadeVisibility();

            TabItemView checkItemView = null;
            for (int i = 0; i < length; i++) {

                final TabItemBean item = this.items.get(i);
                tabViews[i] = new TabItemView(getContext());
                // Each tab is as wide as its padding plus its text, the same sum getTotalWidth
                // returns, truncated to int.
                tabViews[i].setLayoutParams(new ViewGroup.LayoutParams((int) (item.leftPadding + item.rightPadding + item.textWidth), LayoutParams.MATCH_PARENT));
                tabViews[i].setItemBean(item);
                final int idx = i;
                // The add button only scrolls to itself, leaving check states as they are, and
                // fires onItemDeselected. Any other tab becomes the only checked one and fires
                // onItemSelected. The item text is bound for tracking in both cases.
                tabViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isAddButton()) {
                            selectTab(idx, false);
                            if (slidingListener != null)
                                slidingListener.onItemDeselected();
                        } else {
                            selectTab(idx, true);
                            if (slidingListener != null)
                                slidingListener.onItemSelected(item);
                        }
                        Tracker.getInstance().bindData(v, "infoCode", (Object) item.text);
                    }
                });

                contentsLayout.addView(tabViews[i], i);

                if (item.checked)
                    checkItemView = tabViews[i];
            }

            // Replaying a click on the checked item scrolls it into view and notifies the
            // listener, just as a tap would.
            if (checkItemView != null)
                checkItemView.performClick();

        } else {
            // Unchanged content keeps the existing views and only refreshes the fade and redraws.
            updateFadeVisibility();
            contentsLayout.invalidate();
        }

    }

    /**
     * Shows the fade while more than 14dp of content lies beyond the right edge. Example: total
     * 900, viewport 600, 14dp = 42px: lastScrollX 200 gives 800 < 858, so visible; 258 gives 858,
     * so gone.
     */
    private void updateFadeVisibility() {
        // 右边阴影隐藏和显示
        if (lastScrollX + viewportWidth < totalContentWidth - DensityUtil2.dpToPx(14)) {
            fadeRightImage.setVisibility(View.VISIBLE);
        } else {
            fadeRightImage.setVisibility(View.GONE);
        }
    }

    /**
     * True when there was no earlier list, the sizes differ, or any position differs in code, text
     * or checked state.
     */
    private boolean contentsChanged(List<TabItemBean> items) {
        boolean result = true;
        if (this.items != null) {
            final int length = items.size();
            if (length == this.items.size()) {
                result = false;
                TabItemBean oldItem, newItem;
                for (int i = 0; i < length; i++) {
                    newItem = items.get(i);
                    oldItem = this.items.get(i);
                    if (!newItem.code.equals(oldItem.code) ||
                            !TextUtils.equals(newItem.text, oldItem.text) ||
                            newItem.checked != oldItem.checked) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the first non-null checked tab view, or null.
     */
    private TabItemView getCheckTabItemView() {
        TabItemView checkTabItemView = null;
        final int length = tabViews.length;
        for (int i = 0; i < length; i++) {
            TabItemView temp = tabViews[i];
            if (temp != null) {
                if (temp.isChecked()) {
                    checkTabItemView = temp;
                    break;
                }
            }
        }
        return checkTabItemView;
    }

    /**
     * @param index    第几个项
     * @param fromUser 为 true 时更新各项的选中状态，false 时只滚动到该项
     */
    private void selectTab(int index, boolean fromUser) {
        TabItemView checkTabItemView = null;
        final int length = tabViews.length;
        // Without a user selection this only picks the view at index to scroll to; no check state
        // changes.
        if (!fromUser) {
            for (int i = 0; i < length; i++) {
                if (i == index) {
                    checkTabItemView = tabViews[i];
                    break;
                }
            }
        } else {
            // Every other tab is unchecked and the chosen one is checked; setCheck redraws only
            // the views that actually change.
            for (int i = 0; i < length; i++) {
                TabItemView temp = tabViews[i];
                if (i != index) {
                    temp.setCheck(false);
                    temp = null;
                } else {
                    temp.setCheck(true);
                    checkTabItemView = temp;
                }
            }
        }
        if (checkTabItemView != null) {
            int currentLeft = checkTabItemView.getLeft();
            // Before layout getLeft() is 0, so the left edge is rebuilt by summing the widths of
            // the tabs before it.
            if (currentLeft == 0 && index > 0) { // 有时候checkTabItemView 的getLeft()都是0，只能自己计算到达此view的左边
                for (int i = 0; i != index; i++) {
                    TabItemView temp = tabViews[i];
                    if (temp.itemBean != null)
                        currentLeft += temp.itemBean.getTotalWidth();
                }
            }
            // Before layout the width is 0, and no scroll happens, though the fade is still
            // updated.
            int viewWidth = getWidth();
            if (viewWidth != 0) {
                int halfItemWidth = checkTabItemView.itemBean.getTotalWidth() / 2;
                int canvasMidX = viewWidth / 2;
                // Offset that puts the tab's centre in the middle of this view. Example: left 400,
                // width 200, view 600 gives 400+100-300 = 200, then clamped to
                // 0..totalContentWidth-viewportWidth.
                int distanceX = currentLeft + halfItemWidth - canvasMidX;
                if (distanceX <= 0) {
                    distanceX = 0;
                }
                int maxX = (int) (totalContentWidth - viewportWidth);
                if (distanceX >= maxX) {
                    distanceX = maxX;
                }
                // Recorded so updateFadeVisibility judges the new position.
                lastScrollX = distanceX;
                contentsLayout.scrollTo(distanceX, 0);
            }
            updateFadeVisibility();
        }
    }

    public void setOnSlidingListener(OnSlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    // 内部class ///////////////////////////////////////////////////////////////////////////////////////

    public static class TabItemBean {
        /**
         * Identifies the item for contentsChanged and getCheckBeanId; the value
         * "DEFAULT_GROUP_CREATE" marks the add button.
         */
        public String code;
        /**
         * 过程量
         */
        public float leftPadding;
        /**
         * 过程量
         */
        public float rightPadding;
        /**
         * 过程量
         */
        public float textWidth;

        public String text;
        public boolean checked;

        public TabItemBean(String code, String text) {
            this.text = text;
            this.code = code;
        }

        /**
         * Truncates the float sum, e.g. 14 + 57.6 + 15 = 86.6 gives 86.
         */
        public int getTotalWidth() {
            return (int) (leftPadding + textWidth + rightPadding);
        }

        /**
         * 是否添加按钮
         */
        public boolean isAddButton() {
            return !TextUtils.isEmpty(code) && code.equals("DEFAULT_GROUP_CREATE");
        }
    }

    /**
     * onFlingStart is called only when release speed exceeds the platform minimum; the item
     * callbacks come from tab taps and the manager callback from the manager image.
     */
    public static interface OnSlidingListener {
        void onItemSelected(TabItemBean itemBean);

        void onItemDeselected();

        void onFlingStart();

        void onManagerClick();
    }

    /**
     * Draws one bean with the outer view's shared paint and text size. While attached it is
     * registered with a BaseSkinActivity host, so reSkin redraws it with the new theme colours.
     */
    public class TabItemView extends View implements SkinListener {

        /**
         * Height of the underline drawn under a checked tab.
         */
        private int strokeWidth = DensityUtil2.dpToPx(2);

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        private TabItemBean itemBean;

        public void setItemBean(TabItemBean itemBean) {
            this.itemBean = itemBean;
            invalidate();
        }

        public void setCheck(boolean check) {
            if (itemBean != null && itemBean.checked != check) {
                itemBean.checked = check;
                invalidate();
            }
        }

        public boolean isChecked() {
            return itemBean == null ? false : itemBean.checked;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).addCustomView(this);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).removeCustomView(this);
            }
        }

        @Override
        public void reSkin(SkinTheme skinTheme) {
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            drawItem(canvas, getHeight(), getWidth(), itemBean);
        }

        private void drawItem(Canvas canvas, int viewHeight, int viewWidth, TabItemBean itemBean) {
            if (itemBean == null ||
                    viewHeight <= 0 ||
                    viewWidth <= 0) {
                return;
            }

            // A null text skips drawing entirely, including for the add button.
            String text = itemBean.text;
            if (text == null) {
                return;
            }
            final float verticalKeyX = 0.5F;

            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTextScaleX(1);
            float x = itemBean.leftPadding;

            if (itemBean.isAddButton()) { // 添加按钮
                float cy = viewHeight / 2;
                int size = DensityUtil2.dpToPx(15);
                Drawable drawable = ColorUtil.getDrawable(R.drawable.sliding_add);
                // The add icon is 15dp square, starts at the left padding and is centred
                // vertically.
                drawable.setBounds((int) x, (int) (cy - size * verticalKeyX), (int) (x + DensityUtil2.dpToPx(15)), (int) (cy + size * verticalKeyX));
                drawable.draw(canvas);
                drawable.setCallback(null);
            } else {
                // Baseline that centres the text vertically: font top is negative, so subtracting
                // top and bottom and halving places the glyph box in the middle.
                float y = (viewHeight - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2;
                if (itemBean.checked) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
                    canvas.drawText(text, x, y, paint);

                    // The underline extends 3 stroke widths (6dp) past each end of the text,
                    // clipped to the view.
                    float leftRectEdge = x - strokeWidth * 3;
                    if (leftRectEdge < 0) {
                        leftRectEdge = 0;
                    }
                    float rightRectEdge = x + itemBean.textWidth + strokeWidth * 3;
                    if (rightRectEdge > viewWidth) {
                        rightRectEdge = viewWidth;
                    }
                    RectF borderRect = new RectF(leftRectEdge, viewHeight - strokeWidth, rightRectEdge, viewHeight);
                    // Zero radii give a plain rectangle, drawn in the same checked colour as the
                    // text.
                    canvas.drawRoundRect(borderRect, 0, 0, paint);
                } else {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
                    canvas.drawText(text, x, y, paint);
                }
            }
        }
    }
}
