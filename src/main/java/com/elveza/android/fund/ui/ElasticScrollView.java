/*
 * Wraps a ScrollView's single child in a vertical container whose first row is a pull-down refresh
 * header. The header is hidden by a negative top padding equal to its measured height. Touch
 * events drive a small state machine. A downward drag that starts at scroll position zero reveals
 * the header at one third of the finger distance, and the prompt switches between pull and release
 * at the header height. Lifting the finger in the release state shows a spinner and calls the
 * registered listener. The host must call onRefreshComplete to hide the header again and stamp the
 * update time, and pull handling stays off until a listener is registered.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.loading.FundLoadImage;
import com.elveza.android.fund.util.TimeManager2;

/**
 * 用于实现弹性的pulltorefresh的ScrollView
 */
public class ElasticScrollView extends ScrollView {

    /**
     * The numeric values only tell states apart; the touch logic compares them by equality and
     * never orders them.
     */
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 0;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_LOCKED = 4;
    private static final String TAG = "ElasticScrollView";
    private static final int STATE_DEFAULT = STATE_DONE;
    /**
     * 刷新头的高度
     */
    private int headHeight;
    /**
     * 刷新头的宽度
     */
    private int headWidth;
    /**
     * 总容器， 用来嵌入子view
     */
    private LinearLayout headerContainer;
    /**
     * 刷新监听
     */
    private RefreshListener refreshListener;
    /**
     * Set only by setonRefreshListener; while false, onTouchEvent passes every event straight to
     * the ScrollView.
     */
    private boolean refreshEnabled;
    /**
     * 刷新头(包含：当退拉刷新和松开刷新：提示文字，更新时间，箭头状态切换)
     */
    private LinearLayout headView;

    /**
     * 提示文字和最后更新时间
     */
    private TextView tipsTextView, lastUpdatedTextView;

    /**
     * 箭头状态切换指示图标
     */
    private ImageView arrowImageView;

    // 进度条
    private FundLoadImage progressBar;
    /**
     * 刷新头状态
     */
    private int state;
    /**
     * Set when entering the release state, so the next switch back to the pull state plays the
     * downward arrow rotation once; it is cleared there and whenever the finger lifts or the
     * gesture is cancelled.
     */
    private boolean rotateFlag;
    /**
     * 往上旋转的动画
     */
    private RotateAnimation rotateUpAnimation;
    /**
     * 往下旋转的动画
     */
    private RotateAnimation rotateDownAnimation;
    /**
     * 是否正在滑动
     */
    private boolean isPulling;
    /**
     * 是否拦截touch事件
     */
    private boolean infTouch;

    /**
     * Finger Y, in view coordinates, where the current pull started; every header offset is
     * computed from the distance to it.
     */
    private int startY;

