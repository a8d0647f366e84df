/*
 * Shows a one-row grid menu at the bottom and a second grid in a popup above it, each fed by a
 * MenuAdapter built from parallel arrays of labels, icons, states and optional tags. Both
 * constructors run initViews first so the grids and popup exist. setBottomMenu must come before
 * setSingleState or setSelectedMenuIndex, since those read bottomAdapter. Clicks on the bottom
 * grid pass through only for state 0, while more-menu clicks close the popup first. The selection
 * fields are read by the adapter each time it builds a cell.
 */
package com.elveza.android.fund.util.buttommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class BottomMenu extends LinearLayout {

	/**
	 * Per-item states: 0 forwards clicks with normal colors, 1 disables the cell and greys its
	 * text.
	 */
	public static final int CLICKABLE = 0;// 可点
	public static final int UNCLICKABLE = 1;// 不可点

	private PopupWindow morePopup; // 更多菜单

	private GridView moreMenuGrid; // 更多菜单

	private GridView bottomMenuGrid; // 底部菜单

	/**
	 * When true, getView paints each cell with the menu background and shows its divider.
	 */
	private boolean useSelectedStyle = true; // 类型
	/**
	 * Stays false until setSelectedMenuIndex, so no item is highlighted at first even though
	 * selectedIndex defaults to 0.
	 */
	private boolean hasSelection = false;// 是否选择了模块
	private int selectedIndex; // 选中的菜单位置
	private MenuAdapter bottomAdapter;
	private MenuAdapter moreAdapter;

	public BottomMenu(Context context) {
		super(context);
		initViews(context);
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setBottomMenu(String[] labels, int[] icons) {
		// A fresh int array is all zeros, so every item starts CLICKABLE. The other arrays must be
		// at least labels.length long, as the adapter indexes them by position.
		setBottomMenu(labels, icons, new int[labels.length]);
	}

	public void setBottomMenu(String[] labels, int[] icons, int[] states) {
		setBottomMenu(labels, icons, states, null);
	}

	public void setBottomMenu(String[] labels, int[] icons, int[] states, int[] tags) {
		// One column per label keeps all items in a single row.
		bottomMenuGrid.setNumColumns(labels.length);
		bottomAdapter = createAdapter(labels, icons, states, tags);
		bottomMenuGrid.setAdapter(bottomAdapter);
	}

	public void setMoreMenu(String[] labels, int[] icons) {
		setMoreMenu(labels, icons, new int[labels.length]);
	}

	public void setMoreMenu(String[] labels, int[] icons, int[] states) {
		setMoreMenu(labels, icons, states, null);
	}

	public void setMoreMenu(String[] labels, int[] icons, int[] states, int[] tags) {
		moreMenuGrid.setBackgroundResource(R.drawable.sortheader_bg);
		moreAdapter = createAdapter(labels, icons, states, tags);
		moreMenuGrid.setAdapter(moreAdapter);
	}

	/**
	 * Writes into the adapter's arrays, which are the caller's own arrays, not copies. Setting the
	 * adapter again makes the grid rebuild its cells. The index must be within the arrays.
	 */
	public void setSingleState(int index, int icon, int state) {
		bottomAdapter.icons[index] = icon;
		bottomAdapter.states[index] = state;
		bottomMenuGrid.setAdapter(bottomAdapter);
	}

	public void setSingleState(int index, String label, int icon, int state) {
		bottomAdapter.labels[index] = label;
		bottomAdapter.icons[index] = icon;
		bottomAdapter.states[index] = state;
		bottomMenuGrid.setAdapter(bottomAdapter);
	}

	public void setBottomMenuListener(final AdapterView.OnItemClickListener listener) {
		bottomMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only state 0 reaches the listener; clicks on any other state are swallowed.
				if (bottomAdapter.states[position] == 0)
					listener.onItemClick(parent, view, position, id);
			}
		});
	}

	public void setMoreMenuListener(final AdapterView.OnItemClickListener listener) {
		moreMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is closed before the caller's listener runs.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	private void initViews(final Context context) {
		moreMenuGrid = (GridView) View.inflate(context, R.layout.ui_moremenu, null);
		moreMenuGrid.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Action 0 is ACTION_DOWN, so a menu-key press closes the popup and consumes the
				// event.
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == 0) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		// Created focusable so the grid receives the menu-key events above. The outside-touch flag
		// and background drawable let taps outside close it.
		morePopup = new PopupWindow(moreMenuGrid, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		morePopup.setOutsideTouchable(true);
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the bottom layout into this view; the menubar grid below comes from it.
		inflater.inflate(R.layout.ui_bottommenu, this);
		bottomMenuGrid = (GridView) findViewById(R.id.menubar);
		bottomMenuGrid.setPadding(0, 0, 0, 0);
		bottomMenuGrid.setDrawSelectorOnTop(false);
		bottomMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		bottomMenuGrid.setFocusable(true);
	}

	/**
	 * Returns true only when a showing popup was closed.
	 */
	public boolean dismiss() {
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Toggles the popup. Bottom gravity with a y offset equal to the grid height places it just
	 * above the bar.
	 */
	public void clickMoreMenu() {
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
		} else {
			morePopup.showAtLocation((View) findViewById(R.id.menubar), Gravity.BOTTOM, 0, bottomMenuGrid.getHeight());
		}
	}

	/**
	 * The transparent selector hides the default highlight. notifyDataSetChanged rebuilds the
	 * cells so the chosen index gets the pressed color.
	 */
	public void setSelectedMenuIndex(int index) {
		useSelectedStyle = true;
		selectedIndex = index;
		hasSelection = true;
		setBackgroundColor(getResources().getColor(R.color.bottommenu_bg));
		bottomMenuGrid.setSelector(R.color.transparent);
		bottomAdapter.notifyDataSetChanged();
	}

	private MenuAdapter createAdapter(String[] labels, int[] icons, int[] states, int[] tags) {
		return new MenuAdapter(labels, icons, states, tags);
	}

	/**
	 * Keeps the passed arrays by reference; labels.length sets the item count.
	 */
	private class MenuAdapter extends BaseAdapter {

		private final LayoutInflater inflater = LayoutInflater.from(BottomMenu.this.getContext());

		public final String[] labels;

		public final int[] icons;

		/** 菜单状态，0为可点，1为不可点 */
		public final int[] states;

		private final int[] tags;

		public MenuAdapter(String[] labels, int[] icons, int[] states, int[] tags) {
			this.labels = labels;
			this.icons = icons;
			this.states = states;
			this.tags = tags;
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return labels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_bottommenu, parent, false);
			TextView text = (TextView) convertView.findViewById(R.id.item_text);
			ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
			View divider = convertView.findViewById(R.id.v_divider);
			if (useSelectedStyle) {
				convertView.setBackgroundColor(getResources().getColor(R.color.bottommenu_bg));
				divider.setVisibility(View.VISIBLE);
			}
			// Only when there are exactly three items does the middle label (position 1) get -3 px
			// side margins.
			if (getCount() == 3 && position == 1) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
				params.setMargins(-3, 0, -3, 0);
				text.setLayoutParams(params);
			}

			// Tags are optional; when given, each cell is tagged with an Integer of its tags
			// entry.
			if (tags != null)
				convertView.setTag(Integer.valueOf(tags[position]));

			text.setText(labels[position]);
			// Disabled cells stay focusable but are set not enabled, and the grey color takes
			// precedence over the selection colors.
			if (states[position] == UNCLICKABLE) {
				convertView.setFocusable(true);
				convertView.setFocusableInTouchMode(true);
				convertView.setEnabled(false);
				text.setTextColor(getResources().getColor(R.color.bottommenu_disabled));
			} else {
				// After setSelectedMenuIndex(2), item 2 gets the pressed color and the others
				// f_c6. White is used only when the selected style is off.
				if (useSelectedStyle) {
					if (position == selectedIndex && hasSelection) {
						text.setTextColor(getResources().getColor(R.color.bottommenu_pressed));
					} else {
						text.setTextColor(getResources().getColor(R.color.f_c6));
					}
				} else {
					text.setTextColor(Color.WHITE);
				}
			}

			image.setImageResource(icons[position]);
			// A null label hides the text and centers the icon in its cell.
			if (labels[position] == null) {
				text.setVisibility(View.GONE);
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
				imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				image.setLayoutParams(imageParams);
			}
			return convertView;
		}
	}
}
