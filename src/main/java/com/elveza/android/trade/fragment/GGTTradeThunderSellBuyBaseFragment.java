/*
 * Runs a quick HK Connect buy or sell panel. onCreate reads the stock and channel arguments,
 * records whether an HK trade user exists, and lets the subclass build its presenter and event-id
 * maps. initViewLastChance then wires the price and amount inputs, their trade keyboard and the
 * panel's buttons. Text changes go through Watcher and keyboard keys through keyHandler; these
 * refresh the money total, enable the order key and ask the presenter for quick amounts. The
 * presenter answers through the view callbacks at the end of the class. In each hook pair one name
 * calls the other, so a subclass overrides whichever name it uses and the default body applies
 * otherwise.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.presenter.GgtTradePresenter;
import com.elveza.android.common.view.HintView;
import com.elveza.android.common.view.HkThunderSellView;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HK Connect (港股通) quick buy/sell panel (arguments stock_code, stock_name, KEY_STOCK_LATEST_PRICE
 * and KEY_MARKET_TYPE, the channel "HG" Shanghai or else Shenzhen): price and amount with their
 * steps, the order attribute (委托方式) of the page's list, the most that may be traded at the price,
 * the quick amounts and the money amount, then the page's confirmation and the order. The buy and
 * sell pages name the same fields and hooks differently: each pair below holds one view or hook
 * under both names.
 */