    public ElasticScrollView(Context context) {
        super(context);
        initView(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 初始化容器
        headerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        // 初始化刷新头
        headView = (LinearLayout) inflater.inflate(R.layout.fund_item_refresh_head, null);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (FundLoadImage) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // The header was inflated without a parent, so it has no layout params yet; measureView
        // supplies defaults and measures it unconstrained to learn its natural size.
        measureView(headView);
        headHeight = headView.getMeasuredHeight();
        headWidth = headView.getMeasuredWidth();

        // A top padding of minus the full height pushes the header out of sight while keeping it
        // in the layout; the touch code later raises this value to reveal it.
        headView.setPadding(0, -1 * headHeight, 0, 0);

        headView.invalidate();

        Log.i("size", "width:" + headWidth + " height:" + headHeight);

        headerContainer.addView(headView);

        // ScrollView accepts only one direct child, so the header and all content share this
        // container; callers must add content through addChild rather than addView.
        addView(headerContainer);

        // Both rotations pivot on the arrow's centre and keep their end angle, so the arrow stays
        // flipped after the up animation until the down animation or clearAnimation resets it.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        state = STATE_DEFAULT;

        refreshEnabled = false;
        infTouch = false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnabled) {
            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    // Only a gesture that starts with the content scrolled to the top can start a
                    // pull; isPulling stops a second down event from moving the anchor.
                    if (getScrollY() == 0 && !isPulling) {
                        isPulling = true;
                        startY = (int) ev.getY();
                        Log.i(TAG, "在down时候记录当前位置‘");
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    int olds = state;
                    // Lifting in the pull state discards the pull, and lifting in the release
                    // state starts a refresh; the refreshing and locked states are left as they
                    // are.
                    if (state != STATE_REFRESHING && state != STATE_LOCKED) {
                        if (state == STATE_PULL_TO_REFRESH) {
                            state = STATE_DONE;
                            updateHeaderState();

                            Log.i(TAG, "由下拉刷新状态，到done状态");
                        }
                        if (state == STATE_RELEASE_TO_REFRESH) {
                            state = STATE_REFRESHING;
                            updateHeaderState();
                            notifyRefresh();

                            Log.i(TAG, "由松开刷新状态，到done状态");
                        }
                    }

                    // Reset on every lift, so the next gesture must anchor startY again.
                    isPulling = false;
                    rotateFlag = false;

                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture never starts a refresh; a partial pull is hidden again.
                    if (state == STATE_PULL_TO_REFRESH || state == STATE_RELEASE_TO_REFRESH) {
                        state = STATE_DONE;
                        updateHeaderState();
                    }

                    isPulling = false;
                    rotateFlag = false;

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int tempY = (int) ev.getY();
                    // A drag that began lower in the content can still start a pull once it
                    // scrolls back to the top; the anchor is then the current finger position, so
                    // the header starts from zero offset.
                    if (!isPulling && getScrollY() == 0) {
                        Log.i(TAG, "在move时候记录下位置");
                        isPulling = true;
                        startY = tempY;
                    }

                    // The state checks below run in sequence on the same event, so one move can
                    // pass through several states; for example, release can drop to pull and the
                    // pull block then checks the same distance again.
                    if (state != STATE_REFRESHING && isPulling && state != STATE_LOCKED) {
                        if (state == STATE_RELEASE_TO_REFRESH) {
                            infTouch = true;
                            // Integer division by 3 gives the elastic feel: with a 60 px header
                            // the release threshold is reached at 180 px of finger travel, while a
                            // drag of 179 px still counts as pull.
                            if ((tempY - startY) / 3 < headHeight && tempY - startY > 0) {
                                state = STATE_PULL_TO_REFRESH;
                                updateHeaderState();

                                Log.i(TAG, "由松开刷新状态转变到下拉刷新状态");

                            }
                            // 一下子推到顶了
                            else if (tempY - startY <= 0) {
                                state = STATE_DONE;
                                updateHeaderState();

                                Log.i(TAG, "由松开刷新状态转变到done状态");
                            }
                        }
                        // 还没有到达显示松开刷新的时候,DOne或者是下拉刷新状态
                        if (state == STATE_PULL_TO_REFRESH) {
                            infTouch = true;
                            if ((tempY - startY) / 3 >= headHeight) {
                                state = STATE_RELEASE_TO_REFRESH;
                                rotateFlag = true;
                                updateHeaderState();

                                Log.i(TAG, "由done或者下拉刷新状态转变到松开刷新");
                            }
                            // 上推到顶了
                            else if (tempY - startY <= 0) {
                                state = STATE_DONE;
                                updateHeaderState();

                                Log.i(TAG, "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // done状态下
                        if (state == STATE_DONE) {
                            // Any downward distance from done enters the pull state; infTouch is
                            // not set on this path, so this first event still reaches the
                            // ScrollView.
                            if (tempY - startY > 0) {
                                state = STATE_PULL_TO_REFRESH;
                                updateHeaderState();
                            }
                        }

                        // 更新headView的size
                        if (state == STATE_PULL_TO_REFRESH) {

                            // Example: headHeight 60 and a drag of 90 px give padding -60 + 30 =
                            // -30, so half of the header is visible.
                            headView.setPadding(0, -1 * headHeight + (tempY - startY) / 3, 0, 0);

                        }

                        // 更新headView的paddingTOp
                        if (state == STATE_RELEASE_TO_REFRESH) {
                            // Same formula as the pull case; past the threshold the padding turns
                            // positive and opens a gap above the header, e.g. 240 px of travel
                            // with a 60 px header gives 80 - 60 = 20.
                            headView.setPadding(0, (tempY - startY) / 3 - headHeight, 0, 0);
                        }
                        // Consuming the move while the header is being dragged keeps the
                        // ScrollView from also scrolling its content; the flag is cleared so each
                        // event has to set it again.
                        if (infTouch) {
                            infTouch = false;
                            return true;
                        }

                    }
                    break;
                }

            }
        }
        // Reached for down, up and cancel, for moves outside a pull, and for every event while
        // refresh is disabled.
        return super.onTouchEvent(ev);
    }

    // 当状态改变的时候，调用该方法，已刷新界面
    private void updateHeaderState() {
        // Apart from the refreshing and done cases, which also set the header's padding, only the
        // views' look changes here; the dragging cases leave the padding to onTouchEvent.
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);

                progressBar.dismissProgress();

                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);

                tipsTextView.setText("松开刷新");

                Log.i(TAG, "当前状态，松开刷新");
                break;

            case STATE_PULL_TO_REFRESH:

                progressBar.dismissProgress();

                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // 是由RELEASE_To_REFRESH状态转变来的
                if (rotateFlag) {
                    rotateFlag = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);

                    tipsTextView.setText("下拉刷新");
                }

