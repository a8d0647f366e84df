/*
 * Builds a horizontal row of tappable column headers from a list of FundTagItem, one inflated item
 * view per entry, and keeps each column's sort state (0, 1 or 2) in the item's position value. A
 * click advances the clicked column's state, reports it to the OnItemClickListener, resets every
 * other column to 0, and then restyles all columns through updateHeaderView. headers and
 * headerViews are kept index-aligned, and restyling only runs while their sizes match. No views
 * exist until setHeaders is called; createHeaders is a helper that builds a default list from
 * titles.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundTagItem;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FundMarketHeader extends LinearLayout {
	private Context context;
	private List<FundTagItem> headers;
	private OnItemClickListener itemClickListener;
	/**
	 * Last state (1 or 2) that a click set on any column; it is reused for the next state-0 column
	 * clicked while needSort is true, so that column starts in the same state as the previous one.
	 */
	private int sortState = 1;
	/**
	 * One-shot flag: when set, the next click on a column at state 0 gives it sortState instead of
	 * 1, and the flag is cleared.
	 */
	private boolean needSort = false;
	private List<ItemViews> headerViews;
	/**
	 * Right padding in pixels (10dp) for columns whose status is non-zero.
	 */
	private int itemPadding;

	public FundMarketHeader(Context context) {
		super(context);
		init(context);
	}

	public FundMarketHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundMarketHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Returns null for a null or empty array. Otherwise it returns one item per title: the first
	 * gets status 1 (right-aligned with padding in updateHeaderView), and the last is marked with
	 * setVisible(false), so buildHeaderViews gives it no arrow and no click handler. E.g.
	 * {"A","B","C"}: A gets status 1, B keeps its defaults, and C is not visible; a single title
	 * is both first and last.
	 */
	public static List<FundTagItem> createHeaders(String[] arrayTitles) {
		if (arrayTitles != null && arrayTitles.length > 0) {
			List<FundTagItem> list = new ArrayList<FundTagItem>();
			for (int i = 0; i < arrayTitles.length; i++) {
				FundTagItem fundTagItem = new FundTagItem(arrayTitles[i]);
				if (i == 0) {
					fundTagItem.setStatus(1);
				}
				if (i == arrayTitles.length - 1) {
					fundTagItem.setVisible(false);
				}
				list.add(fundTagItem);
			}
			return list;
		}
		return null;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * The list is stored as given, so the click handlers and setSelectedItem change state on the
	 * caller's own items.
	 */
	public void setHeaders(List<FundTagItem> headers) {
		this.headers = headers;
		buildHeaderViews();
	}

	public List<FundTagItem> getHeaders() {
		return headers;
	}

	private void init(Context context) {
		this.context = context;
		itemPadding = DisplayFormatUtil.dpToPx(context, 10);
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = (LayoutParams) this.getLayoutParams();
		if (lp == null)
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		headerViews = new ArrayList<ItemViews>();
	}

	public void setNeedSort(boolean needSort) {
		this.needSort = needSort;
	}

	/**
	 * Inflates one item view per header and fills the name and, when the item has a code, the
	 * second line. It wires a click handler only on items whose isVisible is true. Each item's
	 * views are appended to headerViews in the same order as headers, which updateHeaderView
	 * relies on.
	 */
	private void buildHeaderViews() {
		if (headers != null && headers.size() > 0) {

			int size = headers.size();

			for (int i = 0; i < size; i++) {
				View v = LayoutInflater.from(getContext()).inflate(R.layout.f_market_header_item, this, false);
				ItemViews view = new ItemViews();
				view.headerLayout = (LinearLayout) v.findViewById(R.id.headerlayout);
				view.nameView = (FundAdapterTextView) v.findViewById(R.id.headview_name);
				view.subNameView = (FundAdapterTextView) v.findViewById(R.id.headview_name_2);
				view.sortArrow = (ImageView) v.findViewById(R.id.sortarrow);
				FundTagItem item = headers.get(i);

				view.nameView.setMyText(item.getName());
				if (item.getCode() != null) {
					view.subNameView.setVisibility(View.VISIBLE);
					view.subNameView.setMyText(item.getCode());
				}

				// Captured so the click handler reads the header at this index when clicked.
				final int position = i;
				if (item.isVisible()) {
					view.sortArrow.setVisibility(View.VISIBLE);
					view.headerLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// With no listener set, clicks change nothing, not even the sort
							// state.
							if (itemClickListener != null) {
								FundTagItem compareSeq = headers.get(position);
								// sort state cycles 0 -> 1 -> 2 -> 1; with needSort set, the last state is reused once
								if (compareSeq.getPosition() == 0) {
									if (!needSort) {
										compareSeq.setPosition(1);
										sortState = 1;
									} else {
										needSort = false;
										compareSeq.setPosition(sortState);
									}
								} else if (compareSeq.getPosition() == 1) {
									compareSeq.setPosition(2);
									sortState = 2;
								} else if (compareSeq.getPosition() == 2) {
									compareSeq.setPosition(1);
									sortState = 1;
								}
								// The listener gets the index and the new state; e.g. clicking a
								// column at 1 reports (index, 2). Other columns are then reset to
								// 0 before restyling, so only the clicked one shows an active
								// arrow.
								itemClickListener.onItemClick(position, compareSeq.getPosition());
								setSelectedItem(position);
								updateHeaderView();
							}
						}
					});
				} else {
					view.sortArrow.setVisibility(View.GONE);
				}
				headerViews.add(view);
				this.addView(v);
			}
			updateHeaderView();
		}
	}

	/**
	 * Resets every header except the one at position to 0 and leaves that one unchanged. A
	 * position at or beyond the list size does nothing, while a negative one resets them all.
	 */
	public void setSelectedItem(int position) {
		if (headers != null && headers.size() > position) {
			for (int i = 0; i < headers.size(); i++) {
				if (i != position)
					headers.get(i).setPosition(0);
			}
		}
	}

	/**
	 * Simulates a tap, so the item goes through the same state cycle and listener call as a user
	 * click.
	 */
	public void setSelected(int position) {
		if (headerViews != null && headerViews.size() > position) {
			headerViews.get(position).headerLayout.performClick();
		}
	}

	/**
	 * Picks the colors and arrow image from each item's state: 0 gets the inactive colors, while 1
	 * and 2 get the active color with different arrows. It then centers status-0 items with no
	 * padding and right-aligns the others with itemPadding. Does nothing unless both lists are
	 * non-empty and the same size.
	 */
	public void updateHeaderView() {
		if (headers != null && headers.size() > 0 && headerViews != null && headerViews.size() == headers.size()) {
			int size = headers.size();
			for (int i = 0; i < size; i++) {
				FundTagItem item = headers.get(i);
				ItemViews view = headerViews.get(i);
				if (item.getPosition() == 0) {
					view.nameView.setTextColor(getResources().getColor(R.color.f_c7));
					view.subNameView.setTextColor(getResources().getColor(R.color.f_c8));
					view.sortArrow.setImageResource(R.drawable.f_qt_059_3);
					setArrowStyle(view.sortArrow, Gravity.CENTER, DisplayFormatUtil.dpToPx(context, 1));
				} else if (item.getPosition() == 1) {
					view.nameView.setTextColor(getResources().getColor(R.color.f_c1));
					view.subNameView.setTextColor(getResources().getColor(R.color.f_c1));
					view.sortArrow.setImageResource(R.drawable.f_qt_059_1);
					setArrowStyle(view.sortArrow, Gravity.CENTER, DisplayFormatUtil.dpToPx(context, 1));
				} else if (item.getPosition() == 2) {
					view.nameView.setTextColor(getResources().getColor(R.color.f_c1));
					view.subNameView.setTextColor(getResources().getColor(R.color.f_c1));
					view.sortArrow.setImageResource(R.drawable.f_qt_059_2);
					setArrowStyle(view.sortArrow, Gravity.CENTER, DisplayFormatUtil.dpToPx(context, 1));
				}
				if (item.getStatus() == 0) {
					view.headerLayout.setGravity(Gravity.CENTER);
					view.headerLayout.setPadding(0, 0, 0, 0);
				} else {
					view.headerLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					view.headerLayout.setPadding(0, 0, itemPadding, 0);
				}
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(int index, int status);
	}

	// no-op
	private void setArrowStyle(ImageView imageView, int centerHorizontal, int margin) {
	}

	public List<ItemViews> getHeadersView() {
		return headerViews;
	}

	/**
	 * Views of one inflated header item, held at the same index as its FundTagItem.
	 */
	public class ItemViews {
		public LinearLayout headerLayout;
		FundAdapterTextView nameView;
		FundAdapterTextView subNameView;
		ImageView sortArrow;
	}
}
