/*
 * Abstract buy page for HK trading. Subclasses supply the tabs, the currency and whether the order
 * type may be picked. Loading stock info triggers the usable-money and max-amount queries.
 * submitOrder hands the inputs to the presenter for validation, and the risk dialog leads to
 * confirmBuyOrder, which shows an HTML summary before submitEntrust sends the order. tradeDict
 * holds the chosen order type: its label is shown in orderAttrText, and its value goes with
 * max-amount queries and the entrust. usableMoneyView is looked up only in onQuoteUpdated, so the
 * usable-money methods depend on that having run.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.presenter.HkBuyPresenter;
import com.elveza.android.common.presenter.HkTradePresenter;
import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.hk.trade.widget.HkDictPickerDialog;
import com.elveza.android.trade.R;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.keyboard.base.TradeKeyboardManager;

public abstract class HkBuyBaseFragment extends BuySellBaseFragment implements BuySellView {

    /**
     * Refreshed after a successful entrust is acknowledged and in refreshBlocked.
     */
    protected TradeTabBaseFragment tabFragment;
    /**
     * The same object as presenter, typed as HkTradePresenter so the HK-specific queries and the
     * entrust call can reach it.
     */
    protected HkTradePresenter presenter2;
    private TextView usableMoneyView;
    /**
     * Replaced by the picker selection and reset to HkTradeHelper.getCurrentTradeMode on reset.
     */
    protected HkTradeDict tradeDict;
    /** The page's buy/sell direction sent with the max-amount query; the buy page starts in buy. */
    protected String defaultTradeMode = HkTradeDict.order_type_buy.getValue();
    /**
     * The direction actually passed to queryMaxBuyAmount; it starts equal to defaultTradeMode.
     */
    protected String tradeMode = defaultTradeMode;

    @Override
    public void createPresenter() {
        // The chained assignment keeps the base-class presenter and presenter2 on one instance.
        presenter = presenter2 = new HkBuyPresenter(getContext(), this, this, getCurrencyType());
    }

    /** Whether the page may pick a trade type (the picker of showTradeError). */
    protected abstract boolean isBuyEnabled();

    @Override
    protected boolean canSelectTradeType() {
        return isBuyEnabled();
    }

    /** Attaches the bottom tabs once the views are built. */
    public abstract void initTabs();

    @Override
    public void initData() {
        initTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_buy;
    }

    /**
     * Runs on each quote update. It fetches the usable-money view, relabels the order type from
     * tradeDict and sets the keyboard types of the amount and price fields.
     */
    @Override
    protected void onQuoteUpdated() {
        stockQueryEdit.hideRightIcon();
        usableMoneyView = (TextView) mRootView.findViewById(R.id.buy_usable_money);
        orderAttrText.setText(tradeDict.getLabel());
        amountEdit.setmKeyboardType(21);
        priceEdit.setmKeyboardType(41);
    }

    @Override
    public void reset() {
        super.reset();
        // The order type is re-read from the helper, so a type picked in the dialog does not
        // outlive a reset.
        tradeDict = HkTradeHelper.getCurrentTradeMode();
        orderAttrText.setText(tradeDict.getLabel());
    }

    @Override
    protected void submitOrder() {
        // All four inputs are trimmed texts, together with the current quote; checking them is
        // left to presenter2.
        presenter2.validateOrder(stockQueryEdit.getText().toString().trim(),
                priceEdit.getRealText().toString().trim(), amountEdit.getRealText().toString().trim(), quoteData);
    }

    @Override
    public void showRiskConfirm() {
        // Confirming dismisses the dialog and continues to confirmBuyOrder; cancelling only
        // dismisses it.
        DialogUtils.createTwoButtonDialog(mActivity, getString(R.string.hk_trade_dialog_title_prompt),
                getString(R.string.hk_trade_buy_risk_tips), getString(R.string.hk_trade_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmBuyOrder();
                    }
                }, getString(R.string.hk_trade_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void showTradeError(String tip) {
        // A dictionary picker as wide as tradeTypeLayout, anchored on it, with the current order
        // type preselected.
        HkDictPickerDialog dialog = new HkDictPickerDialog(getContext().getApplicationContext(),
                tradeTypeLayout.getWidth());
        dialog.setOnDictSelectListener(new HkDictPickerDialog.DictSelectListener() {
            @Override
            public void onDictSelected(HkTradeDict dict) {
                // A selection replaces tradeDict, updates the label and hides the trade keyboard.
                tradeDict = dict;
                orderAttrText.setText(tradeDict.getLabel());
                TradeKeyboardManager.getInstance().hideKeyboard();
            }
        });
        dialog.setSelectedDict(tradeDict);
        dialog.showAt(tradeTypeLayout, 0, 0);
    }

    @Override
    public void showUsableMoney(String money, String currency_type) {
        usableMoneyView.setText(buildUsableMoneyText(money, currency_type));
        usableMoneyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUsableMoney() {
        usableMoneyView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void resetHint() {
        super.resetHint();
        // The text is rebuilt with "0" and the default currency but stays hidden until
        // showUsableMoney runs.
        usableMoneyView.setText(buildUsableMoneyText("0", ""));
        usableMoneyView.setVisibility(View.INVISIBLE);
    }

    protected abstract String getCurrencyType();

    private String getCurrencyName() {
        return getCurrencyType() == MarketCodes.USA_MARKET_CODE
                ? getResources().getString(R.string.hk_trade_usd)
                : getResources().getString(R.string.hk_trade_hkd);
    }

    /**
     * Maps currency_type to a name; an empty or unknown code falls back to getCurrencyName. The
     * text is then coloured in three spans: the first four characters in 0xff999999, from index 4
     * up to the start of the trailing currency name in 0xfff38c13, and the currency name in
     * 0xff999999 again. For a 12-character text with a 2-character name the spans are 0–4, 4–10
     * and 10–12.
     */
    protected SpannableString buildUsableMoneyText(String money, String currency_type) {
        String currencyName = "";

        if (!TextUtils.isEmpty(currency_type)) {
            if (currency_type.equals(HkTradeDict.hblx_hkd.getValue())) {
                currencyName = getResources().getString(R.string.hk_trade_hkd);
            } else if (currency_type.equals(HkTradeDict.hblx_usd.getValue())) {
                currencyName = getResources().getString(R.string.hk_trade_usd);
            } else if (currency_type.equals(HkTradeDict.hblx_cny.getValue())) {
                currencyName = getResources().getString(R.string.hk_trade_cny);
            } else {
                currencyName = getCurrencyName();
            }
        } else {
            currencyName = getCurrencyName();
        }

        String moneyText = getResources().getString(R.string.hk_trade_stock_buy_usable_money, money, currencyName);
        SpannableString span = new SpannableString(moneyText);
        // A text of four characters or fewer is returned without colour.
        if (moneyText != null && moneyText.length() > 4) {
            span.setSpan(new ForegroundColorSpan(0xff999999), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xfff38c13), 4, moneyText.length() - currencyName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xff999999), moneyText.length() - currencyName.length(),
                    moneyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void setBuySellEnabled(boolean enabled) {
        // Nothing is queried unless the price field exists and HkTradeHelper.hasNonZeroValue
        // accepts it.
        if (priceEdit == null || !HkTradeHelper.hasNonZeroValue(priceEdit))
            return;
        // A price-less query is used when the presenter asks for one for this code or when enabled
        // is true. Otherwise the price, order type and tradeMode are sent.
        if (presenter2.shouldQueryWithoutPrice(stockQueryEdit.getmCurrentCode()) || enabled) {
            presenter2.queryMaxBuyAmountWithoutPrice("", stockQueryEdit.getmCurrentCode(), "", "", "");
        } else {
            presenter2.queryMaxBuyAmount("", priceEdit.getRealText().toString().trim(),
                    stockQueryEdit.getmCurrentCode(), "", tradeDict.getValue(), tradeMode);
        }
    }

    @Override
    public void confirmBuyOrder() {
        // The values are captured once, so the confirm listener submits exactly what the summary
        // showed even if the fields change while the dialog is open.
        final String buyPrice = priceEdit.getRealText().toString().trim();
        final String buyAmount = amountEdit.getRealText().toString().trim();
        final String code = stockQueryEdit.getmCurrentCode();
        StringBuilder sb = new StringBuilder();
        sb.append("交易账户：");
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        // Without a logged-in HK user the account line shows only its label.
        if (null != user) {
            sb.append(user.getKhmc()).append("(").append(user.getUserId()).append(")");
        }
        sb.append("<br/>").append("证券代码：").append(code).append("<br/>").append("证券名称：")
                .append(stockQueryEdit.getmCurrentName())
                .append("<br/>").append("委托方式：").append("委托买入").append("<br/>").append("委托类型：")
                .append(orderAttrText.getText())
                .append("<br/>").append("买入价格：").append("<font color=\"#FF00000\">").append(buyPrice)
                .append("</font>")
                .append("<br/>").append("买入数量：").append("<font color=\"#FF00000\">").append(buyAmount)
                .append("</font>");
        DialogUtils.createGravityTwoButtonDialog(mActivity,
                "买入委托", sb.toString(), 3, "确定买入",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The network check comes after dismissing; when offline, a message is
                        // shown and no entrust is sent.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showMessage(R.string.network_connect_check);
                            return;
                        }
                        // The direction is always order_type_buy here, whatever tradeMode holds;
                        // tradeDict supplies the order type.
                        HkTradeDict buyDict = HkTradeDict.order_type_buy;
                        presenter2.submitEntrust("", buyDict.getValue(), buyPrice, buyAmount, code, tradeDict.getValue());
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    @Override
    protected void onPriceRangeChanged(String bottom, String top) {
        // Only the first range after a stock change fills the price; clearing stockChanged keeps
        // later range updates from overwriting a price the user typed.
        if (stockChanged) {
            stockChanged = false;
            // A placeholder or empty bottom price falls back to the previous close when
            // TradeRule.isShowYesterdayPrice accepts the latest price, and to the latest price
            // otherwise.
            if (PriceFormatter.PRICE_PLACEHOLDER.equals(bottom) || "".equals(bottom)) {
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    onBuySellValueChanged(quoteData.getStrYesterdayClosePrice());
                } else {
                    onBuySellValueChanged(latestPrice);
                }
            } else {
                onBuySellValueChanged(bottom);
            }
        }
    }

    @Override
    public void onEmptyHint(String message) {
    }

    @Override
    public void onStockInfoLoaded(StockInfo stockInfo) {
        if (stockInfo != null) {
            // A known lot unit becomes the amount hint, and any typed amount is cleared.
            if (!TextUtils.isEmpty(stockInfo.getmMrdw())) {
                amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit,
                        stockInfo.getmMrdw()));
                amountEdit.setText("");
            }
        }

        // Both queries run even when stockInfo is null.
        presenter2.queryUsableMoney(stockQueryEdit.getmCurrentCode());
        presenter2.queryMaxBuyAmount("", priceEdit.getRealText().toString().trim(),
                stockQueryEdit.getmCurrentCode(), "", tradeDict.getValue(), tradeMode);
    }

    @Override
    public void showMaxNumber(String maxNumber) {
        // A null or empty maximum hides the hint instead of showing an empty value.
        if (maxNumber == null || maxNumber.length() == 0) {
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setText(buildColoredText(getResources().getString(R.string.hk_trade_stock_buy_max_number,
                    maxNumber)));
            hintText.setVisibility(View.VISIBLE);
        }
    }

    public void showDialogIfNotEmpty(String message, DialogInterface.OnClickListener listener) {
        // Null or empty messages show no dialog, so showMessage with an empty string does nothing.
        if (message != null && message.length() > 0) {
            showConfirmDialog(message, listener);
        }
    }

    @Override
    public void onEntrustSuccess(BuySellEntrust result) {
        // The entrust is reset before the dialog; the tabs refresh only when the user presses its
        // button.
        presenter.resetEntrust();
        showDialogIfNotEmpty(getContext().getResources().getString(R.string.hk_trade_buy_entrust_success),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tabFragment.refresh();
                    }
                });
    }

    @Override
    public void showMessage(String message) {
        showDialogIfNotEmpty(message, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void refreshBlocked() {
        if (tabFragment != null) {
            tabFragment.refresh();
        }
        // Runs after the optional tab refresh, and whether or not tabFragment is set.
        onHqStateChanged(true);
    }

    @Override
    protected int getKeyboardKey() {
        return -27;
    }
}