                else {
                    tipsTextView.setText("下拉刷新");
                }
                Log.i(TAG, "当前状态，下拉刷新");
                break;

            case STATE_REFRESHING:

                // Zero padding holds the header fully visible at its own height while the listener
                // works, however far it was pulled.
                headView.setPadding(0, 0, 0, 0);
                progressBar.startProgress();
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("正在刷新...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                Log.i(TAG, "当前状态,正在刷新...");
                break;

            case STATE_DONE:
                // Minus the height hides the header again; resetting the image matters because
                // clearAnimation has already dropped the kept rotation angle.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                progressBar.dismissProgress();
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.arrow_down);
                tipsTextView.setText("下拉刷新");
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                Log.i(TAG, "当前状态，done");
                break;
            default:
                break;
        }
    }

    /**
     * 通知refreshListener 刷新
     */
    private void notifyRefresh() {
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    /**
     * 测量HeadView的宽高
     */
    private void measureView(View view) {
        // Views inflated with a null parent have no layout params, so a match-parent width and a
        // wrap-content height are assumed.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is resolved against an unspecified parent spec of size 0; height is exact only for
        // a fixed positive height and otherwise unspecified, so the view reports the height its
        // content needs.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, childHeightSpec);
    }

    /**
     * 外部调用方法，注册refreshListener
     */
    public void setonRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Registering any listener, even null, turns pull handling on, and nothing here turns it
        // off again.
        refreshEnabled = true;
    }

    /**
     * 外部调用方法，表示刷新完成，这时候就要调用onRefreshComplete()
     */
    public void onRefreshComplete() {
        // Called by the host when its refresh work ends; it returns the header to done and scrolls
        // the content back to the top.
        state = STATE_DONE;
        String nowTime = TimeManager2.getNowDateTime();
        // Takes characters 4-5 and 6-7 joined by a dash, then 9-10 and 11-12 joined by a colon;
        // the returned string must be at least 13 characters long, or substring throws.
        nowTime = nowTime.substring(4, 6) + "-" + nowTime.substring(6, 8) + " " + nowTime.substring(9, 11) + ":"
                + nowTime.substring(11, 13);
        lastUpdatedTextView.setText("最近更新:" + nowTime);
        updateHeaderState();
        invalidate();
        scrollTo(0, 0);
    }

    /**
     * 内部接口，刷新时要触发该回调方法进行操作
     */
    public static interface RefreshListener {
        public void onRefresh();
    }

    /**
     * 往headerContainer中添加子View
     */
    public void addChild(View view) {
        // Children are appended below the refresh header, which stays at index 0.
        headerContainer.addView(view);
    }
    /**
     * 往headerContainer指定位置添加子View
     */
    public void addChild(View view, int index) {
        // Index 0 would place the view above the header, so content indexes start at 1.
        headerContainer.addView(view, index);
    }
}
