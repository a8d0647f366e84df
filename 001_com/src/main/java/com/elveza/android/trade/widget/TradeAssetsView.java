/*
 * Shows a Hong Kong trading account's assets: total assets, today's profit and a grid of asset
 * items laid out three per row. setAssetsData stores the fund info; buildItems then turns it into
 * AssetItem entries, and updateView draws the header values and calls renderItems to rebuild the
 * grid. Two flags mask every value with stars. eyesInvisible is set by the caller and also hides
 * the eye icon. assetsHidden is the user's toggle, restored from and saved to HkTradeLocalManager.
 * Tapping the currency label cycles it and forwards the new label to the time-select listener.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.router.core.action.model.MessageAction;
import com.elveza.android.router.core.action.model.TradeActionBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.TradeTimePickerDialog;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.DigitalFontUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.HKQuotaConfig;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import skin.lib.SkinManager;

/**
 * 港股交易账户信息视图
 *
 */
public class TradeAssetsView extends LinearLayout implements View.OnClickListener {
	private TextView totalAssetView;
	private TextView assetTypeView;
	private TextView dailyProfitView;
	private LinearLayout bottomAssetLayout;
	private ImageView eyeIcon;
	/**
	 * Raw total-asset string taken from getZzc. While it is empty, the total shows "-" instead of
	 * a formatted number.
	 */
	private String assetTotal = "";
	private boolean eyesInvisible = false;
	// 是否隐藏
	private boolean assetsHidden = false;
	private TradeTimePickerDialog.OnTimeSelectListener popupWindowListener;
	private Context context;
	private View rootView;
	private TotalFundInfo fundInfo;

	/**
	 * Redraws only when masking is turned on. Setting it to false takes effect at the next
	 * updateView call.
	 */
	public void setmEyesInvisible(boolean eyesInvisible) {
		this.eyesInvisible = eyesInvisible;
		if (eyesInvisible) {
			updateView();
		}
	}

	public void setmBottomPopupWindowListener(TradeTimePickerDialog.OnTimeSelectListener listener) {
		this.popupWindowListener = listener;
	}

