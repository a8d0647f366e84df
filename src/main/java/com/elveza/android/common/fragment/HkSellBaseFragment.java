/*
 * Runs the HK/US sell form on top of BuySellBaseFragment, with presenter and presenter2 holding
 * one HkBuyPresenter built for the subclass's market. submitOrder passes the typed code, price and
 * amount to validateOrder. The view callbacks lead from the risk prompt (showRiskConfirm) to the
 * sell confirmation (confirmBuyOrder) and from there to submitEntrust. Loading a stock, or setting
 * a price other than zero, sends a position query. onEventMainThread matches its answer by
 * positionReqId and turns the row's usable amount into the maximum-sell hint. mTradeMode holds the
 * order attribute: reset takes it from HkTradeHelper, and the picker opened by showTradeError
 * changes it.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.presenter.HkBuyPresenter;
import com.elveza.android.common.presenter.HkTradePresenter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.hk.trade.widget.HkDictPickerDialog;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.HkTradeHistoryRequest;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * Shared sell page of the HK and US trade frames (HkSellFragment, UsaSellFragment), the sell side
 * of HkBuyBaseFragment: the subclass's getMarketCode names the market of the presenter and the
 * queries. The most that may be sold is the usable amount (Kysl) of the account's position in the
 * stock; the entrust goes out with the sell direction and the order attribute mTradeMode.
 */
public abstract class HkSellBaseFragment extends BuySellBaseFragment implements BuySellView {

    /**
     * The bottom tabs, refreshed when the user accepts the entrust success dialog and by
     * refreshBlocked; refreshBlocked checks it for null, the success dialog does not.
     */
    protected TradeTabBaseFragment mTabBottomFragment;
    /**
     * The same object as presenter, held as an HkTradePresenter so that validateOrder and
     * submitEntrust can be called on it.
     */
    protected HkTradePresenter presenter2;
    /** The order attribute of the entrust; the subclass sets it in onCreate. */
    protected HkTradeDict mTradeMode;
    /** The direction of this page. */
    protected String mSellType = HkTradeDict.mmfx_sell.getValue();
    /**
     * The direction sent with the entrust; it starts as the sell direction.
     */
    protected String mActiveType = mSellType;
    /**
     * The request id of the latest position query; onEventMainThread ignores any other message.
     */
    private int positionReqId = Integer.MIN_VALUE;

    @Override
    public void createPresenter() {
        // One presenter for both fields, built with the subclass's market code, so quotes,
        // validation and entrusts all go to that market.
        presenter = presenter2 = new HkBuyPresenter(getContext(), this, this, getMarketCode());
    }

    /** Whether the page may pick an order attribute (the picker of showTradeError). */
    protected abstract boolean isBottomBarEnabled();

    /** The market (HkTradeDict scdm value) of the page. */
    protected abstract String getMarketCode();

    /** The presenter cleared the input. */
    public abstract void onPageReset();

    /** A hint for an empty result. */
    public abstract void onSearchChanged(String s);

    /** Attaches the bottom tabs once the views are built. */
    public abstract void showTabBottom();

    @Override
    protected boolean canSelectTradeType() {
        // The order attribute can be picked only when the subclass enables the bottom bar.
        return isBottomBarEnabled();
    }

    @Override
    public void initData() {
        // Attaches the bottom tabs; no other data is loaded here.
        showTabBottom();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_sell;
    }

    @Override
    protected void onQuoteUpdated() {
        stockQueryEdit.hideRightIcon();
        // The label is read from mTradeMode on each quote update, so it always shows the attribute
        // that will be sent.
        orderAttrText.setText(mTradeMode.getLabel());
        amountEdit.setmKeyboardType(24);
        priceEdit.setmKeyboardType(44);
    }

    @Override
    public void reset() {
        super.reset();
        // super.reset runs first, then the attribute goes back to HkTradeHelper's current mode and
        // the label follows it.
        mTradeMode = HkTradeHelper.getCurrentTradeMode();
        orderAttrText.setText(mTradeMode.getLabel());
    }

