/*
 * Builds one fund product card from JSON and routes taps on it to the product's link. The parsed
 * bean's moduldType picks the card. 15 or 16 uses the older layout with yield rate, period and
 * description; 17 uses the newer layout with minimum purchase, fees and fund type; any other type
 * adds nothing. setData clears the view, inflates a fresh card between two dividers and keeps its
 * TextViews in a holder. notifyDataChanged only rebinds text into that stored holder, so it relies
 * on an earlier setData having built the matching layout.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundSingleProductBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

/**
 * 基金首页单产品显示View
 * 
 * 
 */
public class FundHomeSingleProductView extends LinearLayout {

	/**
	 * Ten dp converted to pixels in init, used by setData as the card's top margin.
	 */
	private int itemMargin;
	private Context context;
	/**
	 * Holder for the type 15/16 layout; kept across setData calls, with its fields repointed to
	 * each newly inflated card.
	 */
	private ItemHolder itemHolder;
	/**
	 * Holder for the type 17 layout, replaced by a new instance every time that card is created.
	 */
	private NewItemHolder newItemHolder;
	private LayoutInflater inflater;
	/**
	 * Most recently parsed bean; setData and notifyDataChanged both replace it, and the click
	 * listeners read it at tap time.
	 */
	private FundSingleProductBean productBean;

	/**
	 * ItemView，这个Holder要记住
	 * 
	 */
	class ItemHolder {

		/**
		 * 基金产品名字
		 */
		TextView name;

		/**
		 * 基金产品标签
		 */
		TextView tag;

		/**
		 * 基金产品浮动收益
		 */
		TextView floatRate;

		/**
		 * 基金产品封闭期
		 */
		TextView period;

		/**
		 * 基金产品描述
		 */
		TextView description;
	}

	/**
	 * ItemView，这个Holder要记住
	 * 
	 */
	class NewItemHolder {

		/**
		 * 基金产品名字
		 */
		TextView name;

		/**
		 * 基金产品标签
		 */
		TextView tag;

		/**
		 * 基金产品起购金额
		 */
		TextView floatRate;

		/**
		 * 基金产品起购金额说明
		 */
		TextView period;

		/**
		 * 基金产品费率说明
		 */
		TextView feeTag;

		/**
		 * 基金产品老费率
		 */
		TextView feeOld;

		/**
		 * 基金产品新费率
		 */
		TextView feeNow;

		/**
		 * 基金产品类型
		 */
		TextView type;

		/**
		 * 基金产品类型标签
		 */
		TextView typeTag;
	}

	public FundHomeSingleProductView(Context context) {
		super(context);
		init(context);
	}

