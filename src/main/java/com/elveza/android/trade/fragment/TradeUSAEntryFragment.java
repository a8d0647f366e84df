/*
 * Fills in the US-market hooks of TradeBaseHKEntryFragment: entry groups and grid items from
 * HomeHkUsaConfig, top and bottom ads from AdConfig, the usa market type, and a
 * UsTradeEntryProcessor as helper.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;

import com.elveza.android.trade.entrylist.UsTradeEntryProcessor;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

/**
 * 美股入口
 */
public class TradeUSAEntryFragment extends TradeBaseHKEntryFragment {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// helper is assigned after super.onCreate returns, so code running inside super.onCreate
		// still sees its earlier value.
		helper = new UsTradeEntryProcessor();
	}

	@Override
	protected List<List<TradeEntryListItem>> getEntryGroups() {
		// Uses the same getInstance2 accessor as getGridItems, so both US lists come from one
		// config object.
		return HomeHkUsaConfig.getInstance2().getUsEntryGroups();
	}


	@Override
	protected List<EntryItem> getGridItems() {
		return HomeHkUsaConfig.getInstance2().getUsEntries();
	}

	@Override
	protected AdConfig.TradeAdInfo getBottomAdData() {
		return AdConfig.getInstance().getUsaBottomAd();
	}

	@Override
	protected AdConfig.TradeAdInfo getTopAdData() {
		return AdConfig.getInstance().getUsaTopAd();
	}

	@Override
	protected CustomerHelpView.MarketType getMarketType() {
		return CustomerHelpView.MarketType.usa;
	}

}
