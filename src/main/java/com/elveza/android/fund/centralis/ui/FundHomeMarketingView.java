/*
 * Builds a fund-home card from a JSON string: an optional banner image, then one two-line rate row
 * per item, with dividers between them. setData parses the JSON into marketingData and rebuilds
 * contentViews and holders from scratch before passing the views to the base class.
 * notifyDataChanged reuses the existing rows when the item count and banner presence still match,
 * rebinding each holder in place, and otherwise falls back to setData. Holders are kept in item
 * order, so holder i always binds item i. Click listeners read the marketingData field when
 * clicked, so they follow later updates.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarketingBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketingItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;

public class FundHomeMarketingView extends FundHomeBaseItemView {
	/**
	 * Caches the six TextViews of one inflated row so rebinding on refresh does not repeat
	 * findViewById.
	 */
	class MarketingItemHolder {
		View rootView;
		TextView leftTopView;
		TextView leftBottomView;
		TextView rightTopView;
		TextView rightBottomView;
		TextView rightBottomView1;
		TextView rightBottomView2;
	}

	/**
	 * Pixel value of 15dp, computed in every constructor.
	 */
	private int dividerMargin;
	/**
	 * Last parsed bean; the title, hint and foot getters return null while it is null.
	 */
	private FundMarketingBean marketingData;

	private FundHomeSingleAdImageView adImageView;
	private ArrayList<View> contentViews = new ArrayList<View>();
	/**
	 * Appended to in createItemView and cleared at the start of setData; isSameLayout compares its
	 * size with the new item count.
	 */
	private ArrayList<MarketingItemHolder> holders = new ArrayList<MarketingItemHolder>();

	public FundHomeMarketingView(Context context) {
		super(context);
		this.initDividerMargin();
	}

	public FundHomeMarketingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initDividerMargin();
	}

	public FundHomeMarketingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initDividerMargin();
	}

	/**
	 * Converts the 15dp divider margin to pixels for the current display.
	 */
	private void initDividerMargin() {
		this.dividerMargin = DisplayFormatUtil.dpToPx(context, 15f);
	}

	@Override
	protected String getTitleName() {
		return (this.marketingData == null) ? null : this.marketingData.getTitle();
	}

	@Override
	protected String getTitleHint() {
		return (this.marketingData == null) ? null : this.marketingData.getSubTitle();
	}

	@Override
	protected String getFootName() {
		return (this.marketingData == null) ? null : this.marketingData.getMoreText();
	}

	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}

	public void setData(String marketing) {
		// Every call starts from empty lists, so null or unparsable input leaves contentViews
		// empty and skips setContentViews below.
		this.contentViews.clear();
		this.holders.clear();
		this.adImageView = null;
		if (marketing != null) {
			this.marketingData = JsonUtil.fromJson(marketing, FundMarketingBean.class);
			if (this.marketingData != null) {
				if ((this.marketingData.getImageUrl() != null) && (this.marketingData.getImageUrl().length() > 0)) {
					adImageView = new FundHomeSingleAdImageView(context);
					this.contentViews.add(adImageView);
					this.contentViews.add(this.getDivider());

					// Before the view is attached its layout params may be null or of another
					// type; the resulting exception is swallowed and the margins are left as they
					// were.
					try {
						LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) this.adImageView
								.getLayoutParams();
						lp.setMargins(0, 0, 0, 0);
					} catch (Exception e) {

					}

					// 链接
					this.bindAdImage();
				}

				if ((marketingData.getItems() != null) && (marketingData.getItems().size() > 0)) {
					int itemCount = marketingData.getItems().size();
					for (int i = 0; i < itemCount; i++) {
						this.contentViews.add(this.createItemView(this.marketingData.getItems().get(i), i));
						// Only the last row gets the base divider; the others get
						// createDivider(15). With three items the order is row, d15, row, d15,
						// row, divider.
						if (i == itemCount - 1) {
							this.contentViews.add(this.getDivider());
						} else {
							this.contentViews.add(this.createDivider(15));
						}
					}
				}
			}
		}

		// Nothing was added when the input was null, the JSON did not parse, or there was neither
		// an image nor items; the content and the footer listener then stay as they were.
		if (this.contentViews.size() > 0) {
			this.setContentViews(this.contentViews);

			this.getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
			this.getFootView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					if (marketingData == null) {
						return;
					}
					Bundle bundle = new Bundle();
					// With module code "abc" the pre-event code is "jjsy.abc.more".
					bundle.putString("logsession_preeventcode", "jjsy." + marketingData.getModuleCode() + ".more");
					LinkRouter.open(context, marketingData.getMoreLink(), bundle);
				}
			});
		}
	}

	/**
	 * Called by setData after the banner is created, and by notifyDataChanged when the layout is
	 * unchanged. The banner click opens the same moreLink as the footer, but without the log
	 * bundle.
	 */
	private void bindAdImage() {
		if (this.adImageView != null && this.marketingData.getImageUrl() != null
				&& this.marketingData.getImageUrl().length() > 0) {
			this.adImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					LinkRouter.open(context, marketingData.getMoreLink());
				}
			});

			this.adImageView.loadImage(this.marketingData.getImageUrl(), 200L);
		}
	}

	/**
	 * Parses before the layout check so isSameLayout compares the new data with the old holders.
	 * If the JSON does not parse, marketingData becomes null, isSameLayout is false, and setData
	 * parses the string again and builds nothing. A null string goes to setData, which clears the
	 * rows and the banner.
	 */
	public void notifyDataChanged(String marketing) {
		if (marketing != null) {
			this.marketingData = JsonUtil.fromJson(marketing, FundMarketingBean.class);
			super.refreshViews();
			if (this.isSameLayout()) {
				this.refreshItems();
				this.bindAdImage();
			} else {
				setData(marketing);
			}
		} else {
			setData(marketing);
		}
	}

	/**
	 * True only when data is present, the item count equals the holder count, and an ad view
	 * exists exactly when imageUrl is non-empty. For example, an existing ad view with a new empty
	 * URL gives false. A null item list also gives false.
	 */
	private boolean isSameLayout() {
		boolean isSame = (this.marketingData != null);

		isSame = (isSame) && (this.marketingData.getItems() != null)
				&& (this.marketingData.getItems().size() == this.holders.size());

		isSame = (isSame)
				&& ((this.adImageView != null) || (this.marketingData.getImageUrl() == null || this.marketingData.getImageUrl()
						.length() == 0));
		isSame = (isSame)
				&& ((this.adImageView == null) || (this.marketingData.getImageUrl() != null && this.marketingData.getImageUrl()
						.length() != 0));

		return isSame;
	}

	/**
	 * The count check keeps index i valid for both holders and items.
	 */
	private void refreshItems() {
		if ((this.holders != null) && (this.holders.size() > 0) && (this.marketingData != null)) {
			if (this.marketingData.getItems() != null && this.holders.size() == this.marketingData.getItems().size()) {
				for (int i = 0; i < this.holders.size(); i++) {
					this.bindItemView(this.holders.get(i), this.marketingData.getItems().get(i), i);
				}
			}
		}
	}

	private View createItemView(FundMarketingItemBean bean, int position) {
		View rootView = this.getLayoutInflater().inflate(R.layout.f_home_right_two_line_item, this.getContentView(),
				false);

		MarketingItemHolder holder = new MarketingItemHolder();
		holder.rootView = rootView;
		holder.leftTopView = (TextView) rootView.findViewById(R.id.f_left_top);
		holder.leftBottomView = (TextView) rootView.findViewById(R.id.f_left_bottom);
		holder.rightTopView = (TextView) rootView.findViewById(R.id.f_right_top);
		holder.rightBottomView = (TextView) rootView.findViewById(R.id.f_right_bottom);
		holder.rightBottomView1 = (TextView) rootView.findViewById(R.id.f_right_bottom_1);
		holder.rightBottomView2 = (TextView) rootView.findViewById(R.id.f_right_bottom_2);

		rootView.setTag(holder);
		this.holders.add(holder);

		this.bindItemView(holder, bean, position);

		return rootView;
	}

	private void bindItemView(final MarketingItemHolder holder, final FundMarketingItemBean bean, final int position) {
		DisplayFormatUtil.setPercentText(this.context, holder.leftTopView, bean.getYieldRate());
		
		String periodTxt = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());

		holder.leftBottomView.setText(periodTxt);
		// A period text of six or more characters is drawn at 10dp; for example, a five-character
		// text stays at 12dp and a seven-character one shrinks to 10dp.
		if (periodTxt.length() >= 6) {
			holder.leftBottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		} else {
			holder.leftBottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}

		holder.rightTopView.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundName()));
		holder.rightBottomView.setText(DisplayFormatUtil.emptyIfInvalid(bean.getBuyRateText()));

		String orgRate = DisplayFormatUtil.emptyIfInvalid(bean.getRawRate());
		String nowRate = DisplayFormatUtil.emptyIfInvalid(bean.getNowRate());

		if ((orgRate == null) || (orgRate.length() <= 0)) {
			holder.rightBottomView1.setText("");
			holder.rightBottomView1.setVisibility(View.GONE);
		} else {
			// The original rate is shown only when it differs from the current one. For example,
			// raw "1.50" and now "1.50" hide it, while raw "1.50" and now "0.15" show "1.50%" in
			// this view next to "0.15%". When the two are equal the old text is kept but hidden.
			if (orgRate.equals(nowRate)) {
				holder.rightBottomView1.setVisibility(View.GONE);
			} else {
				holder.rightBottomView1.setText(orgRate + '%');
				holder.rightBottomView1.setVisibility(View.VISIBLE);
			}

		}
		// Runs on every bind whatever the visibility, and replaces the paint's flags with just
		// strike-through and anti-alias.
		holder.rightBottomView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		if ((nowRate == null) || (nowRate.length() <= 0)) {
			holder.rightBottomView2.setText("");
			holder.rightBottomView2.setVisibility(View.GONE);
		} else {
			// An unparsable current rate stays null. "0" against "0" shows "0费率", while "1.50"
			// against "0.15" shows "0.15%".
			Double rate = null;
			try {
				rate = Double.parseDouble(nowRate);
			} catch (Exception e) {

			}
			if (orgRate.equals(nowRate) && rate != null && rate.doubleValue() == 0) {
				holder.rightBottomView2.setText("0费率");
			} else {
				holder.rightBottomView2.setText(nowRate + '%');
			}
			holder.rightBottomView2.setVisibility(View.VISIBLE);
		}

		// A new listener replaces the old one on each bind and captures this bind's bean and
		// position. For module "abc" and row 2 the event code is "jjsy.abc.2".
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				if (marketingData == null) {
					return;
				}
				if (bean.getLink() == null) {
					return;
				}
				LinkRouter.openWithLog(context, bean.getLink(), "jjsy." + marketingData.getModuleCode()
						+ "." + position, "19", bean.getLink().getLinkTo());
			}
		});
	}
}
