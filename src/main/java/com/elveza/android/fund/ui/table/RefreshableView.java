/*
 * Implements a pull-to-refresh container: a header view is added above a content child and hidden
 * by a negative top margin, and dragging down raises that margin to reveal it.
 * onInterceptTouchEvent takes over a downward drag only when the content child, a ListView or
 * FundScrollView at index 1, is at its top. onTouchEvent then passes each step to pullHeader and,
 * on release, onRelease picks refresh or resetHeader. Margin animations run through one shared
 * Scroller that computeScroll applies frame by frame. The listener must later call finishRefresh,
 * which hides the header and, through a delayed handler message, restores the icons and stamps a
 * new refresh time.
 */
package com.elveza.android.fund.ui.table;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.FundScrollView;
import com.elveza.android.fund.ui.loading.FundLoadImage;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.TimeManager2;

/**
 * 自定义view，可下拉刷新
 * 
 */
public class RefreshableView extends LinearLayout implements MessageCallback {

    private static final String TAG = "AAA";
    /**
     * 应用程序的上下文
     */
    private Context context;

    /**
     * 下拉时刷新提示布局
     */
    private View headerView;

    /**
     * 提示刷新文字
     */
    private TextView refreshHint;

    private ImageView arrowImage;

    /**
     * Spins while a refresh runs; every pull step and the message posted by finishRefresh stop it.
     */
    private FundLoadImage progressImage;

    /**
     * 提示上次刷新时间
     */
    private TextView refreshTimeView;

    /**
     * 用于下拉时滚动显示刷新提示
     */
    private Scroller scroller;

    /**
     * 隐藏刷新提示时的topMargin
     */
    private int hiddenTopMargin = -150;
    /**
     * 点击时的y坐标
     */
    private int downY;

    /**
     * 上次刷新的时间
     */
    private String lastRefreshTime = null;

    /**
     * listView或ScrollView是否滑动到了最顶部
     */
    private boolean atTop = false;

    /**
     * 顶部的箭头动画
     */
    private RotateAnimation arrowAnimation;

    /**
     * 刷新事件监听器
     */
    private RefreshListener refreshListener;

    /**
     * When false, pulls and releases leave the header alone, but onInterceptTouchEvent does not
     * check this flag.
     */
    private boolean refreshEnabled = true;

    /**
     * 正在下载数据中
     */
    private boolean refreshing = false;

    /**
     * 触发刷新的临界值
     */
    private int refreshThreshold = 0;

    /**
     * 定义想刷新相关的监听器
     */
    public interface RefreshListener {
        /**
         * Called from refresh with refreshing already true; unless the implementation calls
         * finishRefresh on this view, later pulls and releases are ignored.
         */
        void onRefresh(RefreshableView view);
    }

