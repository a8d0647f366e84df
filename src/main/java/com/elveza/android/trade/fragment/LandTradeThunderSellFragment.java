/*
 * Sell side of the land trade screen, built on LandTradeThunderSellBuyBaseFragment. It attaches a
 * LandTradeThunderSellPresenter, applies the sell colours and green button, and maps controls to
 * the szhpsell log ids. The confirmation dialog shows the account, the stock and the order
 * figures. For a normal entrust whose interest flag is "1", it adds accrued interest and
 * settlement price taken from the presenter. Confirming checks the network, then passes stockCode,
 * the captured price and amount, and marketCode to the presenter's submitEntrust.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elveza.android.common.presenter.LandTradeThunderSellPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;

/**
 * 卖出界面
 *
 */
public class LandTradeThunderSellFragment extends LandTradeThunderSellBuyBaseFragment {

    @Override
    public void initPresenter() {
        // A single presenter object serves as both presenter and basePresenter. It is attached
        // through both attach calls so that both sides hold this fragment as their view.
        basePresenter = presenter = new LandTradeThunderSellPresenter();
        presenter.attachView(this);
        basePresenter.attachBaseView(this);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
    }

    @Override
    protected void setTradeStyle(boolean activited) {
        // When the style is not activated nothing changes, and an earlier style stays in place.
        if (!activited) {
            return;
        }
        priceMinusButton.setImageResource(R.drawable.trade_minus_new);
        pricePlusButton.setImageResource(R.drawable.trade_add_new);
        amountMinusButton.setImageResource(R.drawable.trade_minus_new);
        amountPlusButton.setImageResource(R.drawable.trade_add_new);
        priceLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        priceUnitLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        amountLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        amountUnitLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        bottomRightButton.setText(mActivity.getResources().getString(
                R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        bottomRightButton
                .setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_green_btn);
    }

    @Override
    public void showConfirmDialog() {
        // These trimmed copies are both what the dialog shows and what submitEntrust is sent, so
        // the order matches the confirmed figures.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        StringBuilder sb = new StringBuilder();
        sb.append("交易账户：");
        // UserInfo must hold a user here. The row reads name(userId).
        sb.append(UserInfo.getInstance().getUser().getKhmc()).append("(");
        sb.append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");

        sb.append("证券代码：");
        sb.append(stockCode).append("<br/>");
        sb.append("证券名称：");
        sb.append(stockName).append("<br/>");
        // The method and price rows, and any interest rows, are shown only for a normal entrust;
        // the amount row after the block is always shown.
        if (presenter.isNormalEntrust()) {//默认是普通委托
            sb.append("委托方式：").append("委托卖出").append("<br/>");
            sb.append("卖出价格：").append("<font color=\"#FF00000\">").append(priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
            // Accrued interest and settlement price are added only when the flag is exactly "1"
            // and the interest text is non-empty. The presenter derives the settlement price from
            // the trimmed price.
            if ("1".equals(presenter.getInterestFlag()) && !TextUtils.isEmpty(presenter.getAccruedInterest())) {
                sb.append("应计利息：").append("<font color=\"#FF00000\">").append(presenter.getAccruedInterest()).append("</font>").append("<br/>");//应计利息
                sb.append("结算价格：").append("<font color=\"#FF00000\">").append(presenter.getSettlementPrice(priceEdit.getRealText().toString().trim())).append("</font>").append("<br/>");//结算价格
            }
        }
        sb.append("卖出数量：").append("<font color=\"#FF00000\">").append(amountEdit.getRealText().toString().trim()).append("</font>");

        // The built dialog is shown at once and not stored. Each button closes it through the
        // dialog argument it receives.
        DialogUtils.createGravityTwoButtonDialog(mActivity, "卖出委托", sb.toString(), Gravity.LEFT, "确定卖出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing happens before the network check, so when offline the user gets the
                // toast and must reopen the dialog.
                dialog.dismiss();
                if (!NetworkUtil.isNetworkAvailable()) {
                    showToast(R.string.network_connect_check);
                    return;
                }
                // Exceptions from submit are printed, and the user is told the entrust failed.
                try {
                    presenter.submitEntrust(
                            stockCode,
                            price,
                            amount,
                            marketCode
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "卖出委托失败", Toast.LENGTH_SHORT).show();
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
        // The available sell amount is put into its format resource and rendered through
        // Html.fromHtml.
        return Html.fromHtml(mActivity.getResources().getString(
                R.string.land_trade_thunder_sell_buy_amount_available_sell_fromat, data));
    }

    @Override
    void initButtonLogIds() {
        // View ids map to szhpsell click log ids. The shared button_entrust_buy id is logged as
        // the sell event here.
        buttonLogIds = new HashMap();
        buttonLogIds.put(R.id.close, "fx.btn.szhpsell.close");
        buttonLogIds.put(R.id.button_price_minus, "fx.btn.szhpsell.pricefall");
        buttonLogIds.put(R.id.button_price_plus, "fx.btn.szhpsell.priceraise");
        buttonLogIds.put(R.id.button_amount_minus, "fx.btn.szhpsell.numberfall");
        buttonLogIds.put(R.id.button_amount_plus, "fx.btn.szhpsell.numberraise");
        buttonLogIds.put(R.id.limit_up, "fx.btn.szhpsell.limitup");
        buttonLogIds.put(R.id.limit_down, "fx.btn.szhpsell.limitdown");
        buttonLogIds.put(R.id.button_entrust_pay_all, "fx.btn.szhpsell.all");
        buttonLogIds.put(R.id.button_entrust_pay_1_2, "fx.btn.szhpsell.half");
        buttonLogIds.put(R.id.button_entrust_pay_1_3, "fx.btn.szhpsell.third");
        buttonLogIds.put(R.id.button_entrust_pay_1_4, "fx.btn.szhpsell.quarter");
        buttonLogIds.put(R.id.button_entrust_buy, "fx.btn.szhpsell.sell");
    }

    @Override
    void initInputLogIds() {
        inputLogIds = new HashMap<>();
        inputLogIds.put(R.id.buy_sell_price, "fx.btn.szhpsell.price");
        inputLogIds.put(R.id.buy_sell_amount, "fx.btn.szhpsell.number");
    }

    @Override
    protected int getBizType() {
        return -28;
    }

    @Override
    String getSwitchLogId() {
        return "fx.btn.szhpsell.switch";
    }
}
