/*
 * A web view for charts that, after a long press, keeps its parent from taking over the drag that
 * follows. The long-click listener set in init marks the press. onTouchEvent then asks the parent
 * not to intercept on each move, and on up or cancel it drops that request and clears the mark.
 */
package com.teldatro.weex.lib.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FundChartWebView extends WebView {

    private static final String TAG = FundChartWebView.class.getSimpleName();

    private ViewGroup mParent;
    /**
     * Set by the long-click listener and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean mLongClicked;

    public FundChartWebView(Context context) {
        super(context);
        init();
    }

    public FundChartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundChartWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongClicked = true;
                // Returning false leaves the long click unconsumed, so the default long-press
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent is looked up on the first touch and cached; a parent that is not a ViewGroup
        // leaves it null, which turns the handling below off.
        if (mParent == null && getParent() != null) {
            if (getParent() instanceof ViewGroup) {
                mParent = (ViewGroup) getParent();
            }
        }
        // After a long click, keep the parent from intercepting moves
        if (mParent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mParent.requestDisallowInterceptTouchEvent(false);
                    mLongClicked = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mLongClicked) {
                        mParent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        // A listener set here replaces the one from init, so mLongClicked is no longer set and
        // drags are no longer held from the parent.
        super.setOnLongClickListener(l);
    }

}
