package com.elveza.android.fund.ui.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout of the fund lists. Besides a pull, setRefreshEntry starts a refresh from
 * code: it shows the spinner and tells the listener as a pull would, also when the spinner already
 * shows (callers show it first); between doNotRevokeOnRefresh and revokeOnRefresh it only shows the spinner.
 */
public class FundSwipeRefreshLayout extends SwipeRefreshLayout {

    /** The listener of a refresh, called on a pull or by setRefreshEntry. */
    public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    private SwipeRefreshLayout.OnRefreshListener listener;
    private boolean notifyOnEntry = true;
    private boolean childChecked = false;

    public FundSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FundSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** Shows the spinner alone: the caller loads by itself. */
    public void showRefreshView() {
        // Posted, so the spinner also shows when this runs before the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        });
    }

    public void setRefreshEntry() {
        showRefreshView();
        if (notifyOnEntry && listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * With true, a pull does not start while the hosting screen (a SwipeStateListener) says a row
     * of its list is being dragged sideways.
     */
    public void requestChildChecked(boolean checked) {
        childChecked = checked;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        if (childChecked && getContext() instanceof SwipeStateListener && ((SwipeStateListener) getContext()).isSwiping()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void doNotRevokeOnRefresh() {
        notifyOnEntry = false;
    }

    public void revokeOnRefresh() {
        notifyOnEntry = true;
    }
}
