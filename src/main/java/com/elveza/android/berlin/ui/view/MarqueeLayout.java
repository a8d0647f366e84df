/*
 * Cycles the rows of a BaseListAdapter through a single child. restart shows row 0 and queues the
 * step runnable, which replaces the child every INTERVAL while the adapter has two or more rows. A
 * data change or a new adapter resets the cycle to row 0, attaching to a window re-arms the timer
 * without changing the row, and detaching stops it.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the rows of its adapter one at a time, moving on to the next every three seconds while
 * there is more than one, and tells the listener which row shows.
 */
public class MarqueeLayout extends FrameLayout {

    private static final long INTERVAL = 3000L;

    private BaseListAdapter adapter;
    private OnItemSelectedListener listener;
    private int current;

    private final android.database.DataSetObserver observer = new android.database.DataSetObserver() {
        @Override
        public void onChanged() {
            restart();
        }
    };

    /**
     * The step wraps round, e.g. with 3 rows current 2 gives (2 + 1) % 3 = 0; with one row or none
     * it does not repost itself, so cycling stops until the next restart.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                show((current + 1) % adapter.getCount());
                postDelayed(this, INTERVAL);
            }
        }
    };

    public MarqueeLayout(Context context) {
        super(context);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null, as it is registered at once.
        adapter.registerDataSetObserver(observer);
        restart();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void restart() {
        removeCallbacks(next);
        show(0);
        postDelayed(next, INTERVAL);
    }

    private void show(int position) {
        removeAllViews();
        // current is set before the range check, so with an empty adapter the layout stays empty
        // and the listener is not called.
        current = position;
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        View view = adapter.getView(position, null, this);
        addView(view);
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
