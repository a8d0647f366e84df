/*
 * Runs the trade calls of the HK/US quick buy panel for the market in its trade tag, each through
 * HkTradeServiceImpl. Every call saves the request id it gets back, and onEventMainThread accepts
 * only a reply whose result code and id match the latest request of that kind. The stock-info
 * reply sets stockInfo, which later supplies the buy lot and a fallback currency; the usable-money
 * reply sets purchasePower for the financing check; the max-quantity reply sets maxQuantity for
 * the rate fill. queryStockInfo must come before submitEntrust, since the entrust uses the code
 * saved there. HkThunderSellPresenter overrides the quantity calls and handles the position reply.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.HkThunderBuyView;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.home.config.TradeConfigManager2;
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

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The HK/US quick buy panel's trade calls (stock info 10, most that may be bought 11, usable
 * money 15, entrust 6) for the market of its trade tag. Replies are matched to the latest request
 * of each kind; an HK stock not traded in HKD may not be bought.
 */
public class HkThunderBuyPresenter {

    /**
     * The view is told about loaded data; hintView takes amount text and error messages.
     */
    private final HkThunderBuyView view;
    private final HintView hintView;
    private final String tradeTag;

    private StockInfo stockInfo;
    /**
     * "0" until a max-quantity reply arrives, and again after a failed or empty one.
     */
    private String maxQuantity = "0";
    /**
     * null while unknown, which makes isFinancingRequired return false.
     */
    private String purchasePower;
    /**
     * Saved by queryStockInfo and reused by submitEntrust and the max-quantity display.
     */
    private String stockCode;

    /**
     * Ids start at 0 and each is replaced by the id of the newest request of its kind.
     */
    private int stockInfoRequestId;
    private int maxQuantityRequestId;
    private int purchasePowerRequestId;
    private int entrustRequestId;

    public HkThunderBuyPresenter(HkThunderBuyView view, HintView hintView, String tradeTag) {
        this.view = view;
        this.hintView = hintView;
        this.tradeTag = tradeTag;
        // Stays registered until destroy.
        EventBus.getDefault().register(this);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    public StockInfo getStockInfo() {
        return stockInfo;
    }

    public void queryStockInfo(String code) {
        // The code is kept before the request goes out, so a later entrust uses it even if this
        // reply fails.
        stockCode = code;
        StockInfoRequest request = new StockInfoRequest("", code);
        request.setMarketCode(tradeTag);
        stockInfoRequestId = HkTradeServiceImpl.getInstance().queryStockInfo(url(), request).requestId;
    }

    public void queryPurchasePower(String code) {
        HkStockQueryRequest request = new HkStockQueryRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), code);
        request.setMarketCode(tradeTag);
        purchasePowerRequestId = HkTradeServiceImpl.getInstance().queryUsableMoney(url(), request).requestId;
    }

    /** Asks how many shares the account may buy at price with the order attribute priceType. */
    public void queryMaxEntrustQuantity(String accountId, String price, String code, String currency, String priceType, boolean financing) {
        // A non-empty currency wins; an empty one falls back to the stock's currency, or stays ""
        // with no stock info: "" with an HKD stock loaded sends HKD's code.
        String hblx = currency.length() > 0 || stockInfo == null ? currency : stockInfo.getmHblx();
        HkTradeRequest request = new HkBuyRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), accountId, price,
                priceType, financing ? "1" : "", hblx, code);
        request.setMarketCode(tradeTag);
        maxQuantityRequestId = HkTradeServiceImpl.getInstance().queryBuySellCount(url(), request).requestId;
    }

    /** Fills the amount with 1/rate of the most that may be bought, in whole lots. */
    public void selectQuantityRate(int rate) {
        // The buy lot comes from Mrdw of the loaded stock, "" when no stock info has arrived.
        hintView.setAmountText(HkTradeHelper.roundToLot(maxQuantity, rate, stockInfo == null ? "" : stockInfo.getmMrdw()));
    }

    /** A buy costing more than the purchase power needs financing. */
    public boolean isFinancingRequired(String buyAmount) {
        try {
            // Any runtime exception from the compare, such as on an amount it cannot read, gives
            // false.
            return purchasePower != null && DecimalUtils.compare(buyAmount, purchasePower) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void submitEntrust(String accountId, String direction, String entrustType, String priceType, String price, String quantity) {
        // The code comes from the last queryStockInfo call, not from a parameter.
        HkTradeRequest request = new HkSellRequest(direction, accountId, price, quantity, entrustType, priceType, stockCode);
        request.setMarketCode(tradeTag);
        entrustRequestId = HkTradeServiceImpl.getInstance().queryBuySellEntrust(url(), request).requestId;
    }

    private static String url() {
        return TradeConfigManager2.getInstance().getConfigUrl();
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(HkTradeMessage event) {
        if (event.resultCode == 10 && event.errorCode == stockInfoRequestId) {
            List<StockInfo> infos = event.isSuccess() ? (List<StockInfo>) event.data : null;
            // A failed reply or one with no rows leaves stockInfo null.
            stockInfo = infos == null || infos.isEmpty() ? null : infos.get(0);
            // On the HK market a stock whose currency is not HKD gets the unsupported dialog and
            // onStockInfoLoaded is not called.
            if (stockInfo != null && HkTradeDict.scdm_hk.getValue().equals(tradeTag)
                    && !HkTradeDict.hblx_hkd.getValue().equals(stockInfo.getmHblx())) {
                view.showUnsupportedStockDialog();
            } else {
                view.onStockInfoLoaded(stockInfo);
            }
        } else if (event.resultCode == 15 && event.errorCode == purchasePowerRequestId) {
            List<UsableMoneyResult> money = event.isSuccess() ? (List<UsableMoneyResult>) event.data : null;
            if (money == null || money.isEmpty()) {
                purchasePower = null;
                view.hidePurchasePower();
            } else {
                // Only the first row is used; the stored value feeds isFinancingRequired.
                purchasePower = money.get(0).getKygml();
                view.showPurchasePower(purchasePower, money.get(0).getHblx());
            }
        } else if (event.resultCode == 11 && event.errorCode == maxQuantityRequestId) {
            List<BuySellCount> counts = event.isSuccess() ? (List<BuySellCount>) event.data : null;
            // maxQuantity falls back to "0" for the rate fill, while the view is given "" so it
            // shows no number.
            maxQuantity = counts == null || counts.isEmpty() ? "0" : counts.get(0).getmKysl();
            view.showMaxBuyNumber(stockCode, counts == null || counts.isEmpty() ? "" : maxQuantity, "");
        } else if (event.resultCode == 6 && event.errorCode == entrustRequestId) {
            List<BuySellEntrust> result = event.isSuccess() ? (List<BuySellEntrust>) event.data : null;
            if (result != null && !result.isEmpty()) {
                view.onEntrustSuccess(result.get(0));
            } else {
                // Any failure, or success without rows, is passed to hintView as the server
                // message.
                hintView.onTradeMessage(event.message);
            }
        }
    }
}
