/*
 * Builds a header row from TabItems: clickable sortable items become SortableItemView cells with
 * indicators, and all others become plain TextViews. A click arrives in onClick through the cell's
 * tag. handleItemClick then resets the previously current cell, toggles the clicked one and
 * reports the item and indicator state to the listener. In scroll mode the first item goes
 * directly into this bar and the rest into headerContainer, with pixel widths; otherwise widths
 * are layout weights. The lastSuccess fields only store what callers hand in.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

/**
 * 可点击&排序的标题栏
 */
public class SortableTitleBar extends LinearLayout implements View.OnClickListener {

	public static final class TabItem {
		private String title;
		/**
		 * This is a layout weight normally and a pixel width when horizontal scrolling is enabled.
		 */
		private int width;
		private int gravity = Gravity.CENTER;
		/**
		 * The cell built for this item, set by createTextItem or createSortableItem; state lookups
		 * and resets go through it.
		 */
		private View view;
		private int paddingLeft, paddingRight;
		private boolean sortable;
		/**
		 * A non-clickable item always becomes a text cell without a listener or tag, even if it is
		 * sortable.
		 */
		private boolean clickable = true;
		private String extra;

		public TabItem(String title, boolean sortable, int width, int gravity) {
			this.title = title;
			this.sortable = sortable;
			this.width = width;
			this.gravity = gravity;
		}

		public TabItem setPadding(int left, int right) {
			paddingLeft = left;
			paddingRight = right;
			return this;
		}

		public TabItem setClickable(boolean clickable) {
			this.clickable = clickable;
			return this;
		}

		public TabItem setExtra(String extra) {
			this.extra = extra;
			return this;
		}

		public String getExtra() {
			return extra;
		}

		public String getTitle() {
			return title;
		}

		public boolean isSortable() {
			return sortable;
		}
	}

	public interface OnTabItemClickListener {
		void onItemClick(TabItem tabItem, int indicatorState);
	}

	public SortableTitleBar(Context context) {
		this(context, null);
	}

	public SortableTitleBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SortableTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	// 头容器
	private LinearLayout headerContainer;
	// 当前item
	private TabItem currentItem;
	// 监听
	private OnTabItemClickListener tabItemClickListener;
	// 上一个点击成功的item
	private TabItem lastSuccessItem;
	// 上一个点击成功的指示器状态
	private int lastSuccessIndicatorState;
	// 可水平滚动
	private boolean horizontalScrollEnable = false;

	/**
	 * 可以水平滚动
	 * <p/>
	 * ！！！！！！必须在add之前设置
	 */
	public void setHorizontalScrollEnable(boolean horizontalScrollEnable) {
		// The flag is read when cells are built, so cells already added keep their old layout
		// mode.
		this.horizontalScrollEnable = horizontalScrollEnable;
	}

	/**
	 * 添加一组项目
	 */
	public void addItems(TabItem... items) {
		// 单独支持一下滑动
		if (horizontalScrollEnable) {
			// The first item always becomes a text cell here, whatever its flags, and an empty
			// array throws ArrayIndexOutOfBoundsException. Each call creates a new
			// headerContainer.
			addView(createTextItem(items[0]));
			headerContainer = new LinearLayout(getContext());
			headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			headerContainer.setOrientation(HORIZONTAL);

			for (int i = 1, size = items.length; i < size; i++) {
				TabItem item = items[i];
				// 排序功能的item
				if (item.clickable && item.sortable) {
					View child = createSortableItem(item);
					headerContainer.addView(child);
				} else {
					// 文字item
					View child = createTextItem(item);
					headerContainer.addView(child);
				}
			}
			// 填充
			addView(headerContainer);
		} else {
			// 这个方法里面会添加第一个
			for (int i = 0, size = items.length; i < size; i++) {
				TabItem item = items[i];
				// 排序功能的item
				if (item.clickable && item.sortable) {
					View child = createSortableItem(item);
					addView(child);
				} else {
					// 文字item
					View child = createTextItem(item);
					addView(child);
				}
			}
		}
	}

