/*
 * Turns the action buttons on a position row into navigation. Buy and sell switch the host frame
 * activity to a trade tab. Quote opens a stock detail page. Detail starts an entry activity that
 * shows the position list. The activity captured in onAttach serves the stock database lookup and
 * the detail intent. Buy and sell first look up a market-prefixed code. If one is found, an "HK"
 * inside it selects the Hong Kong frame; otherwise getTradeTag selects the frame and TradeRule
 * supplies the market.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.trade.TradeMarketType;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.fragment.HkTradePositionDetailFragment;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.fragment.UsaTradePositionDetailFragment;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;

public abstract class HkTradeTabBottomBaseFragment<T> extends
		HkTradeListBaseFragment<T> {
	/**
	 * Built in onActivityCreated, so it is null before then.
	 */
	protected HkPositionAdapter.PositionActionListener<T> positionListener;
	protected Activity hostActivity;

	@Override
	public void onAttach(Activity activity) {
		// Read by queryStock and openPositionDetail; it stays null until the fragment is attached.
		hostActivity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The listener is assigned before calling super, so it is already non-null when the
		// superclass's onActivityCreated runs.
		positionListener = new HkPositionAdapter.PositionActionListener<T>() {
			
			@Override
			public void onSellClick(String stockCode, String stockName) {
				// The outer-class qualifier is needed; an unqualified call would resolve to this
				// listener method and recurse forever.
				HkTradeTabBottomBaseFragment.this.onSellClick(stockCode, stockName);
			}
			
			@Override
			public void onQuoteClick(String stockCode, String stockName) {
				openStockTrade(stockCode, stockName);
			}
			
			@Override
			public void onDetailClick(ArrayList<T> list, int position) {
				openPositionDetail(list, position);
			}
			
			@Override
			public void onBuyClick(String stockCode, String stockName) {
				HkTradeTabBottomBaseFragment.this.onBuyClick(stockCode, stockName);
			}
		}; 
		super.onActivityCreated(savedInstanceState);
	}

	private void openPositionDetail(ArrayList<T> list, int position) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// The whole list goes along with the tapped index, so the elements of T must be
		// serializable for the intent to carry them.
		bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", list);
		bundle.putInt("BUNDLE_KEY_POSITION", position);
		bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);

		// Any tag other than HK falls through to the US fragment and entry activity.
		if (getTradeTag() == TradeMarketType.HK) {
			bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
					HkTradePositionDetailFragment.class.getName());
			intent.setClassName(hostActivity,
					TradeHKEntryActivity.class.getName());
		} else {
			bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
					UsaTradePositionDetailFragment.class.getName());
			intent.setClassName(hostActivity,
					TradeUSAEntryActivity.class.getName());
		}

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Only plain spaces are removed, so "A B" becomes "AB"; null is returned unchanged.
	 */
	protected String removeSpaces(String str){
		if (str != null) {
			str = str.replace(" ", "");
		}
		return str;
	}
	
	protected void openStockTrade(String stockCode, String stockName) {
		String StockMarket = queryStock(stockCode, stockName);
		// A null or empty lookup result falls back to prefixing the raw code with the market from
		// TradeRule.getQuoteMarket.
		if (!TextUtils.isEmpty(StockMarket)) {
			Logger2.log("Trade", StockMarket +">>>>>>>>>>>>>>>>");
			TradeUrlHelper.openStockDetail(getActivity(),
					StockMarket, stockName);
		} else {
			String market = TradeRule.getQuoteMarket(stockCode);
			TradeUrlHelper
					.openStockDetail(getActivity(),
							market + stockCode, stockName);
		}	
	}

	protected void onBuyClick(String stockCode, String stockName) {
		// Tab 0 opens the buy side; onSellClick follows the same path with tab 1.
		String StockMarket = queryStock(stockCode, stockName);
		if (!TextUtils.isEmpty(StockMarket)) {
			// Any lookup result containing "HK" anywhere goes to the Hong Kong frame;
			// StockCodeUtil splits it into a market prefix and a display code.
			if (StockMarket.contains("HK")) {
				Logger2.log("Trade", StockMarket+">>>>>>>>buyBtnClick>>>>>>>>");
				openHkFrame(0, StockCodeUtil.getMarketPrefix(StockMarket),
						StockCodeUtil.getDisplayCode(StockMarket), stockName);
			} else {
				openUsaFrame(0, StockCodeUtil.getMarketPrefix(StockMarket),
						StockCodeUtil.getDisplayCode(StockMarket), stockName);
			}
		} else {
			// Without a lookup result, the frame is chosen by this fragment's trade tag rather
			// than by the stock's market.
			String market = TradeRule.getQuoteMarket(stockCode);
			if (getTradeTag() == TradeMarketType.HK) {
				openHkFrame(0, market, stockCode, stockName);
			} else {
				openUsaFrame(0, market, stockCode, stockName);
			}
		}
	}

	protected void onSellClick(String stockCode, String stockName) {
		String StockMarket = queryStock(stockCode, stockName);
		if (!TextUtils.isEmpty(StockMarket)) {				
			if (StockMarket.contains("HK")) {
				Logger2.log("Trade", StockMarket + ">>>>>>>>sellBtnClick>>>>>>>>");
				openHkFrame(1, StockCodeUtil.getMarketPrefix(StockMarket),
						StockCodeUtil.getDisplayCode(StockMarket), stockName);
			} else {
				openUsaFrame(1, StockCodeUtil.getMarketPrefix(StockMarket),
						StockCodeUtil.getDisplayCode(StockMarket), stockName);
			}				
		} else {
			String market = TradeRule.getQuoteMarket(stockCode);
			if (getTradeTag() == TradeMarketType.HK) {
				openHkFrame(1, market, stockCode, stockName);
			} else {
				openUsaFrame(1, market, stockCode, stockName);
			}
		}		
	}
	
	protected String queryStock(String stockCode, String stockName){
		// Spaces are stripped from the name before the lookup, and the final string argument is
		// passed unchanged.
		String StockMarket =  StockDataBaseHelper.queryStock(hostActivity, removeSpaces(stockName),
				stockCode, "116,107,105,106");
		return StockMarket;
	}

	protected void openHkFrame(int tabPosition, String stockMarket,
			String stockCode, String stockName) {
		// If the host is not a HkTradeFrameActivity, the cast throws; the exception is caught and
		// printed, so the click does nothing.
		try {
			Bundle bundle = new Bundle();
			// Any tabPosition other than 0 is stored as 1.
			if (tabPosition == 0) {
				bundle.putInt("tab_position", 0);
			} else {
				bundle.putInt("tab_position", 1);
			}
			bundle.putString("stock_market", stockMarket);
			bundle.putString("stock_code", stockCode);
			bundle.putString("stock_name", stockName);

			((HkTradeFrameActivity) getActivity()).handleNewBundle(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void openUsaFrame(int tabPosition, String stockMarket,
			String stockCode, String stockName) {
		// Mirrors openHkFrame but casts to UsaTradeFrameActivity, with the same silent failure
		// when the host is another type.
		try {
			Bundle bundle = new Bundle();
			if (tabPosition == 0) {
				bundle.putInt("tab_position", 0);
			} else {
				bundle.putInt("tab_position", 1);
			}
			bundle.putString("stock_market", stockMarket);
			bundle.putString("stock_code", stockCode);
			bundle.putString("stock_name", stockName);

			((UsaTradeFrameActivity) getActivity()).handleNewBundle(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
