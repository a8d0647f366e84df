/*
 * Drives a one-screen quick order form for a single stock. The arguments give the code, name,
 * market and price strings. The subclass supplies the presenter, the styling, the log ids and the
 * confirmation dialog, and the form asks the presenter for the most that can be traded and for the
 * available funds. A price change from the step buttons or the limit texts, or leaving the price
 * field after typing, sends a new max-quantity query; every edit recomputes the total, and the
 * fraction buttons and keys fill the amount from the presenter's last max. Presenter callbacks hop
 * to the UI thread before touching views, and an order passes a login check and empty-field checks
 * before the subclass's dialog.
 */
package com.elveza.android.trade.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.common.presenter.LandTradeThunderSellBuyPresenter;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A-share quick buy/sell window (闪电买入/卖出): code, name, price and amount with their steps,
 * the limit prices, how much can be bought or sold at the price, the position fractions and the
 * available funds, then an order after the confirmation that the subclass builds. The presenter
 * asks the trade socket; buy and sell differ in presenter, colours, texts and log ids.
 */
public abstract class LandTradeThunderSellBuyBaseFragment extends TradeBaseFragment
        implements View.OnClickListener, LandTradeThunderSellBuyPresenter.BaseView,
        LandTradeThunderSellBuyPresenter.View {

    /**
     * Argument keys for the price strings. The latest price also sets priceDecimals, and the two
     * limit prices fill and label the limit texts. The code, name and market use plain literal
     * keys read in onCreate.
     */
    public static final String KEY_STOCK_LATEST_PRICE = "KEY_STOCK_LATEST_PRICE";
    public static final String KEY_STOCK_LIMIT_UP_PRICE = "KEY_STOCK_LIMIT_UP_PRICE";
    public static final String KEY_STOCK_LIMIT_DOWN_PRICE = "KEY_STOCK_LIMIT_DOWN_PRICE";
    /**
     * Request code sent with every login route opened by openLogin.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    protected LandTradeThunderSellBuyPresenter basePresenter;
    /**
     * The presenter that is queried and detached here, set by the subclass in initPresenter. lot,
     * fillAmountByFraction and the amount buttons call it directly, so it must be set once
     * initPresenter returns.
     */
    protected LandTradeThunderSellBuyPresenter presenter;

    protected String stockCode;
    protected String stockName;
    protected String marketCode;
    private String latestPrice;
    private String limitUpPrice;
    private String limitDownPrice;
    /**
     * Digits after the last dot in the latest price, used by the price step buttons. It stays 0
     * when there is no latest price or it has no dot.
     */
    private int priceDecimals;

    /**
     * Maps a view id to a log event id and is filled by the subclass. An id missing from the map
     * logs nothing.
     */
    protected HashMap<Integer, String> buttonLogIds;
    protected HashMap<Integer, String> inputLogIds;

    protected EditTextWithDel priceEdit;
    protected EditTextWithDel amountEdit;
    protected ImageButton priceMinusButton;
    protected ImageButton pricePlusButton;
    protected ImageButton amountMinusButton;
    protected ImageButton amountPlusButton;
    protected TextView priceLabel;
    protected TextView priceUnitLabel;
    protected TextView amountLabel;
    protected TextView amountUnitLabel;
    protected Button bottomRightButton;
    private TextView availableAmountText;
    private TextView availableAssetsText;
    private TextView totalText;
    private TradeLogoutDialogFragment logoutDialog;

    /** Keys of the trade keyboard: its buy or sell key (getBizType) orders, -8 hides it. */
    private final Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Key codes are compared as ints. The order key equals getBizType, and fraction keys
            // -9 to -12 map through -8 - what, so -9 gives 1 (all), -10 gives 2, -11 gives 3 and
            // -12 gives 4.
            if (msg.what == getBizType()) {
                validateAndConfirm();
            } else if (msg.what == -9 || msg.what == -10 || msg.what == -11 || msg.what == -12) {
                fillAmountByFraction(-8 - msg.what);
            }
        }
    };

    public abstract void initPresenter();

    protected abstract void setTradeStyle(boolean activited);

    public abstract void showConfirmDialog();

    protected abstract Spanned formatAvailableText(String data);

    abstract void initButtonLogIds();

    abstract void initInputLogIds();

    /** Key code of the trade keyboard's order key: -27 buy, -28 sell. */
    protected abstract int getBizType();

    abstract String getSwitchLogId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stock_code");
            stockName = args.getString("stock_name");
            marketCode = args.getString("stock_market");
            latestPrice = args.getString(KEY_STOCK_LATEST_PRICE);
            limitUpPrice = args.getString(KEY_STOCK_LIMIT_UP_PRICE);
            limitDownPrice = args.getString(KEY_STOCK_LIMIT_DOWN_PRICE);
            // For example, "12.345" has length 6 and its last dot at index 2, so 6 - 2 - 1 = 3
            // decimals, while "12" keeps 0.
            if (!TextUtils.isEmpty(latestPrice) && latestPrice.contains(".")) {
                priceDecimals = latestPrice.length() - latestPrice.lastIndexOf('.') - 1;
            }
        }
        // Runs after the arguments are read, so the stock fields are already set when the subclass
        // builds its presenter, and before any view listener reads the log-id maps.
        initPresenter();
        initButtonLogIds();
        initInputLogIds();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_land_thunder_sell_buy;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        View root = mRootView;
        ((TextView) root.findViewById(R.id.stock_code)).setText(stockCode);
        ((TextView) root.findViewById(R.id.stock_name)).setText(stockName);
        TextView accountText = (TextView) root.findViewById(R.id.account_prefix);
        // The user id is shown only for a logged-in user. A tap on this text logs the switch event
        // and opens login either way.
        if (UserInfo.getInstance().isUserAvailable()) {
            accountText.setText(UserInfo.getInstance().getUser().getUserId());
        }
        accountText.setOnClickListener(this);
        priceLabel = (TextView) root.findViewById(R.id.price_label);
        priceUnitLabel = (TextView) root.findViewById(R.id.price_unit_label);
        amountLabel = (TextView) root.findViewById(R.id.amount_label);
        amountUnitLabel = (TextView) root.findViewById(R.id.amount_unit_label);
        priceMinusButton = (ImageButton) root.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) root.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) root.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) root.findViewById(R.id.button_amount_plus);
        bottomRightButton = (Button) root.findViewById(R.id.button_entrust_buy);
        availableAmountText = (TextView) root.findViewById(R.id.available_amount);
        availableAssetsText = (TextView) root.findViewById(R.id.available_assets);
        totalText = (TextView) root.findViewById(R.id.buy_sell_total);
        LinearLayout keyboardContainer = (LinearLayout) root.findViewById(R.id.keyboard_container);
        amountEdit = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        priceEdit = (EditTextWithDel) root.findViewById(R.id.buy_sell_price);
        // Both fields share one keyboard container and one key handler, so the order and fraction
        // keys work from either field.
        for (final EditTextWithDel edit : new EditTextWithDel[]{priceEdit, amountEdit}) {
            edit.setupKeyboardViewContainer(keyboardContainer);
            edit.setLeftKeyHandler(keyHandler);
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && inputLogIds != null && inputLogIds.get(v.getId()) != null) {
                        EMLogEvent.logEvent(mActivity, inputLogIds.get(v.getId()));
                    }
                    // Typing in the focused price field does not query on each character. The
                    // query is sent once focus leaves the price field.
                    if (!hasFocus && v == priceEdit) {
                        queryMaxQuantity();
                    }
                }
            });
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A price set by a button (field not focused) asks the new buyable/sellable.
                    if (edit == priceEdit && !priceEdit.isFocused()) {
                        queryMaxQuantity();
                    }
                    updateTotal();
                    // Passes the edited field so that only its keyboard gets the refreshed
                    // order-key state.
                    updateKeyboardKeys(edit);
                }
            });
        }
        // The limit texts get their click listener here, not from the clickable array, and only
        // when they are shown.
        setLimitText((TextView) root.findViewById(R.id.limit_down), R.string.trade_thunder_sell_buy_limit_down_fromat, limitDownPrice);
        setLimitText((TextView) root.findViewById(R.id.limit_up), R.string.trade_thunder_sell_buy_limit_up_fromat, limitUpPrice);
        int[] clickable = {R.id.close, R.id.button_price_minus, R.id.button_price_plus, R.id.button_amount_minus,
                R.id.button_amount_plus, R.id.button_entrust_pay_all, R.id.button_entrust_pay_1_2,
                R.id.button_entrust_pay_1_3, R.id.button_entrust_pay_1_4, R.id.button_entrust_cancel,
                R.id.button_entrust_buy};
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
        setTradeStyle(true);
        // Setting the price fires afterTextChanged with the field unfocused, which queries the max
        // quantity. With no usable latest price the text never changes, so the query is sent
        // directly with an empty price.
        if (!TextUtils.isEmpty(latestPrice) && !TradeRule.isZeroValue(latestPrice)) {
            priceEdit.setText(latestPrice);
        } else {
            queryMaxQuantity();
        }
    }

    private void setLimitText(TextView view, int format, String price) {
        // INVISIBLE keeps the text's space in the layout. A missing or zero limit gets no click
        // listener, so it can never copy its price into the field.
        if (TextUtils.isEmpty(price) || TradeRule.isZeroValue(price)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setText(Html.fromHtml(getResources().getString(format, price)));
        view.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private void queryMaxQuantity() {
        if (priceEdit != null && presenter != null) {
            // Sends the trimmed real text of the price field. It may be empty, as in the fallback
            // query from initViewLastChance.
            presenter.queryMaxQuantity(stockCode, stockName, priceEdit.getRealText().toString().trim());
        }
    }

    private void updateTotal() {
        if (totalText == null || priceEdit == null || amountEdit == null) {
            return;
        }
        String price = priceEdit.getRealText().toString().trim();
        String amount = amountEdit.getRealText().toString().trim();
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(amount)) {
            totalText.setText("");
            return;
        }
        try {
            // The total is amount times price from DecimalUtils.multiply2, passed through
            // truncateScale with scale 2, then shown in the buy format when getBizType is -27 and
            // in the sell format otherwise. Any exception from parsing or math blanks the text.
            String total = DecimalUtils.truncateScale(DecimalUtils.multiply2(amount, price), 2);
            totalText.setText(getResources().getString(getBizType() == -27
                    ? R.string.trade_thunder_sell_buy_buy_total_fromat
                    : R.string.trade_thunder_sell_buy_sell_total_fromat, total));
        } catch (Exception e) {
            totalText.setText("");
        }
    }

    /** The keyboard's order key works only while price and amount are both filled. */
    private void updateKeyboardKeys(EditTextWithDel view) {
        if (priceEdit == null || amountEdit == null) {
            return;
        }
        Map<Integer, Boolean> keys = new HashMap<Integer, Boolean>();
        // Only the order key is put in the map, enabled when both real texts are non-empty.
        keys.put(getBizType(), !TextUtils.isEmpty(priceEdit.getRealText()) && !TextUtils.isEmpty(amountEdit.getRealText()));
        view.setKeyboardEnableKeysMap(keys);
    }

    private String lot() {
        String step = presenter.getStepAmount();
        // The lot for the fraction fill is the presenter's step amount, or "100" when that step is
        // "0".
        return "0".equals(step) ? "100" : step;
    }

    /** Fills the amount with 1/fraction of the most buyable or sellable, whole lots. */
    private void fillAmountByFraction(int fraction) {
        String max = presenter.getMaxQuantity();
        // A fraction outside 1 to 4, or an empty or null max, leaves the amount unchanged.
        if (fraction < 1 || fraction > 4 || TextUtils.isEmpty(max)) {
            return;
        }
        // Buy (-27) and sell use different TradeUtils helpers on the same max, fraction and lot,
        // and the cursor then moves to the end of the new text.
        amountEdit.setText(getBizType() == -27
                ? TradeUtils.roundDownToLot(max, fraction, lot())
                : TradeUtils.roundUpToLotUnit(max, fraction, lot()));
        amountEdit.setSelection(amountEdit.length());
    }

    private void validateAndConfirm() {
        // Login is checked first, so a logged-out user is routed to login even with empty fields.
        // Price is checked next, then amount, and each failed check stops at its toast.
        if (!UserInfo.getInstance().isUserAvailable()) {
            openLogin();
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getRealText().toString().trim())) {
            showToast(R.string.trade_stockprice_noempty_message);
            return;
        }
        if (TextUtils.isEmpty(amountEdit.getRealText().toString().trim())) {
            showToast(getBizType() == -27 ? R.string.trade_stocknum_noempty_message
                    : R.string.trade_stocknum_sell_noempty_message);
            return;
        }
        showConfirmDialog();
    }

    private void openLogin() {
        Bundle bundle = new Bundle();
        // Both the account text and the session-timeout dialog open login through here, with
        // istimeout set to true.
        bundle.putBoolean("istimeout", true);
        Modules.route(mActivity, ModuleNames.TRADE, "login", bundle, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click is logged before it is handled whenever its id is in buttonLogIds.
        if (buttonLogIds != null && buttonLogIds.get(id) != null) {
            EMLogEvent.logEvent(mActivity, buttonLogIds.get(id));
        }
        // Read once before the branches, so the step buttons work from the text as it stood at the
        // tap.
        String price = priceEdit.getRealText().toString().trim();
        String amount = amountEdit.getRealText().toString().trim();
        if (id == R.id.close || id == R.id.button_entrust_cancel) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.account_prefix) {
            EMLogEvent.logEvent(mActivity, getSwitchLogId());
            openLogin();
        } else if (id == R.id.button_price_minus) {
            // The step helpers get priceDecimals from onCreate. The new text fires
            // afterTextChanged, which queries the max quantity and updates the total.
            priceEdit.setText(TradeUtils.toNonNegativePrice(price, priceDecimals));
        } else if (id == R.id.button_price_plus) {
            priceEdit.setText(TradeUtils.formatPrice(price, priceDecimals));
        } else if (id == R.id.button_amount_minus) {
            // When the presenter's step is "0", the amount buttons fall back to the increment from
            // TradeSettings, whereas the fraction fill falls back to "100".
            String step = "0".equals(presenter.getStepAmount())
                    ? String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext())) : presenter.getStepAmount();
            amountEdit.setText(TradeUtils.toNonNegativeQuantity(amount, step));
        } else if (id == R.id.button_amount_plus) {
            String step = "0".equals(presenter.getStepAmount())
                    ? String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext())) : presenter.getStepAmount();
            amountEdit.setText(TradeUtils.formatQuantity(amount, step));
        } else if (id == R.id.limit_up) {
            priceEdit.setText(limitUpPrice);
        } else if (id == R.id.limit_down) {
            priceEdit.setText(limitDownPrice);
        } else if (id == R.id.button_entrust_pay_all) {
            fillAmountByFraction(1);
        } else if (id == R.id.button_entrust_pay_1_2) {
            fillAmountByFraction(2);
        } else if (id == R.id.button_entrust_pay_1_3) {
            fillAmountByFraction(3);
        } else if (id == R.id.button_entrust_pay_1_4) {
            fillAmountByFraction(4);
        } else if (id == R.id.button_entrust_buy) {
            validateAndConfirm();
        }
        // After a programmatic setText, the cursor of the changed field is moved to its end.
        if (id == R.id.button_price_minus || id == R.id.button_price_plus || id == R.id.limit_up || id == R.id.limit_down) {
            priceEdit.setSelection(priceEdit.length());
        } else if (id == R.id.button_amount_minus || id == R.id.button_amount_plus) {
            amountEdit.setSelection(amountEdit.length());
        }
    }

    protected void showToast(int resId) {
        if (mActivity != null) {
            Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMaxQuantity(final String quantity) {
        // Each presenter callback runs its view work on the UI thread. The null checks cover a
        // call that arrives before initViewLastChance has found the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (availableAmountText != null) {
                    availableAmountText.setText(TextUtils.isEmpty(quantity) ? "" : formatAvailableText(quantity));
                }
            }
        });
    }

    @Override
    public void showAvailableFunds(final String funds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (availableAssetsText != null) {
                    availableAssetsText.setText(TextUtils.isEmpty(funds) ? ""
                            : getResources().getString(R.string.trade_thunder_sell_buy_available_assets_fromat, funds));
                }
            }
        });
    }

    @Override
    public void showEntrustResult(final String message, boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The success flag is not read. Any non-empty message is shown, but only while the
                // fragment is added.
                if (!TextUtils.isEmpty(message) && isAdded()) {
                    showToastDialog(message);
                }
            }
        });
    }

    @Override
    public void onEntrustSubmitted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a submitted order, the amount is cleared and the max quantity is asked for
                // again at the unchanged price.
                if (amountEdit != null) {
                    amountEdit.setText("");
                }
                queryMaxQuantity();
            }
        });
    }

    @Override
    public void onLoginTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // A dialog still open from an earlier timeout is dismissed, so at most one is
                // shown. isAdded is checked first because getChildFragmentManager needs an
                // attached fragment.
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
                        new TradeLogoutDialogFragment.LogoutCallback() {
                            @Override
                            public void onLogout() {
                                // Choosing to log out in the dialog opens login with the timeout
                                // flag set.
                                openLogin();
                            }
                        });
                logoutDialog.show(getChildFragmentManager(), null);
            }
        });
    }
}