	public FundHomeSingleProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundHomeSingleProductView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors call this, so context, vertical orientation, white background, margin
	 * and inflater are ready before any setData.
	 */
	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		itemMargin = DisplayFormatUtil.dpToPx(this.context, 10f);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setData(String data) {
		// Clearing children first makes each call replace the card instead of stacking another; a
		// null string or failed parse leaves the view empty.
		removeAllViews();
		if (data != null) {
			productBean = JsonUtil.fromJson(data, FundSingleProductBean.class);

			if (productBean != null) {

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, itemMargin, 0, 0);
				setLayoutParams(lp);

				View itemView = createItemView(productBean);

				// Only a supported moduldType yields a view, so the two dividers are added only
				// when a card is shown.
				if (itemView != null) {
					addDivider();
					addView(itemView);
					addDivider();

				}
			}
		}
	}

	public void notifyDataChanged(String data) {
		if (data != null) {
			productBean = JsonUtil.fromJson(data, FundSingleProductBean.class);

			if (productBean != null) {
				// Rebinds into the holder matching the new type; if setData never built that
				// layout, the holder is null and the bind method returns with nothing changed.
				if (productBean == null
						|| (productBean.getModuldType() != 16 && productBean
								.getModuldType() != 15)) {
					if (productBean != null
							&& productBean.getModuldType() == 17) {
						bindNewItemView(newItemHolder, productBean);
					}
				} else {
					bindItemView(itemHolder, productBean);
				}
			}
		}
	}

	private View createItemView(final FundSingleProductBean bean) {

		// A null bean, or any type other than 15, 16 or 17, gives null.
		if (bean == null || (bean.getModuldType() != 16 && bean.getModuldType() != 15)) {
			if (bean != null && bean.getModuldType() == 17) {
				return createNewItemView(bean);
			}

			return null;
		}

		return createOldItemView(bean);
	}

	private View createOldItemView(final FundSingleProductBean bean) {
		// attachToRoot is false so the card is not added here; setData places it itself between
		// the dividers.
		View itemView = inflater.inflate(R.layout.f_home_signle_product_item,
				this, false);

		if (itemHolder == null) {
			itemHolder = new ItemHolder();
		}

		itemHolder.name = (TextView) itemView.findViewById(R.id.f_item_name);
		itemHolder.tag = (TextView) itemView.findViewById(R.id.f_item_tag);
		itemHolder.floatRate = (TextView) itemView.findViewById(R.id.f_item_float);
		itemHolder.period = (TextView) itemView.findViewById(R.id.f_item_period);
		itemHolder.description = (TextView) itemView.findViewById(R.id.f_item_descrop);
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				Bundle b = new Bundle();

				// The event code comes from the latest parsed productBean. The link does too, falling
				// back to the bean captured when this view was created.
				if (productBean != null && productBean.getModuleCode() != null) {
					EventLogger.logClick(context, "jjsy." + productBean.getModuleCode());
					b.putString("logsession_preeventcode","jjsy." + productBean.getModuleCode());
				}

				LinkRouter.open(context, productBean != null ? productBean.getLink() : bean.getLink(), b);
			}
		});

		bindItemView(itemHolder, bean);
		return itemView;
	}

	private void bindItemView(ItemHolder holder, final FundSingleProductBean bean) {
		if (holder == null || bean == null) {
			return;
		}
		holder.name.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundName()));
		String tag = DisplayFormatUtil.emptyIfInvalid(bean.getTag());

		holder.tag.setText(tag);

		if (tag != null && tag.length() > 0) {
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.tag.setVisibility(View.GONE);
		}

		DisplayFormatUtil.setPercentText(context, holder.floatRate,
				bean.getYieldRate());
		String period = DisplayFormatUtil.emptyIfInvalid(bean.getPeriodText());
		holder.period.setText(period);

		// Longer period texts get a smaller font: "365天封闭" has six characters and is drawn at
		// 10dip, while "90天" stays at 12dip.
		if (period.length() >= 6) {
			holder.period.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		} else {
			holder.period.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		holder.description.setText(DisplayFormatUtil.emptyIfInvalid(bean.getDescription()));
	}

	private View createNewItemView(final FundSingleProductBean bean) {
		View itemView = inflater.inflate(R.layout.f_home_signle_product_new_item, this, false);

		newItemHolder = new NewItemHolder();

		newItemHolder.name = (TextView) itemView.findViewById(R.id.f_item_name);
		newItemHolder.tag = (TextView) itemView.findViewById(R.id.f_item_tag);
		newItemHolder.floatRate = (TextView) itemView.findViewById(R.id.f_item_float);
		newItemHolder.period = (TextView) itemView.findViewById(R.id.f_item_period);
		newItemHolder.feeOld = (TextView) itemView.findViewById(R.id.f_item_fee_old);
		newItemHolder.feeNow = (TextView) itemView.findViewById(R.id.f_item_fee_now);
		newItemHolder.feeTag = (TextView) itemView.findViewById(R.id.f_item_fee_tag);
		newItemHolder.type = (TextView) itemView.findViewById(R.id.f_item_type);
		newItemHolder.typeTag = (TextView) itemView.findViewById(R.id.f_item_type_tag);

		if (newItemHolder != null && bean != null) {
			bindNewItemView(newItemHolder, bean);
		}

		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				Bundle b = new Bundle();

				if (productBean != null && productBean.getModuleCode() != null) {
					EventLogger.logClick(context, "jjsy." + productBean.getModuleCode());
					b.putString("logsession_preeventcode","jjsy." + productBean.getModuleCode());
				}
				
				// As in the older card, the event code and link come from the latest bean, falling
				// back to the link of the bean this card was built from.
				LinkRouter.open(context, productBean != null ? productBean.getLink() : bean.getLink(), b);
			}
		});

		return itemView;
	}

	private void bindNewItemView(NewItemHolder holder, final FundSingleProductBean bean) {
		if (holder == null || bean == null) {
			return;
		}
		holder.name.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundName()));
		String tag = DisplayFormatUtil.emptyIfInvalid(bean.getTag());

		holder.tag.setText(tag);

		if (tag != null && tag.length() > 0) {
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.tag.setVisibility(View.GONE);
		}

		// The 元 unit is appended to whatever minimum-purchase string the bean holds.
		holder.floatRate.setText(DisplayFormatUtil.emptyIfInvalid(bean.getMinBuy()) + "元");

		holder.period.setText(DisplayFormatUtil.emptyIfInvalid(bean.getMinBuyText()));

		holder.feeTag.setText(DisplayFormatUtil.emptyIfInvalid(bean.getRateText()));

		String oldfee = DisplayFormatUtil.emptyIfInvalid(bean.getRawRate());
		String newfee = DisplayFormatUtil.emptyIfInvalid(bean.getNowRate());

		// The old rate is shown, struck through, only when it differs from the current rate as a
		// string, so "0.0" and "0.00" count as different and both appear.
		if (oldfee != null && oldfee.length() > 0) {
			if(oldfee.equals(newfee)){
				holder.feeOld.setVisibility(View.GONE);
			}else{
				holder.feeOld.setText(oldfee + "%");
				holder.feeOld.setVisibility(View.VISIBLE);
			}
		} else {
			holder.feeOld.setText("");
			holder.feeOld.setVisibility(View.GONE);
		}

		// setFlags replaces every paint flag with just anti-aliasing and strike-through, and runs
		// on each bind even while feeOld is hidden.
		holder.feeOld.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

		if (newfee != null && newfee.length() > 0) {
			// A current rate that cannot be parsed stays null.
			Double nowRateValue = null;
			try {
				nowRateValue = Double.parseDouble(newfee);
			} catch (Exception e) {
			}

			// 0费率 needs both strings equal and the value parsed as zero: raw 0.00 with current
			// 0.00 shows 0费率, while raw 0.15 with current 0.00 shows a struck 0.15% beside 0.00%.
			if(oldfee.equals(newfee) && nowRateValue != null && nowRateValue == 0.0){
				holder.feeNow.setText("0费率");
			}else{
				holder.feeNow.setText(newfee + "%");
			}
			holder.feeNow.setVisibility(View.VISIBLE);
		} else {
			holder.feeNow.setText("");
			holder.feeNow.setVisibility(View.GONE);
		}

		holder.type.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundType()));

		holder.typeTag.setText(DisplayFormatUtil.emptyIfInvalid(bean.getFundTypeText()));
	}

	private void addDivider() {
		View view = new View(context);
		// The height of 1 is in pixels, not dp, so the divider is one physical pixel thick at any
		// screen density.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setBackgroundColor(Color.parseColor("#cccccc"));
		this.addView(view, lp);
	}
}
