/*
 * Fills the home page's nine-cell grid from FundNewSudokuBean items. Each cell shows an icon
 * loaded with Picasso or from a local resource, a title, a hot dot and a text bubble. Id -1 marks
 * a blank filler cell. Id 10000 marks a special cell with a fixed icon whose hot dot follows
 * hasHotItems, a flag computed once in the constructor by comparing the hot labels of the grid
 * items with those of the banner items. Bubble and dot visibility also depend on click state that
 * each item reads through the context, and updateBubble moves the bubble text according to its
 * measured width.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundNewHome9GridView;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 主页9宫格Adapter
 */
public class SudokuGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FundNewSudokuBean> items = new ArrayList<FundNewSudokuBean>();
	/**
	 * Fixed at construction; later clicks or data changes do not update it until a new adapter is
	 * built.
	 */
	private boolean hasHotItems;

	public SudokuGridAdapter(Context ctx, ArrayList<FundNewSudokuBean> items,
							 FundNewSudokuItems bannersItems) {
		this.context = ctx;
		this.items = items;
		hasHotItems = hasNewHotItems(items, bannersItems);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SudokuViewHolder viewHolder;
		if (convertView == null) {// 优化listview的性能
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_grid, null);
			viewHolder = new SudokuViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SudokuViewHolder) convertView.getTag();
		}
		try {
			final FundNewSudokuBean item = items.get(position);
			int id = item.getId();
			// A filler cell is cleared of every piece a recycled cell might still carry: size,
			// background, pending Picasso load, image, dot, title and bubble. It then returns
			// early, before any title or click-state logic runs.
			if (id == -1) {// 特殊处理
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int) DeviceUtil.getScreenMetrics(context)[0] / 5, AbsListView.LayoutParams.WRAP_CONTENT);
				viewHolder.labelLayout.setLayoutParams(layoutParams);
				viewHolder.labelLayout.setBackgroundResource(0);
				Picasso.with(context).cancelRequest(viewHolder.image);
				viewHolder.image.setImageResource(0);
				viewHolder.image.setBackgroundResource(0);
				viewHolder.hotDot.setVisibility(View.GONE);
				viewHolder.title.setText("");
				viewHolder.bubbleLayout.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.color.white);
				return convertView;
			} else {
				convertView.setBackgroundResource(R.drawable.bg_home9grid_item);
			}

			viewHolder.title.setText(item.getTitle());

			// Cancelling first stops a load started for a previous item in this recycled cell from
			// landing after the new image is set.
			Picasso.with(context).cancelRequest(viewHolder.image);
			if (item.getId() == 10000) {// 特殊处理
				viewHolder.image.setImageResource(R.drawable.f_jg_049);
			} else if (DisplayFormatUtil.isEmptyValue(item.getFrontImg())) {
				viewHolder.image.setImageResource(item.getFrontImgId());
			} else {
				Picasso.with(context).load(item.getFrontImg())
						.into(viewHolder.image, new Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
								// The fallback icon is taken from the static map mIdIcons, keyed
								// by item id, only when that map exists and the selected server
								// index is neither 0 nor 1. Otherwise the failed load leaves the
								// view as Picasso left it.
								if (FundNewHome9GridView.mIdIcons != null
										&& ServerAddressManager.getInstance(context).getSelectedIndex() != 0 &&
										ServerAddressManager.getInstance(context).getSelectedIndex() != 1) {
									if (FundNewHome9GridView.mIdIcons.containsKey(item.getId())) {
										viewHolder.image.setImageResource(FundNewHome9GridView.mIdIcons.get(item.getId()));
									}
								}
							}
						});
			}

			// Shows the bubble while the item has a word and has not recorded a click on its
			// version.
			if (!DisplayFormatUtil.isEmptyValue(item.getBackgroundWord())) {
				if (!item.hasClickBackgroundWordVersion(context)) {
					viewHolder.bubbleLayout.setVisibility(View.VISIBLE);
					viewHolder.bubbleHint.setText(item.getBackgroundWord());
					updateBubble(viewHolder);
				} else {
					viewHolder.bubbleLayout.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.bubbleLayout.setVisibility(View.INVISIBLE);
			}
			// A word with no version overrides the check above and always shows the bubble.
			if (!DisplayFormatUtil.isEmptyValue(item.getBackgroundWord()) &&
					DisplayFormatUtil.isEmptyValue(item.getBackgroundWordVersion())) {
				viewHolder.bubbleLayout.setVisibility(View.VISIBLE);
				viewHolder.bubbleHint.setText(item.getBackgroundWord());
				updateBubble(viewHolder);
			}

			if (item.getId() == 10000) {// 特殊处理
				viewHolder.hotDot.setVisibility(hasHotItems ? View.VISIBLE
						: View.GONE);
			} else {
				// For titles longer than four characters, the dot is kept only if the space on
				// each side of the title in a 76dp-wide cell, minus 1dp, is at least 5dp. If 1dp
				// converts to 3px, a 210px title leaves (228 - 210) / 2 - 3 = 6px, below 15px, so
				// the dot is hidden.
				if (item.getTitle().length() > 4) {// 若标题大于4个文字，则判断文字所占空间是否大于热点图所占空间。
					float w = viewHolder.title.getPaint().measureText(viewHolder.title.getText().toString());
					// 真正标题能容纳文字的宽度 减去左边边框的宽度
					float realTitleWidth = (new RelativeLayout.LayoutParams(DisplayFormatUtil.dpToPx(context,76.0F),DisplayFormatUtil.dpToPx(context,80.0F)).width - w)/2 - DisplayFormatUtil.dpToPx(this.context, 1.0F) ;
					if (realTitleWidth < DisplayFormatUtil.dpToPx(this.context, 5.0F)) {
						viewHolder.hotDot.setVisibility(View.GONE);
					} else if (!DisplayFormatUtil.isEmptyValue(item.getHot())
							&& !item.hasClickedHot(context)) {
						viewHolder.hotDot.setVisibility(View.VISIBLE);
					} else {
						viewHolder.hotDot.setVisibility(View.GONE);
					}
				} else {
					if (!DisplayFormatUtil.isEmptyValue(item.getHot())
							&& !item.hasClickedHot(context)) {
						viewHolder.hotDot.setVisibility(View.VISIBLE);
					} else {
						viewHolder.hotDot.setVisibility(View.GONE);
					}
				}
			}
		}catch (Exception e){
			// Any exception while binding is printed, and the cell is returned in whatever state
			// it had reached.
			e.printStackTrace();
		}
		return convertView;
	}

	// 需要根据文字内容的长度，动态调整bubble的位置，使其在汽泡的文字不会超过父布局的位置。
	private void updateBubble(SudokuViewHolder viewHolder) {
		float w = viewHolder.bubbleHint.getPaint().measureText(viewHolder.bubbleHint.getText().toString());
		if (w + DisplayFormatUtil.dpToPx(this.context, 4.0F)
				+ DisplayFormatUtil.dpToPx(this.context, 4.0F) >= DeviceUtil.getScreenMetrics(context)[0] / 10) {// 超过父布局，向左偏移。
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewHolder.bubbleHint.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			viewHolder.bubbleHint.setLayoutParams(rlp);
		} else {
			RelativeLayout.LayoutParams rr = (RelativeLayout.LayoutParams) viewHolder.bubbleHint.getLayoutParams();
			rr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			rr.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			rr.leftMargin = (int) (DeviceUtil.getScreenMetrics(context)[0] / 10);
			viewHolder.bubbleHint.setLayoutParams(rr);
		}
	}

	/**
	 * 判断是否真的有 新的HOT 项目加入，或者首次添加，
	 */
	private boolean hasNewHotItems(ArrayList<FundNewSudokuBean> originItems,
								   FundNewSudokuItems currentItems) {
		// Until the "clickManager" preference is true (it defaults to false) the answer is always
		// true, so the special cell's dot shows.
		boolean isHasClickedIn = SharedPrefsHelper.getPreferences(context).getBoolean("clickManager",false);
		if (!isHasClickedIn) {
			return true;
		}

		if (originItems == null || currentItems == null || currentItems.getItems() == null) {
			return false;
		}

		// Collects the non-empty hot labels already present in the grid items. Duplicates are
		// harmless because only contains is used.
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < originItems.size(); i++) {
			if (originItems.get(i) != null
					&& !DisplayFormatUtil.isEmptyValue(originItems.get(i)
							.getHot())) {
				titles.add(originItems.get(i).getHot());
			}
		}

		// True as soon as one banner item has a non-empty hot label that it has not recorded a
		// click on and that none of the grid items carries. For example, grid labels {"A"} and an
		// unclicked banner label "B" give true, while a banner label "A" alone gives false.
		for (int i = 0; i < currentItems.getItems().size(); i++) {
			if (currentItems.getItems().get(i) != null
					&& !DisplayFormatUtil.isEmptyValue(currentItems.getItems()
							.get(i).getHot())
					&& !currentItems.getItems().get(i).hasClickedHot(context)
					&& !titles.contains(currentItems.getItems().get(i)
							.getHot())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Caches the cell's child views so recycled cells skip repeated findViewById lookups.
	 */
	private class SudokuViewHolder {
		LinearLayout labelLayout;
		ImageView image;
		TextView title;
		ImageView hotDot;
		RelativeLayout bubbleLayout;
		TextView bubbleHint;

		public SudokuViewHolder(View parentView) {
			image = (ImageView) parentView.findViewById(R.id.imageViewGrid);
			title = (TextView) parentView.findViewById(R.id.textViewGrid);
			hotDot = (ImageView) parentView.findViewById(R.id.hot_dot);
			labelLayout = (LinearLayout) parentView
					.findViewById(R.id.llbackground);
			bubbleLayout = (RelativeLayout) parentView.findViewById(R.id.rl_bubble);
			bubbleHint = (TextView) parentView.findViewById(R.id.tv_bubble_hint);
		}
	}
}
