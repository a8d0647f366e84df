package com.elveza.android.common.presenter;

import com.elveza.android.common.view.TradeViewListener;
import com.elveza.android.trade.widget.EntrustTypeDialog;

/**
 * The A-share calls of a buy/sell presenter: the stock the form trades, the entrust type, the most
 * that may be traded, the order's checks and the order itself.
 */
public interface TradePresenter {

    void attachView(TradeViewListener view);

    /** Loads a stock into the form (code, market and a price to start from, each may be empty). */
    void loadStock(String code, String market, String price);

    /** Goes back to the stock the form was opened without: no holding row's market or holder. */
    void loadDefaultStock();

    void setEntrustType(EntrustTypeDialog.EntrustTypeDict type);

    /** True while the entrust type is the limit-price order. */
    boolean isLimitPriceEntrust();

    /** Asks the most that may be traded; a non-limit order asks at the latest (or yesterday's) price. */
    void queryMaxCount(String code, String name, String price, String market, String latestPrice, String yesterdayPrice);

    /** Checks the order's input; when it passes, the form is asked to confirm the order. */
    void selectStock(String code, String price, String amount);

    void entrust(String code, String price, String amount, String market);

    /** True when the account may trade graded funds, so their notice need not be shown. */
    boolean shouldSkipFundNotice();

    /** The bond's interest flag of the last check ("1": the price is quoted without the interest). */
    String getBondFlag();

    String getAccruedInterest();

    String getSettlementPrice(String price);
}
