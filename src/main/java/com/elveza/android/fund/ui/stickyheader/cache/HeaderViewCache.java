/*
 * Builds the header view for an adapter position and caches it under the adapter's key for that
 * position, so positions sharing a key share one view. A new header is created, bound once,
 * measured against the RecyclerView and laid out at the origin. Cached views are never rebound, so
 * clear must run before changed header content can appear.
 */
package com.elveza.android.fund.ui.stickyheader.cache;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.ui.header.HeaderSectionProvider;
import com.elveza.android.fund.ui.stickyheader.orientation.OrientationProvider;

import java.util.HashMap;

public class HeaderViewCache implements HeaderViewProvider {
    private final HeaderSectionProvider adapter;
    private final OrientationProvider orientation;
    private final HashMap<String, View> viewCache = new HashMap<>();

    public HeaderViewCache(HeaderSectionProvider adapter, OrientationProvider orientation) {
        this.adapter = adapter;
        this.orientation = orientation;
    }

    @Override
    public View getHeaderView(RecyclerView recyclerview, int position) {
        // Positions with equal keys get the view bound for whichever of them came first.
        String key = adapter.getItemIndex(position);
        View header = viewCache.get(key);
        if (header == null) {
            RecyclerView.ViewHolder sh = adapter.createHeaderViewHolder(recyclerview);
            adapter.bindHeaderViewHolder(sh, position);
            header = sh.itemView;

            // getChildMeasureSpec below reads these params, so a header without any gets
            // WRAP_CONTENT in both directions.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            int widthSize;
            int heightSize;
            // In a vertical list the width is fixed to the RecyclerView and the height is free; in
            // a horizontal list it is the reverse.
            if (orientation.getOrientation(recyclerview) == LinearLayoutManager.VERTICAL) {
                widthSize = View.MeasureSpec.makeMeasureSpec(recyclerview.getWidth(),
                        View.MeasureSpec.EXACTLY);
                heightSize = View.MeasureSpec.makeMeasureSpec(recyclerview.getHeight(),
                        View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSize = View.MeasureSpec.makeMeasureSpec(recyclerview.getWidth(),
                        View.MeasureSpec.UNSPECIFIED);
                heightSize = View.MeasureSpec.makeMeasureSpec(recyclerview.getHeight(),
                        View.MeasureSpec.EXACTLY);
            }
            // Padding is subtracted from the parent size. With an exact width of 1080 and padding
            // of 20 on each side, MATCH_PARENT gives exactly 1040 and WRAP_CONTENT gives at most
            // 1040.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSize,
                    recyclerview.getPaddingLeft() + recyclerview.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSize,
                    recyclerview.getPaddingTop() + recyclerview.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            // The header is not attached to any parent, so it is laid out at 0,0 here and placed
            // only by canvas translation when drawn.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            viewCache.put(key, header);
        }
        return header;
    }

    @Override
    public void clear() {
        viewCache.clear();
    }
}