    @Override
    protected void submitOrder() {
        // Only starts the validation; the entrust itself is sent from the confirmation dialog.
        presenter2.validateOrder(stockQueryEdit.getText().toString().trim(),
                priceEdit.getRealText().toString().trim(), amountEdit.getRealText().toString().trim(), quoteData);
    }

    @Override
    protected void showTradeError(String tip) {
        // The tip is not used: this opens the attribute picker, as wide as tradeTypeLayout and
        // anchored at its origin.
        HkDictPickerDialog dialog = new HkDictPickerDialog(getContext().getApplicationContext(),
                tradeTypeLayout.getWidth());
        dialog.setOnDictSelectListener(new HkDictPickerDialog.DictSelectListener() {
            @Override
            public void onDictSelected(HkTradeDict dict) {
                // The chosen attribute replaces mTradeMode at once, and the next entrust carries
                // it.
                mTradeMode = dict;
                orderAttrText.setText(mTradeMode.getLabel());
                TradeKeyboardManager.getInstance().hideKeyboard();
            }
        });
        // Marks the current attribute as selected in the picker.
        dialog.setSelectedDict(mTradeMode);
        dialog.showAt(tradeTypeLayout, 0, 0);
    }

    @Override
    public void showRiskConfirm() {
        DialogUtils.createTwoButtonDialog(mActivity, getString(R.string.hk_trade_dialog_title_prompt),
                getString(R.string.hk_trade_sell_risk_tips), getString(R.string.hk_trade_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Accepting the risk prompt leads on to the sell confirmation.
                        confirmBuyOrder();
                    }
                }, getString(R.string.hk_trade_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** The sell confirmation; the values are taken when it opens. */
    @Override
    public void confirmBuyOrder() {
        // Price, amount and code are read when the dialog opens, so edits made while it is showing
        // do not change what is sent.
        final String sellPrice = priceEdit.getRealText().toString().trim();
        final String sellAmount = amountEdit.getRealText().toString().trim();
        final String code = stockQueryEdit.getmCurrentCode();
        StringBuilder sb = new StringBuilder();
        sb.append("交易账户：");
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        // With no account loaded, the account line keeps only its label.
        if (null != user) {
            sb.append(user.getKhmc()).append("(").append(user.getUserId()).append(")");
        }
        sb.append("<br/>").append("证券代码：").append(code).append("<br/>").append("证券名称：")
                .append(stockQueryEdit.getmCurrentName())
                .append("<br/>").append("委托方式：").append("委托卖出").append("<br/>").append("委托类型：")
                .append(orderAttrText.getText())
                .append("<br/>").append("卖出价格：").append("<font color=\"#FF00000\">").append(sellPrice)
                .append("</font>")
                .append("<br/>").append("卖出数量：").append("<font color=\"#FF00000\">").append(sellAmount)
                .append("</font>");
        DialogUtils.createGravityTwoButtonDialog(mActivity,
                "卖出委托", sb.toString(), 3, "确定卖出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The network is checked at the moment of confirming; offline, a message
                        // is shown and nothing is sent.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showMessage(R.string.network_connect_check);
                            return;
                        }
                        // The entrust carries an empty first argument, the sell direction, the
                        // captured price, amount and code, and the value of mTradeMode.
                        presenter2.submitEntrust("", mActiveType, sellPrice, sellAmount, code, mTradeMode.getValue());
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
    public void showUnsupportedBuy() {
        showDialogIfNotEmpty("暂不支持卖出该股票", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the unsupported-stock dialog clears the form.
                reset();
            }
        });
    }

    /** The sell page shows no usable money. */
    @Override
    public void showUsableMoney(String money, String currency_type) {
    }

    @Override
    public void hideUsableMoney() {
    }

    @Override
    public void onCleared() {
        onPageReset();
    }

    @Override
    public void onEmptyHint(String message) {
        onSearchChanged(message);
    }

    @Override
    public void setBuySellEnabled(boolean enabled) {
        // The enabled flag is not read; a null price field, or one without a value other than
        // zero, sends no position query.
        if (priceEdit == null || !HkTradeHelper.hasNonZeroValue(priceEdit))
            return;
        queryMaxSellAmount(stockQueryEdit.getmCurrentCode());
    }

    @Override
    protected void onPriceRangeChanged(String bottom, String top) {
        // As on the buy page, but a sell starts at the buy side's price (top). A placeholder or
        // empty one falls back to yesterday's close or the latest price, as TradeRule decides.
        if (stockChanged) {
            // Clearing stockChanged means only the first price range after a stock change sets the
            // price, so later ranges keep what the user typed.
            stockChanged = false;
            // For example, a top of "12.34" sets 12.34; a placeholder or empty top sets
            // yesterday's close or the latest price, whichever TradeRule.isShowYesterdayPrice
            // chooses.
            if (PriceFormatter.PRICE_PLACEHOLDER.equals(top) || "".equals(top)) {
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    onBuySellValueChanged(quoteData.getStrYesterdayClosePrice());
                } else {
                    onBuySellValueChanged(latestPrice);
                }
            } else {
                onBuySellValueChanged(top);
            }
        }
    }

