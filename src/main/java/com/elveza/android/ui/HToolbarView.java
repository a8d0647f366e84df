/*
 * Draws a row of equal-width text tabs with an indicator line under the selected one, and reports
 * selections to a delegate. The constructor reads attributes (titles from an array resource, start
 * position, indicator height, text size, color resource ids), inflates the layout, resolves colors
 * through SkinManager and creates one TextView per title with its id set to its position. Tabs
 * start 0 px wide; onMeasure calls layoutIndicator, which splits the container width evenly, sizes
 * the indicator and places it with updateSelection. A tap slides the indicator with a short
 * animation and tells the delegate when the animation ends, while setSelectedIndex moves it
 * without animation. reSkin re-reads the colors and repaints the tabs.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HToolbarView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener, SkinListener {

	/** 滑动条的高度 */
	private int indicatorHeight = DensityUtil2.dpToPx(2);

	/** 当前选中item的位置 */
	private int selectedPosition = 0;

	/**
	 * Pixel size passed to each tab. It stays 0 when attrs is null, and setItems runs it through
	 * DensityUtil2.fitTextSize before use.
	 */
	private float textSize;

	/**
	 * Resolved color for unselected tabs. It is applied only when textColorResId is not -1;
	 * otherwise tabs keep the TextView default.
	 */
	private int textColor;

	private int selectedTextColor;

	/**
	 * Titles of the tabs. Its size bounds setSelectedIndex, while layout and hit lookups count the
	 * container's children instead.
	 */
	private List<String> items;

	/** item的父容器 */
	private LinearLayout itemContainer;

	/** 滑动条 */
	private View selectedLine;

	/** 父容器的宽度 */
	private int containerWidth;

	/** item的宽度 */
	private int itemWidth;

	/**
	 * Gets onItemSelected from updateSelection, from the end of the slide animation, and from
	 * animateIndicator when from equals to. One layout pass plus a tap can therefore notify it
	 * more than once.
	 */
	private HToolbarDelegate delegate = null;

	/**
	 * -1 means no color attribute was given, so text colors are left untouched.
	 */
	private int textColorResId = -1;

	private int selectedTextColorResId = -1;

	public HToolbarView(Context context) {
		this(context, null);
	}

	public HToolbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HToolbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The order matters: setItems needs itemContainer from initView and textColor from
		// refreshColors.
		readAttributes(context, attrs);
		initView(context);
		refreshColors(true);
		// Uses the list readAttributes built; an empty list makes setItems return without creating
		// tabs.
		setItems(items);
	}

	/**
	 * 读取自定义属性
	 *
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		items = new ArrayList<>();

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HToolbarView);
			textSize = context.getResources().getDimensionPixelSize(R.dimen.toolgroup_font_size);
			selectedPosition = a.getInteger(R.styleable.HToolbarView_selectedPosition, 0);
			indicatorHeight = a.getDimensionPixelSize(R.styleable.HToolbarView_indicatorHeight, indicatorHeight);

			textSize = a.getDimension(R.styleable.HToolbarView_hTextSize, textSize);
			textColorResId = a.getResourceId(R.styleable.HToolbarView_hTextColor, -1);
			selectedTextColorResId = a.getResourceId(R.styleable.HToolbarView_hSelectTextColor, -1);

			//设置items
			int itemRid = a.getResourceId(R.styleable.HToolbarView_items, -1);
			if (itemRid != -1) {
				TypedArray textArray = context.getResources().obtainTypedArray(itemRid);
				for (int i = 0; i < textArray.length(); i++) {
					String text = textArray.getString(i);
					items.add(text);
				}
				textArray.recycle();
			}

			a.recycle();
			// Clamps the start position into range. For example, 5 with 3 titles becomes 2; with
			// no titles it becomes -1, and the next line raises it to 0.
			selectedPosition = selectedPosition >= items.size() ? items.size() - 1 : selectedPosition;
			selectedPosition = selectedPosition >= 0 ? selectedPosition : 0;
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_tool_bar, this);
		itemContainer = (LinearLayout) findViewById(R.id.item_container_ll);
		selectedLine = findViewById(R.id.selected_line_v);
	}

	/**
	 * 设置滑动条的高度
	 *
	 * @param indicatorHeight
	 */
	@UiThread
	public void setIndicatorHeight(int indicatorHeight) {
		// Setting the same height does nothing. layoutIndicator also writes indicatorHeight into
		// the line's params whenever the container width changes.
		if (this.indicatorHeight != indicatorHeight) {
			this.indicatorHeight = indicatorHeight;
			if (selectedLine != null) {
				ViewGroup.LayoutParams params = selectedLine.getLayoutParams();
				if (params != null) {
					params.height = this.indicatorHeight;
					selectedLine.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * 设置items
	 *
	 * @param items
	 */
	public void setItems(List<String> items) {
		if (items == null || items.size() == 0) {
			return;
		}
		// Keeps the caller's list by reference. New tabs are appended to any existing children;
		// replaceItems removes the old ones first.
		this.items = items;
		int count = items.size();
		textSize = DensityUtil2.fitTextSize(items, textSize);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			// The id equals the position, which is what indexOfView, getItemView and
			// selectTextView use to map between tabs and indexes.
			tab.setId(i);
			tab.setSelected(false);
			String title = items.get(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setText(title);
			tab.setGravity(Gravity.CENTER);
			tab.setBackgroundResource(0);
			tab.setOnClickListener(this);
			tab.setSingleLine(true);
			if (textColorResId != -1) {
				tab.setTextColor(textColor);
			}
			// A width of 0 is a placeholder; layoutIndicator assigns the real share once the
			// container has a measured width.
			itemContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = containerWidth;
		layoutIndicator();
		// The tab widths just set are measured in this same pass; else the tabs stay 0 px wide until another layout.
		if (containerWidth != measuredWidth) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 设置滑动条的位置和宽度
	 */
	private void layoutIndicator() {
		int width = itemContainer.getMeasuredWidth();
		int height = itemContainer.getMeasuredHeight();
		// Widths are recomputed only when the container width changes (replaceItems resets it), so
		// repeated measure passes do not move the indicator or re-notify the delegate.
		if (containerWidth != width) {
			int count = getItemCount();
			// Returns without storing the width, so a later measure pass retries once there are
			// tabs and a non-zero size.
			if (count < 1 || width <= 0 || height <= 0) {
				return;
			}

			containerWidth = width;
			// Uses integer division. For example, 1080 px with 4 tabs gives 270 each, while 1000
			// px with 3 tabs gives 333 each and leaves 1 px past the last tab.
			itemWidth = containerWidth / count;
			for (int i = 0; i < count; i++) {
				TextView item = (TextView) itemContainer.getChildAt(i);
				if (item != null) {
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) item.getLayoutParams();
					if (p.width != itemWidth) {
						p.width = itemWidth;
						item.setLayoutParams(p);
					}
				}
			}
			ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
			if (params != null && params.width != containerWidth) {
				params.width = containerWidth;
				itemContainer.setLayoutParams(params);
			}
			// 设置滑动条
			RelativeLayout.LayoutParams viewP = (RelativeLayout.LayoutParams) selectedLine.getLayoutParams();
			// The height is written into the params object every time, but setLayoutParams is only
			// called when the width differs.
			viewP.height = indicatorHeight;
			if (viewP.width != itemWidth) {
				viewP.width = itemWidth;
				selectedLine.setLayoutParams(viewP);
			}
			// Puts the indicator under the selected tab now that itemWidth is known, and notifies
			// the delegate.
			updateSelection();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The context is cast to BaseSkinActivity, so attaching under any other context type
		// throws ClassCastException.
		super.onAttachedToWindow();
		((BaseSkinActivity) getContext()).addCustomView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only NullPointerException is caught here; a ClassCastException from the cast still
		// propagates.
		try {
			((BaseSkinActivity) getContext()).removeCustomView(this);
		} catch (NullPointerException e) {
			//忽略该异常
		}

	}

	@Override
	public void reSkin(SkinTheme theme) {
		// true forces both colors to be fetched again from SkinManager; the selected state of the
		// tabs is unchanged.
		refreshColors(true);
		updateTextColors();
	}

	/**
	 * 获取滑动条
	 */
	public View getSelectedView() {
		return selectedLine;
	}

	/**
	 * 获取item的个数
	 */
	private int getItemCount() {
		return itemContainer.getChildCount();
	}

	/**
	 * 获取view的索引
	 */
	private int indexOfView(View view) {
		// Returns the matching tab's id, which equals its position because setItems numbers the
		// tabs from 0. Returns -1 when nothing matches.
		for (int i = 0; i < getItemCount(); i++) {
			View item = itemContainer.getChildAt(i);
			if (item.getId() == view.getId()) {
				return item.getId();
			}
		}
		return -1;
	}

	/**
	 * Scans for the tab whose id equals position. If none matches, for example for -1, the last
	 * child is returned. The result is null only when there are no tabs.
	 */
	private TextView getItemView(int position) {
		TextView view = null;
		for (int i = 0; i < getItemCount(); i++) {
			view = (TextView) itemContainer.getChildAt(i);
			if (view.getId() == position) {
				break;
			}
		}
		return view;
	}

	/**
	 * 简单的滑动动画
	 *
	 * @param from 起始位置
	 * @param to 终点位置
	 */
	private void animateIndicator(int from, int to) {
		View selectedLine = getSelectedView();
		if (selectedLine != null) {
			if (from == to) {
				// 防呆
				if (delegate != null) {
					delegate.onItemSelected(this, selectedPosition);
				}
				return;
			}
			// Converts tab indexes into fractions of the parent width. For example, moving from 0
			// to 2 with 4 tabs slides from 0.0 to 0.5 of the parent.
			float fromPosition = ((float) from) / (float) getItemCount();
			float toPosition = ((float) to) / (float) getItemCount();

			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, fromPosition,
					TranslateAnimation.RELATIVE_TO_PARENT, toPosition,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			// 100 ms slide. Fill-after keeps the line at the end position, because selectTextView
			// set leftMargin to 0 beforehand.
			animation.setDuration(100);
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setAnimationListener(this);
			selectedLine.startAnimation(animation);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// For animated selections, the delegate hears about the change only here, after the slide
		// ends.
		if (delegate != null) {
			delegate.onItemSelected(this, selectedPosition);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * 选中item
	 */
	@Override
	public void onClick(View v) {
		TextView itemView;
		if (v != null) {
			if (v instanceof TextView) {
				itemView = (TextView) v;
				// indexOfView gives -1 for an unknown id, and getItemView then resolves that to
				// the last tab.
				selectItem(indexOfView(itemView));
			}
		}
	}

	/**
	 * 选中item
	 */
	private void selectItem(int position) {
		TextView itemView;
		itemView = getItemView(position);
		selectTextView(itemView, true);
	}

	/**
	 * 最终更新滑动条的位置
	 */
	private void updateSelection() {
		// Before the first layout itemWidth is 0, so positioning is skipped; layoutIndicator calls
		// this again once widths exist.
		if (itemWidth != 0) {
			// Drops any fill-after translation so that leftMargin alone places the line. For
			// example, position 2 with 270 px tabs gives leftMargin 540.
			selectedLine.clearAnimation();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedLine.getLayoutParams();
			params.leftMargin = selectedPosition * itemWidth;
			selectedLine.setLayoutParams(params);
		}
		TextView selectedTextView = getItemView(selectedPosition);
		if (selectedTextView != null) {
			selectedTextView.setSelected(true);
			if (selectedTextColorResId != -1) {
				selectedTextView.setTextColor(selectedTextColor);
			}
		}
		if (delegate != null) {
			delegate.onItemSelected(this, selectedPosition);
		}
	}

	/** 选中父容器的子item并更新其状态 */
	private void selectTextView(TextView textView, boolean isAnimation) {
		// false fetches a color only while it is still 0, leaving skin-refreshed colors alone.
		refreshColors(false);
		if (textView != null) {
			// Tapping the tab that is already selected does nothing in the animated case,
			// including no delegate call.
			if (!textView.isSelected()) {
				// 取消原来item的选中状态
				int fromPosition = selectedPosition;
				if (selectedPosition != textView.getId()) {
					TextView crtTextView = getItemView(selectedPosition);
					if (crtTextView != null) {
						crtTextView.setSelected(false);
						if (textColorResId != -1) {
							crtTextView.setTextColor(textColor);
						}
					}
				}

				selectedPosition = textView.getId();
				textView.setSelected(true);
				if (selectedTextColorResId != -1) {
					textView.setTextColor(selectedTextColor);
				}
				if (isAnimation) {
					// 更新状态前还原所选中的item的位置
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedLine.getLayoutParams();
					// The translation is measured from the parent's left edge, so any existing
					// margin would be added on top of it; resetting to 0 keeps the animation's end
					// point exact.
					params.leftMargin = 0;
					selectedLine.setLayoutParams(params);
					animateIndicator(fromPosition, selectedPosition);
				} else {
					updateSelection();
				}
			} else {
				if (!isAnimation) {
					updateSelection();
				}
			}
		}
	}

	/** 刷新tab的文字颜色 */
	private void updateTextColors() {
		if (itemContainer != null) {
			TextView item;
			for (int i = 0; i < getItemCount(); i++) {
				item = (TextView) itemContainer.getChildAt(i);
				if (item.isSelected()) {
					if (selectedTextColorResId != -1) {
						item.setTextColor(selectedTextColor);
					}
				} else {
					if (textColorResId != -1) {
						item.setTextColor(textColor);
					}
				}
			}
		}
	}

	/** 刷新颜色 */
	private void refreshColors(boolean refresh) {
		// With -1 as the unset marker, > -1 works the same as a != -1 check.
		if (textColorResId > -1) {
			if (refresh || textColor == 0) {
				textColor = SkinManager.getInstance().getColor(textColorResId);
			}
		}
		if (selectedTextColorResId > -1) {
			if (refresh || selectedTextColor == 0) {
				selectedTextColor = SkinManager.getInstance().getColor(selectedTextColorResId);
			}
		}
	}

	/**
	 * 设置代理
	 */
	public void setDelegate(HToolbarDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 选中item
	 */
	public void setSelectedIndex(int index) {
		// Ignored unless a delegate is set and the index is within the titles list.
		if (index >= 0 && index < items.size() && delegate != null) {
			selectTextView(getItemView(index), false);
		}
	}

	/**
	 * 替换点的数量和名称
	 */
	public void replaceItems(List<String> items) {
		// Clears the old tabs, since setItems only appends. If the new list is empty, the
		// container is left empty.
		itemContainer.removeAllViews();
		// The new tabs start at width 0, so the next measure must share the width out again.
		containerWidth = 0;
		setItems(items);
	}
}
