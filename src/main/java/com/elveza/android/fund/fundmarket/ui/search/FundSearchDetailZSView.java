/*
 * Shows one index search result: a header from the search bean, then valuation figures, a candle
 * chart and a tracking-fund count fetched per index. setZSBean resets every figure to a
 * placeholder, fills the header and calls requestData; the base class then uses getCall and passes
 * the reply list to setData. Only the first entry of that list is shown. Taps are routed by
 * onClick: the tip icon opens a help dialog and the rest of the row opens the index detail page.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailZSBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchZSBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchDetailZSView extends FundSearchBaseDetailView<List<FundSearchDetailZSBean>>
		implements View.OnClickListener {
	private TextView nameView;
	private TextView rateView;
	private TextView codeView;
	private TextView tagView;
	private TextView timeView;
	private TextView detail0View;
	private TextView detail1View;
	private TextView detail2View;
	private TextView infoView;
	private TextView moreView;
	private TextView bkTagView;
	private ImageView imageView;
	private ImageView klineView;
	/**
	 * Header data for the current index; getCall and the row tap both read its index code.
	 */
	private FundSearchZSBean zsBean;

	public FundSearchDetailZSView(Context context, FundSearchZSBean fundSearchBeans) {
		super(context);
		setZSBean(fundSearchBeans);
	}

	@Override
	void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.f_item_search_zs, this);
		nameView = (TextView) findViewById(R.id.name);
		rateView = (TextView) findViewById(R.id.rate);
		codeView = (TextView) findViewById(R.id.code);
		tagView = (TextView) findViewById(R.id.tag);
		timeView = (TextView) findViewById(R.id.time);
		detail0View = (TextView) findViewById(R.id.detail0);
		detail1View = (TextView) findViewById(R.id.detail1);
		detail2View = (TextView) findViewById(R.id.detail2);
		infoView = (TextView) findViewById(R.id.info);
		moreView = (TextView) findViewById(R.id.more);
		imageView = (ImageView) findViewById(R.id.image);
		klineView = (ImageView) findViewById(R.id.kline);
		bkTagView = (TextView) findViewById(R.id.tagBK);

		// The info line stays hidden; moreView is also hidden here and appears only once setData
		// has data.
		findViewById(R.id.divider).setVisibility(View.VISIBLE);
		infoView.setVisibility(View.GONE);
		DisplayFormatUtil.applyTextColorBackground(getContext(), tagView);
		DisplayFormatUtil.applyTextColorBackground(getContext(), bkTagView);
		DisplayFormatUtil.applyDinTypeface(getContext(), rateView);

		setOnClickListener(this);
		moreView.setVisibility(View.GONE);

		// The chart is always shown, starting with a placeholder image; the tip icon gets its own
		// listener and onClick tells it apart by id.
		klineView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
	}

	public void setZSBean(FundSearchZSBean bean) {
		zsBean = bean;
		// Resets chart and figures so a reused view never shows the previous index's values while
		// the new request is pending.
		klineView.setImageResource(R.drawable.f_bg_default_kline);
		detail0View.setText("PE:--(百分位--)");
		detail1View.setText("市净率:--");
		detail2View.setText("股息率:--");
		moreView.setVisibility(View.GONE);
		if (zsBean != null) {
			nameView.setText(zsBean.getIndexName());
			codeView.setText(zsBean.getIndexCode());
			DisplayFormatUtil.setChangeTextColor(getContext(), rateView, zsBean.getSYL(), 2);
			timeView.setText(zsBean.getSYL_Type());
			String evaluation = FundSearchZSCategoryView.ZSIndexViewHolder.evaluationText(zsBean.getINDEXVALUA());
			// INVISIBLE rather than GONE keeps the tag's space, so the row layout does not shift
			// when there is no evaluation.
			tagView.setVisibility(TextUtils.isEmpty(evaluation) ? View.INVISIBLE : View.VISIBLE);
			tagView.setText(evaluation);
			bkTagView.setVisibility(TextUtils.isEmpty(bean.getBkName()) ? View.INVISIBLE : View.VISIBLE);
			bkTagView.setText(bean.getBkName());
		}
		// Starts the detail fetch for the index just stored.
		requestData();
	}

	@Override
	public Call<BaseSearchBean<List<FundSearchDetailZSBean>, String>> getCall() {
		Hashtable<String, String> params = new Hashtable<>();
		// Sends a single index code; the reply is a list of which setData uses only the first
		// entry.
		params.put("Codes", zsBean.getIndexCode());
		TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
		return FundRetrofit.getService(FundMarketApi.class)
				.fetchIndexDetails(UrlConfig.getFundMSearchUrl() + "FundMSearch40All_ZSMore", params);
	}

	@Override
	public void setData(List<FundSearchDetailZSBean> bean) {
		// A null or empty list leaves the placeholder chart and figures and keeps moreView hidden,
		// as set in setZSBean.
		if (bean != null && bean.size() > 0) {
			String code = zsBean != null ? zsBean.getIndexCode() : "";
			FundSearchDetailZSBean detailZSBean = bean.get(0);
			// The chart URL's NID is the exchange and the index code joined by a dot.
			String kline = UrlConfig.candleChartPicUrl + "?imageType=TTJJ&NID=" + detailZSBean.getINDEXTEXCH() + "."
					+ detailZSBean.getINDEXCODE();
			FundLogger.debug(kline);
			CommonUtils.loadNewsImageDefault(klineView, kline);
			// PE and price-to-book are shown as plain numbers, while the PE percentile and the
			// dividend yield get "%"; any empty value shows as "--".
			detail0View.setText("PE:" + formatValue(detailZSBean.getPETTM(), false) + "(百分位"
					+ formatValue(detailZSBean.getPEP100(), true) + ")");
			detail1View.setText("市净率:" + formatValue(detailZSBean.getPB(), false));
			detail2View.setText("股息率:" + formatValue(detailZSBean.getGXL(), true));

			// The tip icon and the tracking-fund count appear only once detail data has arrived.
			imageView.setVisibility(View.VISIBLE);
			moreView.setText("查看" + detailZSBean.getFundsNum() + "只跟踪基金");
			moreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns "--" when DisplayFormatUtil treats the value as empty; otherwise returns the
	 * formatted number, with "%" appended when isPercent is true.
	 */
	public String formatValue(String value, boolean isPercent) {
		if (DisplayFormatUtil.isEmptyValue(value)) {
			return "--";
		}
		return DisplayFormatUtil.formatDoubleString(value) + (isPercent ? "%" : "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The help dialog needs a BaseActivity context for its dialog helper; in any other context
		// the tap is ignored.
		if (id == R.id.image) {
			if (getContext() instanceof BaseActivity) {
				View content = LayoutInflater.from(getContext())
						.inflate(R.layout.f_layout_index_detail_tips, this, false);
				((BaseActivity) getContext()).getDialogUtil().showViewDialog("温馨提示", content, "知道了",
						DisplayFormatUtil.getColorRes(R.color.f_c1), null, 0, null, null).show();
			}
		} else if (id == R.id.more) {

		} else if (v == this) {
			// A tap anywhere else on the row opens the index detail page with the index code as a
			// query parameter.
			String uri = UrlConfig.unitUrl + "indexBagV3/#/indexDetail?IndexCode=" + zsBean.getIndexCode();
			FundNavigator.AdPageNavigator.openCommonUrl(getContext(), uri);
		}
	}

	@Override
	public void updateSelfFund(HashSet<String> selfFunds) {

	}
}
