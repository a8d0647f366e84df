/*
 * Variant of FundMoreRecyclerView whose wrapper always hands ordinary rows the wrapped adapter's
 * own view types, for adapters with several row layouts.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FundMultiTypeRecyclerView extends FundMoreRecyclerView {

	public FundMultiTypeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FundMultiTypeRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundMultiTypeRecyclerView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(Adapter adapter) {

		if (adapter != null) {
			wrapperAdapter = new MultiTypeWrapperAdapter(adapter);
		}
		super.swapAdapter(wrapperAdapter, true);

	}

	public class MultiTypeWrapperAdapter extends FundMoreRecyclerView.WrapperAdapter {

		public MultiTypeWrapperAdapter(RecyclerView.Adapter wrapped) {
			super(wrapped);
		}

		@Override
		public int getItemViewType(int position) {
			// Header and footer are found as in the base wrapper. Any other position is shifted
			// down by one when a header is shown before asking the wrapped adapter, so it sees its
			// own index; e.g. position 3 with a header asks for the type of item 2.
			if (position == 0 && headerEnabled && headerView != null) {
				return FundMoreRecyclerView.TYPE_HEADER;
			} else {
				final int lastPosition = getItemCount() - 1;
				if (lastPosition == position && autoLoadMoreEnabled) {
					return FundMoreRecyclerView.TYPE_FOOTER;
				}
				if (headerEnabled && headerView != null) {
					position = position - 1;
				}
				return wrappedAdapter.getItemViewType(position);
			}
		}
	}
}
