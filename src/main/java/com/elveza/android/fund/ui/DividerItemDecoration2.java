/*
 * Draws a divider drawable between RecyclerView items, under each child in VERTICAL orientation or
 * at its right in HORIZONTAL, and reserves matching space in getItemOffsets. The drawable comes
 * from the theme's listDivider attribute unless setDivider replaces it. onDraw picks drawVertical
 * or drawHorizontal by orientation, each clipped to the parent's padding when the parent clips to
 * padding, and setSkipLast leaves the last attached child out of drawing.
 */
package com.elveza.android.fund.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可控制首尾是否留出分割线的 ItemDecoration
 * {@link #SKIP_FIRST}, {@link #SKIP_LAST}, {@link #SKIP_BOTH}, {@link #NO_SKIP}
 */

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Compared by equality, not as bit flags, so SKIP_BOTH must be passed itself rather than
     * combined from the other two.
     */
    public static final int SKIP_FIRST = 1;
    public static final int SKIP_LAST = 2;
    public static final int SKIP_BOTH = 3;
    public static final int NO_SKIP = 0;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int orientation;

    /**
     * Reused for every child in a draw pass so drawing allocates nothing per item.
     */
    private final Rect bounds = new Rect();

    private int visibleChildCount;
    private boolean skipLast;

    private Context context;

    private int drawMode;

    /**
     * drawMode shapes the space reserved in getItemOffsets, and only for VERTICAL; a first item
     * given no space also gets no divider drawn in drawVertical. Whether
     * the last divider is drawn is set separately through setSkipLast.
     */
    public DividerItemDecoration2(Context context, int orientation, int drawMode) {

        // The theme must supply listDivider, or setDivider must be called before use, since
        // offsets and drawing read the drawable's size without a null check.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.context = context;
        this.drawMode = drawMode;
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    public void setDivider(@NonNull Drawable drawable) {
        // Checked at runtime because @NonNull does not stop a null argument.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }

        divider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setSkipLast(boolean skipLast) {
        this.skipLast = skipLast;
    }

    @SuppressLint("NewApi")
    private void drawVertical(Canvas canvas, RecyclerView parent) {

        canvas.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // Drops the last attached child, which is the last visible row and not necessarily the
        // adapter's last item: with 8 children, dividers go under children 0 to 6. With no
        // children the count is -1 and the loop does not run.
        if (skipLast) {
            visibleChildCount = parent.getChildCount() - 1;
        } else {
            visibleChildCount = parent.getChildCount();
        }

        for (int i = 0; i < visibleChildCount; i++) {
            final View child = parent.getChildAt(i);
            // Matches getItemOffsets, which gives the first item no space in these modes.
            if (parent.getChildAdapterPosition(child) == 0
                    && (drawMode == SKIP_FIRST || drawMode == SKIP_BOTH)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the divider with an animating child; the divider fills
            // the bottom of the decorated bounds, the space getItemOffsets reserved.
            final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        if (skipLast) {
            visibleChildCount = parent.getChildCount() - 1;
        } else {
            visibleChildCount = parent.getChildCount();
        }
        // drawMode is not consulted here, so each counted child gets a divider at its right edge.
        for (int i = 0; i < visibleChildCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A removed item reports NO_POSITION (-1), matches neither check and gets the normal
        // offset; the adapter must be set, as its count is read directly.
        int itemPosition = parent.getChildAdapterPosition(view);
        int lastItem = parent.getAdapter().getItemCount() - 1;
        if (orientation == VERTICAL) {
            // With 10 items and SKIP_BOTH, positions 0 and 9 get no offset and 1 to 8 get the
            // divider height below them; a single item is both first and last, so either skip mode
            // clears it.
            if (itemPosition == 0 && (drawMode == SKIP_FIRST || drawMode == SKIP_BOTH)) {
                outRect.set(0, 0, 0, 0);
            } else if (itemPosition == lastItem && (drawMode == SKIP_LAST || drawMode == SKIP_BOTH)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            // Horizontal offsets ignore drawMode and always reserve the divider width on the
            // right.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
