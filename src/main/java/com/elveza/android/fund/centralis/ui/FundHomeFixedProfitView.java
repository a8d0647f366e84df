/*
 * Builds a home-screen card that lists fixed-profit products from JSON, optionally headed by a
 * clickable banner image. setData rebuilds the whole list: a banner and divider when an image URL
 * is present, then one two-line row per item, then the footer click. notifyDataChanged parses new
 * data and rebinds in place through updateHolders and bindAdImage when the row count and banner
 * presence still match the current views; otherwise it falls back to setData. Clicks log an event
 * code built from the module code and pass it on in a Bundle to the link router.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundFixedProfitBean;
import com.elveza.android.fund.centralis.ui.bean.FundFixedProfitItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

public class FundHomeFixedProfitView extends FundHomeBaseItemView {
	/**
	 * Caches the text views of one inflated row so bindItem can rebind without findViewById.
	 */
	class ItemHolder {
		View rootView;
		TextView leftTopText;
		TextView leftBottomText;
		TextView rightTopText;
		TextView rightBottomText;
		TextView rightBottomText1;
		TextView rightBottomText2;
	}

	private FundFixedProfitBean profitBean;
	private ArrayList<View> contentViews = new ArrayList<View>();
	private FundHomeSingleAdImageView adImage;
	/**
	 * Row holders that updateHolders rebinds by index; canUpdateInPlace compares their count with
	 * the new item count.
	 */
	private ArrayList<ItemHolder> holders = new ArrayList<FundHomeFixedProfitView.ItemHolder>();

	public FundHomeFixedProfitView(Context context) {
		super(context);
		init();
	}

	public FundHomeFixedProfitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FundHomeFixedProfitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}

	@Override
	protected String getTitleName() {
		// Returns null, not an empty string, before data is set.
		return profitBean == null ? null : profitBean.getTitle();
	}

	@Override
	protected String getTitleHint() {
		return profitBean == null ? null : profitBean.getSubTitle();
	}

	@Override
	protected String getFootName() {
		return profitBean == null ? null : profitBean.getMoreText();
	}

	public void setData(String data) {
		// Cleared first, so a null or empty payload leaves an empty list and skips setContentViews
		// and the footer binding below.
		contentViews.clear();
		if (data != null) {
			profitBean = JsonUtil.fromJson(data, FundFixedProfitBean.class);

			if (profitBean != null) {
				if (profitBean.getImageUrl() != null && profitBean.getImageUrl().length() > 0) {

					adImage = new FundHomeSingleAdImageView(context);

					contentViews.add(adImage);
					contentViews.add(getDivider());

					try {
						// Removes the banner's margins when its layout params are LinearLayout
						// params; a failed cast or missing params is ignored.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adImage.getLayoutParams();
						params.setMargins(0, 0, 0, 0);
					} catch (Exception e) {
					}

					bindAdImage();
				}

				if (profitBean.getItems() != null && profitBean.getItems().size() > 0) {
					for (int i = 0, count = profitBean.getItems().size(); i < count; i++) {
						contentViews.add(createItemView(profitBean.getItems().get(i), i));

						// The last row gets getDivider(), the others createDivider(15).
						if (i == count - 1) {
							contentViews.add(getDivider());
						} else {
							contentViews.add(createDivider(15));
						}
					}
				}

			}
		}

		if (contentViews.size() > 0) {
			setContentViews(contentViews);
			getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
			// Logs "jjsy.<moduleCode>.more", passes the same code under logsession_preeventcode
			// and opens the more link; without a module code the link opens with an empty bundle.
			getFootView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick())
						return;

					Bundle bundle = new Bundle();
					if (profitBean != null && profitBean.getModuleCode() != null) {
						EventLogger.logClick(context, "jjsy." + profitBean.getModuleCode() + ".more");
						bundle.putString("logsession_preeventcode",
								"jjsy." + profitBean.getModuleCode() + ".more");
					}

					if (profitBean != null) {
						LinkRouter.open(context, profitBean.getMoreLink(), bundle);
					}
				}
			});
		}
	}

	private void bindAdImage() {
		// Needs a banner view and a non-empty URL; the banner click uses the suffix ".zt" but
		// opens the same more link as the footer.
		if (adImage != null && profitBean.getImageUrl() != null && profitBean.getImageUrl().length() > 0) {
			adImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick())
						return;

					Bundle bundle = new Bundle();
					if (profitBean != null && profitBean.getModuleCode() != null) {
						EventLogger.logClick(context, "jjsy." + profitBean.getModuleCode() + ".zt");
						bundle.putString("logsession_preeventcode",
								"jjsy." + profitBean.getModuleCode() + ".zt");
					}

					if (profitBean != null) {
						LinkRouter.open(context, profitBean.getMoreLink(), bundle);
					}
				}
			});

			adImage.loadImage(profitBean.getImageUrl(), 200);
		}
	}

	/**
	 * Null data goes straight to setData, which clears the list.
	 */
	public void notifyDataChanged(String data) {
		if (data != null) {
			profitBean = JsonUtil.fromJson(data, FundFixedProfitBean.class);

			super.refreshViews();

			if (canUpdateInPlace()) {// 如果数据结构相同，直接更新数据即可不需要删除view
				updateHolders();
				bindAdImage();
			} else {
				setData(data);
			}
		} else {
			setData(data);
		}
	}

	/**
	 * True only when a bean was parsed, its item count (0 for a null list) equals holders.size(),
	 * and a banner view exists exactly when the image URL is non-empty. For example, 3 holders, 3
	 * items and a banner with a URL update in place, while 3 holders and 4 items rebuild.
	 */
	private boolean canUpdateInPlace() {
		boolean result = true;
		result = result && (profitBean != null);
		result = result && !(profitBean != null
				&& (profitBean.getItems() == null ? 0 : profitBean.getItems().size()) != holders.size());
		result = result
				&& !(adImage == null && profitBean.getImageUrl() != null && profitBean.getImageUrl().length() > 0);
		result = result
				&& !(adImage != null && (profitBean.getImageUrl() == null || profitBean.getImageUrl().length() == 0));
		return result;
	}

	private void updateHolders() {
		// Rebinds only when the counts match, pairing holder i with item i.
		if (holders != null && holders.size() > 0 && profitBean != null
				&& profitBean.getItems() != null
				&& holders.size() == profitBean.getItems().size()) {
			for (int i = 0; i < holders.size(); i++) {
				ItemHolder holder = holders.get(i);
				bindItem(holder, profitBean.getItems().get(i), i);
			}
		}
	}

	private View createItemView(final FundFixedProfitItemBean bean, final int index) {
		View view = getLayoutInflater()
				.inflate(R.layout.f_home_right_two_line_item, getContentView(), false);

		ItemHolder holder = new ItemHolder();
		holder.rootView = view;
		holder.leftTopText = (TextView) view.findViewById(R.id.f_left_top);
		holder.leftBottomText = (TextView) view.findViewById(R.id.f_left_bottom);

		holder.rightTopText = (TextView) view.findViewById(R.id.f_right_top);
		holder.rightBottomText = (TextView) view.findViewById(R.id.f_right_bottom);
		holder.rightBottomText1 = (TextView) view.findViewById(R.id.f_right_bottom_1);
		holder.rightBottomText2 = (TextView) view.findViewById(R.id.f_right_bottom_2);

		// The holder is kept as the view's tag.
		view.setTag(holder);

		bindItem(holder, bean, index);

		return view;
	}

	private void bindItem(ItemHolder holder, final FundFixedProfitItemBean bean, final int index) {
		DisplayFormatUtil.setPercentText(context, holder.leftTopText, bean.getYieldRate());

		String infoText = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());
		holder.leftBottomText.setText(infoText);

		// Period texts of six characters or more drop to 10 dp; shorter ones use 12 dp.
		if (infoText.length() >= 6) {
			holder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		} else {
			holder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}

		holder.rightTopText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundName()));
		holder.rightBottomText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getMinBuyText()));
		holder.rightBottomText1.setVisibility(View.VISIBLE);
		holder.rightBottomText1.setText(DisplayFormatUtil.emptyIfInvalid(bean.getMinBuy()));

		// Rebinding replaces the listener, so a click uses the latest bean and its row index in
		// the log code "jjsy.<moduleCode>.<index>".
		holder.rootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick())
					return;

				Bundle bundle = new Bundle();

				if (profitBean != null && profitBean.getModuleCode() != null) {
					EventLogger.logClick(context, "jjsy." + profitBean.getModuleCode() + "." + index);
					bundle.putString("logsession_preeventcode",
							"jjsy." + profitBean.getModuleCode() + "." + index);
				}

				LinkRouter.open(context, bean.getLink(), bundle);
			}
		});

	}
}
