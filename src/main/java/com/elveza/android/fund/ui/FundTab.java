/*
 * Segmented tab strip: setViewTitle builds one equal-width tab per title in a horizontal
 * container, and draw paints a sliding indicator drawable over the tab at currentPosition. While
 * pages scroll, the indicator moves toward the next tab by positionOffset. The tab texts under the
 * indicator are then redrawn in the selected color, clipped to the indicator. Clicks,
 * setCurrentPosition and the page listener all update currentPosition and pick the indicator
 * shape, which is left-rounded for the first tab, right-rounded for the last and square otherwise.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class FundTab extends RelativeLayout {
	public static int STYLE_DEFAULT = 0, STYLE_BLACK_WHITE = 1;
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout tabContainer;
	private Rect tabRect;
	private LinearLayout.LayoutParams tabLayoutParams;
	/**
	 * Three reusable text drawables for the tab before, at and after currentPosition, the only
	 * tabs the indicator can overlap.
	 */
	private TextDrawable[] indicators;
	private Drawable indicatorDrawable;

	/**
	 * Indicator shapes in order: first tab, middle tabs, last tab.
	 */
	private int[] backgroundResIds = {
			R.drawable.bg_button_left_side_round_grey,
			R.drawable.bg_button_square_grey,
			R.drawable.bg_button_right_side_round_grey };
	private int tabBackgroundRes = R.drawable.m_stroke_grey_round_corner_unpressed;
	/**
	 * textColor is used for normal tab text; selectedTextColor is used only for the copy of the
	 * text drawn inside the indicator.
	 */
	private int textColor = 0xFF848484, selectedTextColor = 0xFFF8F8F8;

	public interface OnPageSelectedListener {
		public void onPageSelected3(int position);
	}

	public interface OnTabClickListener {
		public void onTabClick(int position);
	}

	private final class TabPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * Stores the page and the fraction scrolled toward the next one, so the indicator is drawn
		 * between the two tabs.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// With a single tab, position 0 is both first and last; this first check wins, so the
			// left-rounded shape is used.
			if (position == 0) {
				indicatorDrawable = getResources().getDrawable(
						backgroundResIds[0]);
			} else if (position == tabCount - 1) {
				indicatorDrawable = getResources().getDrawable(
						backgroundResIds[2]);
			} else {
				indicatorDrawable = getResources().getDrawable(
						backgroundResIds[1]);
			}
			currentPosition = position;
			FundTab.this.positionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			pageSelectedListener.onPageSelected3(position);
		}
	}

	/**
	 * currentPosition indexes tabContainer's children; positionOffset runs from 0 to 1 toward the
	 * following tab.
	 */
	private int currentPosition = 0;
	private float positionOffset = 0;

	private String[] titles;

	private int tabCount;

	private final TabPageChangeListener pageChangeListener = new TabPageChangeListener();

	private OnPageSelectedListener pageSelectedListener;

	private OnTabClickListener tabClickListener;

	public FundTab(Context context) {
		this(context, null);
	}

	public FundTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FundTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		indicators = new TextDrawable[3];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new TextDrawable(getContext());
		}
		tabRect = new Rect();
		// A ViewGroup skips its own drawing by default; without this the overridden draw would not
		// paint the indicator.
		setWillNotDraw(false);

		tabContainer = new LinearLayout(context);
		tabContainer.setBackgroundResource(tabBackgroundRes);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER);

		LayoutParams tabContainerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(tabContainerParams);
		addView(tabContainer);

		// Width 0 with weight 1, shared by all tabs, splits the container width equally.
		tabLayoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		indicatorDrawable = getResources().getDrawable(backgroundResIds[0]);

	}

	public void setViewTitle(String[] viewTitle) {
		titles = viewTitle;
		notifyDataSetChanged();
	}

	public void setCurrentPosition(int position) {
		setCurrentPosition(position, true);
	}

	/**
	 * Passing false for the flag moves the indicator without calling the tab click listener, for
	 * example when syncing from outside.
	 */
	public void setCurrentPosition(int position, boolean isAend) {
		currentPosition = position;

		if (position == 0) {
			indicatorDrawable = getResources().getDrawable(backgroundResIds[0]);
		} else if (position == tabCount - 1) {
			indicatorDrawable = getResources().getDrawable(backgroundResIds[2]);
		} else {
			indicatorDrawable = getResources().getDrawable(backgroundResIds[1]);
		}
		invalidate();
		if (tabClickListener != null && isAend) {

			tabClickListener.onTabClick(position);
		}
	}

	/**
	 * Any value other than STYLE_BLACK_WHITE falls back to the grey style. Tabs are rebuilt
	 * because text colors are set only when a tab is created.
	 */
	public void setTabStyle(int style) {
		if (style == STYLE_BLACK_WHITE) {
			backgroundResIds = new int[] {
					R.drawable.bg_button_left_side_round_white_line,
					R.drawable.bg_button_square_white_line,
					R.drawable.bg_button_right_side_round_white_line, };
			tabBackgroundRes = R.drawable.m_stroke_black_round_corner_unpressed;
			textColor = 0xFFFFFFFF;
			selectedTextColor = 0xFF000000;
		} else {
			backgroundResIds = new int[] {
					R.drawable.bg_button_left_side_round_grey,
					R.drawable.bg_button_square_grey,
					R.drawable.bg_button_right_side_round_grey, };
			tabBackgroundRes = R.drawable.m_stroke_grey_round_corner_unpressed;
			textColor = 0xFF848484;
			selectedTextColor = 0xFFF8F8F8;
		}
		indicatorDrawable = getResources().getDrawable(backgroundResIds[0]);
		tabContainer.setBackgroundResource(tabBackgroundRes);
		notifyDataSetChanged();
		invalidate();
	}

	/**
	 * Rebuilds every tab from titles. With null titles the container is left empty and tabCount
	 * keeps its old value.
	 */
	public void notifyDataSetChanged() {
		tabContainer.removeAllViews();
		if (titles != null) {
			tabCount = titles.length;
			for (int i = 0; i < tabCount; i++) {
				addTab(i, titles[i]);
			}
		}
	}

	/**
	 * Each tab's click handler captures its index, so the tabs must be rebuilt when their order
	 * changes.
	 */
	private void addTab(final int position, String title) {
		final ViewGroup element = (ViewGroup) inflater.inflate(
				R.layout.f_category_tab, this, false);
		TextView textView = (TextView) element.findViewById(R.id.category_text);
		textView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setFocusable(true);
		textView.setTextColor(textColor);

		OnClickListener tabClickLis = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (position == 0) {
					indicatorDrawable = getResources().getDrawable(
							backgroundResIds[0]);
				} else if (position == tabCount - 1) {
					indicatorDrawable = getResources().getDrawable(
							backgroundResIds[2]);
				} else {
					indicatorDrawable = getResources().getDrawable(
							backgroundResIds[1]);
				}

				currentPosition = position;
				invalidate();
				if (tabClickListener != null) {
					tabClickListener.onTabClick(position);
				}
			}
		};
		element.setOnClickListener(tabClickLis);

		// The first tab hides its divider so no line appears before it.
		if (position == 0) {
			element.findViewById(R.id.divider).setVisibility(View.GONE);
		}
		tabContainer.addView(element, position, tabLayoutParams);
	}

	public void setOnTabClick(OnTabClickListener listener) {
		this.tabClickListener = listener;
	}

	/**
	 * Reads the tab at currentPosition, so titles must cover that index before drawing. It uses
	 * the text view's span inside the tab, offset by this view's padding, and the full container
	 * height.
	 */
	private void computeIndicatorRect(Rect rect) {
		ViewGroup newTab = (ViewGroup) tabContainer
				.getChildAt(currentPosition);
		TextView newTabView = (TextView) newTab
				.findViewById(R.id.category_text);
		float left = newTab.getLeft() + newTabView.getLeft();
		float right = left + newTabView.getWidth();

		// Interpolation happens only mid-scroll and only when a next tab exists, e.g. left 0,
		// nextLeft 100 and offset 0.25 give left 25.
		if (positionOffset > 0 && currentPosition < tabCount - 1) {
			ViewGroup nextTab = (ViewGroup) tabContainer
					.getChildAt(currentPosition + 1);
			TextView nextTabView = (TextView) nextTab
					.findViewById(R.id.category_text);
			float nextLeft = nextTab.getLeft() + nextTabView.getLeft();
			left = left * (1 - positionOffset) + nextLeft * positionOffset;
			right = right * (1 - positionOffset)
					+ (nextLeft + nextTabView.getWidth()) * positionOffset;
		}

		rect.set((int) left + getPaddingLeft(), getPaddingTop(),
				(int) right + getPaddingLeft(), tabContainer.getHeight()
						+ getPaddingTop());
	}

	@Override
	public void draw(Canvas canvas) {
		// Children are drawn first, so the indicator covers their text and the text is painted
		// again on top below.
		super.draw(canvas);

		computeIndicatorRect(tabRect);
		if (indicatorDrawable != null) {
			indicatorDrawable.setBounds(tabRect);
			indicatorDrawable.draw(canvas);
		}

		// Redraw the texts next to the current tab in the selected color, clipped to the indicator
		TextDrawable drawable;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			// Skips all tabs except the previous, current and next ones. i - currentPosition + 1
			// then falls in 0..2 and indexes indicators.
			if (i < currentPosition - 1 || i > currentPosition + 1) {
				continue;
			}
			ViewGroup group = (ViewGroup) tabContainer.getChildAt(i);
			TextView view = (TextView) group.findViewById(R.id.category_text);
			if (view == null)
				continue;
			drawable = indicators[i - currentPosition + 1];
			int state = canvas.save();
			computeIndicatorRect(tabRect);
			// Clipping to the indicator means only the covered part of each text is shown in the
			// selected color, so a tab half covered mid-scroll shows two colors.
			canvas.clipRect(tabRect);
			drawable.setText(view.getText());
			drawable.setTextSize(0, view.getTextSize());
			drawable.setTextColor(selectedTextColor);
			// Centers the drawable over the original text view, e.g. a height of 40 and a text
			// height of 20 give an offset of 10 from the view's top.
			int top = group.getTop() + view.getTop()
					+ (view.getHeight() - drawable.getIntrinsicHeight()) / 2
					+ getPaddingTop();
			int left = group.getLeft() + view.getLeft()
					+ (view.getWidth() - drawable.getIntrinsicWidth()) / 2
					+ getPaddingLeft();
			drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(),
					top + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			canvas.restoreToCount(state);
		}

		int state = canvas.save();
		canvas.translate(getScrollX(), 0);

		canvas.restoreToCount(state);
	}

	public void setOnPageSelected(OnPageSelectedListener listener) {
		this.pageSelectedListener = listener;
	}

}