	/**
	 * 添加一个项目
	 */
	public void addItem(TabItem item) {
		// 单独支持一下滑动
		if (horizontalScrollEnable) {
			// 排序功能的item
			if (item.clickable && item.sortable) {
				// In scroll mode headerContainer exists only after addItems, so addItem must come
				// after it.
				View child = createSortableItem(item);
				headerContainer.addView(child);
			} else {
				// 文字item
				View child = createTextItem(item);
				headerContainer.addView(child);
			}
		} else {
			// 排序功能的item
			if (item.clickable && item.sortable) {
				View child = createSortableItem(item);
				addView(child);
			} else {
				// 文字item
				View child = createTextItem(item);
				addView(child);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tags are set only on clickable cells, so a non-clickable text cell yields null and is
		// ignored.
		TabItem item = (TabItem) v.getTag();
		if (item != null && item.clickable) {
			handleItemClick(v, item);
		}
	}

	/**
	 * 处理点击
	 */
	private void handleItemClick(View v, TabItem item) {
		if (currentItem != item) {
			// Switching columns puts the previous sortable cell back to state 0, so the first
			// click on a fresh column toggles from 0 to 2.
			resetCurrentItemState();
		}
		if (item.sortable && v instanceof SortableItemView) {
			// SortableItemView, child(clickable && sortable)
			SortableItemView itemView = (SortableItemView)v;
			itemView.toggleState();
			if (tabItemClickListener != null) {
				// Reports the state after toggling: 2 on the first click, then 1, 2, 1 on repeated
				// clicks.
				tabItemClickListener.onItemClick(item, itemView.getCurState());
			}
		} else {
			// ClickableItemView, child(clickable && !sortable)
			if (tabItemClickListener != null) {
				// Non-sortable cells always report state 0.
				tabItemClickListener.onItemClick(item, 0);
			}
		}
		currentItem = item;
	}

	/**
	 * 生成文字的item
	 */
	private TextView createTextItem(TabItem item) {
		// ClickableItemView, child(clickable && !sortable)
		TextView tv = new TextView(getContext());
		tv.setText(item.title);
		// In scroll mode the cell gets item.width pixels; otherwise width 0 plus weight item.width
		// shares the row by weight.
		LayoutParams params = new LayoutParams(horizontalScrollEnable ? item.width : 0, LayoutParams.MATCH_PARENT);
		if (!horizontalScrollEnable) {
			params.weight = item.width;
		}
		tv.setLayoutParams(params);
		tv.setPadding(item.paddingLeft, 0, item.paddingRight, 0);
		if (item.clickable) {
			tv.setOnClickListener(this);
			tv.setTag(item);
		}
		tv.setGravity(item.gravity | Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		// The text colour is resolved once here, whereas SortableItemView resolves its ids on
		// every draw.
		tv.setTextColor(SkinManager.getResources().getColor(R.color.invest_hot_spot_desc));
		tv.setIncludeFontPadding(false);
		item.view = tv;

		return tv;
	}

	/**
	 * 生成文字和指示器的item
	 */
	private SortableItemView createSortableItem(TabItem item) {
		SortableItemView sv = new SortableItemView(getContext());
		LayoutParams params = new LayoutParams(horizontalScrollEnable ? item.width : 0, LayoutParams.MATCH_PARENT);
		if (!horizontalScrollEnable) {
			params.weight = item.width;
		}
		sv.setLayoutParams(params);
		// The colour arguments are resource ids; the text size is converted to pixels to match the
		// 14dip of text cells.
		sv.init(item.title, DensityUtil2.dpToPx(14.0f), R.color.invest_hot_spot_desc, R.color.invest_follow, item.gravity);
		sv.setPadding(item.paddingLeft, item.paddingRight);
		sv.setTag(item);
		sv.setOnClickListener(this);
		item.view = sv;

		return sv;
	}

	/**
	 * 获得当前item
	 */
	public TabItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * 获得indicatorState, 只对clickable && sortable 有效
	 */
	public int getCurrentState() {
		int indicatorState = 0;
		// Returns 0 when nothing is current or the current item has no SortableItemView.
		if (currentItem != null && currentItem.isSortable()) {
			if (currentItem.view instanceof SortableItemView) {
				indicatorState = ((SortableItemView)currentItem.view).getCurState();
			}
		}
		return indicatorState;
	}

	/**
	 * 保存最后一次成功的item状态
	 */
	public void setLastSuccess(TabItem item, int indicatorState) {
		// These values are only stored; no cell state changes.
		this.lastSuccessItem = item;
		this.lastSuccessIndicatorState = indicatorState;
	}

	/**
	 * 获得item的排序状态
	 */
	public int getLastSuccessIndicatorState() {
		return lastSuccessIndicatorState;
	}

	/**
	 * 获得上一个item
	 */
	public TabItem getLastSuccessItem() {
		return lastSuccessItem;
	}

	/**
	 * 主动设置item状态
	 */
	public void setItemState(TabItem item, int state) {
		if (item == null) {
			return;
		}
		// The previous cell is reset even if the new item is not adopted. currentItem changes only
		// for a sortable item with a SortableItemView, and the listener is not called.
		resetCurrentItemState();
		if (item.sortable) {
			if (item.view instanceof SortableItemView) {
				((SortableItemView)item.view).setSpecifyState(state);
				currentItem = item;
			}
		}
	}

	/**
	 * 清除上一个item状态
	 */
	private void resetCurrentItemState() {
		// Non-sortable items have no indicator to reset.
		if (currentItem != null && currentItem.sortable) {
			if (currentItem.view instanceof SortableItemView) {
				((SortableItemView)currentItem.view).resetState();
			}
		}
	}

	/**
	 * 设置监听
	 */
	public void setOnTabItemClickListener(OnTabItemClickListener l) {
		tabItemClickListener = l;
	}

	public LinearLayout getHeaderContainer() {
		return headerContainer;
	}
}