public abstract class GGTTradeThunderSellBuyBaseFragment extends TradeBaseFragment
        implements View.OnClickListener, HkThunderSellView, HintView {

    /**
     * Argument key for the price first put into the price input; an empty or missing value leaves
     * the input as laid out.
     */
    public static final String KEY_STOCK_LATEST_PRICE = "KEY_STOCK_LATEST_PRICE";
    /**
     * Argument key for the market channel, stored in both marketType and tradeChannel; it defaults
     * to "HG" when absent.
     */
    public static final String KEY_MARKET_TYPE = "KEY_MARKET_TYPE";

    /** Whether the panel may trade: only with an HK trade account in use. */
    public enum AccountState {
        Normal, NotLogin
    }

    /**
     * Three names for one presenter: onCreate makes all three point at whichever one the subclass
     * set.
     */
    protected GgtTradePresenter presenter;
    protected GgtTradePresenter ggtPresenter;
    protected GgtTradePresenter basePresenter;

    protected String stockCode;
    protected String stockName;
    protected String marketType;
    protected String tradeChannel;
    private String latestPrice;
    protected HkTradeDict tradeMode;
    /**
     * Starts as NotLogin and is set once in onCreate; onResume queries stock info only when it is
     * Normal.
     */
    protected AccountState accountState = AccountState.NotLogin;
    protected Dialog confirmDialog;
    /**
     * Last tradable quantity reported for the current stock code; replies for other codes leave it
     * unchanged.
     */
    private String maxQuantity = "";

    /**
     * View id to log-event id for clicks; onCreate keeps whichever of the two names the subclass
     * filled and points both at it, and either may stay null.
     */
    protected HashMap<Integer, String> clickEventIds;
    protected HashMap<Integer, String> buttonLogIds;
    /**
     * View id to log-event id logged when a price or amount input gains focus, merged in onCreate
     * the same way as the click maps.
     */
    protected HashMap<Integer, String> inputEventIds;
    protected HashMap<Integer, String> inputLogIds;

    /**
     * Each pair of fields below holds one view under its buy-page and sell-page names;
     * initViewLastChance assigns both from one findViewById.
     */
    protected EditTextWithDel priceInput;
    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountInput;
    protected EditTextWithDel amountEdit;
    protected ImageButton priceMinusButton;
    protected ImageButton priceAddButton;
    protected ImageButton pricePlusButton;
    protected ImageButton amountMinusButton;
    protected ImageButton amountAddButton;
    protected ImageButton amountPlusButton;
    protected TextView priceTitleText;
    protected TextView priceLabel;
    protected TextView priceValueText;
    protected TextView priceUnitLabel;
    protected TextView amountTitleText;
    protected TextView amountLabel;
    protected TextView amountValueText;
    protected TextView amountUnitLabel;
    protected ImageView arrowImage;
    protected Button bottomButton;
    protected Button bottomRightButton;
    protected TextView tradeTypeText;
    protected TextView entrustTypeView;
    private TextView availableAmountText;
    private TextView totalText;

    /** Keys of the trade keyboard: the order key (getRequestCode) confirms, -9..-12 quick amounts. */
    private final Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The order key arrives with the subclass's request code, so a base request code of 0
            // still reaches this branch for a key with code 0.
            if (msg.what == getRequestCode()) {
                validateAndConfirm();
            } else if (msg.what == -9 || msg.what == -10 || msg.what == -11 || msg.what == -12) {
                // Maps keys -9..-12 onto the same rates as the quick-amount buttons: -9 gives 1
                // (all), -10 gives 2, -11 gives 3, -12 gives 4.
                presenter.selectQuantityRate(-8 - msg.what);
            }
        }
    };

    // Hooks, each under the buy page's name and the sell page's name.

    public void createPresenter() {
        // A subclass sets presenter or basePresenter here; onCreate falls back from one to the
        // other afterwards.
        initPresenter();
    }

    public void initPresenter() {
    }

    /**
     * The default chain ends in null, which is passed as the type list to EntrustTypeDialog2
     * unless a subclass overrides either name.
     */
    protected List<HkTradeDict> getEntrustTypes() {
        return getTradeDicts();
    }

    protected List<HkTradeDict> getTradeDicts() {
        return null;
    }

    /**
     * Called from initViewLastChance before the latest price is filled in, so tradeMode should be
     * chosen here before onResume reads its value.
     */
    public void initTradeMode() {
        refreshEntrustMode();
    }

    public void refreshEntrustMode() {
    }

    /**
     * Reached only after validateAndConfirm has accepted the price and amount.
     */
    public void confirmBuy() {
        showSellConfirmDialog();
    }

    public void showSellConfirmDialog() {
    }

    /**
     * Fills clickEventIds or buttonLogIds; onCreate unifies the two right after this call.
     */
    void initClickEventIds() {
        initButtonLogIds();
    }

    void initButtonLogIds() {
    }

    void initInputEventIds() {
        initInputLogIds();
    }

    void initInputLogIds() {
    }

    /**
     * Id logged when the account prefix is tapped; a null result logs nothing.
     */
    String getSwitchEventId() {
        return getSwitchLogId();
    }

    String getSwitchLogId() {
        return null;
    }

    /**
     * Called with true once the views are bound.
     */
    void applyBuyStyle(boolean isBuy) {
        setSellStyle(isBuy);
    }

    void setSellStyle(boolean activited) {
    }

    /**
     * Presenter callback for stock info; it forwards to the sell page's hook name.
     */
    @Override
    public void onStockInfoLoaded(StockInfo stockInfo) {
        onStockInfoChanged(stockInfo);
    }

    public void onStockInfoChanged(StockInfo stockInfo) {
    }

    /**
     * The flag is false for price edits and order-type changes, and true after an order succeeds.
     */
    public void requestPriceRefresh(boolean fromUserAction) {
        onPriceChanged(fromUserAction);
    }

    public void onPriceChanged(boolean isLast) {
    }

    /** Key code of the trade keyboard's order key: -27 buy, -28 sell. */
    protected int getRequestCode() {
        // The default chain gives 0, so isBuy holds only for a subclass that returns -27.
        return getBizType();
    }

    protected int getBizType() {
        return 0;
    }

    protected String formatTotalText(String data) {
        // Wraps the computed money amount in the layout's total string.
        return mActivity.getResources().getString(R.string.trade_thunder_sell_buy_buy_total_fromat, data);
    }

    protected Spanned formatAvailableText(String data) {
        // The available-quantity string is read as HTML, so its markup styles the figure.
        return Html.fromHtml(mActivity.getResources().getString(
                R.string.trade_thunder_sell_buy_amount_available_buy_fromat, data));
    }

    /**
     * Chooses buy-side lot size and messages; every other request code is treated as sell.
     */
    private boolean isBuy() {
        return getRequestCode() == -27;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the stock fields stay null and marketType is never set.
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stock_code");
            stockName = args.getString("stock_name");
            latestPrice = args.getString(KEY_STOCK_LATEST_PRICE);
            marketType = tradeChannel = args.getString(KEY_MARKET_TYPE, "HG");
        }
        // Only checks for a user at creation; a login made later is not seen by this fragment.
        accountState = HkTradeAccountManager.getInstance().getUser() != null ? AccountState.Normal
                : AccountState.NotLogin;
        createPresenter();
        // If the subclass set only basePresenter, it is taken as presenter before all three names
        // are aliased.
        if (presenter == null) {
            presenter = basePresenter;
        }
        ggtPresenter = basePresenter = presenter;
        initClickEventIds();
        // Prefers clickEventIds when both maps are set, then points both names at the chosen map.
        clickEventIds = buttonLogIds = clickEventIds != null ? clickEventIds : buttonLogIds;
        initInputEventIds();
        inputEventIds = inputLogIds = inputEventIds != null ? inputEventIds : inputLogIds;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_thunder_sell_buy;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        View root = mRootView;
        ((TextView) root.findViewById(R.id.stock_code)).setText(stockCode);
        ((TextView) root.findViewById(R.id.stock_name)).setText(stockName);
        // Shows the HK user's id; without a user the label keeps its layout text.
        TextView accountText = (TextView) root.findViewById(R.id.account_prefix);
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        if (user != null) {
            accountText.setText(user.getUserId());
        }
        priceTitleText = priceLabel = (TextView) root.findViewById(R.id.price_label);
        priceValueText = priceUnitLabel = (TextView) root.findViewById(R.id.price_unit_label);
        amountTitleText = amountLabel = (TextView) root.findViewById(R.id.amount_label);
        amountValueText = amountUnitLabel = (TextView) root.findViewById(R.id.amount_unit_label);
        priceMinusButton = (ImageButton) root.findViewById(R.id.button_price_minus);
        priceAddButton = pricePlusButton = (ImageButton) root.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) root.findViewById(R.id.button_amount_minus);
        amountAddButton = amountPlusButton = (ImageButton) root.findViewById(R.id.button_amount_plus);
        bottomButton = bottomRightButton = (Button) root.findViewById(R.id.button_entrust_buy);
        tradeTypeText = entrustTypeView = (TextView) root.findViewById(R.id.trade_type_text);
        arrowImage = (ImageView) root.findViewById(R.id.trade_type_arrow);
        availableAmountText = (TextView) root.findViewById(R.id.available_amount);
        totalText = (TextView) root.findViewById(R.id.buy_sell_total);
        priceInput = priceEdit = (EditTextWithDel) root.findViewById(R.id.buy_sell_price);
        amountInput = amountEdit = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        LinearLayout keyboardContainer = (LinearLayout) root.findViewById(R.id.keyboard_container);
        // Both inputs share one keyboard container and send left-side keys to keyHandler.
        for (final EditTextWithDel edit : new EditTextWithDel[]{priceEdit, amountEdit}) {
            edit.setupKeyboardViewContainer(keyboardContainer);
            edit.setLeftKeyHandler(keyHandler);
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Logs only when the input gains focus and its id has an event id.
                    if (hasFocus && inputEventIds != null && inputEventIds.get(v.getId()) != null) {
                        EMLogEvent.logEvent(mActivity, inputEventIds.get(v.getId()));
                    }
                }
            });
        }
        int[] clickable = {R.id.close, R.id.account_prefix, R.id.view_my_trade, R.id.trade_type_layout,
                R.id.button_price_minus, R.id.button_price_plus, R.id.button_amount_minus, R.id.button_amount_plus,
                R.id.button_entrust_pay_all, R.id.button_entrust_pay_1_2, R.id.button_entrust_pay_1_3,
                R.id.button_entrust_pay_1_4, R.id.button_entrust_cancel, R.id.button_entrust_buy};
        // Every listed view must exist in the layout, since findViewById is used without a null
        // check.
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
        initTradeMode();
        applyBuyStyle(true);
        // The latest price is set before the watchers are added, so this first fill does not
        // trigger a refresh or a total.
        if (!TextUtils.isEmpty(latestPrice)) {
            priceEdit.setText(latestPrice);
        }
        priceEdit.addTextChangedListener(new Watcher(true));
        amountEdit.addTextChangedListener(new Watcher(false));
    }

    /** A price change asks again how much may be traded; both change the money amount. */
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
            // A price edit asks for a refresh only once stock info has loaded, since the presenter
            // needs it for the new quantity.
            if (price && presenter.getStockInfo() != null) {
                requestPriceRefresh(false);
            }
            updateTotal();
            Map<Integer, Boolean> keys = new HashMap<Integer, Boolean>();
            // The order key is enabled only while both inputs hold text; e.g. price "3.2" with an
            // empty amount disables it.
            keys.put(getRequestCode(), priceEdit.getRealText().length() > 0 && amountEdit.getRealText().length() > 0);
            priceEdit.setKeyboardEnableKeysMap(keys);
            amountEdit.setKeyboardEnableKeysMap(keys);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped without an HK user or a stock code; otherwise the query sends the current price
        // text and the order type's value.
        if (accountState == AccountState.Normal && !TextUtils.isEmpty(stockCode)) {
            presenter.queryStockInfo(marketType, stockCode, stockName, priceEdit.getRealText().toString().trim(),
                    tradeMode.getValue());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter; it may be null if the subclass never set one.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void updateTotal() {
        String price = priceEdit.getRealText().toString().trim();
        String amount = amountEdit.getRealText().toString().trim();
        // An empty price or amount clears the total instead of computing it.
        if (price.length() == 0 || amount.length() == 0) {
            totalText.setText("");
            return;
        }
        try {
            // Multiplies the amount by the price and passes the result with scale 2 to
            // DecimalUtils.truncateScale; any RuntimeException while parsing, such as a price of
            // ".", clears the total.
            totalText.setText(formatTotalText(DecimalUtils.truncateScale(DecimalUtils.multiply2(amount, price), 2)));
        } catch (RuntimeException e) {
            totalText.setText("");
        }
    }

    private int getLotSize() {
        StockInfo info = presenter.getStockInfo();
        // Buy uses the stock's buy unit and sell its sell unit; with no stock info an empty string
        // is parsed instead.
        return HkTradeHelper.parseLotSize(info == null ? "" : isBuy() ? info.getmMrdw() : info.getmMcdw());
    }

    /** The price must be a number above zero and the amount filled before the page's confirmation. */
    private void validateAndConfirm() {
        String price = priceEdit.getRealText().toString().trim();
        if (price.length() == 0) {
            showMessage(R.string.trade_stockprice_noempty_message);
            return;
        }
        try {
            // Any text that parses to zero, such as "0.000", is refused; text that cannot be
            // parsed falls to the invalid-price message.
            if (Double.parseDouble(price) == 0d) {
                showMessage(R.string.trade_tips_price_zero);
                return;
            }
        } catch (NumberFormatException e) {
            showMessage(R.string.trade_price_invalidate_tips);
            return;
        }
        if (amountEdit.getRealText().toString().trim().length() == 0) {
            // The empty-amount message differs between the buy and sell sides.
            showMessage(isBuy() ? R.string.trade_stocknum_noempty_message : R.string.trade_stocknum_sell_noempty_message);
            return;
        }
        confirmBuy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logging happens before the action, so it also covers buttons that do nothing else.
        if (clickEventIds != null && clickEventIds.get(id) != null) {
            EMLogEvent.logEvent(mActivity, clickEventIds.get(id));
        }
        if (id == R.id.close || id == R.id.button_entrust_cancel) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.account_prefix) {
            // The account tap only logs an event; it performs no switch.
            if (getSwitchEventId() != null) {
                EMLogEvent.logEvent(mActivity, getSwitchEventId());
            }
        } else if (id == R.id.trade_type_layout) {
            EntrustTypeDialog2 dialog = new EntrustTypeDialog2(mActivity);
            dialog.setListener(new EntrustTypeDialog2.EntrustTypeListener() {
                @Override
                public void onTypeSelected(HkTradeDict type) {
                    // The chosen type replaces tradeMode and its label, then a price refresh runs
                    // so the quantity follows the new type.
                    tradeMode = type;
                    tradeTypeText.setText(type.getLabel());
                    requestPriceRefresh(false);
                }

                @Override
                public void onTipsClick() {
                }
            });
            dialog.show(tradeMode, getEntrustTypes());
        } else if (id == R.id.button_price_minus) {
            // Minus steps the price through the helper's sell-price rule and plus through its
            // buy-price rule, both with the HK market code.
            HkTradeHelper.setSellPrice(priceEdit, priceEdit.getRealText().toString().trim(), 3,
                    HkTradeDict.scdm_hk.getValue(), "");
        } else if (id == R.id.button_price_plus) {
            HkTradeHelper.setBuyPrice(priceEdit, priceEdit.getRealText().toString().trim(), 3,
                    HkTradeDict.scdm_hk.getValue(), "");
        } else if (id == R.id.button_amount_minus) {
            // Amount steps use the lot size of the current side, so they depend on loaded stock
            // info.
            HkTradeHelper.setVolumeFloored(amountEdit, amountEdit.getRealText().toString().trim(), getLotSize());
        } else if (id == R.id.button_amount_plus) {
            HkTradeHelper.setVolumeCapped(amountEdit, amountEdit.getRealText().toString().trim(), getLotSize());
        } else if (id == R.id.button_entrust_pay_all) {
            // Quick amounts send rates 1 to 4 for all, half, a third and a quarter, matching the
            // keyboard keys -9 to -12.
            presenter.selectQuantityRate(1);
        } else if (id == R.id.button_entrust_pay_1_2) {
            presenter.selectQuantityRate(2);
        } else if (id == R.id.button_entrust_pay_1_3) {
            presenter.selectQuantityRate(3);
        } else if (id == R.id.button_entrust_pay_1_4) {
            presenter.selectQuantityRate(4);
        } else if (id == R.id.button_entrust_buy) {
            validateAndConfirm();
        }
    }

    protected void showToast(int resId) {
        if (mActivity != null) {
            Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    private void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
        // A dialog with an empty title and one labelled button; the listener, if any, runs when
        // that button is pressed.
        DialogUtils.createGravityTwoButtonDialog(mActivity, "", message, -1,
                getString(R.string.dialog_left_btn), listener, "", null).show();
    }

    private void showAvailable(String code, String quantity) {
        // A reply for a different code keeps the old quantity but still redraws the text from it.
        if (stockCode != null && stockCode.equals(code)) {
            maxQuantity = quantity;
        }
        availableAmountText.setText(TextUtils.isEmpty(maxQuantity) ? "" : formatAvailableText(maxQuantity));
    }

    @Override
    public void showMaxBuyNumber(String mZqdm, String mKmmZdmcsl, String mRzrqbdkmmzdmcsl) {
        // Only the second figure is shown; the third argument is not used.
        showAvailable(mZqdm, mKmmZdmcsl);
    }

    @Override
    public void showCanSellAmount(String availAmount, String code, String name) {
        showAvailable(code, availAmount);
    }

    @Override
    public void showUnsupportedStockDialog() {
        showAlertDialog("暂不支持购买该股票", null);
    }

    @Override
    public void showPurchasePower(String purchasePower, String mCurrencyType) {
    }

    @Override
    public void hidePurchasePower() {
    }

    @Override
    public void onEntrustSuccess(BuySellEntrust result) {
        // Clears the amount, shows the order number from the result, then refreshes with true.
        amountEdit.setText("");
        showAlertDialog(getString(R.string.trade_thunder_sell_buy_result_content_fromat, result.getmWtbh()), null);
        requestPriceRefresh(true);
    }

    @Override
    public void showMessage(int message) {
        showAlertDialog(getString(message), null);
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setAmount(String amount) {
        setAmountText(amount);
    }

    @Override
    public void setPriceText(String price) {
        // Sets the caret at the end; the price watcher then refreshes the quantity and total as
        // for a user edit.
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
        // Clearing the amount also clears the total and disables the order key through the
        // watcher.
        amountEdit.setText("");
    }

    @Override
    public void onTradeMessage(String message) {
        showAlertDialog(message, null);
    }

    @Override
    public void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        // The listener is attached to the dialog's only button, so confirming the order goes
        // through that button.
        showAlertDialog(message, listener);
    }
}
