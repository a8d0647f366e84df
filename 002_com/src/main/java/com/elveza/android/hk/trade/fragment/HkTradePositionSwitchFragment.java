/*
 * Supplies the Hong Kong market specifics to the shared position-switch base fragment: the HKD
 * currency code, the HK market code, the HK top entry groups from the home config, and the tip
 * texts for each headline figure. The base class calls these hooks. setupPositionFragment shows an
 * HkTradePositionFragment child in the bottom container and hands it the base class's listener.
 * updateFundSummary writes total assets, total profit, daily profit and buying power from a
 * TotalFundInfo. openH5Page routes to the trade module's "hk" target with a URL looked up by fund
 * type.
 */
package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.common.fragment.HkTradePositionSwitchBaseFragment;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.HkUsConfig;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;

import java.util.List;

public class HkTradePositionSwitchFragment extends HkTradePositionSwitchBaseFragment {

    @Override
    protected String getCurrencyCode() {
        return HkTradeRule.BZ.HKD.getId();
    }

    @Override
    protected List<List<TradeEntryListItem>> getPositionList() {
        return HomeHkUsaConfig.getInstance().getHkTopGroups();
    }

    @Override
    protected void setupPositionFragment() {
        Bundle hkTradePositionArgs = new Bundle();
        // The source type tells the child position list that it is hosted inside this switch
        // fragment; HkTradeTabBottomFragment forwards the same key only to its holdings tab.
        hkTradePositionArgs.putSerializable("source_to_position",
                HkPositionAdapter.SourceType.positionFragment);

        //港股持仓
        positionFragment = (HkTradePositionFragment) showChildFragment(getChildFragmentManager(),
                R.id.tab_bottom_container, HkTradePositionFragment.class,
                "HkTradePositionFragment" + HkTradeRule.BZ.HKD.getLabel(), -1, -1, true, hkTradePositionArgs);
        // The listener is attached to the instance that showChildFragment returns, so callbacks
        // reach whichever child is currently shown.
        positionFragment.setListener(listener);
    }

    /**
     * info is dereferenced without a check, so callers must pass a non-null summary. Amounts go
     * through normalizeAmount and then formatDecimal3, while both profit fields go through
     * setProfitText.
     */
    @Override
    protected void updateFundSummary(TotalFundInfo info) {
        //总资产
        totalAssetView.setText(HkTradeHelper.formatDecimal3(normalizeAmount(info.getGgzqsz())));
        //总盈亏
        setProfitText(totalProfitView, info.getGgccyk());
        //当日盈亏
        setProfitText(dailyProfitView, info.getGgdrckyk());
        //买入力
        buyingPowerView.setText(HkTradeHelper.formatDecimal3(normalizeAmount(info.getKqgb())));
    }

    @Override
    protected void openH5Page(String fundType) {
        // The routed page reads the URL plus two string flags, marking it as a logged-in web page.
        Bundle bundle = new Bundle();
        bundle.putString("url", HkUsConfig.getInstance().getH5Url(fundType));
        bundle.putString("islogin", "1");
        bundle.putString("tradeflag", "webh5");
        Modules.route(activity, ModuleNames.TRADE, "hk", bundle);
    }

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected String getNegativeBalanceTip() {
        // Tip telling the user that negative withdrawable funds come from buying HK stocks without
        // enough HKD, and to cover the debt with in-app currency exchange.
        return "若您的可取资金为负数，是由于您在购买港股时港币不足，请您通过交易内货币兑换功能将欠款补足，避免产生相应借款利息。";
    }

    @Override
    protected String getDailyProfitTip() {
        // Uses <br/> breaks, so it must be displayed through HTML-aware text rendering; it says
        // the daily figure excludes fees and appears only during trading hours on trading days.
        return "当日盈亏：<br/>1.未计入交易费用，仅供盘中参考；<br/>2.当日参考盈亏仅包含港股持仓盈亏，该数据根据港股交易时间实时计算；<br/>3.仅交易日9:30-16:30显示当日参考盈亏，非交易日不显示。\n";
    }

    @Override
    protected String getBuyingPowerTip() {
        return "指用于购买股票的支付能力，即证券账户（包括美股和港股账户）中能用来购买股票的资金之和。";
    }

    @Override
    protected String getTotalAssetTip() {
        return "证券账户（包括美股和港股账户）中持有的股票市值和剩余的现金(可用资金)之和。";
    }
}
