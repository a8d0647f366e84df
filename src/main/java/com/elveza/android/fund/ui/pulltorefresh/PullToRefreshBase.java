/*
 * Stacks a header, the refreshable view and a footer vertically, and turns vertical drags at the
 * view's edges into refreshes. onInterceptTouchEvent records where the finger went down. It takes
 * over the gesture once the finger moves past the touch slop toward a side the mode permits and
 * the subclass reports that edge is showing. onTouchEvent then switches that side's label between
 * pull and release text, and on release either starts a refresh or hides it again. current,
 * refreshing and downY are shared by both touch methods. While refreshing is set, touches pass
 * through untouched until onRefreshComplete clears it.
 */
package com.elveza.android.fund.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that wraps a scrolling view (the refreshable view) between a header and a footer: pulling
 * down at its top or up at its end, as far as the mode allows, and releasing past a threshold
 * starts a refresh from that side and calls the listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which sides may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH permits either side; DISABLED permits neither, and onInterceptTouchEvent also
         * rejects it up front.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header's or the footer's labels. */
    private static class LoadingLayout extends TextView implements ILoadingLayout {
        private CharSequence pullLabel = "下拉刷新";
        private CharSequence releaseLabel = "松开刷新";
        private CharSequence refreshingLabel = "加载中...";
        private CharSequence lastUpdatedLabel;

        LoadingLayout(Context context, boolean start) {
            super(context);
            setGravity(Gravity.CENTER);
            // Ten density-independent pixels of padding on each side; at density 2 that is 20 px.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            // Only the footer replaces the default pull text; the other defaults are shared by
            // both sides.
            if (!start) {
                pullLabel = "上拉加载更多";
            }
            // Hidden until show is first called, so neither side takes space in the layout at
            // rest.
            setVisibility(GONE);
        }

        void show(CharSequence label) {
            // With a last-updated label set, it goes on a second line under the state text; the
            // stored labels are read at each show, so a setter call takes effect on the next show.
            setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
            setVisibility(VISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    }

    /** Hands each label to the chosen layouts. */
    private static class Proxy implements ILoadingLayout {
        /**
         * Holds the array passed in; with no layouts every setter does nothing.
         */
        private final LoadingLayout[] layouts;

        Proxy(LoadingLayout... layouts) {
            this.layouts = layouts;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.setLastUpdatedLabel(label);
            }
        }

        @Override
        public void setPullLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.setPullLabel(label);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.setRefreshingLabel(label);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout l : layouts) {
                l.setReleaseLabel(label);
            }
        }
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    /**
     * The platform's scaled distance a finger must move before it counts as a drag.
     */
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    /** The side being pulled or refreshing: null, PULL_FROM_START or PULL_FROM_END. */
    private Mode current;
    /**
     * While true, both touch methods return false at once, so the inner view gets every event.
     */
    private boolean refreshing;
    /**
     * The y of the last ACTION_DOWN seen by onInterceptTouchEvent; onTouchEvent measures the pull
     * from it.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        // Called while the base constructor runs, so a subclass's own fields are not yet set at
        // that point.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the refreshable view all the height the header and footer
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * Builds a new proxy on each call; with both flags false the proxy holds no layouts and
     * ignores every label.
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        if (includeStart && includeEnd) {
            return new Proxy(header, footer);
        }
        if (includeStart) {
            return new Proxy(header);
        }
        return includeEnd ? new Proxy(footer) : new Proxy();
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final boolean isHeaderShown() {
        // Both conditions are needed: current is set as soon as a drag is taken over, before the
        // header has been made visible.
        return current == Mode.PULL_FROM_START && header.getVisibility() == VISIBLE;
    }

    public final boolean isFooterShown() {
        return current == Mode.PULL_FROM_END && footer.getVisibility() == VISIBLE;
    }

    /** Starts a refresh from the top, as a pull would. */
    public final void setRefreshing() {
        // Shows the header's refreshing text and calls the listener synchronously, without
        // checking the mode or whether a refresh is already running.
        startRefresh(Mode.PULL_FROM_START);
    }

    /**
     * Also serves to hide a side after a pull that was too short or was cancelled; afterwards
     * touches are intercepted again.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        current = null;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /**
     * current stays set to the side for the whole refresh, so isHeaderShown or isFooterShown
     * reports it.
     */
    private void startRefresh(Mode side) {
        current = side;
        refreshing = true;
        LoadingLayout layout = side == Mode.PULL_FROM_START ? header : footer;
        layout.show(layout.refreshingLabel);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every event, including the down, to the inner view.
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Clears any side left over from an earlier gesture, so onTouchEvent ignores
                // events until a new drag is taken over.
                current = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved down, which pulls from the start; negative when
                // it moved up.
                float dy = ev.getY() - downY;
                // Checked first, so when both edges are showing (for example a short list) a
                // downward drag always goes to the header.
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    current = Mode.PULL_FROM_START;
                    return true;
                }
                if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    current = Mode.PULL_FROM_END;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no side taken over, the event is declined and the normal touch handling applies.
        if (refreshing || current == null) {
            return false;
        }
        LoadingLayout layout = current == Mode.PULL_FROM_START ? header : footer;
        float pulled = Math.abs(ev.getY() - downY);
        // The refresh threshold is the layout's height plus four touch slops; with a 40 px header
        // and a slop of 8 it is 72 px, so 80 px pulled shows the release text and 60 px the pull
        // text. While the layout is still GONE its height reads 0 until it has been laid out.
        boolean past = pulled > layout.getHeight() + touchSlop * 4;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                layout.show(past ? layout.releaseLabel : layout.pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                // Releasing past the threshold refreshes from the side that was pulled; short of
                // it, the side is hidden and the state reset.
                if (past) {
                    startRefresh(current);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never refreshes.
                onRefreshComplete();
                return true;
            default:
                // Other actions are consumed so the gesture stays with this view.
                return true;
        }
    }
}
