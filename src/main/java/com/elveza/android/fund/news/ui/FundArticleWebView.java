/*
 * A WebView that passes every touch event to a ScaleGestureDetector and reports two-finger pinches
 * to a ScaleListener. A pinch is reported only once the span ratio leaves the 0.83 to 1.2 band,
 * and multi-finger moves are consumed here, so the page does not pan. Scroll changes are reported
 * to a ScrollChangeListener as bottom, top or middle. canScrollVertically is rebuilt from the
 * scroll offset and range, for use by FundArticleRootView.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

/**
 * 增加了两指捏合的监听
 */

public class FundArticleWebView extends WebView {

    /**
     * Finger span when the pinch started; later spans are divided by it to get the pinch ratio.
     */
    private float initialSpan;
    private ScaleGestureDetector scaleDetector;
    private ScaleListener scaleListener;
    private ScrollChangeListener scrollListener;

    public FundArticleWebView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public FundArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public FundArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context){
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            // Ratio example: a start span of 200px and a current span of 260px give 1.3, so
            // onScale2(true) fires. A span of 180px gives 0.9, which is inside the dead band and
            // is ignored.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if(scaleListener != null){
                    float currentSpan = detector.getCurrentSpan();
                    float scale = currentSpan / initialSpan;
                    if(scale > 0.83f && scale < 1.2f){
                        return true;
                    }
                    scaleListener.onScale2(scale > 1.0f);
                }

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                //记住初始跨度
                initialSpan = detector.getCurrentSpan();
                if(scaleListener != null){
                    scaleListener.onScaleBegin2();
                }
                return true;
            }

            // A pinch ending inside the band is reported as cancelled; otherwise the final
            // direction is reported.
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if(scaleListener != null){
                    float currentSpan = detector.getCurrentSpan();
                    float scale = currentSpan / initialSpan;
                    if(scale > 0.83f && scale < 1.2f){
                        scaleListener.onScaleCancel();
                    }else{
                        scaleListener.onScaleEnd2(scale > 1.0f);
                    }
                }
            }
        });
    }

    /**
     * Bottom means the scaled content height is within 1px of height plus scrollY. For example,
     * content 3000 at scale 1.5 gives 4500, and a height of 1800 plus a scrollY of 2700 equals it.
     * Bottom is tested first, so a page that fits on screen reports bottom rather than top.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (Math.abs(getContentHeight()*getScale() - (getHeight() + getScrollY())) < 1) {
            //could not go down
            scrollListener.onReachBottom(l, t, oldl, oldt);
        } else if (getScrollY() == 0){
            // top disable
            scrollListener.onReachTop(l, t, oldl, oldt);
        } else {
            // middle
            scrollListener.onScrolledMiddle(l, t, oldl, oldt);
        }
    }
    public void setmOnScrollChangeListener(ScrollChangeListener listener){
        scrollListener = listener;
    }
    public interface ScrollChangeListener{
        public void onReachBottom(int l, int t, int oldl, int oldt);
        public void onReachTop(int l, int t, int oldl, int oldt);
        public void onScrolledMiddle(int l, int t, int oldl, int oldt);
    }

    /** 返回false:无法再滑动 */
    @Override
    public boolean canScrollVertically(int direction) {
        // 当前偏移
        int offset = computeVerticalScrollOffset();
        // 总的range
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // Zero range means the content fits, so neither direction can scroll. Any direction that
        // is not negative, including 0, is treated as downward, and the last pixel counts as the
        // end.
        if (range == 0) {
            return false;
        } else if (direction < 0) {// 上拉
            return offset > 0;
        } else {// 下滑
            return offset < range - 1;
        }
    }

    /**
     * The detector sees every event first. A move with two or more fingers returns true without
     * reaching WebView, so the pinch does not also scroll or zoom the page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnScaleListener(ScaleListener listener){
        this.scaleListener = listener;
    }


    public interface ScaleListener{
        public void onScaleBegin2();

        public void onScaleEnd2(boolean increase);

        //取消放大
        public void onScaleCancel();

        /**
         * 如果用户双手捏合放大操作
         *
         * @param increase
         */
        public void onScale2(boolean increase);
    }
}
