/*
 * Provides a shared sell screen for two trading channels on top of GGTBuySellBaseFragment, with
 * each subclass supplying the trade flag through getTradeFlag. When the price field holds a
 * non-zero value, queryMaxSellable asks the presenter either for stock info or directly for the
 * maximum count. The replies arrive in onStockInfoReceived and onMaxSellableReceived, which update
 * hints, the maximum text and the default amount on the UI thread. Every callback returns early
 * while ignoreCallbacks is set. Submitting shows a confirmation dialog that checks the network and
 * then calls submitEntrust.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.presenter.GGTTradePresenter;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 港股通卖出界面（沪港通、深港通 共用）
 */

public abstract class GGTSellBaseFragment extends GGTBuySellBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags are assigned after super.onCreate has run.
        hgtFlag = HuGangTongFlag.HGT;
        sgtFlag = ShenGuTongFlag.SGT;
    }


    @Override
    public void createPresenter() {
        // A single presenter object fills both the entrust and the trade presenter roles.
        GGTTradePresenter presenter = new GGTTradePresenter(getContext(), this, this, getTradeFlag());
        entrustPresenter = presenter;
        tradePresenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_sell;
    }

    @Override
    protected void initView() {
        super.initView();
        submitButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        amountEdit.setmKeyboardType(24);
        priceEdit.setmKeyboardType(44);
    }

    @Override
    protected void updateSellButtonText() {
        // The button label follows whichever channel radio is checked; if neither is checked, a
        // generic sell label is used.
        if (hgtRadio.isChecked()) {
            submitButton.setText(R.string.trade_hgt_sell);
        } else if (sgtRadio.isChecked()) {
            submitButton.setText(R.string.trade_sgt_sell);
        } else {
            submitButton.setText(R.string.trade_ggt_sell_button);
        }
    }

    @Override
    public void refreshEntrustMode() {
        super.refreshEntrustMode();

        // Replaces the entrust type set by the base class with HkTradeHelper.getGgtTradeModeAlt
        // and shows its label.
        entrustType = HkTradeHelper.getGgtTradeModeAlt();
        entrustTypeText.setText(entrustType.getLabel());
    }

    @Override
    public void showSellRiskDialog() {
        // Confirming leads to submitSellOrder, which shows a second order-confirmation dialog
        // before anything is sent.
        DialogUtils.createTwoButtonDialog(mActivity, getString(R.string.hk_trade_dialog_title_prompt),
                getString(R.string.hk_trade_sell_risk_tips),
                getString(R.string.hk_trade_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitSellOrder();
                    }
                },
                getString(R.string.hk_trade_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected List<HkTradeDict> getHkTradeDicts() {
        return EntrustTypeDialog2.ggtSecondEntrustTypes;
    }

    @Override
    protected void setupMaxNumberView() {
        super.setupMaxNumberView();
        // The maximum text starts invisible with a "0" placeholder and stays hidden until
        // onMaxSellableReceived supplies a non-empty value.
        infoLayout.setVisibility(View.GONE);
        maxNumberText.setGravity(Gravity.CENTER);
        maxNumberText.setText(getResources().getString(R.string.trade_stock_sell_max_number, "0"));
        maxNumberText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStockInfoReceived(final StockInfo stockInfo) {
        if (ignoreCallbacks) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a non-null stock info with a non-empty unit updates the hint and clears the
                // amount; the max-count query below runs either way.
                if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                    amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                    amountEdit.setText("");
                }
                tradePresenter.queryMaxCount(marketFlag, priceEdit.getRealText().toString().trim(), stockCodeView.getmCurrentCode(), "", entrustType.getValue(), queryFlag);
            }
        });
    }

    @Override
    public void queryMaxSellable(boolean refresh) {
        if (ignoreCallbacks) {
            return;
        }
        // Nothing is queried until the price field holds a non-zero value.
        if (priceEdit != null && HkTradeHelper.hasNonZeroValue(priceEdit)){
            // Stock info is fetched again when the presenter reports it is needed for this code or
            // when refresh is true; otherwise the maximum count is queried directly.
            if (tradePresenter.needQueryStockInfo(stockCodeView.getmCurrentCode()) || refresh) {
                tradePresenter.queryStockInfo(marketFlag, stockCodeView.getmCurrentCode(), stockCodeView.getmCurrentName(), priceEdit.getRealText().toString().trim(), entrustType.getValue());
            } else {
                tradePresenter.queryMaxCount(marketFlag, priceEdit.getRealText().toString().trim(), stockCodeView.getmCurrentCode(), stockCodeView.getmCurrentName(), entrustType.getValue(), queryFlag);
            }
        }
    }

    @Override
    public void submitSellOrder() {
        // Values are captured when the dialog is built, so edits made while it is open do not
        // change what gets submitted.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        final String code = stockCodeView.getmCurrentCode();

        StringBuilder message = new StringBuilder();
        message.append(String.format("%s：", "委托通道"))
                .append(marketFlag.equals("HG") ? "沪港通" : "深港通").append("<br/>")
                .append(String.format("%s：", "证券代码"))
                .append(code).append("<br/>")
                .append(String.format("%s：", "证券名称"))
                .append(stockCodeView.getmCurrentName()).append("<br/>")
                .append(String.format("%s：", "委托方式"))
                .append(entrustTypeText.getText()).append("<br/>")
                .append(String.format("%s：", "卖出价格"))
                .append("<font color=\"#FF00000\">").append(price).append("</font>").append("<br/>")
                .append(String.format("%s：", "卖出数量"))
                .append("<font color=\"#FF00000\">").append(amount).append("</font>");

        DialogUtils.createGravityTwoButtonDialog(mActivity, String.format("%s%s", "港股通", "卖出委托"),
                message.toString(), 3,
                "确定卖出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The network is checked only at confirmation; without a connection a
                        // toast is shown and nothing is submitted.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showToast(R.string.network_connect_check);
                            return;
                        }
                        tradePresenter.submitEntrust(marketFlag, "0", price, amount, code, entrustType.getValue());
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    @Override
    protected void onPriceReceived(String code, String price) {
        // needFillPrice is one-shot: the first price received clears it, so later quotes do not
        // overwrite what the user typed. An empty-value price falls back to yesterday's close when
        // TradeRule says so, and to currentPrice otherwise.
        if (needFillPrice) {
            needFillPrice = false;
            if (PriceFormatter.EMPTY_VALUE.equals(price)) {
                if (TradeRule.isShowYesterdayPrice(currentPrice)) {
                    setPriceText(stockQuote.getStrYesterdayClosePrice());
                } else {
                    setPriceText(currentPrice);
                }
            } else {
                setPriceText(price);
            }
        }
    }

    @Override
    public void onMaxSellableReceived(final String maxNumber) {
        if (ignoreCallbacks) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty maximum hides the text; otherwise it is shown in orange, and if
                // the amount field is still empty, a stored amount code greater than zero is
                // applied as the default.
                if (maxNumber == null || maxNumber.length() == 0) {
                    maxNumberText.setVisibility(View.INVISIBLE);
                } else {
                    maxNumberText.setText(getResources().getString(R.string.trade_stock_sell_max_number, maxNumber));
                    maxNumberText.setTextColor(getResources().getColor(R.color.color_orange7));
                    maxNumberText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(amountEdit.getRealText().toString().trim())) {
                        int amountCode = GgtTradeSettings.getBuyCountCode(mActivity);
                        if (amountCode > 0) {
                            entrustPresenter.applyDefaultAmount(amountCode);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected String getStoredPrice() {
        // computeSellAmount returning -2 gives an empty price; any other value is formatted with
        // priceDecimals.
        return (GgtTradeSettings.computeSellAmount(mActivity, priceSettingType) == -2L ? "" : PriceFormatter.format(GgtTradeSettings.computeSellAmount(mActivity, priceSettingType), priceDecimals));
    }

    @Override
    protected void onTongFlagsChanged(HuGangTongFlag tagShghkt, ShenGuTongFlag tagSzghkt) {

    }

    @Override
    protected int getDefaultCode() {
        return -28;
    }

    /**
     * Supplies the trade flag that createPresenter passes to GGTTradePresenter.
     */
    protected abstract String getTradeFlag();


    @Override
    public void clearPendingState() {

    }
}
