package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpListener;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.entrust.MoneyTypeRequest;
import com.elveza.service.trade.req.entrust.PlaceOrderRequest;
import com.elveza.service.trade.req.credit.CreditDebtQueryReq;
import com.elveza.service.trade.req.entrust.StockHolderOrderReq;
import com.elveza.service.trade.resp.credit.CreditDebtResponse;
import com.elveza.service.trade.resp.trade.AssetsResponse;
import com.elveza.service.trade.resp.trade.CheckResponse;
import com.elveza.service.trade.resp.trade.OrderResponse;

import java.util.List;

/**
 * Presenter of the credit quick buy/sell panels: asks the trade socket how much can be bought or
 * sold at a price (2003), the available funds (2001) and places the limit order (201). The
 * subclasses give the business type they trade with; a sell panel adds its SellPresenterCallback.
 */
public abstract class BuySellPresenter implements HttpListener {

    /** What the panel shows of the answers. */
    public interface View {
        void showMaxQuantity(String quantity);

        void showAvailableAssets(String funds);

        void showEntrustResult(String message, boolean success);

        void onEntrustSubmitted();

        void onLoginTimeout();

        /** The shares still to return, for the buy-to-return panel (null: none owed). */
        void showRepayAmount(String amount);
    }

    private View view;
    /** The stock the panel trades. */
    protected String stockCode;
    private SellPresenterCallback callback;
    private String holderCode;
    private String market;
    private String maxQuantity = "";
    private String accruedInterest;
    private String interestFlag;
    private String stepAmount = "0";
    /** 0: limit price order, the only kind the credit panels place. */
    private int tradeType = 0;

    /** Business type sent with the check and the order: "B" buy, "S" sell. */
    protected abstract String getTradeMode();

    /** Attaching again with the same view changes nothing; the first attach registers with the socket. */
    public void attachView(View view) {
        if (this.view == null) {
            TradeNetManager.getInstance().addListener(this);
        }
        this.view = view;
    }

    public void detachView() {
        view = null;
        TradeNetManager.getInstance().pauseListener(this);
    }

