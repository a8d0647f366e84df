/*
 * Keeps a header view drawn over the top of a list and updates it from the adapter as the list
 * lays out. onMeasure measures the header with the list's own specs. onLayout places the header at
 * the top and, through controlPinnedHeader, asks the adapter whether the first visible row's
 * header is hidden, pinned or being pushed up. dispatchDraw then paints the header after the rows
 * so that it covers them.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class FundPinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter pinnedAdapter;

	private View pinnedHeader;

	private int headerWidth;

	private int headerHeight;

	private boolean pinnedVisible = true;

	public FundPinnedHeaderListView(Context context) {
		super(context);
	}

	public FundPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundPinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeader(View pinnedHeader) {
		this.pinnedHeader = pinnedHeader;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement PinnedHeaderAdapter, or this cast throws.
		pinnedAdapter = (PinnedHeaderAdapter) adapter;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeader.getMeasuredWidth();
			headerHeight = pinnedHeader.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
			if (pinnedHeader != null) {
				pinnedHeader.layout(0, 0, headerWidth, headerHeight);
				controlPinnedHeader(getFirstVisiblePosition());
			}
		} catch (Exception e) {
			// Any failure during layout, including one from the adapter, is logged and not
			// rethrown.
			Log.e("FundPinnedHeaderListView", "onLayout failed", e);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.pinnedHeader != null && pinnedVisible) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}
	
	public void controlPinnedHeader(int position) {
		if (pinnedHeader == null) {
			return;
		}
		int state = pinnedAdapter.getHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.STATE_HIDDEN:
			pinnedVisible = false;
			break;

		case PinnedHeaderAdapter.STATE_PINNED:
			pinnedAdapter.configureHeader(pinnedHeader, position, 0);
			pinnedVisible = true;
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			break;

		case PinnedHeaderAdapter.STATE_PUSHED_UP:
			pinnedAdapter.configureHeader(pinnedHeader, position, 0);
			pinnedVisible = true;
			View firstView = getChildAt(0);
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = pinnedHeader.getHeight();
				int y;
				// When the first row's bottom is above the header's height, the header moves up by
				// the difference: a header 60 px tall over a row bottom at 40 gives y = -20.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
				} else {
					y = 0;
				}
				// The layout call is skipped when the header already sits at y.
				if (pinnedHeader.getTop() != y) {
					pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
				}
			}
			break;
		}
	}

	public interface PinnedHeaderAdapter {

		public static final int STATE_HIDDEN = 0;
		public static final int STATE_PINNED = 1;
		public static final int STATE_PUSHED_UP = 2;

		int getHeaderState(int position);

		void configureHeader(View header, int position, int alpha);
	}
}
