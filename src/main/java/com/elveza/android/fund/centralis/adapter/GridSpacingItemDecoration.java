/*
 * Adds vertical gaps between the rows of a RecyclerView grid. Every item gets the spacing as its
 * top offset except items in the first row, and items in the last row get a bottom offset of 5
 * pixels. Row membership comes only from the layout position and spanCount, so each item is taken
 * to fill exactly one span.
 */
package com.elveza.android.fund.centralis.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{

	private int spacing;
	/**
	 * Must equal the grid's span count, or the first-row and last-row tests pick the wrong items.
	 */
	private int spanCount;
	private static final int defaultSpan = 4;

	/**
	 * This constructor uses the default span count.
	 */
	public GridSpacingItemDecoration(int spacing)
	{
		this.spacing = spacing;
		this.spanCount = defaultSpan;
	}

	public GridSpacingItemDecoration(int spacing, int spanCount)
	{
		this.spacing = spacing;
		this.spanCount = spanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		//分割线
		outRect.top = spacing;

		int position = parent.getChildLayoutPosition(view);
		// This is the adapter's total item count, not the number of attached child views.
		int itemCount = state.getItemCount();

		if (isFirstRow(position))
		{
			outRect.top = 0;
		}
		if (isLastRow(position, itemCount))
		{
			outRect.bottom = 5;
		}
	}

	boolean isFirstRow(int position)
	{
		// With spanCount 5, positions 0 to 4 count as the first row.
		return position < spanCount;
	}

	boolean isLastRow(final int position, final int itemCount)
	{
		// Counts back from the end. With 12 items and spanCount 5, itemCount - position is at most
		// 5 for positions 7 through 11, so all five of them get the bottom offset.
		return itemCount - position <= spanCount;
	}

	boolean isFirstColumn(int position)
	{
		return position % spanCount == 0;
	}

	boolean isSecondColumn(final int position)
	{
		return isFirstColumn(position - 1);
	}

	boolean isLastColumn(final int position)
	{
		return isFirstColumn(position + 1);
	}

	boolean isSecondLastColumn(final int position)
	{
		return isLastColumn(position + 1);
	}

}
