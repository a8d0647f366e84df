/*
 * A ListView that sizes itself to show every row at once instead of scrolling. setAdapter wraps
 * the given adapter in WrappingAdapter and then sets the view's height from the row count. Every
 * notifyDataSetChanged on the wrapper forwards the change and recomputes that height. Rows are
 * assumed to be itemHeight dp tall each, whatever their real content.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundContentList extends ListView {
    /**
     * In dp, not pixels; getTotalHeight converts it. Changing it only takes effect at the next
     * height update.
     */
    protected int itemHeight = 50;
    protected WrappingAdapter adapter;


    public FundContentList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundContentList(Context context) {
        this(context, null);
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Sets height to rows times itemHeight in pixels, plus one divider per row, plus vertical
     * padding. For example, 4 rows at 50 dp on a 2x screen with a 1 px divider and no padding give
     * 400 + 4 = 404 px. Requires LinearLayout.LayoutParams to already be set.
     */
    private void updateHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        int height = adapter.getTotalHeight() + getDividerHeight() * adapter.getCount() + getPaddingTop() + getPaddingBottom();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is kept inside the wrapper. getAdapter returns the wrapper, not the
        // original.
        this.adapter = new WrappingAdapter(adapter);
        super.setAdapter(this.adapter);
        updateHeight();
    }

    @Override
    public WrappingAdapter getAdapter() {
        return adapter;
    }

    public class WrappingAdapter extends BaseAdapter {
        protected ListAdapter wrapped;


        /**
         * Assumes every row is exactly itemHeight dp; it never measures the wrapped adapter's
         * views.
         */
        public int getTotalHeight() {
            return wrapped.getCount() * DisplayFormatUtil.dpToPx(getContext(), itemHeight);
        }

        public WrappingAdapter(ListAdapter adapter) {
            wrapped = adapter;
        }

        public int getCount() {
            return wrapped == null ? 0 : wrapped.getCount();
        }

        public Object getItem(int position) {
            return wrapped == null ? null : wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return wrapped != null ? wrapped.getView(position, convertView, parent) : convertView;
        }

        /**
         * Call this on the wrapper, not on the inner adapter, so that the list height is
         * recomputed along with the data change.
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (wrapped instanceof BaseAdapter) {
                ((BaseAdapter) wrapped).notifyDataSetChanged();
            }
            updateHeight();
        }
    }
}