    /**
     * Obtained from HandlerManager with this view as callback, so messages sent to it arrive in
     * obtainMsg.
     */
    private Handler handler;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Set before initViews because the margin also fixes the header height: 100 px instead of
        // 150 when the first value from getScreenMetrics is below 1080.
        if (DeviceUtil.getScreenMetrics(this.context)[0] < 1080) {
            hiddenTopMargin = -1 * 100;
        }
        initViews();
        updateRefreshTime();
        if (handler == null) {
            handler = HandlerManager.getInstance().getMessageHandler(this);
        }
    }

    /**
     * 初始化一些控件及声明一些基本变量
     * 
     */
    private void initViews() {
        scroller = new Scroller(context);
        headerView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.indicator);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressImage = (FundLoadImage) headerView.findViewById(R.id.progress);
        refreshHint = (TextView) headerView.findViewById(R.id.refresh_hint);
        refreshTimeView = (TextView) headerView.findViewById(R.id.refresh_time);
        // The header height is the negative of the hidden margin, so with -150 it is 150 px tall
        // and sits fully above the top edge. Added as child 0, it leaves the content view at index
        // 1, which canPullDown relies on.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, -hiddenTopMargin);
        layoutParams.topMargin = hiddenTopMargin;
        layoutParams.gravity = Gravity.CENTER;
        addView(headerView, layoutParams);
        // Turns the arrow from -180 to 0 degrees about its centre in 250 ms and keeps the final
        // angle.
        arrowAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setDuration(250);
        arrowAnimation.setFillAfter(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // downY holds the previous event's raw Y and is shared with onInterceptTouchEvent, so each
        // MOVE yields the step since the last event, not since the press.
        int downAndMove = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = downAndMove;
            break;
        case MotionEvent.ACTION_MOVE:
            int moveY = downAndMove - downY;
            // While refreshing, the header stays where refresh put it. The distance clause passes
            // steps of 0 to 5 px, and while atTop keeps its initial false every step passes.
            if (refreshEnabled && !refreshing && (((moveY < 6 && moveY > -1)) || !atTop)) {
                // 下拉布局
                pullHeader(moveY);
            }
            downY = downAndMove;
            break;
        case MotionEvent.ACTION_UP:
            // 抬起手指判断如何操作布局
            if (refreshEnabled && !refreshing) {
                onRelease();
            }
            break;
        default:
            break;
        }
        // Returning true keeps the rest of the gesture coming here, including steps that did not
        // move the header.
        return true;
    }

    private void onRelease() {
        LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        // A margin exactly equal to the threshold hides the header again.
        if (headerViewParams.topMargin > refreshThreshold) {
            refresh();
        } else {
            resetHeader();
        }
    }

    /**
     * 隐藏刷新提示部分
     */
    private void resetHeader() {
        LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        int startTopMargin = headerViewParams.topMargin;
        // dy is hiddenTopMargin, not the remaining distance, so the target overshoots: from -40
        // with -150 it heads for -190, and computeScroll clamps at -150. The Scroller's default
        // duration applies.
        scroller.startScroll(0, startTopMargin, 0, hiddenTopMargin);
        invalidate();
    }

    /**
     * 刷新
     */
    public void refresh() {
        LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        int startTopMargin = headerViewParams.topMargin;
        arrowImage.setVisibility(View.GONE);
        progressImage.startProgress();
        refreshTimeView.setVisibility(View.GONE);
        refreshHint.setText("正在更新数据...");
        // Scrolls to margin 0, where the header is fully shown: from a pulled margin of 60 the
        // step is -60, and from a hidden -150 (refresh called in code) it is 150.
        scroller.startScroll(0, startTopMargin, 0, 0 - startTopMargin);
        invalidate();
        // With no listener the header stays at 0 with the progress running and refreshing false,
        // so the next pull or release can move it again.
        if (refreshListener != null) {
            // The flag is set only when a listener exists, before onRefresh, so finishRefresh
            // called from inside onRefresh clears it.
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw pass; invalidate keeps frames coming until the scroller finishes, and
        // Math.max keeps the margin from going below hiddenTopMargin.
        if (scroller.computeScrollOffset()) {
            int currentY = scroller.getCurrY();
            LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView
                    .getLayoutParams();
            headerViewParams.topMargin = Math.max(currentY, hiddenTopMargin);
            headerView.setLayoutParams(headerViewParams);
            headerView.invalidate();
            invalidate();
        }
    }

    /**
     * 根据当前的误差以及一个阻尼系数，padding布局的topMargin, 同时修改向下箭头的方向为向上
     * 
     * @param currentY
     */
    private void pullHeader(int currentY) {
        LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        // The header moves only while its margin is at or above hiddenTopMargin; an upward step
        // from -150 of -5 px lands at -151, after which this branch no longer runs.
        if (headerViewParams.topMargin >= hiddenTopMargin) {
            // 把偏移的初始距离乘以一个阻尼系数（如0.3）
            int yy = (int) (headerViewParams.topMargin + currentY * 0.3f);
            headerViewParams.topMargin = yy;
            headerView.setLayoutParams(headerViewParams);
            headerView.invalidate();
            invalidate();
        }

        // Each step puts the header back in its pull state, undoing the changes made by refresh or
        // by finishRefresh's message.
        refreshTimeView.setVisibility(View.VISIBLE);

        if (lastRefreshTime != null) {
            setRefreshTime(lastRefreshTime);
        }

        refreshHint.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        progressImage.dismissProgress();

        // A margin above refreshThreshold (0) means the whole header is showing; onRelease uses
        // the same test to decide on refresh.
        if (headerViewParams.topMargin > refreshThreshold) {
            refreshHint.setText("释放更新数据");
            arrowImage.setImageResource(R.drawable.arrow_up);
        } else {
            refreshHint.setText("下拉更新数据");
            // clearAnimation before startAnimation restarts the turn from -180 on every step in
            // this branch.
            arrowImage.clearAnimation();
            arrowImage.startAnimation(arrowAnimation);
        }
    }

    /**
     * 设置下拉刷新的功能是否可用
     * 
     * @param enable
     */
    public void setRefreshEnabled(boolean enable) {
        this.refreshEnabled = enable;
    }

    /**
     * 设置刷新事件监听器
     * 
     * @param listener
     */
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 设置 上次刷新时间
     * 
     * @param time
     */
    private void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    /**
     * 完成刷新操作，重置位置顶部
     * 
     */
    public void finishRefresh() {
        LinearLayout.LayoutParams topViewParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        int topMargin = topViewParams.topMargin;
        // Unlike resetHeader this animates over 1000 ms; the message 1 ms after it ends restores
        // the icons and time through obtainMsg. refreshing clears at once, not when the header is
        // hidden.
        scroller.startScroll(0, topMargin, 0, hiddenTopMargin, 1000);
        handler.sendEmptyMessageDelayed(0, 1001);
        invalidate();
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = (int) ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            int moveY = (int) ev.getRawY();
            int delta = moveY - downY;
            downY = moveY;
            // Only downward steps over 6 px while canPullDown holds take the gesture; the later
            // MOVE and UP events then go to onTouchEvent.
            if (delta > 6 && canPullDown()) {
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    private boolean canPullDown() {

        // Only child 1, the view after the header, is checked; a view of any other type, or the
        // header alone, gives false.
        if (getChildCount() > 1) {
            View child = getChildAt(1);
            if (child instanceof ListView) {
                ListView listview = (ListView) child;
                View firstChild = listview.getChildAt(0);
                // 列表为空时视为已在顶部
                if (firstChild == null)
                    return listview.getFirstVisiblePosition() == 0;
                // A first row within 3 px of the list's top padding counts as the top, so a row 2
                // px lower still allows a pull.
                int pos = Math.abs(firstChild.getTop() - listview.getListPaddingTop());
                if (pos < 3 && listview.getFirstVisiblePosition() == 0)
                    return true;
                return false;
            }
            if (child instanceof FundScrollView) {
                FundScrollView scrollView = (FundScrollView) child;
                int posY = scrollView.getScrollY();
                if (posY == 0)
                    return true;
                return false;
            }
        }
        return false;
    }

    private void updateRefreshTime() {
        String nowTime = TimeManager2.getNowDateTime();
        // Needs a string of at least 13 characters from getNowDateTime; characters 4–5, 6–7, 9–10
        // and 11–12 are joined into the form xx-xx xx:xx after the prefix.
        lastRefreshTime = "上次更新时间:" + nowTime.substring(4, 6) + "-" + nowTime.substring(6, 8) + " "
                + nowTime.substring(9, 11) + ":" + nowTime.substring(11, 13);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Only what 0, the message finishRefresh posts, is handled; the new time is stored here
        // but appears only on the next pullHeader.
        if (msg.what == 0) {
            progressImage.dismissProgress();
            arrowImage.setVisibility(View.VISIBLE);
            refreshTimeView.setVisibility(View.VISIBLE);
            updateRefreshTime();
        }
    }
}
