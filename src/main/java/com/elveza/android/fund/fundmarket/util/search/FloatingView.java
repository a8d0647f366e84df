/*
 * Keeps a section title pinned at the top of a scrolling search list by moving the real title view
 * into this layout and back again. The caller passes title entries (a view, its original parent
 * and its vertical position) to getTitlePositions, which shifts each one by stickyOffset and adds
 * an end entry whose position is Integer.MAX_VALUE. onScroll finds the first title below the
 * scroll offset, borrows the title above it into this view, returns any title pinned before, and
 * sets translationY so the next title pushes the pinned one up. reset returns every borrowed view
 * to its parent and hides this view.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;

public class FloatingView extends RelativeLayout {

	/**
	 * Must be in ascending order of position, since onScroll picks the first entry whose position
	 * is greater than scrollY.
	 */
	private ArrayList<TitleEntry> titleEntries = new ArrayList<TitleEntry>();
	/**
	 * The last scroll offset, kept so that getTitlePositions can lay the view out again at the
	 * current position.
	 */
	private int scrollY;
	/**
	 * The entry whose view is pinned in this layout right now, or null when none is.
	 */
	private TitleEntry currentEntry;
	// 标题容器高度与标题高度之差，加到每个标题位置上
	private final int stickyOffset;
	private View divider;
	private LayoutParams dividerParams;

	public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDivider(context);
		// For example, a 48px container and a 40px title give an offset of 8, which is added to
		// each title's position.
		stickyOffset = getResources().getDimensionPixelSize(R.dimen.searchTitleContainerHeight) - getResources().getDimensionPixelSize(R.dimen.searchTitleHeight);
	}

	public FloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDivider(context);
		stickyOffset = getResources().getDimensionPixelSize(R.dimen.searchTitleContainerHeight) - getResources().getDimensionPixelSize(R.dimen.searchTitleHeight);
	}

	public FloatingView(Context context) {
		super(context);
		initDivider(context);
		stickyOffset = getResources().getDimensionPixelSize(R.dimen.searchTitleContainerHeight) - getResources().getDimensionPixelSize(R.dimen.searchTitleHeight);
	}

	/**
	 * 用来模拟悬浮的View的分割线
	 *@param context
	 */
	private void initDivider(Context context){
		// A line one pixel high at the bottom; attachView removes it and adds it again after each
		// pinned title, so it stays the last child.
		divider = new View(context);
		divider.setBackgroundColor(DisplayFormatUtil.getColorRes(R.color.grey_eeeeee));
		dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		dividerParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		divider.setLayoutParams(dividerParams);
	}

	/**
	 * 还原View的默认状态
	 */
	public void reset() {
		for (TitleEntry e : titleEntries) {
			if (e.view != null) {
				// The end entry has a null view and is skipped; only views that are not already in
				// their own parent are moved back.
				if (e.view.getParent() != e.parent) {
					ViewParent pParent = e.parent;
					if (pParent instanceof ViewGroup) {
						FundLogger.debug("FloatingView back to parent!!!!!!!!!!!!!!");
						detachView(e.view);
						attachView(e.view, (ViewGroup) e.parent);
					}
				}
			}
		}
		setVisibility(View.GONE);
		// An empty list leaves only the end entry, so the onScroll run inside it lands on index 0
		// and keeps the view hidden.
		this.getTitlePositions(new ArrayList<TitleEntry>());
	}

	public void onScroll(final int scrollY) {
		this.scrollY = scrollY;
		// The list is empty only after clearPositions, since getTitlePositions always adds the end
		// entry.
		if (titleEntries.size() <= 0) {
			setVisibility(View.GONE);
			return;
		}
		int curPosition = -1;
		// The end entry's Integer.MAX_VALUE position makes sure some entry matches for any scrollY
		// below Integer.MAX_VALUE.
		for (int i = 0; i < titleEntries.size(); i++) {
			if (scrollY < titleEntries.get(i).position) {
				curPosition = i;
				break;
			}
		}
		// Index 0 means the first title has not been scrolled past, so nothing is pinned; the
		// first title goes back to its parent if it was borrowed.
		if (curPosition == 0) {
			TitleEntry headerEntry = titleEntries.get(0);
			View oldHeader = headerEntry.view;
			if (oldHeader != null) {
				if (oldHeader.getParent() != headerEntry.parent) {
					currentEntry = null;
					detachView(oldHeader);
					attachView(oldHeader, (ViewGroup) headerEntry.parent);
				}
			}
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		TitleEntry currentTitleEntry = titleEntries.get(curPosition);
		TitleEntry previousTitleEntry = titleEntries.get(curPosition - 1);
		// The previous entry is never the end entry, since the current index is at least 1, so its
		// view is set. With the next title at 500 and a pinned title 40 high, difference is 460:
		// at scrollY 300 the translation follows the scroll, and from 460 on it stays at 460, so
		// the next title pushes the pinned one up.
		int difference = currentTitleEntry.position - previousTitleEntry.view.getHeight();
		if (scrollY > difference)
			setTranslationY(difference);
		else
			setTranslationY(scrollY);
		View nextHeader = previousTitleEntry.view;
		// The views are swapped only when a different title must be pinned; before anything is
		// pinned, the fallback is the current entry, whose borrowed view, if any, is sent home.
		if (!previousTitleEntry.equals(currentEntry)) {
			TitleEntry oldEntry = currentEntry != null ? currentEntry : currentTitleEntry;
			currentEntry = previousTitleEntry;
			View oldHeader = oldEntry.view;
			if (oldHeader != null) {
				if (oldHeader.getParent() != oldEntry.parent) {
					detachView(oldHeader);
					attachView(oldHeader, (ViewGroup) oldEntry.parent);
				}
			}
			if (nextHeader != null) {
				// This view is sized to the pinned title's measured height before the title is
				// moved in.
				getLayoutParams().height = nextHeader.getHeight();
				if (nextHeader.getParent() != this) {
					detachView(nextHeader);
					attachView(nextHeader, this);
				}
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	public void getTitlePositions(ArrayList<TitleEntry> currentPositions) {
		titleEntries.clear();
		if(currentPositions != null){
			for(TitleEntry entry :currentPositions){
				// Positions are raised in place, so passing the same entry objects again adds
				// stickyOffset a second time.
				entry.position += stickyOffset;
			}
			titleEntries.addAll(currentPositions);
		}
		titleEntries.add(new TitleEntry());
		// Positions are worked out again at the stored scroll offset, so a new list takes effect
		// without waiting for a scroll.
		onScroll(scrollY);
	}

	public void clearPositions() {
		// Removes the end entry as well, so the next onScroll hides the view until
		// getTitlePositions runs again.
		titleEntries.clear();
	}

	private void detachView(View view) {
		ViewParent parent = view.getParent();
		// A view without a ViewGroup parent is left as it is.
		if (parent instanceof ViewGroup)
			((ViewGroup) parent).removeView(view);
	}

	private void attachView(View view, ViewGroup whereTo) {
		// Any exception from addView is swallowed, such as Android's IllegalStateException for a
		// child that still has a parent; the view then stays detached.
		try {
			whereTo.addView(view);
			if(whereTo == this){
				// The divider is removed and added again so it is the last child, drawn over the
				// pinned title's bottom edge.
				detachView(divider);
				addView(divider);
			}
		} catch (Exception e) {
			// 添加失败时忽略
		}
	}

	public static class TitleEntry {

		private int position;
		private View view;
		private ViewParent parent;

		/**
		 * 
		 * @param view 标题容器的子View用来填充到悬浮的父View里
		 * @param parent view的父视图,悬浮结束后view放回此处
		 * @param position 标题所在的位置
		 */
		public TitleEntry(View view,ViewGroup parent,int position) {
			this.position = position;
			this.view = view;
			this.parent = parent;
			// The original parent is also stored as the view's tag.
			view.setTag(parent);
		}

		private TitleEntry() {
			// The end entry: its position exceeds every real position, so the search in onScroll
			// finds a match.
			this.position = Integer.MAX_VALUE;
		}

		public String toString() {
			return "top:" + position;
		}
	}



}
