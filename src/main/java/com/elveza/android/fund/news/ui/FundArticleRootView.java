/*
 * Hosts a news article and its comments in one vertical scroll: a FundArticleWebView on top and a
 * second screen below it, made of a 50dp comment header and a FrameLayout that receives the
 * comment list. Both parts are sized to this view's own height whenever the layout changes. The
 * outer scroll distance canScrollY equals the web view height, which setFirstHeight lowers when
 * the article is shorter than one screen. onScrollChanged keeps the web view parked on its last
 * screen while the outer view is between the two screens. onInterceptTouchEvent takes a drag from
 * the children only when neither the web view (at the top) nor the comment ListView (at the
 * bottom) can still scroll that way.
 */
package com.elveza.android.fund.news.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 新闻文章详情页ScrollView
 * 封装有WebView和第二屏的评论数据,包括顶部的"全部评论"部分
 */

/**内容包括,文章详情和评论,同滚动,共享滚动事件
 * 文章的高度为一屏,webview最后一屏为评论列表,这样滚动到底之后表现为评论列表滚动,
 * 因为用的是scrollView 包括评论的listview滚动时候有问题,所以要注意处理两者的touch事件,让文章至底之后scrollview能自动下滑
 */
public class FundArticleRootView extends ScrollView {

    /**
     * 一些高度数值,移动滚动文章主要用到,同滚动丝滑相关
     */
    private int viewHeight, secondScreenLayoutHeight, firstHeight, canScrollY;

    /**
     * touch事件相关
     */
    private final int downDirection = 1;
    /**
     * Direction values passed to canScrollVertically: 1 asks whether content can move further
     * down, -1 whether it can move back toward the top.
     */
    private final int upDirection = -1;
    /**
     * Y of the last ACTION_DOWN; each ACTION_MOVE is compared with it to tell the drag direction.
     */
    private float downY;

    /**
     * Second screen below the web view; its height follows viewHeight on every changed layout.
     */
    private LinearLayout secondScreen;
    private FundArticleWebView webView;
    /**
     * Found lazily inside commentContainer on the first touch where one exists, then kept; it
     * stays null until the container holds a ListView.
     */
    private ListView listView;
    private View commentHeader;
    private FrameLayout commentContainer;

    public FundArticleRootView(Context context) {
        super(context);
        initViews(context);
    }

