/*
 * Runs a buy or sell order screen: it turns view input into quantities and price steps through a
 * PriceCalculator, validates an order before confirmation, and sends trade queries whose replies
 * come back asynchronously. Each query stores its request id, and onEvent routes an HkTradeMessage
 * to the view only when both its type and its id match, so only the newest request of each kind is
 * applied. Stock info and available quantity from those replies feed later calculations. A
 * subclass must install priceCalculator through setStockCode and onTradeTypeChanged before any
 * input method runs. The constructor registers with EventBus, so unregisterEvents must be called
 * to detach.
 */
package com.elveza.android.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.common.view.HintView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkBuyRequest;
import com.elveza.service.hk.trade.request.HkSellRequest;
import com.elveza.service.hk.trade.request.HkStockQueryRequest;
import com.elveza.service.hk.trade.request.HkTradeHistoryRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.request.StockInfoRequest;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.event.EventBus;

public abstract class BaseTradePresenter2 implements TradeBinder, HkTradePresenter {

    /**
     * Application context taken from the passed Context; used only for the market flag lookup in
     * searchStocks.
     */
    private Context appContext;
    protected HintView hintView;
    protected BuySellView entrustView;
    protected PriceCalculator priceCalculator;
    protected String stockMarket;
    protected StockInfo stockInfo;
    private final String tag = getClass().getSimpleName();
    /**
     * Available quantity from the latest buy-sell-count or position reply; empty after reset,
     * which isQuantityEmpty reports as not loaded.
     */
    private String availableQty;
    /**
     * Stock code of the last queryStockInfo call, compared by isCodeChanged.
     */
    private String lastCode = "";
    /**
     * Each of these ids holds the request id of the newest query of its kind; onEvent ignores
     * replies carrying any other id.
     */
    private int stockInfoReqId;
    private int buySellCountReqId;
    private int usableMoneyReqId;
    private int entrustReqId;
    private int positionReqId;

