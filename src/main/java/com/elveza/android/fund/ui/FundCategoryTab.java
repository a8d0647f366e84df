/*
 * Draws a segmented tab bar kept in step with a ViewPager. setViewPager installs a page listener
 * and builds one equal-width tab per adapter page from its title. As the pager scrolls, the
 * listener stores the current page and scroll fraction and invalidates the view. draw then paints
 * a rounded highlight that slides between neighbouring tabs and repaints the covered text in a
 * dark colour, clipped to the highlight, over the light tab text. Page selections go to an
 * OnPageSelectedListener, and tab taps log an event and move the pager.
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

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;

/**
 * 买入页面Tab
 */
public class FundCategoryTab extends RelativeLayout {

	private Context context;
	private LayoutInflater inflater;

	private LinearLayout.LayoutParams itemLayoutParams;
	private LinearLayout tabContainer;
	private ViewPager viewPager;
	/**
	 * Three reusable text drawables for the tabs before, at and after currentPosition, the only
	 * tabs the highlight can overlap.
	 */
	private TextDrawable[] tabTextDrawables;
	private Drawable indicatorDrawable;
	private int pageCount;
	private final PageChangeListener pageChangeListener = new PageChangeListener();
	private OnPageSelectedListener pageSelectedListener;

	private int currentPosition = 0;
	/**
	 * How far, from 0 to 1, the pager has scrolled from currentPosition toward the next page.
	 */
	private float positionOffset = 0;
	private Rect tabRect;

	/**
	 * Highlight shapes for the first tab, a middle tab and the last tab, at indexes 0, 1 and 2.
	 */
	private int[] tabBackgrounds = { R.drawable.f_tab_left,
			R.drawable.f_tab_middle, R.drawable.f_tab_right };

	public FundCategoryTab(Context context) {
		this(context, null);
	}

	public FundCategoryTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FundCategoryTab(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflater = LayoutInflater.from(context);

		// 初始化文字Drawable
		this.tabTextDrawables = new TextDrawable[3];
		for (int index = 0; index < tabTextDrawables.length; index++) {
			this.tabTextDrawables[index] = new TextDrawable(getContext());
		}
		tabRect = new Rect();
		// ViewGroups skip their own drawing by default; clearing this flag lets the overridden
		// draw paint the highlight.
		setWillNotDraw(false);
		tabContainer = new LinearLayout(context);
		tabContainer
				.setBackgroundResource(R.drawable.m_stroke_white_round_corner_unpressed);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(p);
		addView(tabContainer);
		// Width 0 with weight 1 splits the bar evenly among the tabs; one instance is shared by
		// all of them.
		this.itemLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		this.indicatorDrawable = getResources().getDrawable(
				tabBackgrounds[currentPosition]);
	}

