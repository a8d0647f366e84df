/*
 * Base for order-entry presenters. It validates order input and sends max-quantity, place-order
 * and asset requests as packed binary requests through the shared TradeNetManager, then turns the
 * replies into TradeCallback and HintView calls. A successful check reply fills shared state:
 * market code, available funds, stock status and warning, auth code, lot size and extra info.
 * Later submissions, quantity steps, amount checks and code formatting read that state, so they
 * depend on a check reply having arrived. Every network step is gated by a device-based feature
 * check. Subclasses supply the stock-holder code, two message ids and account loading.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.TradeCallback;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.entrust.MoneyTypeRequest;
import com.elveza.service.trade.req.entrust.PlaceOrderRequest;
import com.elveza.service.trade.req.entrust.StockHolderOrderReq;
import com.elveza.service.trade.resp.trade.AssetsResponse;
import com.elveza.service.trade.resp.trade.CheckResponse;
import com.elveza.service.trade.resp.trade.OrderResponse;
import com.elveza.service.trade.crypto.Base64Utils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单的基础类
 */
public abstract class BaseTradePresenter implements TradeContract, TradeBinder, HttpListener {
    /**
     * Takes the runtime subclass's simple name, so each concrete presenter logs under its own
     * name.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Set from a successful check reply; checkOrderInput shows stockWarning instead of passing
     * when this status is "Z" and the warning is non-empty.
     */
    private String stockStatus;

    private String stockWarning;

    /**
     * Must be set through setMessageView before any validation or calculation method runs, since
     * they call it without a null check.
     */
    private HintView messageView;

    /**
     * Cleared by queryMaxQuantity and overwritten by a successful check reply. If still null or
     * empty at submission, it is derived from the first submit argument via
     * TradeRule.getMarketWithCode.
     */
    private String marketCode;

    //calculate the input value
    protected PriceCalculator tradeView;

    /**
     * While this flag is set and presetAccount equals the request's account, presetArg2 and
     * presetArg3 replace the market code and stock-holder code in both the max-quantity and
     * place-order requests.
     */
    protected boolean presetSessionActive;
    protected String presetAccount;
    protected String presetArg2;
    protected String presetArg3;
    //to notify those events
    protected TradeCallback tradeCallback;

    protected EntrustTypeDialog.EntrustTypeDict entrustTypeDict;

    /**
     * marketTag and accountKey hold the lotVol and account number of the last queryMaxQuantity
     * call and are cleared by clearState.
     */
    private String marketTag;

    private String accountKey;

    /**
     * Comes from the check reply and is the base for quantity steps and the ceiling in
     * validateAmount; it becomes "" after clearState.
     */
    private String availableFunds;

    /**
     * Feeds getMaskedCode and getDecryptedCode, which return "" while it is empty; it is reset to
     * "" when a check fails with error code -1.
     */
    private String authCode;

    /**
     * "0" means no lot size is known; getStoredCount then reports "0" and callers fall back to
     * "100" or the configured increment.
     */
    private String lotSize = "0";

    private String extraInfo;

    /**
     * Subscribes to replies only when the feature check passes, then calls the abstract
     * loadAccount with an empty account. Because this runs in the superclass constructor, a
     * subclass's loadAccount executes before that subclass's own field initializers.
     */
    public BaseTradePresenter() {

        if (isFeatureEnabled()) {
            TradeNetManager.getInstance().addListener(this);
        }
        loadAccount("");
    }

    @Override
    public void checkOrderInput(String account, String price, String inputText) {

        // Checks stop at the first problem, in this order: the first argument (reported with the
        // stock-code message), the price only for limit orders, then the quantity text.
        if (showEmptyWarning(account, R.string.trade_stockcode_noempty_message)) {
            return;
        }

        if (TextUtils.isEmpty(price) && isLimitOrder()) {
            messageView.showMessage(R.string.trade_stockprice_noempty_message);
            return;
        }

        if (showEmptyWarning(inputText, getQuantityEmptyMessageId())) {
            return;
        }

        // Only when all inputs are present does the last check reply's stock status choose between
        // a risk warning and onCheckPassed.
        if ("Z".equals(stockStatus) && !TextUtils.isEmpty(stockWarning)) {
            //状态为Z时弹出风险提示
            tradeCallback.showStockWarning(stockWarning);
        } else {
            tradeCallback.onCheckPassed();
        }


    }

