package com.elveza.android.fund.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.ui.header.HeaderSectionProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Group headers of a vertical list (the fund tables): room above the first row of each group, its
 * header drawn there, and the header of the group at the top of the list kept at the top until the
 * next group's header pushes it up.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    private final HeaderSectionProvider provider;
    private final Map<String, View> headers = new HashMap<String, View>();

    public GroupHeaderDecoration(HeaderSectionProvider provider) {
        this.provider = provider;
    }

    private boolean startsGroup(int position) {
        String index = provider.getItemIndex(position);
        if (index == null) {
            return false;
        }
        return position == 0 || !index.equals(provider.getItemIndex(position - 1));
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        String index = provider.getItemIndex(position);
        View header = headers.get(index);
        if (header == null) {
            RecyclerView.ViewHolder holder = provider.createHeaderViewHolder(parent);
            provider.bindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width), height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(index, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(parent, position).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || provider.getItemIndex(position) == null) {
                continue;
            }
            View header = header(parent, position);
            int top;
            if (i == 0) {
                // the top group's header stays at the top until the next group's header reaches it
                top = Math.max(0, child.getTop() - header.getMeasuredHeight());
                int next = position + 1;
                if (i + 1 < parent.getChildCount() && next < parent.getAdapter().getItemCount() && startsGroup(next)) {
                    View nextChild = parent.getChildAt(i + 1);
                    top = Math.min(top, nextChild.getTop() - header(parent, next).getMeasuredHeight() - header.getMeasuredHeight());
                }
            } else if (startsGroup(position)) {
                top = child.getTop() - header.getMeasuredHeight();
            } else {
                continue;
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