	/**
	 * 关联ViewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The adapter must be set before this call, because the tabs are built from its count and
		// titles right away; without it, this throws IllegalStateException.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		} else {
			viewPager.setOnPageChangeListener(pageChangeListener);
			notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		tabContainer.removeAllViews();
		// Every page title must be non-null, since toString is called on it.
		this.pageCount = this.viewPager.getAdapter().getCount();
		for (int index = 0; index < pageCount; index++) {
			addTab(index, viewPager.getAdapter().getPageTitle(index).toString());
		}

	}

	private void addTab(final int position, String title) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(
				R.layout.f_category_tab, this, false);
		TextView tab = (TextView) itemView.findViewById(R.id.category_text);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tab.setLayoutParams(layoutParams);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);

		tab.setTextColor(getResources().getColor(R.color.grey_f8f8f8));
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first three positions log an event; every tab still moves the pager.
				switch (position){
					case 0:
						EventLogger.logClick(context,"trade.buy.hot");
						break;
					case 1:
						EventLogger.logClick(context,"trade.buy.new");
						break;
					case 2:
						EventLogger.logClick(context,"trade.buy.favor");
						break;
					default:
						break;
				}

				viewPager.setCurrentItem(position);
			}
		});
		// The first tab hides its leading divider.
		if (position == 0) {
			itemView.findViewById(R.id.divider).setVisibility(View.GONE);
		}

		tabContainer.addView(itemView, position, this.itemLayoutParams);
	}

	private void calcIndicatorRect(Rect rect) {
		ViewGroup child = (ViewGroup) tabContainer
				.getChildAt(currentPosition);
		// Before any tabs exist there is nothing to highlight, so the rect is emptied.
		if (child == null) {
			rect.setEmpty();
			return;
		}
		TextView tabText = (TextView) child.findViewById(R.id.category_text);
		// Positions are relative to tabContainer; the padding is added in rect.set below.
		float left = child.getLeft() + tabText.getLeft();
		float right = left + tabText.getWidth();
		// While scrolling toward the next page, both edges move linearly. With the current text at
		// 0..100, the next at 120..220 and an offset of 0.25, left = 0.75*0 + 0.25*120 = 30 and
		// right = 0.75*100 + 0.25*220 = 130.
		if (positionOffset > 0 && currentPosition < this.pageCount - 1) {
			ViewGroup rightChild = (ViewGroup) tabContainer
					.getChildAt(currentPosition + 1);
			tabText = (TextView) rightChild.findViewById(R.id.category_text);
			float nextTabLeft = rightChild.getLeft() + tabText.getLeft();
			left = (1.0f - positionOffset) * left + positionOffset
					* nextTabLeft;
			right = (1.0f - positionOffset)
					* right
					+ positionOffset
					* (nextTabLeft + tabText.getWidth());

		}
		rect.set((int) left + getPaddingLeft(), 0,
				(int) right + getPaddingLeft(), tabContainer.getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		// The children draw first with light text; the highlight and the dark text are painted
		// over them.
		super.draw(canvas);
		calcIndicatorRect(tabRect);
		if (indicatorDrawable != null) {
			indicatorDrawable.setBounds(tabRect);
			indicatorDrawable.draw(canvas);
		}
		for (int index = 0; index < tabContainer.getChildCount(); index++) {
			// Only tabs within one of currentPosition can meet the highlight, which also keeps
			// index - currentPosition + 1 inside the three text drawables.
			if (index < (currentPosition - 1)
					|| index > (currentPosition + 1)) {
				continue;
			}
			ViewGroup child = (ViewGroup) tabContainer.getChildAt(index);
			TextView tabText = (TextView) child
					.findViewById(R.id.category_text);
			if (tabText != null) {
				TextDrawable txtDrawable = this.tabTextDrawables[index
						- currentPosition + 1];
				int saved = canvas.save();
				this.calcIndicatorRect(tabRect);
				// Clipping to the highlight shows the dark text only where the highlight covers
				// the tab, so a tab half covered mid-swipe is half dark.
				canvas.clipRect(tabRect);
				txtDrawable.setText(tabText.getText());
				txtDrawable.setTextSize(0,
						tabText.getTextSize());
				txtDrawable.setTextColor(getResources().getColor(R.color.grey_333333));
				// Centres the dark text over the tab's own TextView, in this view's coordinates.
				int left = child.getLeft()
						+ tabText.getLeft()
						+ (tabText.getWidth() - txtDrawable
						.getIntrinsicWidth()) / 2 + getPaddingLeft();
				int top = child.getTop()
						+ tabText.getTop()
						+ (tabText.getHeight() - txtDrawable
						.getIntrinsicHeight()) / 2 + getPaddingTop();
				txtDrawable.setBounds(left, top, left
						+ txtDrawable.getIntrinsicWidth(), top
						+ txtDrawable.getIntrinsicHeight());
				txtDrawable.draw(canvas);
				canvas.restoreToCount(saved);
			}
		}

		int saved = canvas.save();
		canvas.translate(getScrollX(), 0);
		canvas.restoreToCount(saved);

	}

	public void setOnPageSelected(OnPageSelectedListener listener) {
		this.pageSelectedListener = listener;
	}

	public int getPosition() {
		return this.currentPosition;
	}

	public interface OnPageSelectedListener {
		void onPageSelected2(int position);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// position is the left page of the pair being scrolled, and the shape follows it: the
			// left shape on the first page, the right on the last, the middle otherwise. With a
			// single page, position 0 takes the left shape.
			if (position == 0) {
				indicatorDrawable = getResources().getDrawable(
						tabBackgrounds[0]);
			} else if (position == pageCount - 1) {
				indicatorDrawable = getResources().getDrawable(
						tabBackgrounds[2]);
			} else {
				indicatorDrawable = getResources().getDrawable(
						tabBackgrounds[1]);
			}
			currentPosition = position;

			FundCategoryTab.this.positionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Only full page selections reach the outside listener; scroll progress is handled
			// above.
			if (FundCategoryTab.this.pageSelectedListener != null) {
				FundCategoryTab.this.pageSelectedListener
						.onPageSelected2(position);
			}
		}
	}

}
