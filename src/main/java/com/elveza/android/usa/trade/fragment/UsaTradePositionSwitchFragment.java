/*
 * US position switch page: it loads its entry groups from getUsTopGroups, reports USD as its fund
 * type and hosts a UsaTradePositionFragment in the bottom container. onFundInfo writes the US
 * market value, profits and available cash from a TotalFundInfo into the header views, and the
 * hint methods supply the help text behind each figure.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.entry.config.item.action.MessageAction;
import com.elveza.android.entry.config.item.action.MessageActionBuilder;
import com.elveza.android.common.fragment.HkTradePositionSwitchBaseFragment;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;

import java.util.List;

/**
 * 持仓开关页
 */

public class UsaTradePositionSwitchFragment extends HkTradePositionSwitchBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usa_trade_position_switch;
    }

    @Override
    protected List<List<TradeEntryListItem>> getEntryItems() {
        return HomeHkUsaConfig.getInstance2().getUsTopGroups();
    }

    @Override
    protected String getFundType() {
        return HkTradeRule.BZ.USD.getId();
    }

    @Override
    protected void loadEntries() {
        FragmentManager manager = getChildFragmentManager();
        Bundle args = new Bundle();
        // These arguments tell the holdings list it sits on the position page and should draw a
        // title divider; its fragment tag ends with the USD label.
        args.putSerializable("source_to_position", HkPositionAdapter.SourceType.positionFragment);
        args.putBoolean("hasTitleDividerLine",true);
        bottomFragment = (UsaTradePositionFragment) switchFragment(manager, R.id.tab_bottom_container,
                UsaTradePositionFragment.class, "UsaTradePositionFragment" + HkTradeRule.BZ.USD.getLabel(), -1, -1, true, args);
        bottomFragment.setScrollView(scrollView);
    }

    @Override
    protected void onFundInfo(TotalFundInfo fundInfo) {
        // Market value and available cash pass through normalizeAmount and are shown with three
        // decimals, while the two profit figures go through setAmountText instead.
        marketValueView.setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(fundInfo.getMgzqsz())));
        setAmountText(floatingProfitView, fundInfo.getMgccyk());
        setAmountText(todayProfitView, fundInfo.getMgdrckyk());
        availableCashView.setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(fundInfo.getKqmy())));
    }

    /**
     * Returns the help text itself, not a link.
     */
    @Override
    protected String getAvailableCashHint() {
        // Plain text explaining why the withdrawable balance can be negative after US trades.
        return "若您的可取资金为负数，是由于您在购买美股时美元不足，会在当日清算后清零。已按照固定汇率扣除您相应的港币。";
    }

    @Override
    protected String getTodayProfitHint() {
        // This hint uses <br/> tags for its line breaks, unlike the other hints, which are plain
        // text.
        return "当日盈亏：<br/>1.未计入交易费用，仅供盘中参考；<br/>2.当日参考盈亏仅包含美股持仓盈亏，该数据根据美股交易时间实时计算；<br/>3.仅交易日21:30（夏令时）/22:30（冬令时）-次日8:30显示当日参考盈亏，非交易日不显示。";
    }

    @Override
    protected String getBuyingPowerHint() {
        return "指用于购买股票的支付能力，即证券账户（包括美股和港股账户）中能用来购买股票的资金之和。";
    }

    @Override
    protected String getTotalFundHint() {
        return "证券账户（包括美股和港股账户）中持有的股票市值和剩余的现金(可用资金)之和。";
    }

    @Override
    protected String getTradeTag() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected MessageAction createEntryAction(TradeEntryCommonItem item) {
        // Each entry item becomes a MessageAction built from that item with the builder's
        // defaults.
        return new MessageActionBuilder(item).withDefaults().build();
    }
}