	public TradeAssetsView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}


	public TradeAssetsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout to the view, so rootView is this
		// view and the lookups search the attached children.
		rootView = inflater.inflate(R.layout.ui_hk_account_assets_view_smooth, this);
		assetTypeView = (TextView) rootView.findViewById(R.id.text_assets_type);
		totalAssetView = (TextView) rootView.findViewById(R.id.value_all_asset);
		bottomAssetLayout = (LinearLayout) rootView.findViewById(R.id.bottom_asset_layout);
		eyeIcon = (ImageView) rootView.findViewById(R.id.see_assets);
		eyeIcon.setOnClickListener(this);
		assetTypeView.setOnClickListener(this);
		// The stored preference records visibility, so hidden is its negation.
		assetsHidden = !HkTradeLocalManager.getDefaultTradeHomeAssetsVisibilty(context);
		dailyProfitView = (TextView) rootView.findViewById(R.id.value_reference_daily_profit);
		dailyProfitView.setText("-");
		totalAssetView.setText("-");
		// fundInfo is still null here, so the grid is built with "-" placeholders until
		// setAssetsData supplies data.
		refresh();
	}


	// 刷新整个页面，包括标题和item
	private void refresh() {
		buildItems(); //重新创建，可能发生变化
		updateView();
	}


	/**
	 * Chooses six items when the account is a margin account and the margin config flag is on,
	 * otherwise three. Index 2 (holding profit) gets a sign-based color. In the six-item case,
	 * index 5 may carry an extra label from getFxxswz. With null fundInfo every value is "-" and
	 * no colors or labels are set.
	 */
	private void buildItems() {
		int[] title;
		String[] value;
		if ((isRzrqAccount()) && HKQuotaConfig.hkMarginTradeOn.getDefaultConfig()) {
			// 港股融资融券账户
			title = new int[]{R.string.title_total_sz_hk
					, R.string.hk_max_buy_money
					, R.string.title_holding_profit
					, R.string.trade_mortgage_sz
					, R.string.trade_rzrq_debt
					, R.string.trade_risk_factors
			};
			value = fundInfo != null ? new String[]{fundInfo.getZqsz()
					, fundInfo.getKygml()
					, DecimalCalc.roundHalfUp(fundInfo.getCcyk(), 2)
					, fundInfo.getDysz()
					, fundInfo.getFz()
					, fundInfo.getFxxs()
			} :
					new String[]{"-"
							, "-"
							, "-"
							, "-"
							, "-"
							, "-"
					};
			assetItems = new AssetItem[6];
			fillItems(title, value);
			if(fundInfo != null) {
				if (!TextUtils.isEmpty(fundInfo.getFxxswz())) {
					assetItems[5].label = fundInfo.getFxxswz();
				}
				assetItems[2].valueColor = getColorForValue(fundInfo.getCcyk());
			}
		} else {
			title = new int[]{R.string.title_total_sz_hk, R.string.hk_max_buy_money, R.string.title_holding_profit};
			value = fundInfo != null ? new String[]{fundInfo.getZqsz(), fundInfo.getKygml(), DecimalCalc.roundHalfUp(fundInfo.getCcyk(), 2)} :
					new String[]{"-", "-", "-"};
			assetItems = new AssetItem[3];
			fillItems(title, value);
			if(fundInfo != null){
				assetItems[2].valueColor = getColorForValue(fundInfo.getCcyk());
			}
		}

	}


	/**
	 * Expects assetItems to be already allocated with the same length as both arrays, since it
	 * indexes all three by the same i. Item 0 also gets a title icon with a 7dp gap and a click
	 * handler that opens the assets introduction path.
	 */
	private void fillItems(int[] title, String[] value){
		for (int i = 0; i < assetItems.length; i++) {
			AssetItem assetItem = new AssetItem();
			assetItems[i] = assetItem;
			assetItems[i].title = getResources().getString(title[i]);
			assetItems[i].value = value[i];
		}
		assetItems[0].titleDrawable = SkinManager.getInstance().getId(R.drawable.trade_dryk_why);
		assetItems[0].titleDrawablePadding = DensityUtil.dip2px(7f);
		assetItems[0].clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageAction messageAction = new TradeActionBuilder()
												.setNeedLogin(false)
												.setInApp(true)
												.setPath("/Assets/Introduction")
												.prepare()
												.build();
				// The built action may be null, and then the click does nothing.
				if(messageAction != null) {
					messageAction.open(getContext());
				}
			}
		};
	}

	/**
	 * Starts from the neutral color. A parsed value above zero picks one color and below zero
	 * another. Any exception, including a null or non-numeric string, is caught and keeps the
	 * neutral color. For example "12.5" is positive, while "0" and "abc" stay neutral.
	 */
	private int getColorForValue(String value){
		int color = SkinManager.getInstance().getColor(R.color.em_skin_color_45);
		try{
			float val = Float.parseFloat(value);
			if (val > 0){
                color = SkinManager.getInstance().getColor(R.color.em_skin_color_20_1);
			}else if(val < 0){
                color = SkinManager.getInstance().getColor(R.color.em_skin_color_19_2);
			}
		}catch (Exception ignore){

		}
		return color;
	}

	private boolean isRzrqAccount() {
		if ((HkTradeAccountManager.getInstance().isHkRzrqAccount())){
			return true;
		}
		return false;
	}



	/**
	 * 隐私模式：所有值用“****”代替
	 */
	private void renderItems(boolean privacy){
		// Clears the grid and rebuilds it from assetItems on every call. Row index is i / 3, so
		// items 0 to 2 share row 0 and items 3 to 5 share row 1. A row is created the first time
		// its index has no child, with an 18dp top margin.
		if(assetItems == null || assetItems.length == 0){
			return;
		}
		bottomAssetLayout.removeAllViews();
		for (int i = 0; i < assetItems.length; i++) {
			LinearLayout line;
			if (bottomAssetLayout.getChildAt(i / 3) == null) {
				line = new LinearLayout(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = DensityUtil.dip2px(18f);
				bottomAssetLayout.addView(line, layoutParams);
			} else {
				line = (LinearLayout) bottomAssetLayout.getChildAt(i / 3);
			}
			View assetItem = View.inflate(getContext(), R.layout.view_hk_asset_item,
					null);
			TextView title = (TextView) assetItem.findViewById(R.id.title);
			TextView value = (TextView) assetItem.findViewById(R.id.value);
			TextView expiryDate = (TextView) assetItem.findViewById(R.id.label_value);
			title.setText(assetItems[i].title);

			if(!TextUtils.isEmpty(assetItems[i].label)){
				expiryDate.setText(assetItems[i].label);
				expiryDate.setVisibility(View.VISIBLE);
			}else {
				expiryDate.setVisibility(View.GONE);
			}

			// Masking replaces only the value; titles, labels and icons stay visible.
			if (privacy) {
				value.setText(R.string.trade_four_star);
			} else {
				value.setText(valueOrDash(assetItems[i].value));
			}

			if(assetItems[i].titleDrawable != 0) {
				Drawable drawable = getResources().getDrawable(assetItems[i].titleDrawable);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				title.setCompoundDrawables(null, null, drawable, null);
				title.setCompoundDrawablePadding(assetItems[i].titleDrawablePadding);
			}

			if(assetItems[i].valueDrawable != 0) {
				Drawable drawable = getResources().getDrawable(assetItems[i].valueDrawable);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				value.setCompoundDrawables(null, null, drawable, null);
				value.setCompoundDrawablePadding(assetItems[i].valueDrawablePadding);
			}

			if(assetItems[i].clickListener != null){
				assetItem.setOnClickListener(assetItems[i].clickListener);
			}
			// -1 is the "not set" value from AssetItem, leaving the layout's own text color.
			if(assetItems[i].valueColor != -1){
				value.setTextColor(assetItems[i].valueColor);
			}
			// Zero width with weight 1 makes each item take an equal share of its row.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParam.weight = 1;
			line.addView(assetItem, layoutParam);
		}
	}

	private String valueOrDash(String input) {
		if (TextUtils.isEmpty(input)) {
			return "-";
		}
		return input;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.see_assets) {
			// Saves the old state, writes the new visibility (false when hiding), then flips
			// assetsHidden and redraws. The icon shows the new state.
			boolean see = assetsHidden;
			if (!assetsHidden) {
				eyeIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_refuse_see_assets));
				HkTradeLocalManager.setDefaultTradeHomeAssetsVisibilty(context, false);
			} else {
				eyeIcon.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_allow_see_assets));
				HkTradeLocalManager.setDefaultTradeHomeAssetsVisibilty(context, true);
			}
			assetsHidden = see ? false : true;
			updateView();
			
		} else if (v.getId() == R.id.text_assets_type) {
			String currents = getNextMoneyType();
			assetTypeView.setText(currents);
			if (popupWindowListener != null) {
				popupWindowListener.onSelect(currents);
			}
		}
	}

	/**
	 * 设置当前资产信息币种
	 */
	public void setAssetType(String type){
		if(type != null){
			assetTypeView.setText(type);
		}
	}

	/**
	 * Cycles HKD to USD to RMB and back to HKD. An empty label or any other text restarts at HKD.
	 */
	private String getNextMoneyType() {
		String current = (String) assetTypeView.getText();
		if (TextUtils.isEmpty(current)) {
			return HkTradeRule.BZ.HKD.getLabel();
		}

		if (HkTradeRule.BZ.HKD.getLabel().equals(current)) {
			return HkTradeRule.BZ.USD.getLabel();
		}

		if (HkTradeRule.BZ.USD.getLabel().equals(current)) {
			return HkTradeRule.BZ.RMB.getLabel();
		}

		return HkTradeRule.BZ.HKD.getLabel();
	}

	/**
	 * Either flag masks the header and grid. The eye icon is removed only for eyesInvisible, so a
	 * user who hid the values can still tap to show them again.
	 */
	private void updateView() {
		if (eyesInvisible || assetsHidden) {
			totalAssetView.setText(R.string.trade_four_star);
			dailyProfitView.setText(R.string.trade_four_star);
			renderItems(true);
			if (eyesInvisible) {
				eyeIcon.setVisibility(View.GONE);
			} else {
				eyeIcon.setVisibility(View.VISIBLE);
			}
		} else {
			eyeIcon.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(assetTotal)) {
				totalAssetView.setText("-");
			} else {
				totalAssetView.setText(getHandledAssetTotalValue());
				DigitalFontUtil.applyDigitalFont(totalAssetView);
			}
			// Today's profit is shown only when present. It is rounded to two decimals and colored
			// by sign through getColorForValue.
			if(fundInfo != null && !TextUtils.isEmpty(fundInfo.getDrckyk())) {
				dailyProfitView.setText(DecimalCalc.roundHalfUp(fundInfo.getDrckyk(),2));
				dailyProfitView.setTextColor(getColorForValue(fundInfo.getDrckyk()));
			} else {
				dailyProfitView.setText("-");
			}

			
			renderItems(false);
		}
	}

	/**
	 * 保留两位小数，整数部分用较大字号显示，小数部分用较小字号显示
	 */
	private SpannableString getHandledAssetTotalValue() {
		// If rounding returns "12345.68", the dot is at index 5: characters 0 to 4 get the 40dp
		// span and ".68" gets the 25dp span. With no dot, or a dot in first position, no spans are
		// applied. A null result gives empty text.
		String str = DecimalCalc.roundHalfUp(assetTotal, 2);
		SpannableString handledSpannableString;
		if (null != str) {
			StringBuilder stringBuilder = new StringBuilder(str);
			handledSpannableString = new SpannableString(stringBuilder);
			int index = stringBuilder.indexOf(".");
			if (index > 0) {
				//"."前的字符必定是数字，要显示较大的字号来显示
				handledSpannableString.setSpan(new AbsoluteSizeSpan(40, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				handledSpannableString.setSpan(new AbsoluteSizeSpan(25, true), index, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} else {
			handledSpannableString = new SpannableString("");
		}
		return handledSpannableString;
	}

	/**
	 * 设置资金信息
	 */
	public void setAssetsData(TotalFundInfo info) {
		// A null argument is stored but causes no redraw, so the previous values stay on screen
		// until the next update.
		this.fundInfo = info;
		if (info != null) {
			assetTotal = info.getZzc();
			buildItems();
			updateView();
		}
	}


	/**
	 * Replaced whole by each buildItems call. renderItems reads it and skips drawing when it is
	 * null or empty.
	 */
	private AssetItem[] assetItems;
    private static class AssetItem {
		String title;
		String value;
		String label;
		/**
		 * -1 means no explicit color.
		 */
		int valueColor = -1;
		View.OnClickListener clickListener;
		@DrawableRes
		int titleDrawable = 0;
		int titleDrawablePadding;
		@DrawableRes
		int valueDrawable = 0;
		int valueDrawablePadding;
	}
}
