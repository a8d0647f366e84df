package com.elveza.android.common.presenter;

import com.elveza.android.common.view.HintView;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * The presenter behind a buy/sell form: the stock search, the price and amount steps, the amount
 * by a portion of the most it may trade, the trade type, and the order's reset.
 */
public interface TradeBinder {

    void attachView(HintView view);

    ArrayList<EditTextStockQueryNew.SearchItem> queryStocks(String queryStr);

    void clearInput();

    void increasePrice(String price, int decimalLength);

    void decreasePrice(String price, int decimalLength);

    void increaseAmount(String amount);

    void decreaseAmount(String amount);

    /** Fills the amount with the most that may be traded divided by the portion (1 = all). */
    void fillAmountByPortion(int portion);

    void selectTradeType(Stock stock);

    void queryBidOrder(Stock stock);

    void resetEntrust();

    void destroy();
}
