/*
 * Stacks the article WebView container, a RecyclerView and a comment section in one ScrollView
 * column, and routes each touch gesture to whichever of them should scroll. onLayout makes the
 * WebView container and the comment section one view height each. On ACTION_DOWN,
 * updateTouchTarget picks the ListView inside the comment section, the article WebView, or this
 * view from where the finger lands. dispatchTouchEvent then forwards moves to that target while it
 * can still scroll in the finger's direction. When the target reaches its end, it is sent a cancel
 * and the ScrollView a synthetic down, so the outer scroll takes over mid-gesture; touchTargetView
 * and touchingRootFlag carry this choice between events.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.news.R;

public class ArticleRootView extends ScrollView {

    private FrameLayout commentContainer;   //评论的容器
    private FrameLayout webViewContainer;   //WebView的容器
    private RecyclerView recyclerView;
    private WebView articleWebView; //文章页面
    private LinearLayout secondScreen;  //评论的根View
    private ListView listView;  //评论内容列表View

    /**
     * True when the current gesture began outside both the ListView and the WebView; while true,
     * every down and move goes straight to the ScrollView.
     */
    private boolean touchingRootFlag;
    private int contentHeight;

    //手指在屏幕上初始点击时的坐标
    private float downX, downY;
    //上一次触摸事件的的坐标
    private float lastY;
    /**
     * Values passed to canScrollVertically: 1 when the finger moves up, so content would scroll
     * down, and -1 when it moves down.
     */
    private final int directionPositive = 1;
    private final int directionNegative = -1;

    /**
     * Receiver of the current gesture: this view, the article WebView, or the ListView, whose
     * events are actually sent to secondScreen.
     */
    private View touchTargetView = this;

    public ArticleRootView(Context context) {
        super(context);
        touchingRootFlag = true;
        init(context);
    }

    public ArticleRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchingRootFlag = true;
        init(context);
    }

    public ArticleRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchingRootFlag = true;
        init(context);
    }

    /**
     * 控件初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // One shared params object; WRAP_CONTENT height is later overridden for the WebView
        // container and the comment section in onLayout.
        ViewGroup.LayoutParams containerParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(containerParams);

        //webView容器
        webViewContainer = new FrameLayout(context);
        webViewContainer.setId(R.id.news_webview_container);
        webViewContainer.setLayoutParams(containerParams);
        contentLayout.addView(webViewContainer);

        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.news_rv_view);
        recyclerView.setLayoutParams(containerParams);
        contentLayout.addView(recyclerView);


        secondScreen = new LinearLayout(context);
        secondScreen.setOrientation(LinearLayout.VERTICAL);
        secondScreen.setLayoutParams(containerParams);

        commentContainer = new FrameLayout(context);
        commentContainer.setId(R.id.news_comment_container);
        // Fills the whole comment section, whose height onLayout sets to one view height.
        commentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //阻止子View获取焦点
        commentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        secondScreen.addView(commentContainer);
        contentLayout.addView(secondScreen);
        // A ScrollView holds a single child, so all sections scroll together as one column.
        addView(contentLayout);
    }

    /**
     * 布局变化时，将WebView容器和评论区的高度设为本控件的高度
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // With a height of 1920, the WebView container and the comment section each become
            // 1920 px, so the comment section's top lies at 1920 plus the RecyclerView's height.
            contentHeight = b - t;
            webViewContainer.getLayoutParams().height = contentHeight;
            secondScreen.getLayoutParams().height = contentHeight;
            // Changed layout params only take effect after a new layout pass, which these calls
            // request.
            webViewContainer.requestLayout();
            secondScreen.requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes multi-finger gestures only while the ScrollView itself owns the gesture; otherwise
        // it uses the ScrollView's normal interception.
        return (ev.getPointerCount() > 1 && touchTargetView == this) || super.onInterceptTouchEvent(ev);
    }

    /**
     * 查找ListView(包含在secondScreen中)
     *
     * @param viewGroup 起始的根View
     * @return 获得的ListView
     */
    private ListView findListView(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return null;
        }
        if (viewGroup instanceof ListView) {
            return (ListView) viewGroup;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                ListView listView = findListView((ViewGroup) child);
                if (listView != null) {
                    return listView;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search for the first WebView.
     */
    private WebView findWebView(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return null;
        }
        if (viewGroup instanceof WebView) {
            return (WebView) viewGroup;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                WebView webView = findWebView((ViewGroup) child);
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    /**
     * 重写触摸事件分发机制，对各个子控件进行精确的事件分发控制
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean ret = false;

        try {

            // Looked up on each event until found, and only while the comment section is visible;
            // once cached it is kept even if the section is later hidden.
            if (listView == null) {
                if (secondScreen.getVisibility() == VISIBLE) {//有评论模块才去查找
                    listView = findListView(secondScreen);
                }
            }

            articleWebView = getArticleWebView();

            //scrollView的滚动方向：1表示向下、-1表示向上、0表示静止或者未移动
            int direction = 0;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    lastY = downY = ev.getRawY();
                    // No break: the down event falls into the move handling with lastY equal to
                    // the down point, so direction is 0 and the new target's routing applies to it
                    // too.
                    updateTouchTarget();
                case MotionEvent.ACTION_MOVE:
                    float curY = ev.getRawY();
                    direction = 0;
                    if (curY != lastY) {
                        // With lastY 500 and curY 520 the finger moved down, so direction is -1,
                        // asking whether content can still scroll toward its top.
                        direction = ev.getRawY() - lastY > 0 ? directionNegative : directionPositive;
                    }
                    lastY = curY;


                    int scrollY = getScrollY();
                    // 如果ScrollView没有定位到评论列表或webView，下一次事件对象固定为当前ScrollView
                    if (scrollY > 0 && scrollY < secondScreen.getTop() || touchingRootFlag) {
                        touchTargetView = this;
                        return super.dispatchTouchEvent(ev);
                    }
                    // touchTarget为webView之类的子控件时
                    if (touchTargetView == articleWebView) {

                        // 当前文章webview未处于滑动到尽头的状态
                        if (articleWebView.canScrollVertically(direction)) {
                            // While the WebView can still scroll the way the finger moves, it gets
                            // the event directly.
                            return articleWebView.dispatchTouchEvent(ev);
                        } else if (ev.getPointerCount() > 1) {//多指操作，自己处理
                            return articleWebView.dispatchTouchEvent(ev);
                        } else {

                            //当滑动到了网页的底部，继续向上滑动，统一交给父控件自身处理
                            if (direction == directionPositive) {

                                // At the WebView's bottom with the finger moving up, a copy of the
                                // event cancels the WebView and starts the ScrollView with a
                                // synthetic down, so the ScrollView begins its own drag from this
                                // point.
                                MotionEvent event = MotionEvent.obtain(ev);
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                articleWebView.dispatchTouchEvent(event);

                                event.setAction(MotionEvent.ACTION_DOWN);
                                super.dispatchTouchEvent(event);

                                //后续事件交给父控件自身处理
                                touchTargetView = this;
                                return super.dispatchTouchEvent(ev);
                            }

                        }
                    } else if (listView != null && touchTargetView == listView) {
                        // listView还能滚动时，事件交给secondScreen处理
                        if (listView.canScrollVertically(direction)) {
                            // List events go through secondScreen, which dispatches them down its
                            // own hierarchy to the list.
                            return secondScreen.dispatchTouchEvent(ev);
                        } else {
                            // listView已滚动到顶部且继续下拉时，触摸事件交给父控件处理
                            if (direction == directionNegative) {

                                // Mirror of the WebView hand-off: at the list's top with the
                                // finger moving down, the list is cancelled and the ScrollView
                                // starts a fresh drag.
                                MotionEvent event = MotionEvent.obtain(ev);
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                secondScreen.dispatchTouchEvent(event);

                                event.setAction(MotionEvent.ACTION_DOWN);
                                super.dispatchTouchEvent(event);

                                //后续事件交给父控件自身处理
                                touchTargetView = this;
                                return super.dispatchTouchEvent(ev);
                            }
                        }
                    } else if (scrollY == 0 && articleWebView.canScrollVertically(direction)) {
                        //ScrollView滚动距离为0，且articleWebView可滚动时，ACTION_DOWN统一交给articleWebView处理
                        MotionEvent event = MotionEvent.obtain(ev);
                        // With the root at scrollY 0 and the WebView able to scroll, the
                        // ScrollView's drag is cancelled and the WebView gets a synthetic down.
                        // The WebView then becomes the target for later events.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        articleWebView.dispatchTouchEvent(event);
                        touchTargetView = articleWebView;
                        return articleWebView.dispatchTouchEvent(ev);
                    } else if (scrollY == secondScreen.getTop() && listView != null && listView.canScrollVertically(direction)) {
                        // ScrollView滚动到评论区且listView可滚动时，事件交给评论区处理
                        MotionEvent event = MotionEvent.obtain(ev);
                        // Same hand-over to the comment list when the ScrollView rests exactly at
                        // the comment section's top.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        secondScreen.dispatchTouchEvent(event);
                        touchTargetView = listView;
                        return secondScreen.dispatchTouchEvent(ev);
                    } else {
                        touchTargetView = this;
                        return super.dispatchTouchEvent(ev);
                    }
            }

            // Reached for up, cancel and other actions, and for a down or move when a child target
            // is at its end but the finger moves the other way or not at all; the event goes to
            // the current target.
            if (touchTargetView == this) {
                ret = super.dispatchTouchEvent(ev);

            } else if (touchTargetView == listView) {

                ret = secondScreen.dispatchTouchEvent(ev);
            } else {

                ret = touchTargetView.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from any dispatch is logged and the event reports as
            // unhandled.
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Hit-tests the down point against the on-screen rectangles, the ListView first and then the
     * WebView. A hit clears touchingRootFlag; otherwise the root owns the gesture.
     */
    private void updateTouchTarget() {
        // 根据按下位置更新目标touch
        if (listView != null) {
            Rect listViewRect = new Rect();
            boolean visible = listView.getGlobalVisibleRect(listViewRect);
            if (visible && listViewRect.contains((int) downX, (int) downY)) {
                touchTargetView = listView;
                touchingRootFlag = false;
                return;
            }
        }

        Rect articleWebViewRect = new Rect();
        boolean visible = articleWebView.getGlobalVisibleRect(articleWebViewRect);
        if (visible && articleWebViewRect.contains((int) downX, (int) downY)) {
            touchTargetView = articleWebView;
            touchingRootFlag = false;
            return;
        }

        touchTargetView = this;
        touchingRootFlag = true;
    }


    /**
     * Null until dispatchTouchEvent has found a ListView in the comment section.
     */
    public ListView getListView() {
        return listView;
    }

    public FrameLayout getContainer() {
        return commentContainer;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public FrameLayout getWebViewContainer() {
        return webViewContainer;
    }

    public LinearLayout getSecondScreen() {
        return secondScreen;
    }

    /**
     * Cached after the first successful search; while the container holds no WebView, it stays
     * null and is searched again on each call.
     */
    public WebView getArticleWebView() {
        if (articleWebView == null) {
            articleWebView = findWebView(webViewContainer);
        }
        return articleWebView;
    }


    public void hideSecondScreen() {
        // GONE removes the section from the column's height, and while it stays hidden an uncached
        // ListView is not searched for.
        secondScreen.setVisibility(View.GONE);
    }

    public void showSecondScreen() {
        secondScreen.setVisibility(VISIBLE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards every scroll offset change to the registered listener, if one is set.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }


    /**
     * 设置根View滚动监听事件
     *
     * @param listener 滚动监听事件
     */
    public void setOnRootViewSrcollListener(OnRootViewScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnRootViewScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public OnRootViewScrollListener scrollListener;
}
