/*
 * Fills a grid of fund-market entries from FundMarketChildPageFundGridItem objects. Each cell
 * shows a logo loaded through ImageLoader2, a title, a hot dot and an optional tag bubble. Whether
 * the dot and tag appear depends on click state that each item reads and writes through the
 * context. A tap records that state, redraws the whole grid with notifyDataSetChanged and then
 * opens the item's link through LinkRouter. Cells are recycled through a view holder kept in each
 * view's tag, so for a non-null item getView sets the dot and tag visibility on every bind rather
 * than relying on the inflated defaults.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundGridItem;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金市场 自定义GridView adapter
 */
public class FundGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; changes the caller makes to this list show up on the next redraw.
	 */
	private List<FundMarketChildPageFundGridItem> items = new ArrayList<FundMarketChildPageFundGridItem>();
	private GridView gridView;
	/**
	 * One loader per adapter, shared by every cell's logo request.
	 */
	private ImageLoader2 imageLoader;


	public FundGridAdapter(Context ctx,
			List<FundMarketChildPageFundGridItem> items, MyGridView grid) {
		this.context = ctx;
		this.gridView = grid;
		this.items = items;
		imageLoader = new ImageLoader2();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FundGridViewHolder viewHolder;
		if (convertView == null) {// 优化listview的性能
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.f_view_item_grid, null);
			viewHolder = new FundGridViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FundGridViewHolder) convertView.getTag();
		}

		final FundMarketChildPageFundGridItem item = items.get(position);
		if (item != null) {
			String logoUrl = item.getFrontImg();
			loadImage(viewHolder.logo, logoUrl);

			viewHolder.name.setText(item.getTitle());
			// The hot dot shows only while the item has a hot value and the item has not yet
			// recorded a click on it.
			if (!DisplayFormatUtil.isEmptyValue(item.getHot())
					&& !item.hasClickedHot(context)) {
				viewHolder.hotDot.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hotDot.setVisibility(View.INVISIBLE);
			}

			// The tag has three cases: a word with no version always shows; a word with a version
			// shows only until that version is clicked and also gets its margin recomputed;
			// anything else hides the tag.
			if (DisplayFormatUtil.isEmptyValue(item.getBackgroundWordVersion())
					&& !DisplayFormatUtil.isEmptyValue(item
							.getBackgroundWord())) { // 无版本号 无点击状态，显示
				viewHolder.topTagLayout.setVisibility(View.VISIBLE);
				viewHolder.topTagText.setText(item.getBackgroundWord());
			} else if (!DisplayFormatUtil.isEmptyValue(item
					.getBackgroundWordVersion())
					&& !item.hasClickBackgroundWordVersion(context)
					&& !DisplayFormatUtil.isEmptyValue(item
							.getBackgroundWord())) {  //新版本，未点击过，显示
				viewHolder.topTagLayout.setVisibility(View.VISIBLE);
				viewHolder.topTagText.setText(item.getBackgroundWord());
				// usiW is the room the tag has, derived from an eighth of the screen width. For
				// example, with a 1080px screen and 6dp converting to 18px: 1080 / 8 = 135, 135 -
				// 18 = 117, 117 - 18 = 99px.
				int usiW = (int) (DeviceInfoUtil.getScreenWidth(context) / 8.0 - DisplayFormatUtil
						.dpToPx(context, 6.0F)) - DisplayFormatUtil.dpToPx(context, 6.0F);
				int textWidth = (int) viewHolder.topTagText.getPaint()
						.measureText(item.getBackgroundWord());
				FundLogger.warn("FundMarketChildGridAdapter", "usiW = " + usiW + " , textWidth = " + textWidth);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.topTagLayout
						.getLayoutParams();
				// Wide text pulls the tag left by the overflow, capped at 15dp. If 18dp converts
				// to 54px and 15dp to 45px, a 110px text against a 99px room overflows by 11,
				// giving a 43px left margin. An overflow of 45px or more gives 54 - 45 = 9px.
				if (textWidth > usiW) {
					int dif = textWidth - usiW;
					int leftMargin = DisplayFormatUtil.dpToPx(context, 18.0F);
					if (dif < DisplayFormatUtil.dpToPx(context, 15.0F)) {
						param.setMargins(
								leftMargin - dif,
								DisplayFormatUtil.dpToPx(context, 10.0F), 0, 0);
					} else {
						param.setMargins(leftMargin- DisplayFormatUtil.dpToPx(context, 15.0F), 
								DisplayFormatUtil.dpToPx(context, 10.0F), 0, 0);
					}
				} else {
					param.setMargins(DisplayFormatUtil.dpToPx(context, 18.0F),
							DisplayFormatUtil.dpToPx(context, 10.0F), 0, 0);
				}

			} else {
				viewHolder.topTagLayout.setVisibility(View.INVISIBLE);
			}

		}

		// A new listener is set on each bind so that it captures the item and position now shown
		// in this recycled cell.
		viewHolder.background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {// 防止连续点击重复打开
					return;
				}
				// Uses the same test as the display branch, so a click is recorded only for a tag
				// that was actually visible.
				if (!DisplayFormatUtil.isEmptyValue(item
						.getBackgroundWordVersion())
						&& !item.hasClickBackgroundWordVersion(context)
						&& !DisplayFormatUtil.isEmptyValue(item
								.getBackgroundWord())) {
					item.setClickBackgroundWordVersion(context);
				}

				if (!DisplayFormatUtil.isEmptyValue(item.getHot())
						&& !item.hasClickedHot(context)) {
					item.setClickedHot(context);
				}

				// Redrawing before navigation lets the just-recorded click state hide the tag and
				// dot in this cell.
				FundGridAdapter.this.notifyDataSetChanged();
				// The log tag carries the cell position, for example "fund.list.3" for the fourth
				// cell.
				LinkRouter.openWithLog(context, item.getLink(),
						"fund.list."+String.valueOf(position), "19", item.getLink().getLinkTo());

				if(context instanceof GoBackListener){
					((GoBackListener)context).setGoBack();
				}
			}
		});

		return convertView;
	}

	/**
	 * Loads url into imageView. A cached drawable is applied at once, and a later load is applied
	 * through the listener.
	 */
	public void loadImage(final ImageView imageView, final String ImageUrl) {

		// The tag is set before the empty check, so a recycled view stops accepting late callbacks
		// for its previous URL even when the new URL is empty.
		imageView.setTag(ImageUrl);
		if (DisplayFormatUtil.isEmptyValue(ImageUrl)) {
			return;
		}

		Drawable cacheImage = imageLoader.loadWithListener(context, ImageUrl,
				true, true, new ImageLoader2.ImageLoadListener() {
					@Override
					public void imageLoaded(Drawable d, String imageUrl, String path) {
						// Applies the drawable only if the view still carries this URL, which
						// keeps a slow load from landing on a cell recycled for another item.
						if (d != null && ImageUrl.equals(imageView.getTag())) {
							imageView.setImageDrawable(d);
						}
					}
				});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	/**
	 * Caches the cell's child views so recycled cells skip repeated findViewById lookups.
	 */
	private class FundGridViewHolder {
		RelativeLayout background;
		ImageView logo;
		TextView name;
		ImageView hotDot;
		RelativeLayout topTagLayout;
		TextView topTagText;

		public FundGridViewHolder(View parentView) {
			background = (RelativeLayout) parentView
					.findViewById(R.id.rlbackground);
			logo = (ImageView) parentView.findViewById(R.id.f_item_logo);
			topTagLayout = (RelativeLayout) parentView
					.findViewById(R.id.top_tag_layout);
			topTagText = (TextView) parentView.findViewById(R.id.top_tag_text);
			name = (TextView) parentView.findViewById(R.id.f_item_name);
			hotDot = (ImageView) parentView.findViewById(R.id.hot_dot);
		}
	}
}