    public BaseTradePresenter2(Context context, BuySellView entrustView, HintView hintView) {
        this.appContext = context.getApplicationContext();
        setHintView(hintView);
        setEntrustView(entrustView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setHintView(HintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public void setEntrustView(BuySellView entrustView) {
        this.entrustView = entrustView;
    }

    @Override
    public void onInputChanged(String price) {
        try {
            // The maximum is computed from availableQty with direction 1 and the unit, using the
            // same helper as stepQuantity.
            String buyMaxQuantity = priceCalculator.calcAmountStep(availableQty, 1, getUnitName());

            String value = priceCalculator.calcBuyPrice(price, getUnitName());
            // A maximum of "0" is used for the limit check only when availableQty is itself "0"; a
            // "0" maximum from any other availableQty skips the check. An empty value or maximum
            // also skips it.
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty
                    (buyMaxQuantity)
                    && (!"0".equals(buyMaxQuantity) || "0"
                    .equals(availableQty))) {
                if (DecimalUtils.compare(value, buyMaxQuantity) > 0) {
                    // Over the limit: the hint is shown and the quantity field is left unchanged.
                    hintView.showHint(getOverLimitMessage(), null);
                    return;
                }

            }
            hintView.setQuantity(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    protected abstract String getOverLimitMessage();

    @Override
    public void onAmountInput(String amount) {
        // No try block here, unlike onInputChanged, so calculator exceptions reach the caller.
        String value = priceCalculator.calcSellPrice(amount, getUnitName());
        hintView.setQuantity(value);
    }

    @Override
    public void stepPrice(String price, int direction) {
        // getLatestPrice gives "" until stock info has loaded. Both step methods write to the
        // price field.
        String value = priceCalculator.calcBuyAmountStep(price, direction, getLatestPrice());
        hintView.setPrice(value);
    }

    @Override
    public void stepAmount(String amount, int direction) {
        String value = priceCalculator.calcSellAmountStep(amount, direction, getLatestPrice());
        hintView.setPrice(value);
    }

    @Override
    public void stepQuantity(int direction) {
        // The direction is passed straight to the calculator together with availableQty and the
        // unit; the result goes to the quick-quantity field.
        String value = priceCalculator.calcAmountStep(availableQty, direction, getUnitName());
        hintView.setQuickQuantity(value);
    }

    private String getLatestPrice() {
        return stockInfo == null ? "" : stockInfo.getmZxcj();
    }

    @Override
    public void validateAndSubmit(String accountId, String price, String entrustAmount, StockGroupPriceData spd) {
        // While busy nothing is validated. Otherwise the checks run in order: account argument,
        // price empty, price positive, amount empty, amount positive. The first failure shows its
        // tip and stops.
        if (isBusy()) {
            entrustView.showBusyTip();
        } else {//判断价格和数量

            // The accountId argument is checked with the stock-code-empty tip.
            if (checkNotEmpty(accountId, R.string.trade_stockcode_noempty_message)) {
                return;
            }

            if (checkNotEmpty(price, R.string.trade_stockprice_noempty_message)) {
                return;
            }

            if (!checkPositiveNumber(price, R.string.trade_tips_price_zero, R.string.trade_price_invalidate_tips)) {
                return;
            }

            if (checkNotEmpty(entrustAmount, getEmptyAmountTip())) {
                return;
            }

            // For the amount, a zero or negative value shows the same tip as an empty one.
            if (!checkPositiveNumber(entrustAmount, getEmptyAmountTip(), R.string.trade_amount_invalidate_tips)) {
                return;
            }

            // A true result from isPriceValid shows a price warning instead of the confirmation.
            // Neither path submits; submitEntrust is called separately.
            if (isPriceValid(spd)) {
                entrustView.showPriceWarning();
            } else {
                entrustView.showEntrustConfirm();
            }
        }

    }

    /**
     * Returns true only for a parsable value above zero. "0" or "-5" shows zeroTip. "abc" or null
     * makes Double.valueOf throw, which shows invalidTip.
     */
    private boolean checkPositiveNumber(String value, int zeroTip, int invalidTip) {
        try {
            if (Double.valueOf(value) <= 0.0) {
                hintView.showTip(zeroTip);
                return false;
            }
        } catch (Exception e) {
            hintView.showTip(invalidTip);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the value is empty, after showing the tip; callers stop on true.
     */
    private boolean checkNotEmpty(String accountId, int tipsResId) {
        if (TextUtils.isEmpty(accountId)) {
            hintView.showTip(tipsResId);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // With these cleared, isCodeChanged and isQuantityEmpty both return true until new replies
        // arrive.
        stockInfo = null;
        availableQty = "";
        lastCode = "";
        hintView.clear();
    }

    @Override
    public void onStockPicked(String stockName, String stockCode) {

    }

    @Override
    public void onStockSelected(Stock stock) {
        hintView.setNotice("");
    }

    @Override
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ArrayList<EditTextStockQueryNew.SearchItem> searchStocks(String inputstr) {
        ArrayList<EditTextStockQueryNew.SearchItem> result = new ArrayList<EditTextStockQueryNew.SearchItem>();
        int type = MarketCodes.USA_MARKET_CODE.equals(stockMarket) ? 3 : 2;
        List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().queryStockList(inputstr, type);
        if (records != null && records.size() > 0) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                StockDataBaseHelper.StockRecord sr = records.get(i);
                String code = sr.code;
                // All whitespace is stripped from names.
                String name = sr.name != null ? sr.name.replaceAll("\\s*", "") : null;
                String useResultCode = StockDataBaseHelper.getStockMarketFlagUseResult(appContext, sr);
                Logger2.log("stockquery result..:" + sr.market, useResultCode + ">>>>>" + code + ">>>>" + name);
                // Records with no market flag are left out of the result.
                if (useResultCode != null) {
                    EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
                    item.code = code;
                    item.pinyin = sr.pinyin;
                    item.name = name;
                    item.marketTypeName = StockDataBaseHelper.getMarketTypeName(sr);
                    item.marketFlag = useResultCode;
                    result.add(item);
                }
            }
        }
        return result;
    }

    public void onEvent(HkTradeMessage event) {
        // Stock info branch: a non-empty success stores the first element. When busy it shows the
        // busy tip and then also falls through to onQueryFailed, though stockInfo is still kept.
        if (event.type == 10 && stockInfoReqId == event.requestId) {
            //查询股票信息
            if (event.success) {
                List<StockInfo> list = (List<StockInfo>) event.data;
                if (list != null && list.size() > 0) {
                    stockInfo = list.get(0);
                    if (isBusy()) {
                        entrustView.showBusyTip();
                    } else {
                        entrustView.onStockInfoLoaded(stockInfo);
                        return;
                    }
                }
                entrustView.onQueryFailed();
            } else {
                entrustView.onQueryFailed();
            }
        } else if (event.type == 11 && buySellCountReqId == event.requestId) {
            //查询买卖数量
            if (event.success) {
                List<BuySellCount> list = (List<BuySellCount>) event.data;
                if (list != null && list.size() > 0) {
                    availableQty = list.get(0).getmKysl();
                    entrustView.onAvailableQuantityLoaded(availableQty);
                } else {
                    entrustView.onAvailableQuantityLoaded("0");
                }
            } else {
                entrustView.onAvailableQuantityLoaded("0");
            }
        } else if (event.type == 4 && positionReqId == event.requestId) {
            //查询持仓
            if (event.success) {
                List<Position> list = (List<Position>) event.data;
                if (list != null && list.size() > 0) {
                    availableQty = list.get(0).getmKysl();
                    entrustView.onAvailableQuantityLoaded(availableQty);
                } else {
                    entrustView.onAvailableQuantityLoaded("0");
                }
            } else {
                entrustView.onAvailableQuantityLoaded("0");
            }
        } else if (event.type == 15 && usableMoneyReqId == event.requestId) {
            //查询可用资金
            if (event.success) {
                List<UsableMoneyResult> list = (List<UsableMoneyResult>) event.data;
                // The first element gives both the amount shown and the currency field passed with
                // it.
                if (list != null && list.size() > 0) {
                    String value = list.get(0).getKygml();
                    entrustView.onUsableMoneyLoaded(value, list.get(0).getHblx());
                } else {
                    entrustView.onQueryFailed();
                }
            } else {
                entrustView.onQueryFailed();
            }
        } else if (event.type == 6 && entrustReqId == event.requestId) {
            //委托结果
            if (event.success) {
                List<BuySellEntrust> list = (List<BuySellEntrust>) event.data;
                // A successful reply with an empty list reaches neither callback.
                if (list != null && list.size() > 0) {
                    entrustView.onEntrustSuccess(list.get(0));
                }
            } else {
                entrustView.onEntrustFailed(event.message);
            }
        }
    }

    @Override
    public void queryStockInfo(String accountId, String stockCode, String stockMarket, String dpName, String fundingMode) {
        // Cleared first, so isCodeChanged stays true until the reply arrives.
        stockInfo = null;
        if (!TextUtils.isEmpty(stockCode)) {
            HkTradeRequest request = new StockInfoRequest("", stockCode);
            // Uses the stockMarket field set by setStockCode, not the parameter of the same name.
            request.setMarketCode(this.stockMarket);
            stockInfoReqId = HkTradeServiceImpl.getInstance().queryStockInfo(HkTradeConfigManager.getInstance()
                    .getTradeConfigUrl(), request).requestId;

        }
        // Updated even when the code is empty and no request is sent.
        lastCode = stockCode;

    }

    protected abstract void onTradeTypeChanged(String tradeType);

    @Override
    public void queryBuySellCount(String accountId, String code, String buySaleType, String entrustPrice, String
            fundingMode, boolean isBusy) {
        if (isBusy) {
            return;
        }
        // The currency is "" when stock info has not loaded yet. The request uses the current fund
        // id, not the accountId argument.
        String hblx = stockInfo == null ? "" : stockInfo.getmHblx();
        HkTradeRequest request = new HkBuyRequest(HkTradeAccountManager.getInstance()
                .getCurrentFundId(), "", code, fundingMode, "", hblx, buySaleType);
        request.setMarketCode(this.stockMarket);
        buySellCountReqId = HkTradeServiceImpl.getInstance().queryBuySellCount(HkTradeConfigManager.getInstance()
                .getTradeConfigUrl(), request).requestId;
    }

    @Override
    public void queryPosition(String accountId, String name, String code, String price, String fundingMode, boolean isBusy) {
        if (isBusy) {
            return;
        }
        HkTradeRequest request = new HkTradeHistoryRequest();
        // As in queryBuySellCount, the fund id comes from the account manager rather than from
        // accountId.
        request.setStockCode(code);
        ((HkTradeHistoryRequest) request).setZjzh(HkTradeAccountManager.getInstance().getCurrentFundId());
        request.setMarketCode(this.stockMarket);
        positionReqId = HkTradeServiceImpl.getInstance().queryPosition(HkTradeConfigManager.getInstance()
                .getTradeConfigUrl(), request).requestId;
    }

    @Override
    public void queryUsableMoney(String stockCode) {
        // Unlike the other queries, no market code is set on this request.
        HkStockQueryRequest request = new HkStockQueryRequest(HkTradeAccountManager.getInstance()
                .getCurrentFundId(), stockCode);

        usableMoneyReqId = HkTradeServiceImpl.getInstance().queryUsableMoney(HkTradeConfigManager.getInstance()
                .getTradeConfigUrl(), request).requestId;
    }

    @Override
    public void submitEntrust(String mmlxUiValue, String accountId, String code, String amount, String price, String
            fundingMode) {
        // Built from the accountId argument, the fixed buy-sell order type from HkTradeDict and
        // the given fundingMode; the reply is matched through entrustReqId.
        HkTradeRequest request = new HkSellRequest(accountId, "", code, amount,
                HkTradeDict.wtlx_buy_sell.getValue(), fundingMode, price);
        request.setMarketCode(this.stockMarket);
        entrustReqId = HkTradeServiceImpl.getInstance().queryBuySellEntrust(HkTradeConfigManager.getInstance()
                .getTradeConfigUrl(), request).requestId;
    }

    @Override
    public void setStockCode(String code) {
        // The code is stored as the market and selects the calculator. Null or empty input is
        // ignored, leaving priceCalculator as it was, which is null at first.
        if (code != null && code.length() > 0) {
            stockMarket = code;
            onTradeTypeChanged(stockMarket);
        }
    }

    @Override
    public boolean isCodeChanged(String code) {
        // True when the code differs from the last queried one or stock info has not arrived yet.
        return lastCode == null || !lastCode.equals(code) || stockInfo == null;
    }

    @Override
    public boolean isQuantityEmpty() {
        return availableQty == null || availableQty.length() == 0;
    }

    protected abstract String getUnitName();

    protected abstract int getEmptyAmountTip();

    /**
     * Subclasses return true to show the price warning before confirmation.
     */
    protected boolean isPriceValid(StockGroupPriceData spd) {
        return false;
    }

    /**
     * Subclasses return true to block validation and stock-info display.
     */
    protected boolean isBusy() {
        return false;
    }
}
