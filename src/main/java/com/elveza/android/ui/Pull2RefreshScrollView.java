/*
 * A NestedScrollView with a pull-down refresh header placed at the top of its content. After
 * inflation the header is measured and hidden above the content with a negative top padding.
 * onTouchEvent then moves a four-state machine (idle, pulling, past the threshold, refreshing)
 * from the vertical drag distance while the view sits at scroll position 0. updateHeaderState
 * applies each state to the header's padding, arrow, progress bar and text. Touch handling is off
 * until setOnRefreshListener is called. A refresh stays showing until onPullRefreshComplete or
 * onRefreshComplete returns the header to idle.
 */
package com.elveza.android.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.listener.OnRefreshListener;

/**
 * 下拉刷新Scrollview
 */
@Deprecated
public class Pull2RefreshScrollView extends NestedScrollView {

    /**
     * Notified from onScrollChanged on every scroll offset change.
     */
    OnScrollChangedListener scrollListener;
    /**
     * Receives the start and current Y during a move at scroll position 0, except while the state
     * is idle.
     */
    OnPullChangedListener pullListener;
    /**
     * 下拉的header布局
     */
    private LinearLayout headerLayout;
    /**
     * 箭头图标
     */
    private ImageView arrowImageView;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 提示文本
     */
    private TextView tipsTextView;
    /**
     * 上一次刷新时间
     */
    private TextView lastUpdatedTextView;
    /**
     * header布局高度
     */
    private int headContentHeight;

    /**
     * 下拉无状态
     */
    private static final int NONE_PULL_REFRESH = 3;
    /**
     * 下拉移动状态
     */
    private static final int ENTER_PULL_REFRESH = 1;
    /**
     * 下拉反转状态
     */
    private static final int PULL_REVERSE = 0;
    /**
     * 下拉刷新中状态
     */
    private static final int REFRESHING = 2;

    /**
     * 下拉刷新状态
     */
    private int pullState;

    /**
     * Both animations keep their end angle through setFillAfter, so the arrow stays turned after
     * the animation ends.
     */
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    /**
     * 向下旋转
     */
    private boolean needFlip;
    /**
     * 是否消耗本次触摸事件，触发下拉刷新时阻止滚动
     */
    private boolean consumed;

    private OnRefreshListener refreshListener;

    /**
     * 是否允许刷新 默认不允许
     */
    protected boolean refreshEnabled;

    /**
     * 是否按下
     */
    private boolean touchDown;
    /**
     * 刷新初始Y坐标
     */
    private int touchStartY;

    /**
     * Passes a null context to the superclass.
     */
    protected Pull2RefreshScrollView() {
        super(null);
    }

    /** Inflated from a layout; the header is added in onFinishInflate. */
    public Pull2RefreshScrollView(android.content.Context context, android.util.AttributeSet attrs) {
        // initHeader runs only from onFinishInflate, so this view must come from a layout before
        // the header fields are used.
        super(context, attrs);
    }

    /**
     * 初始化下拉刷新header
     */
    private void initHeader() {
        headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.item_refresh_head, null);