    public void setStock(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setCallback(SellPresenterCallback callback) {
        this.callback = callback;
    }

    /** The holder account and market the panel was opened with (from a holding row). */
    public void setExtraParams(String holderCode, String market, String quantity) {
        this.holderCode = holderCode;
        this.market = market;
        if (!TextUtils.isEmpty(quantity)) {
            this.maxQuantity = quantity;
        }
    }

    /** Without a holding row the market follows the code and the holder the user's accounts. */
    public void resetParams() {
        holderCode = null;
        market = null;
        maxQuantity = "";
    }

    /** The entrust type's code sent with the order (0: limit price; the buy form may pick others). */
    protected void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public boolean isLimitPrice() {
        return tradeType == 0;
    }

    public String getInterestFlag() {
        return interestFlag;
    }

    public String getAccruedInterest() {
        return accruedInterest;
    }

    /** Price plus the accrued interest of a bond, 3 places; "" without interest. */
    public String getSettlementPrice(String price) {
        if (TextUtils.isEmpty(accruedInterest) || TextUtils.isEmpty(price)) {
            return "";
        }
        return DecimalUtils.truncateScale(DecimalUtils.add2(price, TradeUtils.prefixLeadingDot(accruedInterest)), 3);
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    /** The server's quantity step when it is a whole number, else "0" (the default lot). */
    public String getStepAmount() {
        try {
            Integer.valueOf(stepAmount);
            return stepAmount;
        } catch (Exception e) {
            return "0";
        }
    }

    /** 1/fraction of the most that can be traded, in whole lots (a sell may end on the odd lot). */
    public String fractionOfMax(int fraction) {
        String lot = "0".equals(getStepAmount()) ? "100" : getStepAmount();
        if (callback != null) {
            return callback.roundQuantity(maxQuantity, fraction, lot);
        }
        return TradeUtils.roundDownToLot(maxQuantity, fraction, lot);
    }

    /** Asks how much can be traded at this price; nothing without a login or a price above 0. */
    public void queryMaxQuantity(String stockCode, String stockName, String price) {
        if (!UserInfo.getInstance().isUserAvailable() || TextUtils.isEmpty(price)) {
            return;
        }
        try {
            if (Double.parseDouble(price) <= 0) {
                return;
            }
        } catch (NumberFormatException e) {
            return;
        }
        send(new StockHolderOrderReq(stockCode, stockName, getTradeMode(), price, 0).buildPacket());
    }

    public void queryAvailableFunds() {
        if (UserInfo.getInstance().isUserAvailable()) {
            send(new MoneyTypeRequest((short) 2001, "RMB").buildPacket());
        }
    }

    /** Asks how many shares of the stock the credit account borrowed and still owes (2113). */
    public void queryRepayAmount() {
        if (UserInfo.getInstance().isUserAvailable() && stockCode != null) {
            send(new CreditDebtQueryReq(stockCode).buildPacket());
        }
    }

    public void submitEntrust(String stockCode, String price, String amount, String marketCode) {
        String orderMarket = !TextUtils.isEmpty(market) ? market : marketOf(stockCode, marketCode);
        String holder = !TextUtils.isEmpty(holderCode) ? holderCode : holderOf(orderMarket);
        send(new PlaceOrderRequest(getTradeMode(), orderMarket, holder, stockCode, price, amount, tradeType).buildPacket());
    }

    /** SH for Shanghai codes (6, 5, 9) or a Shanghai quote market, else SZ. */
    static String marketOf(String stockCode, String marketCode) {
        if (marketCode != null && marketCode.toUpperCase().startsWith("SH")) {
            return "SH";
        }
        if (marketCode != null && marketCode.toUpperCase().startsWith("SZ")) {
            return "SZ";
        }
        if (stockCode != null && (stockCode.startsWith("6") || stockCode.startsWith("5") || stockCode.startsWith("9"))) {
            return "SH";
        }
        return "SZ";
    }

    private static String holderOf(String market) {
        User user = UserInfo.getInstance().getUser();
        List<StockHolder> holders = user == null ? null : user.getmHolderList();
        if (holders != null) {
            for (StockHolder holder : holders) {
                if (market.equals(holder.getMarket())) {
                    return holder.getGddm();
                }
            }
        }
        return "";
    }

    private void send(BinaryWriter writer) {
        TradeNetManager.getInstance().sendRequest(new TradeRequest(writer, 0, null, true), false, this);
    }

    @Override
    public boolean onRequest(HttpRequest request) {
        return true;
    }

    @Override
    public void onError(Exception e, HttpHandler handler) {
    }

    @Override
    public void onResponse(HttpResponseParser parser) {
        if (!(parser instanceof TradeResponse) || view == null) {
            return;
        }
        TradeResponse res = (TradeResponse) parser;
        int msgId = res.getMsgId();
        if (msgId == 2003) {
            CheckResponse check = new CheckResponse(res);
            if (check.isSuccess()) {
                if (TextUtils.isEmpty(market)) {
                    market = check.getMarket();
                }
                accruedInterest = check.getAccruedInterest();
                interestFlag = check.getSettlementFlag();
                stepAmount = check.getStepAmount();
                maxQuantity = check.getMaxQuantity() == null ? "" : check.getMaxQuantity();
                view.showMaxQuantity(maxQuantity);
                queryAvailableFunds();
            } else if (check.isTimeout()) {
                timeout();
            } else {
                maxQuantity = "";
                view.showMaxQuantity(null);
            }
        } else if (msgId == 2001) {
            AssetsResponse assets = new AssetsResponse(res);
            if (assets.isSuccess() && assets.getAssetsList() != null && !assets.getAssetsList().isEmpty()) {
                view.showAvailableAssets(assets.getAssetsList().get(0).getKyzj());
            } else if (assets.isTimeout()) {
                timeout();
            }
        } else if (msgId == CreditDebtQueryReq.REQUEST_CODE) {
            CreditDebtResponse debt = new CreditDebtResponse(res);
            if (debt.isSuccess()) {
                view.showRepayAmount(debt.getQuantity());
            } else if (debt.getMessage() != null && debt.getMessage().contains("超时")) {
                timeout();
            }
        } else if (msgId == 201) {
            OrderResponse order = new OrderResponse(res);
            if (order.isSuccess()) {
                view.showEntrustResult(order.getMessage(), true);
                view.onEntrustSubmitted();
            } else if (order.isTimeout()) {
                timeout();
            } else {
                view.showEntrustResult(order.getMessage(), false);
            }
        }
    }

    private void timeout() {
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        view.onLoginTimeout();
    }
}
