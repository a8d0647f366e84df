package com.elveza.android.trade.fragment;

import android.os.Bundle;

import com.elveza.android.trade.entrylist.HkTradeEntryProcessor;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

/**
 * The HK entry page of the HK/US trade home: the HK entry groups, grid items and ads of the HK/US
 * home config, filtered by the HK entry processor (the sibling of the US entry page).
 */
public class TradeHKEntryFragment extends TradeBaseHKEntryFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new HkTradeEntryProcessor();
    }

    @Override
    protected List<List<TradeEntryListItem>> getEntryGroups() {
        return HomeHkUsaConfig.getInstance2().getHkEntryGroups();
    }

    @Override
    protected List<EntryItem> getGridItems() {
        return HomeHkUsaConfig.getInstance2().getHkEntries();
    }

    @Override
    protected AdConfig.TradeAdInfo getBottomAdData() {
        return AdConfig.getInstance().getHkBottomAd();
    }

    @Override
    protected AdConfig.TradeAdInfo getTopAdData() {
        return AdConfig.getInstance().getHkTopAd();
    }

    @Override
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.hk;
    }
}
