/*
 * Supplies list adapters with one callback for three per-row stock actions: open a quote page,
 * open the sell tab, or open the buy tab of the host TradeFrameActivity. Each action first looks
 * the stock up by name and code in the local stock database. A non-empty result is split with
 * StockMarketUtil into market prefix and display code; otherwise the market comes from TradeRule
 * for the bare code. The trade actions send a Bundle whose tab_position is 1 for sell and 0 for
 * buy.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.ActionBaseAdapter;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 类描述：买卖底部TAB切换Fragment的基类
 */
public class TradeTabBottomBaseFragment extends TradeBaseFragment {

    /**
     * Kept for subclasses; this class itself only supplies the callback below.
     */
    protected ActionBaseAdapter mListAdapter;

    /**
     * Built as a field initializer, so it exists from construction; mActivity and getActivity are
     * read only when an action fires.
     */
    protected ActionBaseAdapter.ItemActionCallback mStockActionListener = new ActionBaseAdapter.ItemActionCallback() {

        @Override
        public void onActionFirst(String stockCode, String stockName) {
            //访问stockdatabase
            String stockWithMarket = StockDataBaseHelper.queryStock(mActivity,stockName,stockCode);
            // An empty or null lookup means the stock is not in the local database, so the quote
            // falls back to TradeRule's market for the code.
            if(!TextUtils.isEmpty(stockWithMarket)){
                Logger2.debug("Trade",stockWithMarket+">>>>>>>>>>>>>>>>");
                TradeUrlUtil.openQuote(getActivity(), stockWithMarket,stockName);
            }else{
                // Market and code are joined with no separator.
                TradeUrlUtil.openQuote(getActivity(), TradeRule.getQuoteMarket(stockCode)+stockCode,stockName);
            }


        }

        @Override
        public void onActionSecond(String stockCode, String stockName) {
            String stockWithMarket = StockDataBaseHelper.queryStock(mActivity,stockName,stockCode);
            if(!TextUtils.isEmpty(stockWithMarket)){
                Logger2.debug("Trade",stockWithMarket+">>>>>>>>sellBtnClick>>>>>>>>");
                try {

                    // tab_position：0代表买，1代表卖
                    Bundle data = new Bundle();
                    // Sell action: tab 1.
                    data.putInt("tab_position", 1);
                    data.putString("stock_market", StockMarketUtil.getMarketPrefixWithBar(stockWithMarket));
                    data.putString("stock_code", StockMarketUtil.getDisplayCode(stockWithMarket));
                    data.putString("stock_name", stockName);

                    ((TradeFrameActivity) getActivity()).showTradeTab(data);

                } catch (Exception e) {
                    // Any failure, including the cast when the host is not a TradeFrameActivity,
                    // is printed and the tap does nothing.
                    e.printStackTrace();
                }
            }else{
                try {

                    Bundle data = new Bundle();
                    data.putInt("tab_position", 1);
                    // Fallback: market from TradeRule, and the code kept exactly as given.
                    data.putString("stock_market", TradeRule.getQuoteMarket(stockCode));
                    data.putString("stock_code", stockCode);
                    data.putString("stock_name", stockName);

                    ((TradeFrameActivity) getActivity()).showTradeTab(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onActionThird(String stockCode, String stockName) {

            String stockWithMarket = StockDataBaseHelper.queryStock(mActivity,stockName,stockCode);
            if(!TextUtils.isEmpty(stockWithMarket)){
                Logger2.debug("Trade",stockWithMarket+">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    Bundle data = new Bundle();
                    // Buy action: tab 0; otherwise the same as the sell path.
                    data.putInt("tab_position", 0);
                    data.putString("stock_market", StockMarketUtil.getMarketPrefixWithBar(stockWithMarket));
                    data.putString("stock_code", StockMarketUtil.getDisplayCode(stockWithMarket));
                    data.putString("stock_name", stockName);

                    ((TradeFrameActivity) getActivity()).showTradeTab(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {

                    Bundle data = new Bundle();
                    data.putInt("tab_position", 0);
                    data.putString("stock_market", TradeRule.getQuoteMarket(stockCode));
                    data.putString("stock_code", stockCode);
                    data.putString("stock_name", stockName);

                    ((TradeFrameActivity) getActivity()).showTradeTab(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
