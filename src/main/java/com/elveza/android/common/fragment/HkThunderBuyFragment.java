/*
 * Buy side of the thunder trading panel, plugging buy-specific views, texts and queries into
 * HkThunderBuySellBaseFragment. One HkThunderBuyPresenter does the work, and its results come back
 * through showPurchasePower and showMaxBuyNumber. When stock info arrives, the fragment resets the
 * quantity field, asks for purchase power, and asks for the maximum quantity at the entered price.
 * Accounts that isRzrqAccount reports for the current market get extra tips, a financing amount
 * text and a visible financing maximum.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.common.presenter.HkThunderBuyPresenter;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.config.HKQuotaConfig;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import skin.lib.SkinManager;

public class HkThunderBuyFragment extends HkThunderBuySellBaseFragment {

    /**
     * The single presenter instance is stored in both tradePresenter and presenter, so the base
     * class and this subclass drive the same object.
     */
    @Override
    public void createPresenter() {
        HkThunderBuyPresenter tradePresenter = new HkThunderBuyPresenter(this, this, getTradeTag());
        this.tradePresenter = tradePresenter;
        this.presenter = tradePresenter;
    }

    /**
     * The rate is forwarded unchanged; the presenter turns it into a quantity.
     */
    @Override
    protected void onQuickAmountSelected(int rate) {
        presenter.selectQuantityRate(rate);
    }

    @Override
    protected void setupBuyButton() {
        // updateSkinColors sets this same text and skin-resolved red background again, so a skin
        // change reapplies them.
        buyButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        int white = SkinManager.getCurrentSkin().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn);
        buyButton.setBackgroundResource(white);
        priceEdit.setmKeyboardType(41);
        amountEdit.setmKeyboardType(21);
    }

    @Override
    protected int getBizType() {
        return -27;
    }

    @Override
    protected String getActionText() {
        return "买入";
    }

    @Override
    protected void updateMarginTips() {
        // The tips show only when both checks hold: the account is a rzrq account for the current
        // market, and the default hkMarginTradeOn config is on.
        if (isRzrqAccount() && HKQuotaConfig.hkMarginTradeOn.getDefaultConfig()) {
            rzrqTipsText.setVisibility(View.VISIBLE);
            rzrqTipsText.setText(activity.getResources().getString(R.string.hk_trade_thunder_tips_rzrq));
        } else {
            rzrqTipsText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateBuyAmount(String buyAmount) {
        // An empty amount leaves the previous text in place.
        if (!TextUtils.isEmpty(buyAmount)) {
            String content = getResources().getString(R.string.hk_trade_buy_money_amount, buyAmount);
            // For rzrq accounts, when the presenter says financing is required, the text switches
            // to a message built without the amount.
            if (isRzrqAccount() && presenter != null)
                if (presenter.isFinancingRequired(buyAmount))
                    content = getResources().getString(R.string.hk_trade_rzrq_buy_money_amount);
            moneyAmountText.setText(content);
        }
    }

    @Override
    protected void submitBuyOrder(String orderType, String priceType, String entrustPrice, String entrustQty) {
        // The direction is always the buy value, and the first argument is always an empty string.
        presenter.submitEntrust("", HkTradeDict.mmfx_buy.getValue(), orderType, priceType, entrustPrice, entrustQty);
    }

    @Override
    protected void submitOrder() {
        // With an empty or zero price nothing is sent. Despite the method name, this asks only for
        // the maximum entrust quantity at the entered price.
        if (TradePriceUtil.hasNonZeroValue(priceEdit)) {
            String price = priceEdit.getRealText().toString();
            presenter.queryMaxEntrustQuantity("", price, stockCode, "", orderType.getValue(), false);
        }
    }

    @Override
    protected void updateSkinColors() {
        labelPrice.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20));
        labelQuantity.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20));
        labelTotal.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20));
        labelUnit.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20));

        minusPriceButton.setImageResource(R.drawable.trade_minus_red);
        addPriceButton.setImageResource(R.drawable.trade_add_red);
        minusQuantityButton.setImageResource(R.drawable.trade_minus_red);
        addQuantityButton.setImageResource(R.drawable.trade_add_red);

        buyButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        int fri = SkinManager.getCurrentSkin().getId(R.drawable.shape_trade_thunder_sell_buy_red_btn);
        buyButton.setBackgroundResource(fri);
    }

    @Override
    public void onStockInfoLoaded(StockInfo stockInfo) {
        // The unit hint and the cleared quantity apply only when a unit is present. The two
        // queries below run even when stockInfo is null.
        stockInfoLoaded = false;
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
            amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
            amountEdit.setText("");
        }
        // The purchase power query goes out before the max-quantity query from submitOrder.
        presenter.queryPurchasePower(stockCode);
        submitOrder();
    }

    @Override
    public void showUnsupportedStockDialog() {
        showAlertDialog("暂不支持购买该股票", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void showPurchasePower(String purchasePower, String mCurrencyType) {
        String text = buildPurchasePowerText(purchasePower, mCurrencyType);
        purchasePowerText.setText(text);
        purchasePowerText.setVisibility(View.VISIBLE);
    }

    protected String buildPurchasePowerText(String purchasePower, String mCurrencyType) {
        String currency;
        // Known currency codes map to their display names. An empty or unknown code falls back to
        // the market default, so a code "X" on the HK market shows HKD.
        if (!TextUtils.isEmpty(mCurrencyType)) {
            if (mCurrencyType.equals(HkTradeDict.hblx_hkd.getValue())) {
                currency = getResources().getString(R.string.hk_trade_hkd);
            } else if (mCurrencyType.equals(HkTradeDict.hblx_usd.getValue())) {
                currency = getResources().getString(R.string.hk_trade_usd);
            } else if (mCurrencyType.equals(HkTradeDict.hblx_cny.getValue())) {
                currency = getResources().getString(R.string.hk_trade_cny);
            } else {
                currency = getDefaultCurrencyName();
            }
        } else {
            currency = getDefaultCurrencyName();
        }
        return getResources().getString(R.string.hk_thunder_trade_purchase_power, purchasePower, currency);
    }

    private String getDefaultCurrencyName() {
        // Only the USA market code gives USD; every other tag gives HKD.
        if (getTradeTag() == MarketCodes.USA_MARKET_CODE) {
            return getResources().getString(R.string.hk_trade_usd);
        }
        return getResources().getString(R.string.hk_trade_hkd);
    }

    @Override
    public void hidePurchasePower() {
        // INVISIBLE keeps the text's space in the layout, unlike GONE.
        purchasePowerText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMaxBuyNumber(String mZqdm, String mKmmZdmcsl, String mRzrqbdkmmzdmcsl) {
        // An empty cash maximum is shown as "--".
        if (TextUtils.isEmpty(mKmmZdmcsl)) {
            mKmmZdmcsl = "--";
        }
        // The label color comes from the current skin's color 20, converted to an HTML color and
        // placed into the format with the quantity.
        maxNumberText.setText(Html.fromHtml(activity.getResources().getString(R.string.hk_trade_cash_buy_max_number_format, TradeUtil.toHtmlColor(activity.getResources().getString(SkinManager.getCurrentSkin().getId(R.color.em_skin_color_20))), mKmmZdmcsl)));
        // The financing text below is always set, even while hidden. The "--" fallback applies
        // only to rzrq accounts.
        if (isRzrqAccount()) {
            financingMaxText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mRzrqbdkmmzdmcsl)) {
                mRzrqbdkmmzdmcsl = "--";
            }
        } else {
            financingMaxText.setVisibility(View.GONE);
        }
        financingMaxText.setText(Html.fromHtml(activity.getResources().getString(R.string.hk_trade_financing_buy_max_number_format, TradeUtil.toHtmlColor(activity.getResources().getString(SkinManager.getCurrentSkin().getId(R.color.em_skin_color_20))), mRzrqbdkmmzdmcsl)));
    }

    private boolean isRzrqAccount() {
        // The market picks which account check is used: HK or USA.
        return isHkMarket() ? HkTradeAccountManager.getInstance().isHkRzrqAccount() : HkTradeAccountManager.getInstance().isUSARzrqAccount();
    }

    @Override
    protected void initLogEvents() {
        // Each callback logs one click event whose id starts with "fx.btn.buy.". The base fragment
        // calls these callbacks on its buttons.
        logListener = new HkThunderBuySellBaseFragment.LogListener() {

            @Override
            public void onButtonClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.button");
            }

            @Override
            public void onCloseClick(View view) {
                EMLogEvent.logViewClick(view, "fx.btn.buy.close");
            }

            @Override
            public void onCancelClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.cancel");
            }

            @Override
            public void onAllClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.all");
            }

            @Override
            public void onHalfClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.half");
            }

            @Override
            public void onThirdClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.third");
            }

            @Override
            public void onQuarterClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.quarter");
            }

            @Override
            public void onConfirmClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.confirm");
            }

            @Override
            public void onAbortClick() {
                EMLogEvent.logClick(activity, "fx.btn.buy.abort");
            }
        };
    }
}
