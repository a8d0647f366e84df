/*
 * Touch handling is split into two steps. On ACTION_DOWN, onInterceptTouchEvent finds the row
 * under the finger and decides whether the touch began on its drag or remove handle. After that,
 * onTouchEvent owns the gesture until UP or CANCEL. downPosition, dragging and removeTouched carry
 * that decision between the two methods. Touches outside the handles are passed to ListView
 * unchanged, so scrolling and row clicks still work.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.porfolio.R;

/**
 * The portfolio manage list: a tap on a row's remove handle (R.id.pf_remove) tells the remove
 * listener; a row pulled by its drag handle (R.id.pf_drag) and let go over another row tells the
 * drop listener (from, to). screenWidth and screenHeight are the screen's size in pixels, set by
 * the screen.
 */
public class PortfolioTouchListView extends ListView {

    public int screenWidth;
    public int screenHeight;

    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * The adapter position under the last ACTION_DOWN, or INVALID_POSITION when the touch fell
     * outside every row.
     */
    private int downPosition = INVALID_POSITION;
    private boolean dragging;
    private boolean removeTouched;

    public PortfolioTouchListView(Context context) {
        super(context);
    }

    public PortfolioTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            downPosition = pointToPosition(x, y);
            dragging = false;
            removeTouched = false;
            if (downPosition != INVALID_POSITION) {
                // pointToPosition returns an adapter position, but child views are indexed from
                // the first visible row, hence the subtraction.
                View row = getChildAt(downPosition - getFirstVisiblePosition());
                dragging = hits(row, R.id.pf_drag, x, y);
                removeTouched = hits(row, R.id.pf_remove, x, y);
                // Returning true takes the gesture away from ListView, so the following events
                // arrive at onTouchEvent.
                if (dragging || removeTouched) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only gestures that began on a handle are handled here.
        if (!dragging && !removeTouched) {
            return super.onTouchEvent(ev);
        }
        // Remove fires only when the finger is lifted over the same row it went down on. Drop
        // fires only over a different, valid row. Example: the drag handle of row 2 pressed and
        // released over row 5 gives onDrop(2, 5); released over row 2 or below the last row,
        // nothing is sent.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (removeTouched && to == downPosition && removeListener != null) {
                removeListener.onRemove(downPosition);
            } else if (dragging && to != INVALID_POSITION && to != downPosition && dropListener != null) {
                dropListener.onDrop(downPosition, to);
            }
            dragging = false;
            removeTouched = false;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            removeTouched = false;
        }
        // Consuming every event, MOVE included, keeps ListView from scrolling while a handle
        // gesture runs.
        return true;
    }

    /**
     * Returns false for a missing row, a missing handle or a handle that is not VISIBLE. The
     * handle's left and top are relative to its parent and the row's are relative to the list, so
     * their sum is in the list's coordinates, the same as x and y, when the handle's parent is the
     * row.
     */
    private static boolean hits(View row, int id, int x, int y) {
        View handle = row == null ? null : row.findViewById(id);
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        int left = row.getLeft() + handle.getLeft();
        int top = row.getTop() + handle.getTop();
        // The left and top edges count as inside; the right and bottom edges do not.
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
