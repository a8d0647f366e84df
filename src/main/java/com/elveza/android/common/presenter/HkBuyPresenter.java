/*
 * Runs the HK/US buy page: stock search reads the local stock database, while stock info, the most
 * that may be bought, usable money and the entrust go out through HkTradeServiceImpl, each keeping
 * the request id the call returns. Replies arrive as HkTradeMessage events in onEvent, which
 * routes them by result code and drops any whose id is not the latest of that kind. The loaded
 * StockInfo supplies the buy lot and currency, and maxAmount from the max-buy reply drives the
 * portion fill and the risk branch of validateOrder. The EventBus registration made in the
 * constructor lasts until destroy is called.
 */
package com.elveza.android.common.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.common.view.HintView;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkBuyRequest;
import com.elveza.service.hk.trade.request.HkSellRequest;
import com.elveza.service.hk.trade.request.HkStockQueryRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.request.StockInfoRequest;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Presenter of the HK/US buy page. Replies come as HkTradeMessage events (result code = call
 * kind, error code = request id, silent = success); only the latest request of each kind counts.
 */
public class HkBuyPresenter implements TradeBinder, HkTradePresenter {

    /**
     * Only the application context is kept, so the presenter does not hold on to an activity.
     */
    private final Context appContext;
    private HintView hintView;
    private final BuySellView buyView;
    private final String market;
    private StockInfo stockInfo;
    /**
     * "" means no max-buy answer yet; the portion fill and the risk check both skip while it is
     * empty.
     */
    private String maxAmount = "";
    /**
     * -1 until a request of that kind has been sent; each field is overwritten by the id of the
     * newest request.
     */
    private int stockInfoReqId = -1;
    private int maxAmountReqId = -1;
    private int usableMoneyReqId = -1;
    private int entrustReqId = -1;

    public HkBuyPresenter(Context context, HintView hintView, BuySellView buyView, String market) {
        this.appContext = context.getApplicationContext();
        this.hintView = hintView;
        this.buyView = buyView;
        this.market = market;
        // Registered here and unregistered only in destroy; until then every posted HkTradeMessage
        // reaches onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(HintView view) {
        this.hintView = view;
    }

    @Override
    public ArrayList<EditTextStockQueryNew.SearchItem> queryStocks(String queryStr) {
        ArrayList<EditTextStockQueryNew.SearchItem> result = new ArrayList<EditTextStockQueryNew.SearchItem>();
        // The database query takes 3 for the US market and 2 for any other market.
        int type = MarketCodes.USA_MARKET_CODE.equals(market) ? 3 : 2;
        List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().queryStockList(queryStr, type);
        // A null result gives an empty list rather than null.
        if (records == null) {
            return result;
        }
        for (StockDataBaseHelper.StockRecord sr : records) {
            // Records whose market flag comes back null are left out of the suggestions.
            String flag = StockDataBaseHelper.getStockMarketFlagUseResult(appContext, sr);
            if (flag != null) {
                EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
                item.code = sr.code;
                item.option = sr.pinyin;
                // "\\s*" removes every whitespace run, so "AB C" becomes "ABC".
                item.name = sr.name != null ? sr.name.replaceAll("\\s*", "") : null;
                item.type = StockDataBaseHelper.getMarketTypeName(sr);
                item.market = flag;
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void clearInput() {
        // Dropping stockInfo makes buyUnit return "" until a new stock-info reply arrives.
        stockInfo = null;
        maxAmount = "";
        hintView.reset();
        buyView.onCleared();
    }

    @Override
    public void increasePrice(String price, int decimalLength) {
        stepPrice(price, 1);
    }

    @Override
    public void decreasePrice(String price, int decimalLength) {
        stepPrice(price, -1);
    }

    private void stepPrice(String price, int direction) {
        // An empty price leaves the price field unchanged.
        if (TextUtils.isEmpty(price)) {
            return;
        }
        // Up goes through the buy formatter with the price's tick, down through the sell formatter
        // with the strict tick; decimalLength plays no part.
        hintView.setPriceText(direction > 0 ? HkTradeHelper.formatBuyAmount(price, 3, HkTradeHelper.getPriceTick(price))
                : HkTradeHelper.formatSellAmount(price, 3, HkTradeHelper.getPriceTickStrict(price)));
    }

    @Override
    public void increaseAmount(String amount) {
        hintView.setAmountText(HkTradeHelper.roundVolumeUp(amount, buyUnit()));
    }

    @Override
    public void decreaseAmount(String amount) {
        hintView.setAmountText(HkTradeHelper.floorVolume(amount, buyUnit()));
    }

    @Override
    public void fillAmountByPortion(int portion) {
        // Without a max-buy answer, or with a portion of zero or less, the amount field is left as
        // it is.
        if (TextUtils.isEmpty(maxAmount) || portion <= 0) {
            return;
        }
        // Whole lots only: e.g. max 1000, portion 3, lot 100 gives 300.
        int lot = HkTradeHelper.parseLotSize(buyUnit());
        // 1000 / 3 = 333.3 is cut to 333, and 333 / 100 in long division gives 3 lots.
        long lots = (long) (Double.parseDouble(maxAmount) / portion) / lot;
        hintView.setAmount(String.valueOf(lots * lot));
    }

    private String buyUnit() {
        // The buy lot (Mrdw) of the loaded stock, "" before any stock info.
        return stockInfo == null ? "" : stockInfo.getmMrdw();
    }

    @Override
    public void selectTradeType(Stock stock) {
        hintView.onTradeMessage("");
    }

    @Override
    public void queryBidOrder(Stock stock) {
        // State is cleared before the code check, so a null or blank stock still wipes the
        // previous stock's data.
        stockInfo = null;
        maxAmount = "";
        // Resetting the id means a late reply for the previous stock no longer matches in onEvent.
        stockInfoReqId = -1;
        if (stock == null || TextUtils.isEmpty(stock.getCode())) {
            return;
        }
        HkTradeRequest request = new StockInfoRequest("", stock.getCode());
        request.setMarketCode(market);
        stockInfoReqId = HkTradeServiceImpl.getInstance().queryStockInfo(url(), request).requestId;
    }

    @Override
    public void resetEntrust() {
        hintView.setAmountText("");
    }

    /**
     * Must be called when the page goes away, or the bus keeps this presenter registered.
     */
    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void validateOrder(String code, String price, String amount, StockGroupPriceData quote) {
        // Checks run in order and only the first failure is shown: code, then price, then amount,
        // then the max-buy limit.
        if (TextUtils.isEmpty(code)) {
            hintView.showMessage(R.string.trade_stockcode_noempty_message);
        } else if (!isPositive(price)) {
            hintView.showMessage(TextUtils.isEmpty(price) ? R.string.trade_stockprice_noempty_message
                    : R.string.trade_tips_price_zero);
        } else if (!isPositive(amount)) {
            hintView.showMessage(R.string.trade_amount_invalidate_tips);
        } else if (!TextUtils.isEmpty(maxAmount) && Double.parseDouble(amount) > Double.parseDouble(maxAmount)) {
            buyView.showRiskConfirm();
        } else {
            buyView.confirmBuyOrder();
        }
    }

    /**
     * Any parse failure, including a null value, counts as not positive.
     */
    private static boolean isPositive(String value) {
        try {
            return Double.parseDouble(value) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean shouldQueryWithoutPrice(String code) {
        // True for the US market whatever the code; false for every other market.
        return MarketCodes.USA_MARKET_CODE.equals(market);
    }

    @Override
    public void queryMaxBuyAmountWithoutPrice(String accountId, String code, String price, String tradeMode, String priceType) {
        // The "without price" call passes an empty account to the priced query.
        queryMaxBuyAmount(accountId, price, code, "", tradeMode, priceType);
    }

    @Override
    public void queryMaxBuyAmount(String accountId, String price, String code, String account, String tradeMode, String priceType) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The currency (Hblx) comes from the loaded stock, "" if none has arrived.
        String hblx = stockInfo == null ? "" : stockInfo.getmHblx();
        HkTradeRequest request = new HkBuyRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), account,
                price, tradeMode, "", hblx, code);
        request.setMarketCode(market);
        // Only the id is kept; the count itself comes back as a result-11 event.
        maxAmountReqId = HkTradeServiceImpl.getInstance().queryBuySellCount(url(), request).requestId;
    }

    @Override
    public void queryUsableMoney(String code) {
        HkTradeRequest request = new HkStockQueryRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), code);
        request.setMarketCode(market);
        usableMoneyReqId = HkTradeServiceImpl.getInstance().queryUsableMoney(url(), request).requestId;
    }

