/*
 * A FundMoreRecyclerView whose setAdapter wraps the given adapter in HeaderAdapter and swaps it
 * in. HeaderAdapter gives view type 10000 to position 1 when hasHeader() holds, or to position 0
 * otherwise. On bind it skips view types 1 and 2 and shifts the position down by one when a header
 * is present, so the wrapped adapter sees its own indexes.
 */
package com.elveza.android.fund.news.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elveza.android.fund.ui.FundMoreRecyclerView;

/**
 * 和FundMoreRecyclerView相比增加了列表头功能
 */
public class FundCaifuhaoRecyclerView extends FundMoreRecyclerView {
    public FundCaifuhaoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FundCaifuhaoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundCaifuhaoRecyclerView(Context context) {
        super(context);
    }

    /**
     * A null adapter leaves the previous wrapperAdapter in place. swapAdapter with true removes
     * and recycles the views already shown.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            wrapperAdapter = new HeaderAdapter(adapter);
        }
        super.swapAdapter(wrapperAdapter, true);
    }

        public class HeaderAdapter extends FundMoreRecyclerView.WrapperAdapter {
            public HeaderAdapter(RecyclerView.Adapter adapter) {
                super(adapter);
            }

            /**
             * Depends on the inherited headerEnabled and itemPosition fields; both must hold for
             * the one-slot shift to apply.
             */
            private boolean hasHeader() {
                return headerEnabled && itemPosition > 0;
            }

            /**
             * Type 10000 lands on the slot right after the header when one exists, else on the
             * first slot; all other positions use the parent's types.
             */
            @Override
            public int getItemViewType(int position) {
                if(hasHeader()){
                    if (position == 1) {
                        return 10000;
                    }
                }else{
                    if(position == 0){
                        return 10000;
                    }
                }
                return super.getItemViewType(position);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                int viewType = getItemViewType(position);
                // View types 1 and 2 are not forwarded to the wrapped adapter. For example, with a
                // header, position 3 binds wrapped item 2.
                if (viewType != 2 && viewType != 1) {
                    position = hasHeader() ? position - 1 : position;
                    wrappedAdapter.onBindViewHolder(holder, position);
                }
            }
        }
}
