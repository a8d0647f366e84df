package com.elveza.android.ui.ptrlayout.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh frame: the content (the first child) is pulled down by the finger while it
 * can't scroll up any more; released past the header's height it starts refreshing, which
 * {@link #refreshComplete()} ends. Subclasses supply the header view and the refresh callback.
 */
public class PtrFrameLayout extends FrameLayout {

    private static final float RESISTANCE = 1.7f;
    private static final int BACK_DURATION_MS = 200;

    private View header;
    private int offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private boolean pullEnabled = true;
    private final int touchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view shown above the content while pulling; added as the last child. */
    protected void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(INVISIBLE);
    }

    public View getHeaderView() {
        return header;
    }

    protected View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** How far past which a release starts refreshing: the header's height, at least 60dp. */
    protected int getRefreshDistance() {
        int min = (int) (60 * getResources().getDisplayMetrics().density);
        return header == null ? min : Math.max(min, header.getMeasuredHeight());
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getOffsetToTop() {
        return offset;
    }

    /** True when the content may be pulled down: it can't scroll up any more. */
    protected boolean checkCanDoRefresh(View content) {
        if (content == null) {
            return true;
        }
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !content.canScrollVertically(-1);
    }

    /** Told when the release starts refreshing. */
    protected void onRefreshBegin() {
    }

    /** Told as the pull moves: the offset and whether a release now would refresh. */
    protected void onPositionChange(int offset, boolean overRefreshLine) {
    }

    /** Starts refreshing as if the user had pulled. */
    public void autoRefresh() {
        autoRefresh(true);
    }

    public void autoRefresh(boolean atOnce) {
        if (refreshing) {
            return;
        }
        moveTo(getRefreshDistance(), atOnce);
        startRefresh();
    }

    /** Ends refreshing and lets the content go back. */
    public void refreshComplete() {
        refreshing = false;
        moveTo(0, false);
    }

    private void startRefresh() {
        refreshing = true;
        onRefreshBegin();
    }

    private void moveTo(int to, boolean atOnce) {
        offset = Math.max(0, to);
        View content = getContentView();
        if (header != null) {
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (content != null) {
            if (atOnce || !isAttachedToWindow()) {
                content.setTranslationY(offset);
                if (header != null) {
                    header.setTranslationY(offset - header.getMeasuredHeight());
                }
            } else {
                content.animate().translationY(offset).setDuration(BACK_DURATION_MS).start();
                if (header != null) {
                    header.animate().translationY(offset - header.getMeasuredHeight()).setDuration(BACK_DURATION_MS).start();
                }
            }
        }
        onPositionChange(offset, offset >= getRefreshDistance());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled || !isEnabled() || refreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && checkCanDoRefresh(getContentView())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                moveTo((int) (offset + dy), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= getRefreshDistance()) {
                    moveTo(getRefreshDistance(), false);
                    startRefresh();
                } else {
                    moveTo(0, false);
                }
                return true;
            default:
                return true;
        }
    }
}
