/*
 * Wraps a BaseSwipeMenuAdapter and handles the gestures. onInterceptTouchEvent stores, at each
 * down, the point, the row under it and that row's offset, and closes another row's open menu. A
 * drag that passes the slop sideways makes the list take the gesture. onTouchEvent then moves the
 * row with the finger, and on up or cancel snaps it open or closed. downX, downY, downOffset,
 * swiping and touched last one gesture, while opened lasts across gestures. The menu creator is
 * read only when rows are built, so rows built without one stay plain.
 */
package com.elveza.android.fund.ui.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows can be dragged left to show a menu of buttons behind them (made by the
 * SwipeMenuCreator, for the rows a BaseSwipeMenuAdapter calls swipeable). One menu is open at a
 * time; a tap elsewhere or a drag back closes it. A tap on a button reports the row's adapter
 * position and the button's index to the OnMenuItemClickListener; the menu closes unless the
 * listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open. position is the adapter position stored in the
         * SwipeMenuView at its last bind.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private Interpolator closeInterpolator;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Lets a drag on an already open row carry on from its open offset. A row open at 240 and
     * dragged 100 px right gets 140.
     */
    private int downOffset;
    private boolean swiping;
    private SwipeMenuLayout touched;
    /**
     * The row snapped open by the last gesture, or null. It is reset in getView when its layout is
     * reused for another position.
     */
    private SwipeMenuLayout opened;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    /** Whether a row is being dragged sideways right now. */
    public boolean isSwiping() {
        return swiping;
    }

    /** Closes the open menu, if any. */
    public void closeMenu() {
        if (opened != null) {
            opened.close(closeInterpolator);
            opened = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter is passed through unwrapped, so its rows get no menus.
        super.setAdapter(adapter instanceof BaseSwipeMenuAdapter ? new MenuAdapter((BaseSwipeMenuAdapter) adapter) : adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touched = rowAt(ev.getX(), ev.getY());
            downOffset = touched == null ? 0 : touched.getOffset();
            // A down on any other row, or on no row, closes the open menu. A down on the open row
            // keeps it, so the drag can close it.
            if (opened != null && opened != touched) {
                closeMenu();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Intercepting takes the rest of the gesture from the row's content, so from here on
            // the move events reach onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // startsSwipe sets swiping only when touched is non-null, so touched can be used
                // here.
                if (swiping || startsSwipe(ev)) {
                    // Dragging left raises the offset. With downOffset 0, downX 300 and x 180 the
                    // offset is 120, and setOffset clamps it to the menu.
                    touched.setOffset(downOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Past half the menu's width the menu opens, else it closes.
                    if (touched.getOffset() > touched.getMenuView().getMenuWidth() / 2) {
                        touched.open(closeInterpolator);
                        opened = touched;
                    } else {
                        touched.close(closeInterpolator);
                        if (opened == touched) {
                            opened = null;
                        }
                    }
                    // A copy of the event, turned into a cancel, goes to ListView so the swipe
                    // leaves no pressed row or item click behind.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        // Events that are not part of a swipe reach ListView for its normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The drag must pass the slop and be more sideways than vertical. With a slop of 16, dx
        // -30 and dy 10 start a swipe, while dx -30 and dy 40 stay a vertical scroll. Once set,
        // swiping stays true until up, cancel or the next down.
        if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            // Keeps parent views from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position. Subtracting the first visible position turns
        // it into a child index.
        View row = getChildAt(position - getFirstVisiblePosition());
        // Plain rows, such as rows that can't be swiped, give null, so no swipe starts on them.
        return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
    }

    /** Puts each swipeable row of the app's adapter over its menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final BaseSwipeMenuAdapter adapter;

        MenuAdapter(BaseSwipeMenuAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout recycled = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // A reused layout hands its inner content view to the app's adapter for reuse.
            View content = adapter.getView(position, recycled != null ? recycled.getContentView() : convertView, parent);
            // If the adapter returned a different view, the old layout still holds the old
            // content, so a new layout is built.
            if (recycled != null && content != recycled.getContentView()) {
                recycled = null;
            }
            if (!adapter.isSwipeable(position) || menuCreator == null) {
                // Content taken from a reused layout is detached so it can go into the list as a
                // plain row.
                if (content.getParent() instanceof SwipeMenuLayout) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                return content;
            }
            SwipeMenuLayout row = recycled;
            if (row == null) {
                // addView refuses a view that already has a parent, so the content is detached
                // first.
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                SwipeMenu menu = new SwipeMenu(getContext());
                // The view type is set before create, so the creator can build a different menu
                // for each type.
                menu.setViewType(adapter.getItemViewType(position));
                menuCreator.create(menu);
                SwipeMenuView menuView = new SwipeMenuView(menu);
                menuView.setOnItemClickListener(new SwipeMenuView.OnItemClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                        // The position is read from the menu view at tap time, so it stays current
                        // as the layout is reused.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
                        if (!keepOpen) {
                            closeMenu();
                        }
                    }
                });
                // The menu is built once per layout and reused for every position that layout
                // later shows.
                row = new SwipeMenuLayout(getContext(), content, menuView);
            }
            // The open layout now shows another position, so it is no longer treated as open and
            // is closed below.
            if (row == opened && row.getMenuView().getPosition() != position) {
                opened = null;
            }
            if (row != opened) {
                // Every row except the open one is shown closed, with no animation.
                row.setOffset(0);
            }
            row.getMenuView().setPosition(position);
            // Called after the position is stored, so the adapter sees the menu already bound to
            // this row.
            adapter.updateMenuButton(row.getMenuView(), position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        /**
         * The rest is forwarded unchanged. Because view types are shared, a convertView of one
         * type may be a SwipeMenuLayout or a plain row, which getView tells apart with instanceof.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