    @Override
    public void onStockInfoLoaded(StockInfo stockInfo) {
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMcdw())) {
            amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMcdw()));
            amountEdit.setText("");
        }
        // The position query runs even when stockInfo is null or has no unit.
        queryMaxSellAmount(stockQueryEdit.getmCurrentCode());
    }

    /** Asks the account's position in the stock; its usable amount is the most that may be sold. */
    private void queryMaxSellAmount(String code) {
        // No stock selected means no query, and the previous hint stays.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        HkTradeHistoryRequest request = new HkTradeHistoryRequest();
        request.setZjzh(HkTradeAccountManager.getInstance().getCurrentFundId());
        request.setStockCode(code);
        request.setMarketCode(getMarketCode());
        // The id is stored so that onEventMainThread can pick out this answer.
        positionReqId = HkTradeServiceImpl.getInstance()
                .queryPosition(HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;
    }

    public void onEventMainThread(HkTradeMessage event) {
        // Answers to other requests, and answers arriving after the root view is gone, are
        // dropped.
        if (event.errorCode != positionReqId || mRootView == null) {
            return;
        }
        // Without a list, or without a row for the current code, the hint shows 0.
        String max = "0";
        if (event.data instanceof List) {
            for (Object row : (List<?>) event.data) {
                // When several Position rows match the current code, the last one's usable amount
                // wins.
                if (row instanceof Position && stockQueryEdit.getmCurrentCode().equals(((Position) row).getmZqdm())) {
                    max = ((Position) row).getmKysl();
                }
            }
        }
        showMaxNumber(max);
    }

    @Override
    public void showMaxNumber(String maxNumber) {
        // A null or empty value hides the hint with INVISIBLE, so the layout keeps its space.
        if (maxNumber == null || maxNumber.length() == 0) {
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setText(buildColoredText(getResources().getString(R.string.trade_stock_sell_max_number,
                    maxNumber)));
            hintText.setVisibility(View.VISIBLE);
        }
    }

    public void showDialogIfNotEmpty(String message, DialogInterface.OnClickListener listener) {
        // A null or empty message shows nothing, and the listener is never called.
        if (message != null && message.length() > 0) {
            showConfirmDialog(message, listener);
        }
    }

    @Override
    public void onEntrustSuccess(BuySellEntrust result) {
        // The presenter's entrust state is reset before the success dialog; the bottom tabs
        // refresh once the user presses OK.
        presenter.resetEntrust();
        showDialogIfNotEmpty(getString(R.string.hk_trade_sell_entrust_success),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTabBottomFragment.refresh();
                    }
                });
    }

    @Override
    public void showMessage(String message) {
        // The cast picks the listener overload; there is no follow-up action.
        showDialogIfNotEmpty(message, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void refreshBlocked() {
        // The tabs may not be attached yet, so the null check is needed here.
        if (mTabBottomFragment != null) {
            mTabBottomFragment.refresh();
        }
        // Runs after the tab refresh, whether or not tabs are attached.
        onHqStateChanged(true);
    }

    @Override
    protected int getKeyboardKey() {
        return -28;
    }
}
