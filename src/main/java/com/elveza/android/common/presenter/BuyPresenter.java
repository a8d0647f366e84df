package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.TradeViewListener;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the A-share buy form (ABuyFragment). The trade socket work (the most that can be
 * bought at a price, 2003; the funds, 2001; the order, 201) is BuySellPresenter's, with business
 * type "B"; this class checks the form's input, steps price and amount, searches the A-share stocks
 * and hands the answers on to the form.
 */
public class BuyPresenter extends BuySellPresenter implements TradePresenter, TradeBinder, BuySellPresenter.View {

    private TradeViewListener tradeView;
    private HintView hintView;
    private EntrustTypeDialog.EntrustTypeDict entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
    /** The market the form gave with the last query (SH/SZ or a quote market), for the order. */
    private String market;
    private String[] lastQuery;

    @Override
    protected String getTradeMode() {
        return "B";
    }

    @Override
    public void attachView(TradeViewListener view) {
        tradeView = view;
        super.attachView((BuySellPresenter.View) this);
    }

    @Override
    public void attachView(HintView view) {
        hintView = view;
    }

    @Override
    public void loadStock(String code, String market, String price) {
        setStock(code);
        this.market = market;
        if (hintView != null && !TextUtils.isEmpty(price)) {
            hintView.setPriceText(price);
        }
    }

    @Override
    public void loadDefaultStock() {
        resetParams();
    }

    @Override
    public void setEntrustType(EntrustTypeDialog.EntrustTypeDict type) {
        entrustType = type;
        setTradeType(type == null ? 0 : type.getCode());
    }

    @Override
    public boolean isLimitPriceEntrust() {
        return entrustType == null || entrustType == EntrustTypeDialog.EntrustTypeDict.xjwt;
    }

