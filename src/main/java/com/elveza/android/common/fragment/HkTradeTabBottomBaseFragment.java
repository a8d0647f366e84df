/*
 * Base for lists that hold a positions tab. It turns quote, buy and sell taps on a row into
 * opening a quote page or switching the host activity's trade tab. Each tap first looks up a quote
 * code by stock code and space-stripped name in the local stock database. A found code containing
 * "HK" goes to the HK trade activity and any other found code to the US one. When nothing is
 * found, the market prefix comes from TradeRule, and this list's market code picks the activity
 * for buy and sell.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

/**
 * Description: 包含持仓tab的列表
 * <p/>
 */
public abstract class HkTradeTabBottomBaseFragment<T> extends HkTradeListBaseFragment<T> {


    /**
     * Created in onActivityCreated before the super call, so any setup the parent runs in that
     * call already sees it; subclasses pass it to their adapter.
     */
    protected HkPositionAdapter.OnPositionActionListener actionListener;

    //买
    private static final int TAB_BUY = 0;
    //卖
    private static final int TAB_SELL = 1;

    /**
     * Host activity saved in onAttach; queryStockCode uses it for the database lookup.
     */
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //初始化行情点击事件
        actionListener = new HkPositionAdapter.OnPositionActionListener() {
            @Override
            public void onQuoteClick(String code, String market) {
                openQuote(code, market);
            }

            @Override
            public void onSellClick(String code, String market) {
                openSell(code, market);
            }

            @Override
            public void onBuyClick(String code, String market) {
                openBuy(code, market);
            }
        };
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Removes only the space character and returns null unchanged, so "ABC HOLD" becomes
     * "ABCHOLD".
     */
    protected String removeSpaces(String s) {
        return s != null ? s.replace(" ", "") : s;
    }

    /**
     * 打开行情页
     */
    protected void openQuote(String code, String market) {
        // A found quote code is used as it is; otherwise the code is prefixed with the market that
        // TradeRule gives for it.
        String quoteCode = queryStockCode(code, market);

        if (!TextUtils.isEmpty(quoteCode)) {
            Logger2.info("Trade", quoteCode + ">>>>>>>>>>>>>>>>");
            TradeUrlUtil.openQuote(getActivity(), quoteCode, market);
        } else {
            //未查询到行情代码时按交易规则拼接市场
            TradeUrlUtil.openQuote(getActivity(), TradeRule.getQuoteMarket(code) + code, market);
        }
    }

    /**
     * 买点击事件
     *
     * @param code   股票代码
     * @param market 股票名称
     */
    protected void openBuy(String code, String market) {
        // The second argument holds the stock name; it goes in last to the tab methods, which put
        // it under the "stock_name" key.
        String quoteCode = queryStockCode(code, market);
        //查询到行情代码
        if (!TextUtils.isEmpty(quoteCode)) {
            // A found quote code containing "HK" opens the HK trade tab. Any other found code
            // opens the US tab. If nothing is found, the tab of this list's market opens with the
            // rule-based market.
            if (quoteCode.contains("HK")) {
                Logger2.info("Trade", quoteCode + ">>>>>>>>buyBtnClick>>>>>>>>");
                // With a found code, the market prefix and display code both come from
                // StockMarketUtil applied to the quote code.
                openHkTradeTab(TAB_BUY, StockMarketUtil.getMarketPrefixWithBar(quoteCode), StockMarketUtil.getDisplayCode(quoteCode), market);
            } else {
                openUsaTradeTab(TAB_BUY, StockMarketUtil.getMarketPrefixWithBar(quoteCode), StockMarketUtil.getDisplayCode(quoteCode), market);
            }

        } else {
            //未查询到行情代码
            if (HkTradeDict.scdm_usa.getValue().equals(getMarketCode())) {
                // With no match, the raw code is sent with the rule-based market, and the activity
                // is chosen by this list's market code.
                openUsaTradeTab(TAB_BUY, TradeRule.getQuoteMarket(code), code, market);
            } else {
                openHkTradeTab(TAB_BUY, TradeRule.getQuoteMarket(code), code, market);
            }
        }
    }