    @Override
    public void submitEntrust(String account, String price, String inputText, String currency) {
        // The abstract hook receives the currency here but the lotVol argument in
        // queryMaxQuantity.
        String stockHolder = getStockHolderCode(currency);
        marketCode = marketCode == null || marketCode.equals("") ? TradeRule.getMarketWithCode(account) : marketCode;
        String stockHolderCode = TradeRule.getStockHolderWithMarket(marketCode);
        // Non-limit orders send an empty price.
        String orderPrice = isLimitOrder() ? price : "";
        PlaceOrderRequest orderRequest;
        // 1 when currency starts with "HK", e.g. "HKD" gives 1 and "CNY" gives 0; queryMaxQuantity
        // applies the same test to lotVol.
        int isHkEntrust = currency != null && currency.startsWith("HK") ? 1 : 0;
        if (presetSessionActive && presetAccount != null && presetAccount.equals(account)) {
            orderRequest = new PlaceOrderRequest(stockHolder, presetArg2, presetArg3, account, orderPrice, inputText, isHkEntrust);

        } else {

            orderRequest = new PlaceOrderRequest(stockHolder, marketCode, stockHolderCode, account, orderPrice, inputText, isHkEntrust);
        }
        BinaryWriter binaryWriter = orderRequest.pack();
        TradeRequest tradeRequest = new TradeRequest(binaryWriter, 0, null, false);

        if (isFeatureEnabled()) {
            TradeNetManager.getInstance().sendRequest(tradeRequest, false, this);
        }
    }

    @Override
    public void resetPresetSession() {
        // Only the flag is cleared; presetAccount and the arguments stay but are ignored until
        // setPresetSession runs again.
        presetSessionActive = false;
    }

    @Override
    public void setPresetSession(String arg1, String arg2, String arg3) {
        presetSessionActive = true;
        presetAccount = arg1;
        presetArg2 = arg2;
        presetArg3 = arg3;
    }

