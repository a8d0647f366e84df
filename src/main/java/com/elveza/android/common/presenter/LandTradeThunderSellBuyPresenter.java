/*
 * Talks to the A-share trade socket for the quick buy/sell window, sending binary packets through
 * TradeNetManager with this presenter as the HttpListener. A max-quantity check (2003) stores the
 * market, accrued interest, settlement flag, quantity step and maximum, then at once asks for
 * available RMB funds (2001). Placing an order (201) uses the market the last successful check
 * returned, else one derived from the code. All answers come back in onResponse and reach the
 * window only while a BaseView is attached; a timeout answer to any of the three marks the login
 * as timed out.
 */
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
import com.elveza.service.trade.req.entrust.StockHolderOrderReq;
import com.elveza.service.trade.resp.trade.AssetsResponse;
import com.elveza.service.trade.resp.trade.CheckResponse;
import com.elveza.service.trade.resp.trade.OrderResponse;

import java.util.List;

/**
 * Presenter of the A-share quick buy/sell window: asks the trade socket how much can be bought or
 * sold at a price (2003), the available RMB funds (2001) and places the order (201). Buy and sell
 * differ only in the trade mode they send.
 */
public abstract class LandTradeThunderSellBuyPresenter implements HttpListener {

    /** What the window shows of the answers. */
    public interface BaseView {
        /**
         * null means the quantity is unknown or the check failed.
         */
        void showMaxQuantity(String quantity);

        /**
         * null means funds could not be read.
         */
        void showAvailableFunds(String funds);

        void showEntrustResult(String message, boolean success);

        /**
         * Called after UserInfo has already been told the login timed out.
         */
        void onLoginTimeout();
    }

    /** The window's part that follows an order. */
    public interface View {
        /**
         * Called only after a successful order, and only if a View is attached.
         */
        void onEntrustSubmitted();
    }

    /**
     * Cleared by detachView; onResponse drops every answer while it is null.
     */
    private BaseView baseView;
    private View view;
    /**
     * Set from the last successful check and preferred by submitEntrust; a failed check sets it
     * back to null.
     */
    private String market;
    /**
     * "" until a successful check, and again after a failed one.
     */
    private String maxQuantity = "";
    private String accruedInterest;
    private String settlementFlag;
    /**
     * The raw step string from the server; getStepAmount checks it before handing it out.
     */
    private String stepAmount = "0";

    /** "B" to buy, "S" to sell. */
    protected abstract String getTradeMode();

    public void attachView(View view) {
        this.view = view;
    }

    /** Also registers with the trade connection, which answers only registered listeners. */
    public void attachBaseView(BaseView baseView) {
        // Without this call onResponse never gets called, since answers go only to registered
        // listeners.
        this.baseView = baseView;
        TradeNetManager.getInstance().addListener(this);
    }

    public void detachView() {
        view = null;
        baseView = null;
        // The listener is handed to pauseListener; attachBaseView adds it again when a view
        // returns.
        TradeNetManager.getInstance().pauseListener(this);
    }

    /** The Land windows place plain limit orders only. */
    public boolean isNormalEntrust() {
        // True for "B" and "S", false for any other trade mode.
        return "B".equals(getTradeMode()) || "S".equals(getTradeMode());
    }

    public String getInterestFlag() {
        return settlementFlag;
    }

    public String getAccruedInterest() {
        return accruedInterest;
    }

