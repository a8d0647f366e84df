/*
 * Customises the shared credit entrust screen for the 融券卖出 order. It relabels and recolours the
 * trade button, supplies a single short-positions tab, and gives the confirm dialog its title and
 * button text. After the base class reports a confirmed order, onConfirmClick sends a sell packet
 * built from the current stock and the trimmed amount and price fields. submitQuickSell sends a
 * packet that carries the amount but no price. Both packets pass "A" where the sell-repay screen
 * passes "b".
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.request.credit.QuickSellRequest;
import com.elveza.service.trade.request.credit.SellOrderRequest;

import java.util.ArrayList;

/**
 * 融券卖出
 */
public class CreditMarginSellFragment extends CreditEntrustBaseFragment {

    @Override
    protected void initView(View view) {
        // The base setup runs first, so the text and background set below replace whatever it gave
        // the button.
        super.initView(view);

        // init roundCornerButton
        tradeButton.setText("融券卖出");
        tradeButton.setBackgroundResource(R.drawable.shape_rectangle_round_3dip_border_1px_green_bg_green);
    }

    @Override
    protected Bundle buildTabArguments() {
        Bundle args = new Bundle();

        // Titles and fragment classes are paired by index, so both lists must keep the same length
        // and order; here each holds one entry.
        ArrayList<String> aryList = new ArrayList<>();
        aryList.add(mActivity.getResources().getString(R.string.credit_title_short_positions));
        ArrayList<Class> aryClass = new ArrayList<>();
        aryClass.add(CreditShortPositionsFragment.class);
        // ArrayList is Serializable, which lets both lists go into the Bundle through
        // putSerializable.
        args.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", aryList);
        args.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", aryClass);

        return args;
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
        // A non-empty currentMarket is kept; null or "" is replaced by the market looked up from
        // the stock code. The result is stored back in the field, so later orders reuse it.
        currentMarket = (currentMarket != null && !currentMarket.equals("")) ? currentMarket : TradeRule.getMarketWithCode(stockInfo.getmCurrentCode());
        // The holder account is chosen from the resolved market, so it always matches the market
        // sent in the same packet.
        String stockHolder = TradeRule.getCreditStockHolderWithMarket(currentMarket);
        String stockCode = stockInfo.getmCurrentCode();

        // Amount and price are sent as trimmed text; nothing here checks that they are numeric or
        // non-empty.
        String number = amountEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();

        BinaryWriter requestPacket = new SellOrderRequest("S", currentMarket, stockHolder, stockCode, number, price,"0","A","").build();
        TradeRequest sellOrderRequest = new TradeRequest(requestPacket, 0, null, false);
        sendRequest(sellOrderRequest);
    }

    @Override
    protected void submitQuickSell() {
        // Unlike the confirmed order, the market is always derived from the stock code here, and
        // currentMarket is neither read nor updated.
        String market = TradeRule.getMarketWithCode(stockInfo.getmCurrentCode());
        String stockCode = stockInfo.getmCurrentCode();
        String stockHolder = TradeRule.getCreditStockHolderWithMarket(market);

        String number = amountEdit.getText().toString().trim();
        // Only the amount is read; no price field goes into this packet.
        BinaryWriter requestPacket = new QuickSellRequest("0S", market, stockHolder, stockCode, number, "A").build();
        TradeRequest networkRequest = new TradeRequest(requestPacket, 0, null, false);
        sendRequest(networkRequest);
    }

    @Override
    protected String getMaxNumberHint() {
        return getString(R.string.trade_stock_sell_max_number);
    }

}