    public FundArticleRootView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FundArticleRootView(Context context,
                               AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Builds the whole child tree in code: web view, then the second screen holding the header and
     * the id'd comment container, all inside one vertical LinearLayout, since a ScrollView takes a
     * single child.
     */
    private void initViews(Context context) {
        setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout secScrollViewLayout = new LinearLayout(context);
        secScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
        secScrollViewLayout.setLayoutParams(layoutParams);

        webView = new FundArticleWebView(context);
        webView.setLayoutParams(layoutParams);
        secScrollViewLayout.addView(webView);

        secondScreen = new LinearLayout(context);
        secondScreen.setOrientation(LinearLayout.VERTICAL);
        secondScreen.setLayoutParams(layoutParams);

        commentHeader = View.inflate(context, R.layout.layout_comment_list_header, null);
        ViewGroup.LayoutParams commentHeaderParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 50.0f));
        commentHeader.setLayoutParams(commentHeaderParams);
        secondScreen.addView(commentHeader);
        commentContainer = new FrameLayout(context);
        commentContainer.setId(R.id.news_comment_container);
        ViewGroup.LayoutParams fl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentContainer.setLayoutParams(fl);
        secondScreen.addView(commentContainer);
        secScrollViewLayout.addView(secondScreen);
        this.addView(secScrollViewLayout);
    }

    /**
     * On a size change, the web view, the second screen and canScrollY all take the new height.
     * With a 1800px view, for example, the web view and second screen become 1800px and the outer
     * view scrolls 1800px to reach the comments. This also overwrites any value given earlier to
     * setmSecondScreenLayoutHight or setFirstHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            viewHeight = b - t;
            //第二屏的高度跟随屏幕高度
            canScrollY = viewHeight;
            webView.getLayoutParams().height = viewHeight;
            secondScreenLayoutHeight = viewHeight;
            firstHeight = viewHeight;
            secondScreen.getLayoutParams().height = viewHeight;
            webView.requestLayout();
            secondScreen.requestLayout();
        }
    }

    /**
     * 标记第二屏的高度部分
     *
     * @param secondScreenLayoutHight
     */
    public void setmSecondScreenLayoutHight(int secondScreenLayoutHight) {
        // Does nothing if the height is unchanged or the second screen is missing; a later changed
        // layout resets the height to viewHeight.
        if (secondScreen != null && secondScreenLayoutHeight != secondScreenLayoutHight) {
            secondScreenLayoutHeight = secondScreenLayoutHight;
            secondScreen.getLayoutParams().height = secondScreenLayoutHight;
        }
    }

    /**
     * 设置第一个屏幕的高度,会和第二个屏幕一起移动
     *
     * @param firstHeight
     */
    public void setFirstHeight(int firstHeight) {
        // With viewHeight 1800 and firstHeight 1200, the web view shrinks to 1200 and the comments
        // start after 1200px of outer scroll. With firstHeight 5000, the web view stays 1800 tall.
        this.firstHeight = firstHeight;
        if (firstHeight < viewHeight) {//webview高度小于一屏,就显示到固定可滚动的高度,然后webview高度需要缩减到跟可滚动的高度一样,否则,无法滑动
            webView.getLayoutParams().height = firstHeight;
            canScrollY = firstHeight;
            webView.requestLayout();
            secondScreen.requestLayout();
        } else {
            webView.getLayoutParams().height = viewHeight;
            canScrollY = viewHeight;
            webView.requestLayout();
            secondScreen.requestLayout();
            // If the outer view is already on the comments screen, the web view is moved to offset
            // firstHeight - viewHeight so the article stays at its end.
            if (getScrollY() >= canScrollY) {
                webView.scrollTo(0, firstHeight - viewHeight);
            }
        }
    }

    /**
     * 滚动过程中,在scrollview滚动出第二个屏的时候,让webview滚到文章的最后一屏
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only while the outer view is partly scrolled, not at 0 and not fully on the comments, is
        // the web view jumped forward to firstHeight - viewHeight, e.g. 5000 - 1800 = 3200, so the
        // article's end meets the comments. When firstHeight is below viewHeight the target is
        // negative and no jump happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (getScrollY() > 0 && getScrollY() < canScrollY) {
            if (webView.getScrollY() < firstHeight - viewHeight) {
                webView.scrollTo(0, firstHeight - viewHeight);
            }
        }
    }

    public int getmCanScrollY() {
        return canScrollY;
    }

    public int getmSecondScreenLayoutHeight() {
        return secondScreenLayoutHeight;
    }

    public int getmViewHeight() {
        return viewHeight;
    }

    /************************* 下面是控制scrollview 滚动和listView滚动同时存在的问题 ******************************/

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {

        // The lookup repeats on every intercepted event until a ListView shows up in the
        // container.
        if (listView == null) {
            listView = findListView(commentContainer);
        }

        int dir = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // A finger moving down (curY greater than downY) means the content should move
                // toward the top, so it maps to upDirection; on events other than ACTION_MOVE, dir
                // stays 0.
                dir = curY - downY > 0 ? upDirection : downDirection;
                break;
        }
        // The drag is taken only if ScrollView itself wants it and the child under the current
        // scroll position cannot scroll; otherwise the event is left to the children.
        if (super.onInterceptTouchEvent(ev) && !canScrollInDirection(dir)) {
            return true;
        }
        return false;
    }

    /**
     * 具体向下查找ListView
     *
     * @param viewGroup
     * @return
     */
    private ListView findListView(ViewGroup viewGroup) {
        // Depth-first search in child order: returns the group itself if it is a ListView, else
        // the first ListView found, or null if there is none.
        if (viewGroup == null) {
            return null;
        }

        // The group itself may be the ListView.
        if (viewGroup instanceof ListView) {
            return (ListView) viewGroup;
        }

        // Iterate over the children of the group.
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View curChild = viewGroup.getChildAt(i);

            // If child is a ListView, return it.
            if (curChild instanceof ListView) {
                return (ListView) curChild;
            }

            // If child is ViewGroup, we iterate recursively.
            if (curChild instanceof ViewGroup) {
                ListView curResult = findListView((ViewGroup) curChild);
                if (curResult != null) {
                    return curResult;
                }
            }
        }
        return null;
    }

    /**
     * 判断scrollView顶部或者底部是否还能滑动
     *
     * @param direction
     * @return
     */
    @TargetApi(14)
    private boolean canScrollInDirection(int direction) {
        // At the very top, the web view keeps the drag while it can scroll downward or in the drag
        // direction. When fully on the comments and the list is shown, the list keeps it while it
        // can scroll in the drag direction or upward. At any other position the outer ScrollView
        // decides.
        if (getScrollY() == 0) {//在最上方
            return webView.canScrollVertically(downDirection) || webView.canScrollVertically(direction);
        }
        //第二屏
        if (getScrollY() == canScrollY && listView != null && listView.isShown()) {
            return listView.canScrollVertically(direction) || listView.canScrollVertically(upDirection);
        }
        return false;
    }

    public ListView getListView() {
        return listView;
    }

    public FrameLayout getContainer() {
        return commentContainer;
    }

    public FundArticleWebView getWebView() {
        return webView;
    }

    public View getCommentHeaderView() {
        return commentHeader;
    }

    /**
     * GONE removes the second screen from layout, but canScrollY is left unchanged.
     */
    public void hideSecondScreen(){
        secondScreen.setVisibility(GONE);
    }
}