    /** Price plus the accrued interest of a bond, 3 places; "" without interest. */
    public String getSettlementPrice(String price) {
        // Without interest from a check, or without a price, there is no settlement price.
        if (TextUtils.isEmpty(accruedInterest) || TextUtils.isEmpty(price)) {
            return "";
        }
        // If price and interest add up to 101.7345, the result is cut to 101.734.
        return DecimalUtils.truncateScale(DecimalUtils.add2(price, TradeUtils.prefixLeadingDot(accruedInterest)), 3);
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    /** The server's quantity step when it is a whole number, else "0" (the default lot). */
    public String getStepAmount() {
        try {
            // "10.5", "" and null all throw here, so any of them gives "0".
            Integer.valueOf(stepAmount);
            return stepAmount;
        } catch (Exception e) {
            return "0";
        }
    }

    private static boolean isLoggedIn() {
        return UserInfo.getInstance().isUserAvailable();
    }

    /** Asks how much can be bought or sold at this price; nothing without a login or a price above 0. */
    public void queryMaxQuantity(String stockCode, String stockName, String price) {
        // An empty price, an unreadable one, or one of zero or less sends nothing and leaves the
        // shown values as they are.
        if (!isLoggedIn() || TextUtils.isEmpty(price)) {
            return;
        }
        try {
            if (Double.parseDouble(price) <= 0) {
                return;
            }
        } catch (NumberFormatException e) {
            return;
        }
        BinaryWriter writer = new StockHolderOrderReq(stockCode, stockName, getTradeMode(), price, 0).buildPacket();
        send(writer);
    }

    public void queryAvailableFunds() {
        if (!isLoggedIn()) {
            return;
        }
        // Asks for RMB funds only; other currencies are never asked for.
        send(new MoneyTypeRequest((short) 2001, "RMB").buildPacket());
    }

    public void submitEntrust(String stockCode, String price, String amount, String marketCode) {
        // The market from the last successful check wins; only without one is it worked out from
        // the code and quote market.
        String orderMarket = !TextUtils.isEmpty(market) ? market : marketOf(stockCode, marketCode);
        BinaryWriter writer = new PlaceOrderRequest(getTradeMode(), orderMarket, holderOf(orderMarket),
                stockCode, price, amount, 0).buildPacket();
        send(writer);
    }

    /** SH for Shanghai codes (6, 5, 9) or a Shanghai quote market, else SZ. */
    static String marketOf(String stockCode, String marketCode) {
        // The quote market is tested before the code, so "sh000001" gives SH even though the code
        // alone would give SZ.
        if (marketCode != null && marketCode.toUpperCase().startsWith("SH")) {
            return "SH";
        }
        if (marketCode != null && marketCode.toUpperCase().startsWith("SZ")) {
            return "SZ";
        }
        // With no usable quote market, "600000" or "510300" give SH, and "000001" or "300750" give
        // SZ.
        if (stockCode != null && (stockCode.startsWith("6") || stockCode.startsWith("5") || stockCode.startsWith("9"))) {
            return "SH";
        }
        return "SZ";
    }

    /**
     * The holder code of the first holder account in that market; "" with no user, no holder list
     * or no match.
     */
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
        // The answer comes back to this presenter's onResponse.
        TradeNetManager.getInstance().sendRequest(new TradeRequest(writer, 0, null, true), false, this);
    }

    @Override
    public boolean onRequest(HttpRequest request) {
        // Returns true for every request.
        return true;
    }

    /**
     * Transport errors produce no callback to the window.
     */
    @Override
    public void onError(Exception e, HttpHandler handler) {
    }

    @Override
    public void onResponse(HttpResponseParser parser) {
        // Other parser types, and any answer after detachView, are dropped.
        if (!(parser instanceof TradeResponse) || baseView == null) {
            return;
        }
        TradeResponse res = (TradeResponse) parser;
        int msgId = res.getMsgId();
        // Answers are told apart only by message id, not by which request sent them.
        if (msgId == 2003) {
            CheckResponse check = new CheckResponse(res);
            if (check.isSuccess()) {
                market = check.getMarket();
                accruedInterest = check.getAccruedInterest();
                settlementFlag = check.getSettlementFlag();
                stepAmount = check.getStepAmount();
                maxQuantity = check.getMaxQuantity() == null ? "" : check.getMaxQuantity();
                baseView.showMaxQuantity(maxQuantity);
                // Each successful check is followed by a funds query, so both figures refresh
                // together.
                queryAvailableFunds();
            } else if (check.isTimeout()) {
                timeout();
            } else {
                // A failed check clears all stored values, so the next order falls back to
                // marketOf and has no settlement price.
                market = null;
                accruedInterest = null;
                settlementFlag = null;
                stepAmount = "0";
                maxQuantity = "";
                baseView.showMaxQuantity(null);
                baseView.showAvailableFunds(null);
            }
        } else if (msgId == 2001) {
            AssetsResponse assets = new AssetsResponse(res);
            if (assets.isSuccess() && assets.getAssetsList() != null && !assets.getAssetsList().isEmpty()) {
                // Only the first asset row's available funds (Kyzj) are shown.
                baseView.showAvailableFunds(assets.getAssetsList().get(0).getKyzj());
            } else if (assets.isTimeout()) {
                timeout();
            } else {
                baseView.showAvailableFunds(null);
            }
        } else if (msgId == 201) {
            OrderResponse order = new OrderResponse(res);
            if (order.isSuccess()) {
                baseView.showEntrustResult(order.getMessage(), true);
                // The window's View part may be absent even while the BaseView is attached.
                if (view != null) {
                    view.onEntrustSubmitted();
                }
            } else if (order.isTimeout()) {
                timeout();
            } else {
                baseView.showEntrustResult(order.getMessage(), false);
            }
        }
    }

    /**
     * onResponse has already checked that baseView is not null.
     */
    private void timeout() {
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        baseView.onLoginTimeout();
    }
}