    /**
     * 卖点击事件
     *
     * @param code   股票代码
     * @param market 股票名称
     */
    protected void openSell(String code, String market) {
        // Mirrors openBuy with TAB_SELL.
        String quoteCode = queryStockCode(code, market);
        if (!TextUtils.isEmpty(quoteCode)) {
            if (quoteCode.contains("HK")) {
                Logger2.info("Trade", quoteCode + ">>>>>>>>sellBtnClick>>>>>>>>");
                openHkTradeTab(TAB_SELL, StockMarketUtil.getMarketPrefixWithBar(quoteCode), StockMarketUtil.getDisplayCode(quoteCode), market);
            } else {
                openUsaTradeTab(TAB_SELL, StockMarketUtil.getMarketPrefixWithBar(quoteCode), StockMarketUtil.getDisplayCode(quoteCode), market);
            }
        } else {
            //未查询到行情代码
            if (HkTradeDict.scdm_usa.getValue().equals(getMarketCode())) {
                // Same no-match fallback as in openBuy, opening the sell tab.
                openUsaTradeTab(TAB_SELL, TradeRule.getQuoteMarket(code), code, market);
            } else {
                openHkTradeTab(TAB_SELL, TradeRule.getQuoteMarket(code), code, market);
            }
        }
    }

    /**
     * 根据股票代码和股票名称查询对应的行情代码
     *
     * @param stockCode 股票代码
     * @param stockName 股票名称
     */
    protected String queryStockCode(String stockCode, String stockName) {
        // Spaces are stripped from the name before the lookup, and the activity saved in onAttach
        // is used as the context.
        stockName = removeSpaces(stockName);
        return StockDataBaseHelper.queryStock(activity, stockName, stockCode, "116,107,105,106");
    }

    /**
     * 打开港股通买卖界面
     *
     * @param position 买入或卖出
     * @param code     股票市场
     */
    protected void openHkTradeTab(int position, String code, String stockName, String stockCode) {
        // The parameters land under other keys: code becomes "stock_market", stockName
        // "stock_code" and stockCode "stock_name". Callers pass (tab, market, code, name) in that
        // order. If the host is not an HkTradeFrameActivity, the cast fails, the exception is
        // printed, and the tap does nothing.
        try {
            Bundle bundle = new Bundle();
            //买入  or 卖出
            if (position == TAB_BUY) {
                // Any position other than TAB_BUY is sent as TAB_SELL.
                bundle.putInt("tab_position", TAB_BUY);
            } else {
                bundle.putInt("tab_position", TAB_SELL);
            }
            //股票市场
            bundle.putString("stock_market", code);
            //股票代码
            bundle.putString("stock_code", stockName);
            //股票名称
            bundle.putString("stock_name", stockCode);
            ((HkTradeFrameActivity) getActivity()).switchTradeTab(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开美股买卖界面
     *
     * @param position 买入或卖出
     * @param code     股票市场
     */
    protected void openUsaTradeTab(int position, String code, String stockName, String stockCode) {
        // Same key mapping as openHkTradeTab. If the host is not a UsaTradeFrameActivity, the cast
        // fails, the exception is printed, and nothing opens.
        try {
            Bundle bundle = new Bundle();
            //买入  or 卖出
            if (position == TAB_BUY) {
                // Any position other than TAB_BUY is sent as TAB_SELL.
                bundle.putInt("tab_position", TAB_BUY);
            } else {
                bundle.putInt("tab_position", TAB_SELL);
            }
            //股票市场
            bundle.putString("stock_market", code);
            //股票代码
            bundle.putString("stock_code", stockName);
            //股票名称
            bundle.putString("stock_name", stockCode);
            ((UsaTradeFrameActivity) getActivity()).switchTradeTab(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
