/*
 * Builds the quick buy/sell panel shown over a quote for an HK or US stock. onCreate reads the
 * stock arguments, chooses the order attribute for the market, and creates the subclass's
 * presenter and log listener; initViews then wires the fields, the shared trade keyboard and the
 * buttons. Text watchers keep the money amount and the keyboard's confirm key in step with the
 * price and amount, and a price change asks again for the tradable maximum once stock info is
 * loaded. Both the buy button and the keyboard's confirm key go through confirmOrder, which checks
 * the input and opens a confirmation dialog that calls the subclass's submitBuyOrder.
 * onBackPressed and the close buttons hand control back through the CloseablePanel listener.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.presenter.HkThunderBuyPresenter;
import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.HkThunderBuyView;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.util.DialogUtil2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The HK/US quick trade panel shown over a quote (arguments stock_code, stock_name, stock_market
 * and KEY_STOCK_LATEST_PRICE): price and amount with their steps, the quick amounts, the order
 * attribute of the market, a confirmation before the order and the close button. The subclass
 * gives the direction: its presenter, button, texts, log events and the order it sends.
 */
public abstract class HkThunderBuySellBaseFragment extends HkTradeBaseFragment
        implements HkThunderBuyView, HintView, CloseablePanel, View.OnClickListener {

    /** The click events of the panel, logged under the direction's prefix. */
    public interface LogListener {
        void onButtonClick();

        void onCloseClick(View view);

        void onCancelClick();

        void onAllClick();

        void onHalfClick();

        void onThirdClick();

        void onQuarterClick();

        void onConfirmClick();

        void onAbortClick();
    }

    protected HkThunderBuyPresenter tradePresenter;
    /**
     * Must be set by the subclass's createPresenter during onCreate; the watchers, onResume,
     * onDestroy and getLotSize all call it without a null check.
     */
    protected HkThunderBuyPresenter presenter;
    /**
     * Must be set by initLogEvents; every click branch and both confirmation buttons call it.
     */
    protected LogListener logListener;

    protected String stockCode;
    protected String stockName;
    protected String stockMarket;
    protected String latestPrice;
    /** The order attribute sent with the order and the max-quantity query. */
    protected HkTradeDict orderType;
    protected boolean stockInfoLoaded;

    protected Button buyButton;
    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountEdit;
    protected TextView labelPrice;
    protected TextView labelQuantity;
    protected TextView labelTotal;
    protected TextView labelUnit;
    protected ImageButton minusPriceButton;
    protected ImageButton addPriceButton;
    protected ImageButton minusQuantityButton;
    protected ImageButton addQuantityButton;
    protected TextView rzrqTipsText;
    protected TextView moneyAmountText;
    protected TextView purchasePowerText;
    protected TextView maxNumberText;
    protected TextView financingMaxText;

    /**
     * Set by the host; when it is null, close does nothing and back is not consumed.
     */
    private CloseablePanel.OnCloseListener closeListener;

    public abstract void createPresenter();

    /** Fills the amount with 1/rate of the most that may be traded (1 = all). */
    protected abstract void onQuickAmountSelected(int rate);

    protected abstract void setupBuyButton();

    /** The trade keyboard's confirm key of the direction. */
    protected abstract int getBizType();

    /** The direction's word in the confirmation, e.g. 买入. */
    protected abstract String getActionText();

    protected abstract void updateMarginTips();

    protected abstract void updateBuyAmount(String buyAmount);

    protected abstract void submitBuyOrder(String orderType, String priceType, String entrustPrice, String entrustQty);

    /** Queries the most that may be traded at the price shown. */
    protected abstract void submitOrder();

    protected abstract void updateSkinColors();

    protected abstract void initLogEvents();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four stock fields stay null, and isHkMarket then treats the panel
        // as US.
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stock_code");
            stockName = args.getString("stock_name");
            stockMarket = args.getString("stock_market");
            latestPrice = args.getString("KEY_STOCK_LATEST_PRICE");
        }
        // HK takes the attribute currently chosen in HkTradeHelper; every other market is fixed to
        // wtsx_usa_xjp.
        orderType = isHkMarket() ? HkTradeHelper.getCurrentTradeMode() : HkTradeDict.wtsx_usa_xjp;
        createPresenter();
        initLogEvents();
    }

    protected boolean isHkMarket() {
        // Only a market string starting with "HK" counts as HK; null or anything else counts as
        // US.
        return stockMarket != null && stockMarket.startsWith("HK");
    }

    @Override
    protected String getTradeTag() {
        // The tag is the market's scdm value; it is passed to the price step helpers in onClick.
        return isHkMarket() ? HkTradeDict.scdm_hk.getValue() : HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_buy_sell_panel;
    }

    @Override
    protected void initViews() {
        ((TextView) rootView.findViewById(R.id.stock_name)).setText(stockName);
        ((TextView) rootView.findViewById(R.id.stock_code)).setText(stockCode);
        buyButton = (Button) rootView.findViewById(R.id.button_entrust_buy);
        priceEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        labelPrice = (TextView) rootView.findViewById(R.id.price_label);
        labelQuantity = (TextView) rootView.findViewById(R.id.amount_label);
        labelTotal = (TextView) rootView.findViewById(R.id.total_label);
        labelUnit = (TextView) rootView.findViewById(R.id.amount_unit_label);
        minusPriceButton = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        addPriceButton = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        minusQuantityButton = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        addQuantityButton = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        rzrqTipsText = (TextView) rootView.findViewById(R.id.rzrq_tips);
        moneyAmountText = (TextView) rootView.findViewById(R.id.buy_sell_total);
        purchasePowerText = (TextView) rootView.findViewById(R.id.purchase_power);
        maxNumberText = (TextView) rootView.findViewById(R.id.available_amount);
        financingMaxText = (TextView) rootView.findViewById(R.id.financing_max_number);

        // Both fields share one keyboard container, and left-key presses on either go to
        // keyHandler.
        LinearLayout keyboard = (LinearLayout) rootView.findViewById(R.id.keyboard_container);
        priceEdit.setupKeyboardViewContainer(keyboard);
        amountEdit.setupKeyboardViewContainer(keyboard);
        priceEdit.setLeftKeyHandler(keyHandler);
        amountEdit.setLeftKeyHandler(keyHandler);
        // These subclass hooks run after every view field is assigned, so they can use them.
        setupBuyButton();
        updateSkinColors();
        updateMarginTips();

        // Eleven buttons all route to onClick.
        int[] clickable = {R.id.close, R.id.button_entrust_cancel, R.id.button_entrust_buy, R.id.button_price_minus,
                R.id.button_price_plus, R.id.button_amount_minus, R.id.button_amount_plus, R.id.button_entrust_pay_all,
                R.id.button_entrust_pay_1_2, R.id.button_entrust_pay_1_3, R.id.button_entrust_pay_1_4};
        for (int id : clickable) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The latest price is set before the watchers are added, so this first text neither
        // queries the maximum nor computes a money amount.
        if (!TextUtils.isEmpty(latestPrice)) {
            priceEdit.setText(latestPrice);
        }
        priceEdit.addTextChangedListener(new Watcher(true));
        amountEdit.addTextChangedListener(new Watcher(false));
    }

    /** A price change asks again how much may be traded; both change the order's money amount. */
    private class Watcher implements TextWatcher {
        private final boolean price;

        Watcher(boolean price) {
            this.price = price;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only price edits query again, and only once the presenter holds stock info; amount
            // edits just recompute the total.
            if (price && presenter.getStockInfo() != null) {
                submitOrder();
            }
            updateMoneyAmount();
            enableConfirmKey();
        }
    }

    private void updateMoneyAmount() {
        String amount = amountEdit.getRealText().toString().trim();
        String price = priceEdit.getRealText().toString().trim();
        // An empty price or amount clears the money amount.
        if (amount.length() == 0 || price.length() == 0) {
            moneyAmountText.setText("");
            return;
        }
        try {
            // For example, amount 300 and price 1.235 give the product 370.5, which truncateScale
            // brings to two decimals before the subclass shows it.
            updateBuyAmount(DecimalUtils.truncateScale(DecimalUtils.multiply2(amount, price), 2));
        } catch (RuntimeException e) {
            // not a number yet: the last amount stays
        }
    }

    private void enableConfirmKey() {
        Map<Integer, Boolean> keys = new HashMap<Integer, Boolean>();
        // The direction's confirm key is enabled only while both fields hold text; the same map
        // goes to both fields because they share the keyboard.
        keys.put(getBizType(), priceEdit.getRealText().length() > 0 && amountEdit.getRealText().length() > 0);
        priceEdit.setKeyboardEnableKeysMap(keys);
        amountEdit.setKeyboardEnableKeysMap(keys);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stock info is queried again on every resume, so lot size and limits are fresh when the
        // panel comes back.
        if (!TextUtils.isEmpty(stockCode)) {
            presenter.queryStockInfo(stockCode);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the fragment finishes its own teardown.
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * A field initializer, so the handler exists before initViews passes it to the fields; it runs
     * on the main thread.
     */
    private final Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The direction's confirm key hides the keyboard and confirms; -9 to -12 select rates
            // 1 to 4, like the all, 1/2, 1/3 and 1/4 buttons; -8 only hides the keyboard.
            if (msg.what == getBizType()) {
                TradeKeyboardManager.getInstance().hideKeyboard();
                confirmOrder();
            } else if (msg.what == -9) {
                onQuickAmountSelected(1);
            } else if (msg.what == -10) {
                onQuickAmountSelected(2);
            } else if (msg.what == -11) {
                onQuickAmountSelected(3);
            } else if (msg.what == -12) {
                onQuickAmountSelected(4);
            } else if (msg.what == -8) {
                TradeKeyboardManager.getInstance().hideKeyboard();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch logs through logListener first, then acts.
        if (id == R.id.close) {
            logListener.onCloseClick(v);
            close();
        } else if (id == R.id.button_entrust_cancel) {
            logListener.onCancelClick();
            close();
        } else if (id == R.id.button_entrust_buy) {
            logListener.onButtonClick();
            confirmOrder();
        } else if (id == R.id.button_entrust_pay_all) {
            logListener.onAllClick();
            onQuickAmountSelected(1);
        } else if (id == R.id.button_entrust_pay_1_2) {
            logListener.onHalfClick();
            onQuickAmountSelected(2);
        } else if (id == R.id.button_entrust_pay_1_3) {
            logListener.onThirdClick();
            onQuickAmountSelected(3);
        } else if (id == R.id.button_entrust_pay_1_4) {
            logListener.onQuarterClick();
            onQuickAmountSelected(4);
        } else if (id == R.id.button_price_minus) {
            // Minus steps the price through setSellPrice and plus through setBuyPrice, using the
            // market's decimals and tag.
            HkTradeHelper.setSellPrice(priceEdit, priceEdit.getRealText().toString().trim(), getDecimals(), getTradeTag(), "");
        } else if (id == R.id.button_price_plus) {
            HkTradeHelper.setBuyPrice(priceEdit, priceEdit.getRealText().toString().trim(), getDecimals(), getTradeTag(), "");
        } else if (id == R.id.button_amount_minus) {
            // The amount steps down with setVolumeFloored and up with setVolumeCapped, both sized
            // by the stock's lot.
            HkTradeHelper.setVolumeFloored(amountEdit, amountEdit.getRealText().toString().trim(), getLotSize());
        } else if (id == R.id.button_amount_plus) {
            HkTradeHelper.setVolumeCapped(amountEdit, amountEdit.getRealText().toString().trim(), getLotSize());
        }
    }

    /** HK prices keep three decimals, US prices two. */
    private int getDecimals() {
        return isHkMarket() ? 3 : 2;
    }

    private int getLotSize() {
        StockInfo info = presenter.getStockInfo();
        // Before stock info loads, parseLotSize gets an empty string.
        return HkTradeHelper.parseLotSize(info == null ? "" : info.getmMrdw());
    }

    private void close() {
        // With no listener set, closing does nothing.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /** The price must be a number above zero and the amount filled before the confirmation opens. */
    private void confirmOrder() {
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        // Checks run in order: empty price, then a price that parses to zero (such as "0.000"),
        // then one that does not parse (such as "abc"), then an empty amount; the first failure
        // shows its message and stops.
        if (price.length() == 0) {
            showMessage(R.string.trade_stockprice_noempty_message);
            return;
        }
        try {
            if (Double.parseDouble(price) == 0d) {
                showMessage(R.string.trade_tips_price_zero);
                return;
            }
        } catch (NumberFormatException e) {
            showMessage(R.string.trade_price_invalidate_tips);
            return;
        }
        if (amount.length() == 0) {
            showMessage(R.string.trade_stocknum_noempty_message);
            return;
        }
        StringBuilder message = new StringBuilder();
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        // With no account loaded, the account line is left out.
        if (user != null) {
            message.append("交易账户：").append(user.getKhmc()).append("(").append(user.getUserId()).append(")<br/>");
        }
        message.append("证券代码：").append(stockCode).append("<br/>")
                .append("证券名称：").append(stockName).append("<br/>")
                .append("委托类型：").append(orderType.getLabel()).append("<br/>")
                .append(getActionText()).append("价格：").append(price).append("<br/>")
                .append(getActionText()).append("数量：").append(amount);
        DialogUtil2.createConfirmDialog(activity, getActionText() + "委托", message.toString(), 3, "确定" + getActionText(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logListener.onConfirmClick();
                        dialog.dismiss();
                        // The entrust kind wtlx_buy_sell goes in as orderType, and the panel's
                        // order attribute goes in as priceType, with the price and amount captured
                        // when the dialog opened.
                        submitBuyOrder(HkTradeDict.wtlx_buy_sell.getValue(), orderType.getValue(), price, amount);
                    }
                }, getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logListener.onAbortClick();
                        dialog.dismiss();
                    }
                }).show();
    }

    protected void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
        // Every message of the panel goes through this single-button dialog, which has an empty
        // title.
        DialogUtil2.createAlertDialog(activity, "", message, getString(R.string.dialog_left_btn), listener).show();
    }

    @Override
    public void onEntrustSuccess(BuySellEntrust result) {
        // Clearing the amount also clears the money amount and disables the confirm key through
        // the watcher; purchase power and the tradable maximum are then queried again.
        amountEdit.setText("");
        showAlertDialog(getString(R.string.trade_thunder_sell_buy_result_content_fromat, result.getmWtbh()), null);
        presenter.queryPurchasePower(stockCode);
        submitOrder();
    }

    @Override
    public void showMessage(int message) {
        showAlertDialog(getString(message), null);
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setAmount(String amount) {
        setAmountText(amount);
    }

    @Override
    public void setPriceText(String price) {
        // This fires the price watcher, which queries the maximum again if stock info is loaded;
        // the cursor moves to the end.
        priceEdit.setText(price);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void setAmountText(String amount) {
        amountEdit.setText(amount);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void reset() {
        // Only the amount is cleared; the price stays for the next order.
        amountEdit.setText("");
    }

    @Override
    public void onTradeMessage(String message) {
        showAlertDialog(message, null);
    }

    @Override
    public void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        showAlertDialog(message, listener);
    }

    @Override
    public void setOnCloseListener(CloseablePanel.OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open keyboard on the price field, then on the amount field, then
        // closes the panel.
        if (priceEdit != null && priceEdit.isKeyboardShowing()) {
            priceEdit.detachKeyboard();
            return true;
        }
        if (amountEdit != null && amountEdit.isKeyboardShowing()) {
            amountEdit.detachKeyboard();
            return true;
        }
        if (closeListener != null) {
            closeListener.onClose();
            return true;
        }
        // Returns false only when no keyboard is showing and no close listener is set.
        return false;
    }
}
