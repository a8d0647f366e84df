/*
 * Customises the shared credit entrust screen for the 卖券还款 order. It sets the button label from a
 * resource and gives the dialog sell-confirmation texts. Unlike the margin-sell screen, it adds no
 * tab arguments. The confirmed order and the quick sell build packets the same way that screen
 * does, but pass "b" in place of "A".
 */
package com.elveza.android.trade.fragment.credit;

import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.request.credit.QuickSellRequest;
import com.elveza.service.trade.request.credit.SellOrderRequest;

/**
 * 卖券还款
 */
public class CreditSellRepayFragment extends CreditEntrustBaseFragment {

    @Override
    protected void initView(View view) {
        // The base setup runs first, so the label and background set below replace the base ones.
        super.initView(view);

        // init button
        tradeButton.setText(R.string.trade_sale_button);
        tradeButton.setBackgroundResource(R.drawable.shape_rectangle_round_3dip_border_1px_green_bg_green);
    }


    @Override
    protected String getPositiveButtonText() {
        return getString(R.string.credit_trade_dialog_positive_btn_text_confirm_sell);
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.credit_trade_dialog_title_text_confirm_sell);
    }

    @Override
    protected void onConfirmClick() {
        submitSellOrder();
    }

    private void submitSellOrder() {
        // A non-empty currentMarket is kept; otherwise the market comes from the stock code and is
        // stored back for later orders.
        currentMarket = (currentMarket != null && !currentMarket.equals("")) ? currentMarket : TradeRule.getMarketWithCode(stockInfo.getmCurrentCode());
        String stockHolder = TradeRule.getCreditStockHolderWithMarket(currentMarket);
        String stockCode = stockInfo.getmCurrentCode();

        // Amount and price are sent as trimmed text without validation here.
        String number = amountEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();

        // The "b" argument is the only difference from the margin-sell screen's confirmed order.
        BinaryWriter requestPacket = new SellOrderRequest("S", currentMarket, stockHolder, stockCode, number, price,"0","b","").build();
        TradeRequest sellOrderRequest = new TradeRequest(requestPacket, 0, null, false);
        sendRequest(sellOrderRequest);
    }

    @Override
    protected void submitQuickSell() {
        // The market is always derived from the stock code, ignoring currentMarket, and the quick
        // sell sends the amount without a price.
        String market = TradeRule.getMarketWithCode(stockInfo.getmCurrentCode());
        String stockCode = stockInfo.getmCurrentCode();
        String stockHolder = TradeRule.getCreditStockHolderWithMarket(market);

        String number = amountEdit.getText().toString().trim();
        BinaryWriter requestPacket = new QuickSellRequest("0S", market, stockHolder, stockCode, number, "b").build();
        TradeRequest networkRequest = new TradeRequest(requestPacket, 0, null, false);
        sendRequest(networkRequest);
    }

    @Override
    protected String getMaxNumberHint() {
        return getString(R.string.trade_stock_sell_max_number);
    }
}
