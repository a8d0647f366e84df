/*
 * Buy side of the land trade screen, built on LandTradeThunderSellBuyBaseFragment. It attaches a
 * LandTradeThunderBuyPresenter, applies red buy styling and maps controls to the szhpbuy log ids.
 * The confirmation dialog lists the account, the stock and the order figures. It adds accrued
 * interest and settlement price when the presenter reports a normal entrust with interest flag
 * "1". Confirming checks the network, then passes stockCode, the captured price and amount, and
 * marketCode to the presenter's submitEntrust.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elveza.android.common.presenter.LandTradeThunderBuyPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;

/**
 * 买入界面
 *
 */
public class LandTradeThunderBuyFragment extends LandTradeThunderSellBuyBaseFragment {

    @Override
    public void initPresenter() {
        // The same presenter instance goes into both fields and is attached through both
        // attachView and attachBaseView. This way the buy-specific side and the base side of the
        // presenter both point at this fragment.
        basePresenter = presenter = new LandTradeThunderBuyPresenter();
        presenter.attachView(this);
        basePresenter.attachBaseView(this);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
    }

    @Override
    protected void setTradeStyle(boolean activited) {
        // An inactive call returns early and leaves the current styling as it is.
        if (!activited) {
            return;
        }
        priceMinusButton.setImageResource(R.drawable.trade_minus_red);
        pricePlusButton.setImageResource(R.drawable.trade_add_red);
        amountMinusButton.setImageResource(R.drawable.trade_minus_red);
        amountPlusButton.setImageResource(R.drawable.trade_add_red);
        priceLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_buy));
        priceUnitLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_buy));
        amountLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_buy));
        amountUnitLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_buy));
        bottomRightButton.setText(mActivity.getResources().getString(
                R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        bottomRightButton
                .setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_red_btn);
    }

    @Override
    public void showConfirmDialog() {
        // The trimmed price and amount are captured here, and these copies are what submitEntrust
        // receives. Because the dialog rows read the same fields, the submitted values match what
        // the user confirmed.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        StringBuilder sb = new StringBuilder();
        sb.append("交易账户：");
        // The account row needs UserInfo to hold a user. It is written as name(userId).
        sb.append(UserInfo.getInstance().getUser().getKhmc()).append("(");
        sb.append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");

        sb.append("证券代码：");
        sb.append(stockCode).append("<br/>");
        sb.append("证券名称：");
        sb.append(stockName).append("<br/>");
        // The entrust method and price rows appear only for a normal entrust; otherwise the dialog
        // goes straight from the stock name to the amount.
        if (presenter.isNormalEntrust()) {//买入默认是普通委托
            sb.append("委托方式：").append("委托买入").append("<br/>");
            sb.append("买入价格：").append("<font color=\"#FF00000\">").append(priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
            // The interest rows need both a flag equal to "1" and a non-empty accrued interest.
            // The settlement price is computed by the presenter from the trimmed price text.
            if ("1".equals(presenter.getInterestFlag()) && !TextUtils.isEmpty(presenter.getAccruedInterest())) {
                sb.append("应计利息：").append("<font color=\"#FF00000\">").append(presenter.getAccruedInterest()).append("</font>").append("<br/>");//应计利息
                sb.append("结算价格：").append("<font color=\"#FF00000\">").append(presenter.getSettlementPrice(priceEdit.getRealText().toString().trim())).append("</font>").append("<br/>");//结算价格
            }
        }
        // The amount row is always added, whatever the entrust type.
        sb.append("买入数量：").append("<font color=\"#FF00000\">").append(amountEdit.getRealText().toString().trim()).append("</font>");

        // No reference to this dialog is kept; each handler dismisses it through its own dialog
        // parameter.
        DialogUtils.createGravityTwoButtonDialog(mActivity, "买入委托", sb.toString(), Gravity.LEFT, "确定买入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the network check, so an offline tap ends with a
                // toast and no open dialog.
                dialog.dismiss();
                if (!NetworkUtil.isNetworkAvailable()) {
                    showToast(R.string.network_connect_check);
                    return;
                }
                // Exceptions from submit are printed and a short failure message is shown.
                try {
                    presenter.submitEntrust(
                            stockCode,
                            price,
                            amount,
                            marketCode
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "买入委托提交失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    @Override
    protected Spanned formatAvailableText(String data) {
        // The available amount is put into the buy format resource, and the result is parsed as
        // HTML.
        return Html.fromHtml(mActivity.getResources().getString(
                R.string.land_trade_thunder_sell_buy_amount_available_buy_fromat, data));
    }

    @Override
    void initButtonLogIds() {
        // Each entry pairs a view id with its click log id. limit_up and limit_down are logged on
        // this screen along with the step and fraction buttons.
        buttonLogIds = new HashMap();
        buttonLogIds.put(R.id.close, "fx.btn.szhpbuy.close");
        buttonLogIds.put(R.id.button_price_minus, "fx.btn.szhpbuy.pricefall");
        buttonLogIds.put(R.id.button_price_plus, "fx.btn.szhpbuy.priceraise");
        buttonLogIds.put(R.id.button_amount_minus, "fx.btn.szhpbuy.numberfall");
        buttonLogIds.put(R.id.button_amount_plus, "fx.btn.szhpbuy.numberraise");
        buttonLogIds.put(R.id.limit_up, "fx.btn.szhpbuy.limitup");
        buttonLogIds.put(R.id.limit_down, "fx.btn.szhpbuy.limitdown");
        buttonLogIds.put(R.id.button_entrust_pay_all, "fx.btn.szhpbuy.all");
        buttonLogIds.put(R.id.button_entrust_pay_1_2, "fx.btn.szhpbuy.half");
        buttonLogIds.put(R.id.button_entrust_pay_1_3, "fx.btn.szhpbuy.third");
        buttonLogIds.put(R.id.button_entrust_pay_1_4, "fx.btn.szhpbuy.quarter");
        buttonLogIds.put(R.id.button_entrust_buy, "fx.btn.szhpbuy.buy");
    }

    @Override
    void initInputLogIds() {
        inputLogIds = new HashMap<>();
        inputLogIds.put(R.id.buy_sell_price, "fx.btn.szhpbuy.price");
        inputLogIds.put(R.id.buy_sell_amount, "fx.btn.szhpbuy.number");
    }

    @Override
    protected int getBizType() {
        return -27;
    }

    @Override
    String getSwitchLogId() {
        return "fx.btn.szhpbuy.switch";
    }
}
