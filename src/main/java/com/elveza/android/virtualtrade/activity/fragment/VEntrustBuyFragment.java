/*
 * Turns the sell page into a buy page. It relabels the form, asks for the account's usable money,
 * and checks the order against how much that money buys. Account replies (event 10004) are parsed
 * here into the usable money, which showBuyable turns into whole lots. Other handled events go to
 * the sell page. A confirmed dialog leads to submitSellOrder, which here sends the buy.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.PriceCalc;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.model.AccountInfo;
import com.elveza.trade.parser.AccountParser;
import com.elveza.trade.service.TradeService;

/**
 * The buy page of the entrust tab: the sell page's form, quotes and five levels, for a buy. Where
 * the sell page shows the holding that may be sold, this shows how many shares the account's
 * usable money buys at the price, in whole lots of 100 (interface 1004), and the order goes out
 * with direction "0".
 */
public class VEntrustBuyFragment extends VEntrustSellFragment {

    /**
     * Usable money from the last parsed account reply, as text. It is null when parsing gives
     * nothing, and then the buyable count shows 0.
     */
    private String available;

    @Override
    protected void initInputs(String stockCode) {
        // The sell page's setup runs first, and the lines after it overwrite its label, hints,
        // button text and color for buying.
        super.initInputs(stockCode);
        ((TextView) getView().findViewById(R.id.virtual_entrust_stock_num)).setText("可买量");
        this.priceEdit.setHint("输入买入价格");
        this.sellNumEdit.setHint("输入买入数量");
        this.submitBtn.setText("买入");
        this.submitBtn.setBackgroundColor(getResources().getColor(R.color.money_flow_text_color_red));
    }

    /** Asks for the usable money once a price stands in the form. */
    @Override
    protected void sendPriceStat() {
        if (TextUtils.isEmpty(getSid()) || TextUtils.isEmpty(getCapAccount())) {
            return;
        }
        TradeService.getInstance().queryAccount(getCapAccount(), getSid());
    }

    @Override
    protected void submitSellOrder() {
        if (TextUtils.isEmpty(getSid()) || TextUtils.isEmpty(getCapAccount())) {
            return;
        }
        // Price text that is empty or no number leaves 0.0, and the double goes out as text, e.g.
        // "9.5" or "0.0".
        double price = 0.0D;
        try {
            String stockPriceValue = this.priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(stockPriceValue))
                price = Double.parseDouble(stockPriceValue);
        } catch (Exception e) {
        }
        // The stock code and amount go out as typed, trimmed. validateAndConfirm has checked them
        // before the confirm button calls here.
        TradeService.getInstance().submitEntrust("", getCapAccount(), "0", this.marketType,
                this.codeEdit.getText().toString().trim(), price + "", this.sellNumEdit.getText().toString().trim(), getSid());
    }

    @Override
    public boolean shouldHandle(TradeEvent event) {
        // Only account replies and event 10008 reach handleResult, and 10008 is passed on to the
        // sell page's handling.
        return event.code == 10004 || event.code == 10008;
    }

    @Override
    public void handleResult(TradeEvent event, boolean success) {
        if (event.code != 10004) {
            super.handleResult(event, success);
        } else if (success) {
            sendPriceStat();
        } else {
            AccountInfo info = AccountParser.parse(event.data);
            available = info == null ? null : info.getAvailable();
            // post runs showBuyable on the view's UI thread after the reply is parsed.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    showBuyable();
                }
            });
        }
    }

    /** The whole lots of 100 the usable money buys at the form's price. */
    final void showBuyable() {
        String price = this.priceEdit.getText().toString().trim();
        // An empty or non-numeric price compares as 0 here, so the count shows 0 instead of
        // dividing.
        if (TextUtils.isEmpty(available) || PriceCalc.compare(price, "0") <= 0) {
            this.holdNumText.setText("0");
            return;
        }
        // Money over price gives shares, and shares over 100 gives lots. The cast drops the part
        // lot: 10000 at 9.5 is 1052.6 shares, or 10.5 lots, so 10 lots and "1000" are shown.
        long lots = (long) (Double.parseDouble(available) / Double.parseDouble(price) / 100);
        this.holdNumText.setText(String.valueOf(lots * 100));
        applyDefaultQuantity();
    }

    @Override
    protected void validateAndConfirm() {
        String code = this.codeEdit.getText().toString().trim();
        // Checks run in this order and stop at the first failure, each with its own toast.
        if (code.length() != 6) {
            ToastUtil.show(this.tabActivity, "您输入的股票代码有误，请重新输入");
            return;
        }
        String[] status = checkStockTradable(Stock.ConvertToLocStr(code));
        if ((status[0] == "ERROR") || (status[0] == "FALSE")) {
            ToastUtil.show(this.tabActivity, "此股票不支持交易");
            return;
        }
        String price = this.priceEdit.getText().toString().trim();
        if (PriceCalc.compare(price, "0") <= 0) {
            ToastUtil.show(this.tabActivity, "买入股票价格必须大于0");
            return;
        }
        String amount = this.sellNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.show(this.tabActivity, "买入数量不能为空");
            return;
        }
        // Amount text that is no number also compares as 0, so it gets this message.
        if (PriceCalc.compare(amount, "0") == 0) {
            ToastUtil.show(this.tabActivity, "买入数量不能为0");
            return;
        }
        String buyable = this.holdNumText.getText().toString().trim();
        // compare returns 1 only when the amount is larger, so with 1000 buyable, 1000 passes and
        // 1100 is refused.
        if (TextUtils.isEmpty(buyable) || PriceCalc.compare(amount, buyable) == 1) {
            ToastUtil.show(this.tabActivity, "买入股票数量有误");
            return;
        }
        View layout = LayoutInflater.from(this.tabActivity).inflate(R.layout.virtual_dialog_buy_sell_layout, null);
        // showDialog closes any dialog it opened before, so only this confirmation stays up.
        ToastUtil.showDialog(this.tabActivity, this.codeEdit, layout);
        ((TextView) layout.findViewById(R.id.virtual_dialog_title)).setText("您确定要买入吗？");
        ((TextView) layout.findViewById(R.id.virtual_dialog_code)).setText("股票代码：" + code);
        ((TextView) layout.findViewById(R.id.virtual_dialog_code_name)).setText("股票名称：" + this.nameText.getText());
        ((TextView) layout.findViewById(R.id.virtual_dialog_stock_price)).setText("买入价格：" + price);
        ((TextView) layout.findViewById(R.id.virtual_dialog_stock_num)).setText("买入数量：" + amount);
        Button confirm = (Button) layout.findViewById(R.id.virtual_dialog_confirm_bnt);
        confirm.setText("买入");
        layout.findViewById(R.id.virtual_dialog_cancel_bnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.dismissDialog();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.dismissDialog();
                tabActivity.showProgress(tabActivity, "", "正在提交，请稍后...");
                submitSellOrder();
            }
        });
    }
}