    @Override
    public void queryMaxCount(String code, String name, String price, String market, String latestPrice, String yesterdayPrice) {
        lastQuery = new String[]{code, name, price, market, latestPrice, yesterdayPrice};
        this.market = market;
        setStock(code);
        String askPrice = price;
        // A non-limit order has no price of its own: the latest price, or yesterday's close when
        // there is no latest price yet.
        if (!isLimitPriceEntrust()) {
            askPrice = TradeRule.isShowYesterdayPrice(latestPrice) ? yesterdayPrice : latestPrice;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        queryMaxQuantity(code, name, askPrice);
    }

    @Override
    public void selectStock(String code, String price, String amount) {
        if (TextUtils.isEmpty(code)) {
            hintView.showMessage(R.string.trade_stockcode_noempty_message);
        } else if (isLimitPriceEntrust() && TextUtils.isEmpty(price)) {
            hintView.showMessage(R.string.trade_stockprice_noempty_message);
        } else if (isLimitPriceEntrust() && !isPositive(price)) {
            hintView.showMessage(R.string.trade_tips_price_zero);
        } else if (TextUtils.isEmpty(amount)) {
            hintView.showMessage(R.string.trade_stocknum_noempty_message);
        } else if (!isPositive(amount)) {
            hintView.showMessage(R.string.trade_amount_invalidate_tips);
        } else if (isPositive(getMaxQuantity()) && new BigDecimal(amount).compareTo(new BigDecimal(getMaxQuantity())) > 0) {
            hintView.showMessage(R.string.trade_stocknum_exceed_max_message);
        } else {
            tradeView.showEntrustConfirmDialog();
        }
    }

    @Override
    public void entrust(String code, String price, String amount, String market) {
        // A non-limit order sends no price: the price field holds the mode's text.
        submitEntrust(code, isLimitPriceEntrust() ? price : "", amount, TextUtils.isEmpty(market) ? this.market : market);
    }

    @Override
    public boolean shouldSkipFundNotice() {
        // No graded-fund permission is recorded for the account here, so the notice is shown.
        return false;
    }

    @Override
    public String getBondFlag() {
        return getInterestFlag();
    }

    // ---- TradeBinder: the form's buttons and stock search ----

    @Override
    public ArrayList<EditTextStockQueryNew.SearchItem> queryStocks(String queryStr) {
        ArrayList<EditTextStockQueryNew.SearchItem> result = new ArrayList<EditTextStockQueryNew.SearchItem>();
        List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().queryStockList(queryStr);
        if (records == null) {
            return result;
        }
        for (StockDataBaseHelper.StockRecord sr : records) {
            int stockMarket;
            try {
                stockMarket = Integer.parseInt(sr.market);
            } catch (Exception e) {
                continue;
            }
            if (!isMarketAllowed(stockMarket, sr.code)) {
                continue;
            }
            String flag = StockDataBaseHelper.getStockMarketFlagUseResult(AppContext.getContext(), sr);
            if (flag == null) {
                continue;
            }
            EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
            item.code = sr.code;
            item.option = sr.pinyin;
            item.name = sr.name != null ? sr.name.replaceAll("\\s*", "") : null;
            item.type = StockDataBaseHelper.getMarketTypeName(sr);
            item.market = flag;
            result.add(item);
        }
        return result;
    }

    /** Shenzhen (0) without its 399 indexes, Shanghai (1) without its 000 indexes, and market 116. */
    static boolean isMarketAllowed(int market, String code) {
        return market == 0 && !code.startsWith("399") || market == 1 && !code.startsWith("000") || market == 116;
    }

    @Override
    public void clearInput() {
        resetParams();
        lastQuery = null;
        hintView.reset();
    }

    @Override
    public void increasePrice(String price, int decimalLength) {
        if (isPositive(price) || "0".equals(price)) {
            hintView.setPriceText(stepPrice(price, decimalLength, 1));
        }
    }

    @Override
    public void decreasePrice(String price, int decimalLength) {
        if (isPositive(price)) {
            hintView.setPriceText(stepPrice(price, decimalLength, -1));
        }
    }

    /** One tick (0.01 for two places) up or down, never below 0; e.g. 10.05 up gives 10.06. */
    static String stepPrice(String price, int decimalLength, int direction) {
        BigDecimal tick = BigDecimal.ONE.movePointLeft(Math.max(decimalLength, 0));
        BigDecimal value = new BigDecimal(price).setScale(Math.max(decimalLength, 0), BigDecimal.ROUND_DOWN)
                .add(direction > 0 ? tick : tick.negate());
        return value.signum() < 0 ? BigDecimal.ZERO.setScale(Math.max(decimalLength, 0)).toPlainString() : value.toPlainString();
    }

    @Override
    public void increaseAmount(String amount) {
        hintView.setAmountText(stepAmount(amount, lot(), 1));
    }

    @Override
    public void decreaseAmount(String amount) {
        hintView.setAmountText(stepAmount(amount, lot(), -1));
    }

    /** To the next whole lot up or down, never below 0: 250 with lot 100 gives 300 up, 200 down. */
    static String stepAmount(String amount, long lot, int direction) {
        long value = 0;
        try {
            value = TextUtils.isEmpty(amount) ? 0 : new BigDecimal(amount).longValue();
        } catch (Exception e) {
            value = 0;
        }
        long lots = direction > 0 ? value / lot + 1 : (value + lot - 1) / lot - 1;
        return String.valueOf(Math.max(lots, 0) * lot);
    }

    /** The server's lot of the last check, else the lot set in the trade settings. */
    private long lot() {
        String step = getStepAmount();
        long lot = "0".equals(step) ? TradeSettings.getAmountIncValue(AppContext.getContext()) : Long.parseLong(step);
        return lot > 0 ? lot : 100;
    }

    @Override
    public void fillAmountByPortion(int portion) {
        if (TextUtils.isEmpty(getMaxQuantity()) || portion <= 0) {
            return;
        }
        hintView.setAmount(fractionOfMax(portion));
    }

    @Override
    public void selectTradeType(Stock stock) {
        // The form offers the entrust types of the stock's market (its SH/SZ prefixed number).
        hintView.onTradeMessage(stock == null ? "" : stock.getStockNum());
    }

    @Override
    public void queryBidOrder(Stock stock) {
        if (lastQuery != null) {
            queryMaxCount(lastQuery[0], lastQuery[1], lastQuery[2], lastQuery[3], lastQuery[4], lastQuery[5]);
        }
    }

    @Override
    public void resetEntrust() {
        hintView.setAmountText("");
    }

    @Override
    public void destroy() {
        detachView();
    }

    // ---- BuySellPresenter.View: the socket's answers, handed on to the form ----

    @Override
    public void showMaxQuantity(String quantity) {
        tradeView.onMaxCountResult(quantity);
    }

    @Override
    public void showAvailableAssets(String funds) {
        tradeView.onAuxiliaryResult(funds);
    }

    @Override
    public void showEntrustResult(String message, boolean success) {
        tradeView.showError(message);
    }

    @Override
    public void onEntrustSubmitted() {
    }

    @Override
    public void onLoginTimeout() {
        tradeView.onQueryFailed(null);
    }

    @Override
    public void showRepayAmount(String amount) {
    }

    private static boolean isPositive(String value) {
        try {
            return new BigDecimal(value).signum() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
