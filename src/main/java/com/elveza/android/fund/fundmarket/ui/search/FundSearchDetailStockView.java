/*
 * Shows one stock search result and fills in its live quote. The constructor stores the bean,
 * writes its name, code and type, then calls requestData; the base class then takes the request
 * from getCall and hands the decoded detail to setData. setData fills the price, change, change
 * rate and a trade-time line. A tap opens the prefix set by setUrl joined with the bean's redirect
 * URL. initView must have run before setStockBean, because setStockBean writes into the views that
 * initView looks up.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailStockBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.HashSet;
import java.util.Hashtable;

import retrofit2.Call;

public class FundSearchDetailStockView extends FundSearchBaseDetailView<FundSearchDetailStockBean>
		implements View.OnClickListener {
	/**
	 * Set by setStockBean; getCall reads its code and exchange, and onClick reads its redirect
	 * URL.
	 */
	FundSearchStockBean stockBean;
	private TextView nameView;
	private TextView codeView;
	private TextView tagView;
	private TextView valueView;
	private TextView changeView;
	private TextView rateView;
	private TextView infoView;
	/**
	 * Prefix for the tap target; while it is null or empty, taps do nothing.
	 */
	String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public FundSearchDetailStockView(Context context, FundSearchStockBean fundSearchBeans) {
		super(context);
		setStockBean(fundSearchBeans);
	}

	@Override
	void initView() {
		// Inflates straight into this view, so findViewById below searches the new children.
		LayoutInflater.from(getContext()).inflate(R.layout.f_item_search_detail_stock, this);
		nameView = (TextView) findViewById(R.id.name);
		codeView = (TextView) findViewById(R.id.code);
		tagView = (TextView) findViewById(R.id.tag);
		valueView = (TextView) findViewById(R.id.value);
		changeView = (TextView) findViewById(R.id.zd);
		rateView = (TextView) findViewById(R.id.rate);
		infoView = (TextView) findViewById(R.id.info);
		DisplayFormatUtil.applyDinTypeface(getContext(), valueView);
		DisplayFormatUtil.applyDinTypeface(getContext(), changeView);
		DisplayFormatUtil.applyDinTypeface(getContext(), rateView);
		DisplayFormatUtil.applyTextColorBackground(getContext(), tagView);
		setOnClickListener(this);
	}

	public void setStockBean(FundSearchStockBean bean) {
		this.stockBean = bean;
		nameView.setText(bean.getName());
		codeView.setText(bean.getCode());
		tagView.setText(bean.getTYPE());
		// Must come after the bean is stored, since getCall builds its parameters from stockBean.
		requestData();
	}

	@Override
	public Call<BaseSearchBean<FundSearchDetailStockBean, String>> getCall() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("Code", stockBean.getCode());
		params.put("DCTEXCH", stockBean.getDCTEXCH());
		// Adds the shared request parameters into the same table before the call is built from it.
		TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
		return FundRetrofit.getService(FundMarketApi.class)
				.fetchStockDetail(UrlConfig.getFundMSearchUrl() + "FundMSearch40_SharesMore", params);
	}

	@Override
	public void setData(FundSearchDetailStockBean bean) {
		valueView.setText(DisplayFormatUtil.formatDoubleString(bean.getClose()));
		// A positive change such as "1.5" gets a "+" in front; zero, negative or unparseable
		// values get no prefix.
		changeView.setText(getPlusPrefix(bean.getChange()) + DisplayFormatUtil.formatDoubleString(bean.getChange()));
		DisplayFormatUtil.setChangeTextColor(getContext(), rateView, bean.getChangePercent(), 2);
		// Reads back the text setChangeTextColor left in rateView, so that the sign goes in front
		// of it.
		String value = rateView.getText().toString();
		rateView.setText(getPlusPrefix(bean.getChangePercent()) + value);
		// One colour from the change percent goes to price and change alike, so all three figures
		// agree.
		int color = DisplayFormatUtil.colorResForChange(bean.getChangePercent());
		valueView.setTextColor(color);
		changeView.setTextColor(color);
		// Trade time is reformatted from full date-time to month-day-time, followed by the time
		// type in parentheses and the trading-phase label.
		infoView.setText(DisplayFormatUtil.reformatDateSafe(bean.getTradeTime(),
				"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss") + " (" + bean.getTimeType() + ") "
				+ getTagText(bean.getTag()));
	}

	/**
	 * Returns "+" only when the value parses to a double strictly above zero, e.g. "2.3"; null,
	 * empty, "0", "-0.5" and unparseable text all give "" because parse errors are swallowed.
	 */
	public String getPlusPrefix(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			double d = Double.parseDouble(value);
			if (d > 0) {
				return "+";
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Maps tag codes "1" to "5" to fixed labels for the opening call auction, continuous trading,
	 * the midday break, the closing call auction and market close; any other value, or empty,
	 * gives "".
	 */
	String getTagText(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return "";
		} else if (tag.equals("1")) {
			return "开盘集合竞价";
		} else if (tag.equals("2")) {
			return "盘中连续竞价";
		} else if (tag.equals("3")) {
			return "盘中休息时间";
		} else if (tag.equals("4")) {
			return "收盘集合竞价";
		} else if (tag.equals("5")) {
			return "收盘";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Stays inert until setUrl supplies a non-empty prefix.
		if (!TextUtils.isEmpty(url)) {
			FundNavigator.AdPageNavigator.openCommonUrl(getContext(), url + stockBean.getRedirectUrl());
		}
	}

	@Override
	public void updateSelfFund(HashSet<String> selfFunds) {

	}
}
