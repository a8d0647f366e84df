/*
 * Shared sell-side behaviour for credit quick-trade fragments built on
 * CreditThunderBuySellBaseFragment. A subclass supplies the presenter through createPresenter.
 * initPresenter stores it as both sellPresenter and presenter, applies or resets the extra
 * parameters and installs a SellPresenterCallback. showConfirmDialog builds an HTML summary from
 * the inputs and, for limit-price orders, can add accrued interest and settlement price;
 * confirming checks the network and submits through sellPresenter. The other overrides set the
 * sell keyboard types, entrust type, skin colours and the texts for money amount, maximum quantity
 * and available assets.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.presenter.SellPresenterCallback;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.trade.common.UserInfo;
import skin.lib.SkinManager;

public abstract class CreditThunderSellBaseFragment extends CreditThunderBuySellBaseFragment {
    @Override
    public void initPresenter() {
        // With hasExtraParams the three extra parameters go to the presenter; otherwise its
        // parameters are reset.
        BuySellPresenter presenter = createPresenter();
        if (hasExtraParams) {
            presenter.setExtraParams(extraParam1, extraParam2, extraParam3);
        } else {
            presenter.resetParams();
        }
        this.sellPresenter = presenter;
        this.presenter = presenter;
        // Both fields now refer to the same object, so attachView is called on it twice.
        sellPresenter.attachView(this);
        this.presenter.attachView(this);
        presenter.setCallback(new SellPresenterCallback());
    }

    @Override
    protected void initInputs() {
        super.initInputs();
        // The keyboard type values 44 and 24 are passed unchanged to the price and quantity
        // inputs.
        this.priceInput.setmKeyboardType(44);
        this.quantityInput.setmKeyboardType(24);
    }

    @Override
    protected void showMoneyAmount(String amount) {
        // An empty amount leaves the view as it was, so any earlier text stays visible.
        if (!TextUtils.isEmpty(amount)) {
            String content = getResources().getString(
                    R.string.hk_trade_sell_money_amount, amount);
            moneyAmountView.setText(content);
            moneyAmountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 委托类型的值
     */
    @Override
    protected int getEntrustType() {
        // The base class receives -28 as the entrust type for every sell subclass that does not
        // override this.
        return -28;
    }

    @Override
    protected void applySkinColors() {
        priceTitle.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
        quantityTitle.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
        maxTitle.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
        amountTitle.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
        priceMinusView.setImageResource(R.drawable.trade_minus_new);
        priceAddView.setImageResource(R.drawable.trade_add_new);
        quantityMinusView.setImageResource(R.drawable.trade_minus_new);
        quantityAddView.setImageResource(R.drawable.trade_add_new);
        submitButton.setText(activity.getResources().getString(
                R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        submitButton.setBackgroundResource(SkinManager.getSkinResources().getId(
                R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    @Override
    protected void showMaxNumber(String maxNumber) {
        // Bonds and stocks use different templates. The colour span covers index 4 up to one
        // before the end: for a 10-character text, indexes 4 to 8 are coloured. It therefore
        // assumes four characters before the number and one after it.
        String content = String.format(isBonds() ? getResources().getString(
                R.string.trade_bonds_sell_max_number) : getResources()
                .getString(R.string.trade_stock_sell_max_number), maxNumber);
        SpannableString spanStr = new SpannableString(content);
        spanStr.setSpan(new ForegroundColorSpan(SkinManager.getSkinResources().getColor(
                R.color.em_skin_color_20)), 4, spanStr.length() - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        maxNumberView.setText(spanStr);
        maxNumberView.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出确认窗口
     */
    @Override
    public void showConfirmDialog() {
        // Price and quantity are read once into finals for the submit callback, so edits made
        // while the dialog is open do not change what is submitted.
        final String price = this.priceInput.getRealText().toString().trim();
        final String quantity = this.quantityInput.getRealText().toString().trim();
        StringBuilder builder = new StringBuilder();
        builder.append("交易账户：");
        builder.append(UserInfo.getInstance().getUser().getKhmc());
        builder.append("(");
        builder.append(UserInfo.getInstance().getUser().getUserId());
        builder.append(")");
        builder.append("<br/>");
        builder.append("证券代码：").append(stockCode).append("<br/>");
        builder.append("证券名称：").append(stockName).append("<br/>");
        builder.append(activity.getResources().getString(
                R.string.trade_common_dialog_content_entrust_limit));
        builder.append("<br/>");

        // Price lines appear only for limit-price orders. Interest and settlement lines also need
        // interest flag "1" and a non-empty accrued interest, and the settlement price is computed
        // by the presenter from the entered price.
        if (sellPresenter.isLimitPrice()) {
            builder.append("卖出价格：<font color=\"#FF00000\">").append(
                    this.priceInput.getRealText().toString().trim()).append(
                    "</font><br/>");

            // 显示应计利息和结算价格
            if ("1".equals(sellPresenter.getInterestFlag())
                    && !TextUtils.isEmpty(sellPresenter.getAccruedInterest())) {
                builder.append("应计利息：<font color=\"#FF00000\">").append(
                        sellPresenter.getAccruedInterest()).append("</font>");
                builder.append("<br/>");

                builder.append("结算价格：<font color=\"#FF00000\">").append(
                        sellPresenter.getSettlementPrice(this.priceInput.getRealText().toString()
                                .trim())).append("</font>");
                builder.append("<br/>");
            }
        }

        builder.append("卖出数量：<font color=\"#FF00000\">").append(
                this.quantityInput.getRealText().toString().trim()).append(
                "</font>");
        DialogUtil2.createDialog(
                activity, getString(R.string.trade_sell_dialog_title),
                builder.toString(), 3, getString(R.string.trade_sell_dialog_right_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is already dismissed, so without a network the order is
                        // dropped after the toast and the user must confirm again.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showToast(R.string.network_connect_check);
                            return;
                        }
                        // A submission exception is printed and the user is shown a failure
                        // message.
                        try {
                            sellPresenter.submitEntrust(stockCode, price, quantity,
                                    extraParam2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "委托失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showAvailableAssets(final String string) {
        // Posted with runOnUiThread, so the caller may be on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                availableAssetsView.setText(
                        getResources().getString(
                        R.string.trade_thunder_sell_buy_available_assets_fromat, string));
                availableAssetsView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 创建presenter
     */
    protected abstract BuySellPresenter createPresenter();
}
