/*
 * Scroll view for use inside a host whose context implements SubAccFloatHost. On each move event
 * it stops the host's outer scroll view from intercepting, so drags inside it keep scrolling this
 * view. A touch slop, capped at 6dp, is computed when it is built.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundSubAccFilterScrollView extends ScrollView {

    private int touchSlop;

    public FundSubAccFilterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public FundSubAccFilterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public FundSubAccFilterScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    /**
     * A system slop larger than 6dp is cut to 6dp. For example, 24px on a device where 6dp is 18px
     * becomes 18.
     */
    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (touchSlop > DisplayFormatUtil.dpToPx(getContext(), 6)) {
            touchSlop = DisplayFormatUtil.dpToPx(getContext(), 6);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event is never consumed here; the result always comes from ScrollView. If the
        // context is not a SubAccFloatHost, the cast fails inside the try and is ignored, and
        // scrolling behaves as in a plain ScrollView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("onInterceptTouchEvent--> down");
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // keep the host's outer scroll container from taking over move events
            try {
                ((SubAccFloatHost) getContext()).getScrollView().requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

}