    @Override
    public void submitEntrust(String accountId, String direction, String price, String amount, String code, String tradeMode) {
        // The direction argument chooses the side; the request always carries the buy/sell entrust
        // type.
        HkTradeRequest request = new HkSellRequest(direction, accountId, price, amount,
                HkTradeDict.wtlx_buy_sell.getValue(), tradeMode, code);
        request.setMarketCode(market);
        entrustReqId = HkTradeServiceImpl.getInstance().queryBuySellEntrust(url(), request).requestId;
    }

    private static String url() {
        return HkTradeConfigManager.getInstance().getTradeConfigUrl();
    }

    /**
     * EventBus calls onEvent on the thread that posts the message, not necessarily the main
     * thread.
     */
    public void onEvent(HkTradeMessage event) {
        List<?> list = event.data instanceof List ? (List<?>) event.data : null;
        // any is true only for a silent (successful) reply with a non-empty list; its first
        // element is the one used.
        boolean any = event.silent && list != null && list.size() > 0;
        if (event.resultCode == 10 && event.errorCode == stockInfoReqId) {
            if (any) {
                stockInfo = (StockInfo) list.get(0);
                buyView.onStockInfoLoaded(stockInfo);
            } else if (event.silent) {
                buyView.showUnsupportedBuy();
            } else {
                buyView.showMessage(event.message);
            }
        } else if (event.resultCode == 11 && event.errorCode == maxAmountReqId) {
            // A failed or empty reply empties maxAmount, which turns off the portion fill and the
            // risk branch.
            maxAmount = any ? ((BuySellCount) list.get(0)).getmKysl() : "";
            buyView.showMaxNumber(maxAmount);
        } else if (event.resultCode == 15 && event.errorCode == usableMoneyReqId) {
            if (any) {
                UsableMoneyResult money = (UsableMoneyResult) list.get(0);
                buyView.showUsableMoney(money.getKygml(), money.getHblx());
            } else {
                // Any failure or empty reply hides the usable-money line.
                buyView.hideUsableMoney();
            }
        } else if (event.resultCode == 6 && event.errorCode == entrustReqId) {
            if (any) {
                buyView.onEntrustSuccess((BuySellEntrust) list.get(0));
            } else if (!event.silent) {
                buyView.showMessage(event.message);
            }
        }
    }
}
