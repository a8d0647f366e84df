/*
 * HKD positions screen: it supplies the base fragment with the HKD fund type, the top entry groups
 * from HomeHkUsaConfig, and the hint texts for its fund figures. loadEntries places an
 * HkTradePositionFragment in the bottom container. onFundInfo writes the amounts from the received
 * TotalFundInfo into the summary views.
 */
package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkTradePositionSwitchBaseFragment;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;

import java.util.List;

public class HkTradePositionSwitchFragment extends HkTradePositionSwitchBaseFragment {

    @Override
    protected String getFundType() {
        // The HKD id is the fund type, matching the HKD label that loadEntries puts into its
        // fragment tag.
        return HkTradeRule.BZ.HKD.getId();
    }

    @Override
    protected List<List<TradeEntryListItem>> getEntryItems() {
        return HomeHkUsaConfig.getInstance2().getHkTopGroups();
    }

    @Override
    protected void loadEntries() {
        Bundle bundle = new Bundle();
        // Marks the holdings list with the positionFragment source type, under the same
        // source_to_position key that HkTradeTabBottomFragment forwards.
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.positionFragment);
        bundle.putBoolean("hasTitleDividerLine", true);
        // The tag is the class name followed by the HKD label.
        bottomFragment = (HkTradePositionFragment) switchFragment(getChildFragmentManager(), R.id.tab_bottom_container,
                HkTradePositionFragment.class, "HkTradePositionFragment" + HkTradeRule.BZ.HKD.getLabel(), -1, -1,
                true, bundle);
        bottomFragment.setScrollView(scrollView);
    }

    @Override
    protected void onFundInfo(TotalFundInfo totalFundInfo) {
        // Market value and withdrawable cash go through normalizeAmount and are shown with three
        // decimals; the two profit figures go through setAmountText instead.
        marketValueView.setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(totalFundInfo.getGgzqsz())));//港股证券市值
        setAmountText(floatingProfitView, totalFundInfo.getGgccyk());
        setAmountText(todayProfitView, totalFundInfo.getGgdrckyk());
        // Withdrawable cash can be negative, as the hint in getAvailableCashHint explains.
        availableCashView.setText(TradePriceUtil.formatThreeDecimals(normalizeAmount(totalFundInfo.getKqgb())));
    }

    @Override protected String getAvailableCashHint() {
        return "若您的可取资金为负数，是由于您在购买港股时港币不足，请您通过交易内货币兑换功能将欠款补足，避免产生相应借款利息。";
    }

    /**
     * The line breaks in this hint are written as <br/> tags.
     */
    @Override protected String getTodayProfitHint() {
        return "当日盈亏：<br/>1.未计入交易费用，仅供盘中参考；<br/>2.当日参考盈亏仅包含港股持仓盈亏，该数据根据港股交易时间实时计算；<br/>"
                + "3.仅交易日9:30-16:30显示当日参考盈亏，非交易日不显示。\n";
    }

    @Override protected String getBuyingPowerHint() {
        return "指用于购买股票的支付能力，即证券账户（包括美股和港股账户）中能用来购买股票的资金之和。";
    }

    @Override protected String getTotalFundHint() {
        return "证券账户（包括美股和港股账户）中持有的股票市值和剩余的现金(可用资金)之和。";

    }

    @Override protected String getTradeTag() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
