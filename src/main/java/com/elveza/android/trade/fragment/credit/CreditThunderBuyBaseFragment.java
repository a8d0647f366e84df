/*
 * Fills in the buy half of the credit quick panel. Its presenter comes from the subclass's
 * createPresenter and is reset and attached before the base onCreate calls setStock. It sets the
 * buy keyboards and red styling, shows the amount, the most that can be bought and the funds, and
 * builds a confirmation that orders the price and quantity it displays.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

/**
 * Buy side of the credit quick-trade panel. Subclasses supply the presenter (financing buy,
 * collateral buy); this class sets the buy keyboards, labels, colours and confirmation text.
 */
public abstract class CreditThunderBuyBaseFragment extends CreditThunderBuySellBaseFragment {

    /**
     * Must return a non-null presenter, because initPresenter calls resetParams on it at once.
     */
    protected abstract BuySellPresenter createPresenter();

    @Override
    public void initPresenter() {
        // The presenter is reset, then attached, so it starts clean before it can call this view
        // back.
        presenter = createPresenter();
        presenter.resetParams();
        presenter.attachView(this);
    }

    @Override
    protected void initInputs() {
        super.initInputs();
        // Runs after super.initInputs so these keyboard types replace whatever the base set.
        priceInput.setmKeyboardType(42);
        quantityInput.setmKeyboardType(22);
    }

    @Override
    protected int getEntrustType() {
        // The base key handler orders only on a key whose code equals this value, and
        // validateAndConfirm uses it to pick the buy wording for an empty quantity.
        return -27;
    }

    @Override
    protected void applySkinColors() {
        // The colour is read from the current skin each time this runs.
        int red = SkinManager.getSkinResources().getColor(R.color.trade_thunder_ui_enable_buy);
        priceTitle.setTextColor(red);
        quantityTitle.setTextColor(red);
        maxTitle.setTextColor(red);
        amountTitle.setTextColor(red);
        priceMinusView.setImageResource(R.drawable.trade_minus_red);
        priceAddView.setImageResource(R.drawable.trade_add_red);
        quantityMinusView.setImageResource(R.drawable.trade_minus_red);
        quantityAddView.setImageResource(R.drawable.trade_add_red);
        submitButton.setText(activity.getResources().getString(
                R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        submitButton.setBackgroundResource(R.drawable.shape_trade_thunder_sell_buy_red_btn);
    }

    @Override
    protected void showMoneyAmount(String amount) {
        // An empty amount leaves the view as it was; updateAmount clears the text itself when an
        // input is empty.
        if (!TextUtils.isEmpty(amount)) {
            moneyAmountView.setText(getResources().getString(R.string.hk_trade_sell_money_amount, amount));
            moneyAmountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showMaxNumber(String maxNumber) {
        // The formatted text must be at least five characters long for the span bounds to be
        // valid. For a ten-character text the span covers characters 4 to 8.
        String content = String.format(getResources().getString(R.string.trade_stock_buy_max_number), maxNumber);
        SpannableString spanStr = new SpannableString(content);
        // The number sits between a four-character prefix and one trailing character.
        spanStr.setSpan(new ForegroundColorSpan(SkinManager.getSkinResources().getColor(
                R.color.em_skin_color_20)), 4, spanStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        maxNumberView.setText(spanStr);
        maxNumberView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAvailableAssets(final String funds) {
        // The update is posted to the UI thread, so the presenter may report from any thread.
        // Empty funds leave the view's text and visibility unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(funds)) {
                    return;
                }
                availableAssetsView.setText(getResources().getString(
                        R.string.trade_thunder_sell_buy_available_assets_fromat, funds));
                availableAssetsView.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Price and quantity are taken when the dialog is built: confirming orders what it shows. */
    @Override
    public void showConfirmDialog() {
        final String price = priceInput.getRealText().toString().trim();
        final String quantity = quantityInput.getRealText().toString().trim();
        StringBuilder builder = new StringBuilder();
        builder.append("交易账户：");
        // getUser is called without a check here. The dialog is reached through
        // validateAndConfirm, which opens the login first when no user is available.
        builder.append(UserInfo.getInstance().getUser().getKhmc()).append("(");
        builder.append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
        builder.append("证券代码：").append(stockCode).append("<br/>");
        builder.append("证券名称：").append(stockName).append("<br/>");
        builder.append("委托方式：").append(titleButton.getText()).append("<br/>");
        // The price lines appear only for a limit price. The interest and settlement lines need
        // the interest flag "1" and a non-empty accrued interest, and the settlement price is
        // computed from the captured price.
        if (presenter.isLimitPrice()) {
            builder.append("买入价格：<font color=\"#FF00000\">").append(price).append("</font><br/>");
            if ("1".equals(presenter.getInterestFlag()) && !TextUtils.isEmpty(presenter.getAccruedInterest())) {
                builder.append("应计利息：<font color=\"#FF00000\">").append(presenter.getAccruedInterest()).append("</font><br/>");
                builder.append("结算价格：<font color=\"#FF00000\">").append(presenter.getSettlementPrice(price)).append("</font><br/>");
            }
        }
        // The quantity line is always shown, whatever the price mode.
        builder.append("买入数量：<font color=\"#FF00000\">").append(quantity).append("</font>");
        DialogUtil2.createDialog(activity, getString(R.string.trade_buy_dialog_title), builder.toString(), 3,
                getString(R.string.trade_buy_dialog_right_btn_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network is checked only on confirmation. When offline, a toast is
                        // shown and nothing is submitted, so the user must open the dialog again.
                        dialog.dismiss();
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showToast(R.string.network_connect_check);
                            return;
                        }
                        // extraParam2 holds the KEY_MARKET argument, which is null unless the
                        // panel was opened with one.
                        presenter.submitEntrust(stockCode, price, quantity, extraParam2);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
