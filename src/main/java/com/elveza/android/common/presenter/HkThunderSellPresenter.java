package com.elveza.android.common.presenter;

import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.HkThunderSellView;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkTradeHistoryRequest;

import java.util.List;

/**
 * The HK/US quick sell panel's trade calls: those of the quick buy panel, except that the most
 * that may be sold is the usable amount (Kysl) of the account's position in the stock (positions,
 * result 4), the quick amounts go in whole sell lots (Mcdw), and a sell asks no purchase power.
 */
public class HkThunderSellPresenter extends HkThunderBuyPresenter {

    private final HkThunderSellView view;
    private final HintView hintView;
    private final String tradeTag;

    private String sellableQuantity = "0";
    private String positionCode;
    private int positionRequestId = Integer.MIN_VALUE;

    public HkThunderSellPresenter(HkThunderSellView view, HintView hintView, String tradeTag) {
        super(view, hintView, tradeTag);
        this.view = view;
        this.hintView = hintView;
        this.tradeTag = tradeTag;
    }

    @Override
    public void queryPurchasePower(String code) {
    }

    /** Asks the account's position in the stock; price, currency and financing do not change it. */
    @Override
    public void queryMaxEntrustQuantity(String accountId, String price, String code, String currency, String priceType, boolean financing) {
        positionCode = code;
        HkTradeHistoryRequest request = new HkTradeHistoryRequest();
        request.setZjzh(HkTradeAccountManager.getInstance().getCurrentFundId());
        request.setStockCode(code);
        request.setMarketCode(tradeTag);
        positionRequestId = HkTradeServiceImpl.getInstance()
                .queryPosition(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    /** Fills the amount with 1/rate of the most that may be sold, in whole sell lots. */
    @Override
    public void selectQuantityRate(int rate) {
        StockInfo info = getStockInfo();
        hintView.setAmountText(HkTradeHelper.roundToLot(sellableQuantity, rate, info == null ? "" : info.getmMcdw()));
    }

    @Override
    public void onEventMainThread(HkTradeMessage event) {
        if (event.resultCode != 4 || event.errorCode != positionRequestId) {
            super.onEventMainThread(event);
            return;
        }
        String name = "";
        sellableQuantity = "0";
        if (event.isSuccess() && event.data instanceof List) {
            for (Object row : (List<?>) event.data) {
                if (row instanceof Position && String.valueOf(positionCode).equals(((Position) row).getmZqdm())) {
                    Position position = (Position) row;
                    name = position.getmZqmc();
                    sellableQuantity = position.getmKysl();
                }
            }
        }
        view.showCanSellAmount(sellableQuantity, positionCode, name);
    }
}
