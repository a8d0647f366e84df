/*
 * Drives a trade page's quote area: a minute chart placed in minuteContainer and a five-level
 * buy/sell panel, plus helpers that turn the panel's best prices into text. Updates may come from
 * any thread through onDataUpdated, which queues them on uiHandler so the view work happens on the
 * main thread. onQuoteUpdated copies the decimal length and newest price, repaints the panel and,
 * once per needFillPrice request, passes the best sale and buy prices to onPriceRangeChanged.
 * clearQuoteData swaps in a fresh controller and empty chart data with the same market time range.
 * Subclasses react through the empty hook methods.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.chart.MinuteContainer;
import com.elveza.android.trade.homepage.MinuteController;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.quote.MinuteViewData;

public class QuoteFragment extends QuoteRequestFragment {

	/**
	 * Host for the chart; initMinuteView does nothing while this is null, so it must be set before
	 * that call.
	 */
	protected FrameLayout minuteContainer;

	/**
	 * Text of the newest price, refreshed on each quote update that has quoteData; stays empty
	 * until then.
	 */
	protected String latestPrice = "";

	/**
	 * Decimal places copied from the minute controller's view data; getSalePriceText and
	 * getBuyPriceText format the raw long prices with it, so it is 0 until the first quote update.
	 */
	protected int decimalLength;

	protected boolean fiveBsEnabled = false;

	protected boolean quoteReady = false;

	/**
	 * Bound to the main looper, so messages queued through onDataUpdated from any thread run their
	 * view work on the main thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer that lands after the page is gone (onDestroy asks once more) is dropped.
			if (!isAdded()) {
				return;
			}
			// 1: quote data arrived, 3: repaint the minute chart
			switch (msg.what) {
				case 1:
					onQuoteUpdated();
					break;
				case 3:
					// Case 3 needs chartView to be set already, by initMinuteView or
					// elsewhere.
					chartView.getMinView().paint();
					chartView.getMinView().invalidate();
					break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps an mActivity that is already set and only otherwise falls back to getActivity().
		mActivity = mActivity == null ? getActivity() : mActivity;
	}

	protected void initMinuteView() {
		if (minuteContainer != null) {
			Logger2.debug(TAG, "add minute view!");
			// The default market gets a chart with its own built-in times; any other market gets
			// view data whose times come from fillTimeRange.
			if (marketType == defaultMarketType) {
				chartView = new MinuteContainer(mActivity.getApplicationContext());
			} else {
				MinuteViewData minuteData = new MinuteViewData();
				fillTimeRange(minuteData);
				chartView = new MinuteContainer(mActivity.getApplicationContext(), minuteData);
			}
			// Clearing first keeps a single chart in the container when this runs more than once.
			minuteContainer.removeAllViews();
			minuteContainer.addView(chartView);
		}
	}

	/**
	 * Markets other than the two Hong Kong types and the US type leave the times untouched. US
	 * times come from HkTradeHelper and fall back to fixed values when it returns null or empty
	 * text, so an empty start yields "22:30"; only US also sets the middle time to empty.
	 */
	private void fillTimeRange(MinuteViewData minuteViewData) {
		if (marketType == hkMarketType || marketType == hkOtherMarketType) {
			minuteViewData.startTime = "09:00";
			minuteViewData.endTime = "16:00";
		} else if (marketType == usMarketType) {
			String startTime = HkTradeHelper.getUsaStartTime();
			String endTime = HkTradeHelper.getUsaEndTime();
			minuteViewData.startTime = TextUtils.isEmpty(startTime) ? "22:30" : startTime;
			minuteViewData.middleTime = "";
			minuteViewData.endTime = TextUtils.isEmpty(endTime) ? "05:00" : endTime;
		}
	}

	protected void bindFiveBsView(View view) {
		fiveBSView = (FiveBSView)view.findViewById(R.id.bsview);
		// Tapping a price in the panel forwards it to the onBuySellValueChanged hook.
		fiveBSView.setFiveBuySellValueListener(new FiveBSView.FiveBuySellValueListener() {
			@Override
			public void onSelected(String s) {
				onBuySellValueChanged(s);
			}
		});
	}

	@Override
	protected void onDataUpdated(int what, Object data) {
		// Posting instead of calling directly lets worker threads hand over updates; the handler
		// reads only what, not obj.
		Message msg = new Message();
		msg.what = what;
		msg.obj = data;
		uiHandler.sendMessage(msg);
	}

	/**
	 * The view work needs minuteController to exist, but onQuoteRefreshed runs on every call.
	 */
	private void onQuoteUpdated() {
		if (minuteController != null) {
			decimalLength = minuteController.getViewData().decLen;
			if (quoteData != null) {
				latestPrice = quoteData.getStrNewPrice();
			}
			if (fiveBSView != null) {
				fiveBSView.paint();
				fiveBSView.invalidate();
			}
			Logger2.error(TAG, "initQuoteFiveData() push=" + (quoteData != null && quoteData.isPush()));
			// needFillPrice is cleared on the first non-push quote, so the price range goes to the
			// subclass once per request and push updates never trigger it.
			if (needFillPrice && quoteData != null && !quoteData.isPush()) {
				needFillPrice = false;
				String priceA = getSalePriceText();
				String priceB = getBuyPriceText();
				onPriceRangeChanged(priceA, priceB);
			}
		}
		onQuoteRefreshed();
	}

	protected void onEditTextAttached(EditTextWithDel edit) {

	}

	protected void onQuoteRefreshed() {

	}

	protected void onPriceRangeChanged(String sale, String buy) {

	}

	protected void onBuySellValueChanged(String value) {

	}

	protected void onDataReset() {

	}

	@Override
	protected void clearQuoteData() {

		Logger2.debug(TAG, "clearQuoteData!" + fiveBSView);

		// A fresh controller with the market's time range makes the panel redraw empty but on the
		// same session times.
		minuteController = new MinuteController();
		fillTimeRange(minuteController.getViewData());
		if (fiveBSView != null) {
			fiveBSView.setMinuteController(minuteController, null);
			fiveBSView.paint();
			fiveBSView.invalidate();
		}
		MinuteViewData minuteData = new MinuteViewData();
		fillTimeRange(minuteData);
		// Unlike initMinuteView this assumes chartView is set; the chart gets empty data and is
		// repainted later through the handler.
		chartView.getMinView().setMinuteViewData(minuteData);
		onDataUpdated(3, 0);

		// The subclass resets its own state last, after the views already show empty data.
		onDataReset();
	}

	/**
	 * Takes the first value above zero among the best sale price, the newest price and yesterday's
	 * close; for example sale1 0 and newest price 1234 format 1234 with decimalLength places.
	 * Returns empty text when the panel or its price data is null or all three are zero or less.
	 */
	protected String getSalePriceText() {
		if (fiveBSView != null && fiveBSView.getFivePriceData() != null) {
			long priceA = fiveBSView.getFivePriceData().sale1;
			if (priceA <= 0) {
				priceA = fiveBSView.getNewPrice();
			}
			if (priceA <= 0) {
				priceA = fiveBSView.getYesterdayClosePrice();
			}
			if (priceA > 0) {
				return PriceFormatter.format(priceA, decimalLength);
			}
		}
		return "";
	}

	/**
	 * Same fallback order as getSalePriceText, starting from the best buy price buy1.
	 */
	protected String getBuyPriceText() {
		if (fiveBSView != null && fiveBSView.getFivePriceData() != null) {
			long priceB = fiveBSView.getFivePriceData().buy1;
			if (priceB <= 0) {
				priceB = fiveBSView.getNewPrice();
			}
			if (priceB <= 0) {
				priceB = fiveBSView.getYesterdayClosePrice();
			}
			if (priceB > 0) {
				return PriceFormatter.format(priceB, decimalLength);
			}
		}
		return "";
	}

	/**
	 * Only the first character is checked, so "1A" passes unchanged while null, empty text or "A1"
	 * give an empty string.
	 */
	protected String validateDigitCode(String code) {
		if (TextUtils.isEmpty(code) || code.length() <= 0 || !Character.isDigit(code.charAt(0))) {
			return "";
		}
		return code;
	}

}
