/*
 * Reserves space above each row that starts a group and paints that group's header into it. It
 * also paints the header of the topmost visible row's group over the list at its top edge. Group
 * membership comes only from comparing a row's index text with the previous row's, and rows with
 * an empty or null index get no header. Header views are built through the provider, measured and
 * laid out by hand, and cached by index text. getItemOffsets and onDrawOver share that cache, so
 * onDataChanged must be called when indices or header content change.
 */
package com.elveza.android.fund.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.ui.header.HeaderSectionProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a group header above the first row of each group of a vertical list (rows of one group
 * share {@link HeaderSectionProvider#getItemIndex}), and keeps the current group's header pinned
 * at the top while the list scrolls.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Raw type, so header holders of any kind pass through bindHeaderViewHolder unchecked.
     */
    private final HeaderSectionProvider adapter;
    /** One laid-out header view per group index. */
    private final Map<String, View> headers = new HashMap<>();

    public GroupHeaderDecoration(HeaderSectionProvider adapter) {
        this.adapter = adapter;
    }

    /** Drops the headers kept so far, so they are built again from the adapter's new data. */
    public void onDataChanged() {
        headers.clear();
    }

    private boolean isGroupStart(int position) {
        String index = adapter.getItemIndex(position);
        if (TextUtils.isEmpty(index)) {
            return false;
        }
        // Example: indices A, A, B give group starts at positions 0 and 2; position 0 starts a
        // group whenever its index is non-empty.
        return position == 0 || !index.equals(adapter.getItemIndex(position - 1));
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        String index = adapter.getItemIndex(position);
        View header = headers.get(index);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.createHeaderViewHolder(parent);
            // Bound with the position of whichever row of the group asked first; the cached view
            // then serves every later row with that index.
            adapter.bindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // The header gets the list's width less its horizontal padding and whatever height it
            // asks for. It is never attached to the list, so this measure and layout is all the
            // sizing it gets, and getHeight below reads the result.
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(height, 0, header.getLayoutParams().height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(index, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            // The gap left above the row equals the header's height, which is exactly where
            // onDrawOver paints it.
            outRect.top = getHeader(parent, position).getHeight();
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Stays MAX_VALUE when no group header lies below the top edge, which leaves the pinned
        // header at 0.
        int pinnedBottom = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isGroupStart(position)) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            // Headers already at or above the top edge don't push the pinned one.
            if (top > 0) {
                pinnedBottom = Math.min(pinnedBottom, top);
            }
            drawHeader(canvas, parent, header, top);
        }
        // The first visible row's group header stays at the top, pushed up by the next group's.
        if (count > 0) {
            int first = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (first != RecyclerView.NO_POSITION && !TextUtils.isEmpty(adapter.getItemIndex(first))) {
                View header = getHeader(parent, first);
                // Example: a 50-pixel header, with the next group's header starting at 30, gets
                // top -20, so the pinned header slides up as the next one arrives; with nothing
                // below, it stays at 0. It is drawn after the loop, so it covers the in-list
                // header of the same group.
                int top = Math.min(0, pinnedBottom - header.getHeight());
                drawHeader(canvas, parent, header, top);
            }
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        // Offsets by the left padding to match the width the header was measured with.
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