        // A scroll view normally holds one child, so the header goes first inside that child and
        // scrolls with the content; with no child it is added directly.
        if (1 <= getChildCount()) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            viewGroup.addView(headerLayout, 0);
        } else {
            addView(headerLayout);
        }

        arrowImageView = (ImageView) headerLayout
                .findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headerLayout
                .findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerLayout
                .findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerLayout
                .findViewById(R.id.head_lastUpdatedTextView);

        // Measured now, before any layout pass, so its height is known and the header can be
        // hidden at once.
        measureView(headerLayout);
        headContentHeight = headerLayout.getMeasuredHeight();

        // A top padding equal to minus the full height pushes all of the header's content out of
        // sight; pulling later shrinks this offset.
        headerLayout.setPadding(0, -1 * headContentHeight, 0, 0);

        rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setFillAfter(true);

        pullState = NONE_PULL_REFRESH;
        // Stays false until setOnRefreshListener, so a view without a listener ignores pulls.
        refreshEnabled = false;
        consumed = false;
    }

    /**
     * 测量headerLayout
     *
     * @param child 子View
     */
    private void measureView(View child) {
        // A header inflated with a null parent has no layout params, so full width with content
        // height is assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; match-parent, wrap-content or zero heights
        // are measured unconstrained so the header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec
                    .makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onFinishInflate() {
        // header布局
        super.onFinishInflate();
        initHeader();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the listener sees the view already at its new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * 设置滚动监听器
     *
     * @param listener
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public void setOnPullChangedListener(OnPullChangedListener listener) {
        pullListener = listener;
    }

    public int getHeadContentHeight() {
        return headContentHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true when a move event is consumed by the pull logic and returned early, so
        // scrolling is held back during a pull.
        boolean isConsume = true;
        if (refreshEnabled) {
            // 记录初始触屏的Y坐标
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only when the content is already at the very top; touchDown
                    // blocks a second start within one gesture.
                    if (getScrollY() == 0 && !touchDown) {
                        touchDown = true;
                        touchStartY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture folds the header away unless a refresh is already
                    // running, which must finish through the completion methods.
                    if (pullState != REFRESHING) {
                        pullState = NONE_PULL_REFRESH;
                        updateHeaderState();
                    }
                    touchDown = false;
                    needFlip = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (pullState != REFRESHING) {
                        // 刷新中，不响应任何事件
                        if (pullState == NONE_PULL_REFRESH) {
                        }
                        // 未达到刷新距离时松开，恢复
                        if (pullState == ENTER_PULL_REFRESH) {
                            pullState = NONE_PULL_REFRESH;
                            updateHeaderState();
                        }
                        // 松开立即刷新
                        if (pullState == PULL_REVERSE) {
                            pullState = REFRESHING;
                            updateHeaderState();
                            onRefresh();
                        }
                    }
                    // Cleared on every release so that the next gesture records a fresh start
                    // point.
                    touchDown = false;
                    needFlip = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int currentY = (int) event.getY();
                    // Covers a gesture that began lower in the content: once scrolling reaches the
                    // top, the pull is measured from this Y instead of the down point.
                    if (!touchDown && getScrollY() == 0) {
                        touchDown = true;
                        touchStartY = currentY;
                    }
                    // Not sent in the idle state, so listeners see only moves that are pulling the
                    // header.
                    if (pullListener != null && getScrollY() == 0 && pullState != NONE_PULL_REFRESH) {
                        pullListener.onPull(touchStartY, currentY);
                    }
                    // 刷新/按下判断
                    if (pullState != REFRESHING && touchDown) {
                        // 超出预定义范围
                        if (pullState == PULL_REVERSE) {
                            consumed = true;
                            // 未超出上拉范围，向上滑动
                            if ((currentY - touchStartY) / 2 < headContentHeight
                                    && currentY - touchStartY > 0) {
                                pullState = ENTER_PULL_REFRESH;
                                updateHeaderState();
                            } else if (currentY - touchStartY <= 0) {
                                // 回到起点，不触发刷新
                                pullState = NONE_PULL_REFRESH;
                                updateHeaderState();
                            }
                        }
                        // 未超出有效上拉范围
                        if (pullState == ENTER_PULL_REFRESH) {
                            consumed = true;
                            // 超出有效上拉范围
                            if ((currentY - touchStartY) / 2 >= headContentHeight) {
                                pullState = PULL_REVERSE;
                                needFlip = true;
                                updateHeaderState();
                            } else if (currentY - touchStartY <= 0) {
                                // 回到起点，不触发刷新
                                pullState = NONE_PULL_REFRESH;
                                updateHeaderState();
                            }
                        }
                        // 无上拉状态
                        if (pullState == NONE_PULL_REFRESH) {
                            if (currentY - touchStartY > 0) {
                                pullState = ENTER_PULL_REFRESH;
                                updateHeaderState();
                            }
                        }

                        // header的padding调整
                        if (pullState == ENTER_PULL_REFRESH) {
                            // The header shows the halved drag: with a 100 px header and a 150 px
                            // drag the padding is -100 + 75 = -25, so 75 px of it is visible.
                            headerLayout.setPadding(0, -1 * headContentHeight
                                            + (currentY - touchStartY) / 2, 0, 0);
                        }

                        if (pullState == PULL_REVERSE) {
                            // Past the threshold the padding goes positive and pushes the header
                            // further down; a 240 px drag with a 100 px header gives 120 - 100 =
                            // 20.
                            headerLayout.setPadding(0, (currentY - touchStartY)
                                    / 2 - headContentHeight, 0, 0);
                        }

                        // 是否需要消耗触摸事件
                        if (consumed) {
                            // Reset so that each move event has to earn consumption again;
                            // returning here skips the superclass, so the content does not scroll
                            // during the pull.
                            consumed = false;
                            return isConsume;
                        }
                    }
                    break;
                default:
                    break;
            }
            isConsume = super.onTouchEvent(event);
        } else {
            // Without a refresh listener the event is not passed to the superclass, so this view
            // does not handle it.
            isConsume = false;
        }
        return isConsume;
    }

    /**
     * 当下拉状态发生变化时，调整视图状态
     */
    private void updateHeaderState() {
        // The idle state folds the header away and refreshing opens it fully; the pulling states
        // leave the padding to the move handler, which sets it for the current drag.
        switch (pullState) {
            // 无状态
            case NONE_PULL_REFRESH:
                headerLayout.setPadding(0, -1 * headContentHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                // clearAnimation drops the retained rotation before the down arrow image is set.
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.arrow_down);
                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            // 刷新中状态
            case REFRESHING:
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // The arrow is hidden while refreshing; the pulling states make it visible again.
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("正在刷新...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            // 松开立即刷新
            case PULL_REVERSE:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // Rotates the arrow by -180 degrees and holds it there until the next state change
                // clears it.
                arrowImageView.startAnimation(rotateUpAnimation);
                tipsTextView.setText("松开刷新");

                break;
            // 下拉刷新状态
            case ENTER_PULL_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是否需要翻转箭头
                if (needFlip) {
                    needFlip = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                    tipsTextView.setText("下拉刷新");
                } else {
                    tipsTextView.setText("下拉刷新");
                }
                break;
            default:
                break;

        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
        // Setting a listener is what turns touch handling on; passing null still enables it, and
        // onRefresh then does nothing.
        refreshEnabled = true;
    }

    /** A refresh begun by a pull is over: the header folds away. */
    public void onPullRefreshComplete() {
        // Returns to the idle state from any state, which folds the header away and resets the
        // arrow and text.
        pullState = NONE_PULL_REFRESH;
        updateHeaderState();
    }

    /** A refresh begun otherwise is over: as onPullRefreshComplete. */
    public void onRefreshComplete() {
        onPullRefreshComplete();
    }

    /**
     * 刷新回调
     */
    private void onRefresh() {
        // A null listener is skipped, so releasing past the threshold still shows the refreshing
        // header.
        if (null != refreshListener) {
            refreshListener.onRefresh();
        }
    }

    public interface OnPullChangedListener {
        void onPull(int y1, int y2);
    }

    public interface OnScrollChangedListener {
        void onScrolled(int x, int y, int oldX, int oldY);
    }
}