    @Override
    public void queryMaxQuantity(String accountNumber, String accountName, String stockPrice, String lotVol, String stockName, String yesterdayPrice) {
        // These are recorded and marketCode is cleared before any early return below, so even a
        // dropped query discards the previous market code.
        accountKey = accountNumber;
        marketTag = lotVol;
        marketCode = "";
        String stockHolder = getStockHolderCode(lotVol);

        final String price;
        // For non-limit orders the price sent is yesterdayPrice when
        // TradeRule.isShowYesterdayPrice accepts stockName, otherwise stockName itself.
        if (!isLimitOrder()) {
            if (TradeRule.isShowYesterdayPrice(stockName)) {
                price = yesterdayPrice;
            } else {
                price = stockName;
            }
        } else {
            // Limit orders need a positive price. An empty, unparsable or non-positive stockPrice
            // leaves priceValue at or below zero and nothing is sent, e.g. "0" or "abc" stop here,
            // while "12.5" goes ahead.
            double priceValue = -1;
            try {
                if (!TextUtils.isEmpty(stockPrice)) {
                    priceValue = Double.parseDouble(stockPrice);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (priceValue <= 0) {
                return;
            }
            price = stockPrice;
        }

        StockHolderOrderReq orderReq;
        int isHkStock = lotVol != null && lotVol.startsWith("HK") ? 1 : 0;
        // Nothing is sent without an account number.
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }

        if (presetSessionActive && presetAccount != null && presetAccount.equals(accountNumber)) {
            orderReq = new StockHolderOrderReq(accountNumber, accountName, stockHolder, price, isHkStock, presetArg2, presetArg3);
        } else {

            orderReq = new StockHolderOrderReq(accountNumber, accountName, stockHolder, price, isHkStock);
        }

        BinaryWriter binaryWriter = orderReq.pack();
        TradeRequest tradeRequest = new TradeRequest(binaryWriter, 0, null, true);
        if (isFeatureEnabled()) {
            TradeNetManager.getInstance().sendRequest(tradeRequest, false, this);
        }
    }

    @Override
    public void queryAssetsByCurrency(String currency) {
        // The currency comes from marketCode via TradeRule.marketToCurrency, so the query follows
        // the market of the last check reply or submission.
        BinaryWriter binaryWriter = new MoneyTypeRequest((short) 2001, TradeRule.marketToCurrency(marketCode)).pack();
        TradeRequest tradeRequest = new TradeRequest(binaryWriter, 0, null);
        if (isFeatureEnabled()) {
            TradeNetManager.getInstance().sendRequest(tradeRequest, false, this);
        }
    }

    @Override
    public void setTradeCallback(TradeCallback tradeCallback) {
        this.tradeCallback = tradeCallback;
    }


    // 是否启用交易功能
    private boolean isFeatureEnabled() {
        // Encodes the device EUID as Base64 and asks TradeAppConfig whether native trading is on
        // for it; this is evaluated afresh on each call.
        return TradeAppConfig.getInstance().isNativeTrade(Base64Utils.encodeBase64(DeviceIdUtil.getEuid(AppContext.getContext()).getBytes()));
    }

    @Override
    public void onResponse(HttpResponseParser responseParser) {
        // Non-trade responses are ignored. Message 201 builds an order reply: success passes the
        // order number on, and failure is reported only when the order is not pending.
        if (responseParser instanceof TradeResponse) {
            TradeResponse response = (TradeResponse) responseParser;
            Logger2.log(logTag, response.getHeader().getmPkgSize() + ">>>>>>>" + (int) response.getHeader().getmMsgId());

            if (response.getHeader().getmMsgId() == 201) {
                OrderResponse orderResponse = new OrderResponse(response);
                Logger2.log(logTag, orderResponse.getOrderNo() + ">>>>>>>" + orderResponse.isSuccess());
                if (orderResponse.isSuccess()) {
                    tradeCallback.onOrderSuccess(orderResponse.getOrderNo());
                } else {
                    if (!orderResponse.isPending()) {
                        tradeCallback.onOrderFailed(orderResponse.getOrderNo());
                    }
                }
            } else if (response.getMsgId() == 2003) {
                // A successful check reply refreshes all shared state before onCheckSuccess, which
                // gets the available funds or null when they are empty. A failure with error code
                // -1 resets auth code, lot size and extra info and calls onCheckFailed; other
                // failures change nothing and call nothing back.
                CheckResponse checkResponse = new CheckResponse(response);
                if (checkResponse.isSuccess()) {

                    marketCode = checkResponse.getMarketCode();
                    availableFunds = checkResponse.getAvailableFunds();
                    stockStatus = checkResponse.getStockStatus();
                    stockWarning = checkResponse.getStockWarning();

                    authCode = checkResponse.getAuthCode();
                    //lot size
                    lotSize = checkResponse.getLotSize();

                    extraInfo = checkResponse.getExtraInfo();

                    if (!TextUtils.isEmpty(checkResponse.getAvailableFunds())) {

                        tradeCallback.onCheckSuccess(checkResponse.getAvailableFunds());
                    } else {

                        tradeCallback.onCheckSuccess(null);
                    }
                } else if (checkResponse.getErrorCode() == -1) {
                    authCode = "";
                    lotSize = "0";
                    extraInfo = "";
                    tradeCallback.onCheckFailed(null);
                }
            } else if (response.getMsgId() == 2001) {
                // The first asset entry's getKyzj value goes to onAssetsLoaded; a null or empty
                // list and a failed reply both pass the reply message to onAssetsFailed.
                AssetsResponse assetsResponse = new AssetsResponse(response);
                if (assetsResponse.isSuccess()) {
                    if (assetsResponse.getAssetsList() != null && assetsResponse.getAssetsList().size() > 0) {
                        tradeCallback.onAssetsLoaded(((Assets) assetsResponse.getAssetsList().get(0)).getKyzj());
                    } else {
                        tradeCallback.onAssetsFailed(assetsResponse.getMessage());
                    }
                } else {
                    tradeCallback.onAssetsFailed(assetsResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void setMessageView(HintView view) {
        messageView = view;
    }

    @Override
    public void validateAmount(String amount) {
        // Any exception is swallowed, and then neither a message nor a quantity is shown.
        try {
            String availMoney;
            // With no lot size ("0"), the ceiling uses a lot of "100" while the entered amount
            // uses the increment from TradeSettings; with a known lot size both use it.
            if ("0".equals(getStoredCount())) {
                availMoney = tradeView.calcAmountStep(availableFunds, 1, "100");
            } else {
                availMoney = tradeView.calcAmountStep(availableFunds, 1, getStoredCount());
            }
            String maxAmount;
            if ("0".equals(getStoredCount())) {
                maxAmount = tradeView.calcBuyPrice(amount, String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext())));
            } else {
                maxAmount = tradeView.calcBuyPrice(amount, getStoredCount());
            }
            if (!TextUtils.isEmpty(maxAmount)) {
                // The ceiling only applies when both values are non-empty and the ceiling is not
                // "0", unless availableFunds is itself "0". Example: ceiling "1000" and computed
                // "1200" show the exceed message and return without a quantity, while "800" is
                // shown.
                if (!TextUtils.isEmpty(availMoney) && (!"0".equals(availMoney) || "0".equals(availableFunds))) {
                    if (DecimalUtils.compare(maxAmount, availMoney) > 0) {
                        messageView.showMessage(getExceedMessageId());
                        return;
                    }
                }
            }

            messageView.showQuantity(maxAmount);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void calculateAmount(String amount) {
        String maxAmount;
        // Same lot-size fallback as validateAmount, but through calcSellPrice and with no funds
        // ceiling.
        if ("0".equals(getStoredCount())) {
            maxAmount = tradeView.calcSellPrice(amount, String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext())));
        } else {
            maxAmount = tradeView.calcSellPrice(amount, getStoredCount());
        }
        messageView.showQuantity(maxAmount);
    }

    @Override
    public void calcPriceByIndex(String s, int index) {
        // Price stepping only applies to limit orders; otherwise the price field is left as is.
        if (isLimitOrder()) {
            String priceInFive = tradeView.calcBuyAmountStep(s, index, "");
            messageView.showPrice(priceInFive);
        }
    }

    @Override
    public void calcSellAmount(String s, int step) {
        if (isLimitOrder()) {
            String priceInFive = tradeView.calcSellAmountStep(s, step, "");
            messageView.showPrice(priceInFive);
        }
    }

    @Override
    public void calcQuantity(int step) {
        String quantity;

        // Steps from availableFunds, using "100" as the lot while the lot size is unknown.
        if ("0".equals(getStoredCount())) {
            quantity = tradeView.calcAmountStep(availableFunds, step, "100");
        } else {
            quantity = tradeView.calcAmountStep(availableFunds, step, getStoredCount());
        }

        messageView.showQuantity(quantity);
    }

    @Override
    public void clearState() {
        // Clears the stock, funds and query state and the hint; marketCode, authCode, lotSize and
        // extraInfo keep their values until the next check reply.
        availableFunds = "";
        stockStatus = "";
        stockWarning = "";
        marketTag = "";
        accountKey = "";
        messageView.clearHint();
    }

    @Override
    public void onStockSelected(Stock stock) {
        if (stock == null) {
            return;
        }
        // Any market type other than 116 or 5 gets an invalid-stock hint; a null stock is ignored.
        if (stock.getMarketType() != 116 && stock.getMarketType() != 5) {
            messageView.showInvalidStock(stock.getStockNum());
        }
    }


    @Override
    public void unregisterNetworkListener() {
        // Pauses the listener added in the constructor, under the same feature check.
        if (isFeatureEnabled()) {
            TradeNetManager.getInstance().pauseListener(this);
        }
    }


    @Override
    public boolean onRequest(HttpRequest request) {
        return true;
    }

    @Override
    public void onError(Exception e, HttpHandler handler) {

    }

    @Override
    public ArrayList<EditTextStockQueryNew.SearchItem> searchStocks(String stockNum) {
        Logger2.log("stockquery result start..:", stockNum);
        // Returns an empty list, never null, when nothing matches.
        ArrayList<EditTextStockQueryNew.SearchItem> list = new ArrayList<>();
        List<StockDataBaseHelper.StockRecord> tempList = StockDataBaseHelper.getInstance().queryStockList(stockNum);
        if (tempList != null && tempList.size() > 0) {
            for (int i = 0, size = tempList.size(); i < size; i++) {
                StockDataBaseHelper.StockRecord stock = tempList.get(i);
                String stockCode = stock.code;
                // Removes all whitespace from the name, e.g. "Foo Bar" becomes "FooBar".
                String stockName = stock.name != null ? stock.name.replaceAll("\\s*", "") : stock.name;
                // stock.market must be numeric, or Integer.parseInt throws and ends the search;
                // records whose market flag resolves to null are skipped.
                if (isMarketAllowed(Integer.parseInt(stock.market), stock.code)) {

                    String marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(AppContext.getContext(), stock);
                    Logger2.log("stockquery result..:" + stock.market, marketFlag + ">>>>>" + stockCode + ">>>>" + stockName);
                    if (marketFlag == null) {
                        continue;
                    }

                    EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
                    item.code = stockCode;
                    item.pinyin = stock.pinyin;
                    item.name = stockName;
                    item.marketTypeName = StockDataBaseHelper.getMarketTypeName(stock);
                    item.marketFlag = marketFlag;
                    list.add(item);
                }
            }
        }
        return list;
    }

    protected boolean isMarketAllowed(int market, String code) {

        // Allows market 0 except codes starting "399", market 1 except codes starting "000", and
        // all of market 116; && binds tighter than ||, so each market's test stands alone.
        return market == 0 && !code.startsWith("399") || market == 1 && !code.startsWith("000") || market == 116;
    }

    /**
     * Shows emptyMsg and returns true for a null or empty value, so callers stop at the first
     * missing field.
     */
    private boolean showEmptyWarning(String quantity, int emptyMsg) {
        if (TextUtils.isEmpty(quantity)) {
            messageView.showMessage(emptyMsg);
            return true;
        }
        return false;
    }

    @Override
    public void setEntrustTypeDict(EntrustTypeDialog.EntrustTypeDict entrustTypeDict) {
        this.entrustTypeDict = entrustTypeDict;
    }


    @Override
    public boolean isFjjjAuthenticated() {
        // Follows the current marketCode, so the answer changes once a check reply or submission
        // sets it.
        return TradeRule.hasFjjjAuthenticated(marketCode);
    }


    @Override
    public String getMaskedCode() {
        // "" without an auth code; otherwise the auth code goes through
        // TradeUtils.prefixLeadingDot and then DecimalUtils.roundHalfUpScale with scale 3.
        return !TextUtils.isEmpty(authCode)
                ? DecimalUtils.roundHalfUpScale(TradeUtils.prefixLeadingDot(authCode), 3)
                : "";
    }


    @Override
    public String getDecryptedCode(@NonNull String vaultCode) {
        // Same source as getMaskedCode, but formatted against vaultCode by TradeUtils.formatScaled
        // instead of rounded.
        return !TextUtils.isEmpty(authCode)
                ? TradeUtils.formatScaled(TradeUtils.prefixLeadingDot(authCode), vaultCode)
                : "";
    }


    @Override
    public String getStoredCount() {
        // Maps a null lotSize and the literal text "null" to "0", so callers can test
        // "0".equals(...) for "no lot size".
        return lotSize != null && !lotSize.equals("null") ? lotSize : "0";
    }

    @Override
    public String getExtraInfo() {
        // Null until a check reply arrives, and "" after a failed check with error code -1.
        return extraInfo;
    }


    /**
     * Receives lotVol from queryMaxQuantity and the currency from submitEntrust.
     */
    protected abstract String getStockHolderCode(String lotVol);

    /**
     * Message shown by checkOrderInput when the quantity text is empty.
     */
    protected abstract int getQuantityEmptyMessageId();

    /**
     * Called once from the constructor, with an empty string.
     */
    protected abstract void loadAccount(String account);

    /**
     * Message shown by validateAmount when the computed amount exceeds the funds ceiling.
     */
    protected abstract int getExceedMessageId();
}
