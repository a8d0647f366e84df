package com.elveza.android.fund.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.List;

/**
 * The own-fund manager's list: a long press picks a row up, lifting the finger over another row
 * moves it there, and the swap listener gets the new order.
 */
public class DragListView extends ListView {
	public interface OnSwapListener {
		void OnSwap(List<String[]> funds);
	}

	private OnSwapListener swapListener;
	private int dragPosition = INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwapListener(OnSwapListener swapListener) {
		this.swapListener = swapListener;
	}

	/** Moves the row at from to to and tells the swap listener. */
	public void swap(int from, int to) {
		if (getAdapter() instanceof DragListAdapter) {
			DragListAdapter adapter = (DragListAdapter) getAdapter();
			adapter.swap(from, to);
			if (swapListener != null && from != to) swapListener.OnSwap(adapter.getFunds());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = pos;
			break;
		case MotionEvent.ACTION_UP:
			if (dragPosition != INVALID_POSITION && pos != INVALID_POSITION && ev.getEventTime() - ev.getDownTime() > 500) {
				swap(dragPosition, pos);
			}
			dragPosition = INVALID_POSITION;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
