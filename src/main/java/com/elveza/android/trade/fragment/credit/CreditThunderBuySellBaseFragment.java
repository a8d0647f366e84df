/*
 * Runs the shared credit quick buy/sell panel. onCreate reads the stock and optional holding
 * arguments, lets the subclass create its presenter, and hands the presenter the stock.
 * initViewLastChance then finds the views, wires both inputs to one keyboard and key handler,
 * applies the subclass's colours and loads extra data. Price and quantity edits recompute the
 * amount and, for the price, ask the presenter for the most tradable. An order goes through
 * validateAndConfirm to the subclass's dialog, and the presenter reports back through the
 * BuySellPresenter.View callbacks, which post their work to the UI thread.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.common.UserInfo;

/**
 * Credit account quick buy/sell panel (信用闪电买入/卖出): code and name, price and quantity with
 * their steps, the most that can be traded at the price and its fractions, the amount, the
 * available funds, then an order after the confirmation that the subclass builds. The presenter
 * asks the trade socket; buy and sell differ in presenter, keyboards, colours and texts.
 */
public abstract class CreditThunderBuySellBaseFragment extends TradeBaseFragment
        implements View.OnClickListener, BuySellPresenter.View {

    /** Arguments: the stock, and (from a holding row) its holder account, market and quantity. */
    public static final String KEY_STOCK_CODE = "stock_code";
    public static final String KEY_STOCK_NAME = "stock_name";
    public static final String KEY_STOCK_PRICE = "stock_price";
    public static final String KEY_HOLDER_CODE = "stock_holder";
    public static final String KEY_MARKET = "stock_market";
    public static final String KEY_QUANTITY = "stock_quantity";
    /**
     * The request code handed to the login route, for both account switching and timeouts.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    /** The log events of the panel's buttons. */
    public interface ButtonLogListener {
        String getSwitchEvent();

        void onCloseClick();

        void onViewOrdersClick();

        void onPriceRaiseClick();

        void onPriceFallClick();

        void onPriceClick();

        void onNumberRaiseClick();

        void onNumberFallClick();

        void onNumberClick();

        void onAllClick();

        void onHalfClick();

        void onThirdClick();

        void onQuarterClick();

        void onCancelClick();

        void onTradeClick();
    }

    protected Activity activity;
    /** The page's root view, which the log events are tied to. */
    protected View pageId;
    protected BuySellPresenter presenter;
    /**
     * sellPresenter is never assigned in this class; every order here goes through presenter.
     */
    protected BuySellPresenter sellPresenter;
    protected ButtonLogListener buttonLogListener;

    protected String stockCode;
    protected String stockName;
    private String latestPrice;
    /**
     * Set when the holder key is present, even if its value is null.
     */
    protected boolean hasExtraParams;
    /**
     * Holds the holder account, market and quantity from KEY_HOLDER_CODE, KEY_MARKET and
     * KEY_QUANTITY, in that order.
     */
    protected String extraParam1;
    protected String extraParam2;
    protected String extraParam3;

    protected TextView titleButton;
    protected TextView accountView;
    protected EditTextWithDel priceInput;
    protected EditTextWithDel quantityInput;
    protected TextView priceTitle;
    protected TextView quantityTitle;
    protected TextView maxTitle;
    protected TextView amountTitle;
    protected ImageView priceMinusView;
    protected ImageView priceAddView;
    protected ImageView quantityMinusView;
    protected ImageView quantityAddView;
    protected Button submitButton;
    protected TextView moneyAmountView;
    protected TextView maxNumberView;
    protected TextView availableAssetsView;
    protected TextView repayHintView;
    /**
     * Kept so that a second session timeout dismisses the earlier dialog before showing a new one.
     */
    private TradeLogoutDialogFragment logoutDialog;

    /** Keys of the trade keyboard: its order key (getEntrustType) orders. */
    private final Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other key that reaches this handler is ignored.
            if (msg.what == getEntrustType()) {
                validateAndConfirm();
            }
        }
    };

    /**
     * Must assign presenter, because onCreate calls presenter.setStock right after; leaving it
     * null throws there.
     */
    public abstract void initPresenter();

    protected abstract void initButtonLogListener();

    /** Key code of the trade keyboard's order key: -27 buy, -28 sell. */
    protected abstract int getEntrustType();

    protected abstract void applySkinColors();

    protected abstract void showMaxNumber(String maxNumber);

    protected abstract void showMoneyAmount(String amount);

    public abstract void showConfirmDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        // With no arguments, the code, name, price and extras all stay null, and setStock receives
        // null.
        if (args != null) {
            stockCode = args.getString(KEY_STOCK_CODE);
            stockName = args.getString(KEY_STOCK_NAME);
            latestPrice = args.getString(KEY_STOCK_PRICE);
            hasExtraParams = args.containsKey(KEY_HOLDER_CODE);
            extraParam1 = args.getString(KEY_HOLDER_CODE);
            extraParam2 = args.getString(KEY_MARKET);
            extraParam3 = args.getString(KEY_QUANTITY);
        }
        initPresenter();
        presenter.setStock(stockCode);
        initButtonLogListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_thunder_buy_sell;
    }

    /**
     * The order matters: views must be found before the inputs are wired and coloured, and extra
     * data is loaded last with everything in place.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        initView();
        initInputs();
        applySkinColors();
        loadExtraData();
    }

    protected void initView() {
        View root = mRootView;
        pageId = root;
        titleButton = (TextView) root.findViewById(R.id.credit_thunder_title);
        ((TextView) root.findViewById(R.id.stock_code)).setText(stockCode);
        ((TextView) root.findViewById(R.id.stock_name)).setText(stockName);
        accountView = (TextView) root.findViewById(R.id.account_prefix);
        // The account number is shown only when a user is available; otherwise the view keeps its
        // layout text.
        if (UserInfo.getInstance().isUserAvailable()) {
            accountView.setText(UserInfo.getInstance().getUser().getUserId());
        }
        priceTitle = (TextView) root.findViewById(R.id.price_label);
        quantityTitle = (TextView) root.findViewById(R.id.amount_label);
        maxTitle = (TextView) root.findViewById(R.id.credit_thunder_max_title);
        amountTitle = (TextView) root.findViewById(R.id.credit_thunder_amount_title);
        priceMinusView = (ImageView) root.findViewById(R.id.button_price_minus);
        priceAddView = (ImageView) root.findViewById(R.id.button_price_plus);
        quantityMinusView = (ImageView) root.findViewById(R.id.button_amount_minus);
        quantityAddView = (ImageView) root.findViewById(R.id.button_amount_plus);
        submitButton = (Button) root.findViewById(R.id.button_entrust_buy);
        moneyAmountView = (TextView) root.findViewById(R.id.buy_sell_total);
        maxNumberView = (TextView) root.findViewById(R.id.available_amount);
        availableAssetsView = (TextView) root.findViewById(R.id.available_assets);
        repayHintView = (TextView) root.findViewById(R.id.credit_thunder_repay_hint);
        priceInput = (EditTextWithDel) root.findViewById(R.id.buy_sell_price);
        quantityInput = (EditTextWithDel) root.findViewById(R.id.buy_sell_amount);
        // Every id here must exist in the layout, or setOnClickListener throws on a null view. All
        // the clicks are routed to onClick.
        int[] clickable = {R.id.close, R.id.account_prefix, R.id.credit_thunder_view_orders, R.id.button_price_minus,
                R.id.button_price_plus, R.id.button_amount_minus, R.id.button_amount_plus, R.id.button_entrust_pay_all,
                R.id.button_entrust_pay_1_2, R.id.button_entrust_pay_1_3, R.id.button_entrust_pay_1_4,
                R.id.button_entrust_cancel, R.id.button_entrust_buy};
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    protected void initInputs() {
        LinearLayout keyboardContainer = (LinearLayout) mRootView.findViewById(R.id.keyboard_container);
        // Both inputs share one keyboard container and one key handler, so the order key works
        // from either field.
        for (final EditTextWithDel edit : new EditTextWithDel[]{priceInput, quantityInput}) {
            edit.setupKeyboardViewContainer(keyboardContainer);
            edit.setLeftKeyHandler(keyHandler);
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus only logs, and only when a log listener exists.
                    if (hasFocus && buttonLogListener != null) {
                        if (v == priceInput) {
                            buttonLogListener.onPriceClick();
                        } else {
                            buttonLogListener.onNumberClick();
                        }
                    }
                    // Leaving the price field asks for the most tradable at the price just typed.
                    // While the field is focused, typing does not send a query.
                    if (!hasFocus && v == priceInput) {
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
                    // A price set by a button (field not focused) asks the new most tradable.
                    if (edit == priceInput && !priceInput.isFocused()) {
                        queryMaxQuantity();
                    }
                    // The amount is recomputed on every change to either field.
                    updateAmount();
                }
            });
        }
        // This is set after the watchers are added. Because the price field is not focused yet,
        // setting it also queries the maximum and updates the amount.
        if (!TextUtils.isEmpty(latestPrice)) {
            priceInput.setText(latestPrice);
        }
    }

    /** Data a panel asks besides the most tradable and the funds; none by default. */
    protected void loadExtraData() {
    }

    /**
     * True for codes starting with 10, 11 or 12; for example "110030" is true and "130001" is
     * false. A null code gives false.
     */
    protected boolean isBonds() {
        return stockCode != null && (stockCode.startsWith("1") && (stockCode.startsWith("10") || stockCode.startsWith("11")
                || stockCode.startsWith("12")));
    }

    private void queryMaxQuantity() {
        // Guards against calls before the views or the presenter exist, such as a presenter
        // callback arriving early.
        if (priceInput != null && presenter != null) {
            presenter.queryMaxQuantity(stockCode, stockName, priceInput.getRealText().toString().trim());
        }
    }

    private void updateAmount() {
        String price = priceInput.getRealText().toString().trim();
        String quantity = quantityInput.getRealText().toString().trim();
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(quantity)) {
            moneyAmountView.setText("");
            return;
        }
        try {
            // Multiplies quantity by price and passes the result to truncateScale with scale 2. A
            // parse failure in either input clears the amount instead of crashing.
            showMoneyAmount(DecimalUtils.truncateScale(DecimalUtils.multiply2(quantity, price), 2));
        } catch (Exception e) {
            moneyAmountView.setText("");
        }
    }

    private void fillQuantityByFraction(int fraction) {
        // With no maximum known yet, the fraction buttons do nothing. The fraction is 1, 2, 3 or 4
        // for all, half, a third and a quarter.
        if (TextUtils.isEmpty(presenter.getMaxQuantity())) {
            return;
        }
        quantityInput.setText(presenter.fractionOfMax(fraction));
        // The cursor moves to the end so further typing appends.
        quantityInput.setSelection(quantityInput.length());
    }

    private void validateAndConfirm() {
        // The checks run in order: login first, then a non-empty price, then a non-empty quantity.
        // Only when all pass is the subclass's dialog shown.
        if (!UserInfo.getInstance().isUserAvailable()) {
            openLogin();
            return;
        }
        if (TextUtils.isEmpty(priceInput.getRealText().toString().trim())) {
            showToast(R.string.trade_stockprice_noempty_message);
            return;
        }
        if (TextUtils.isEmpty(quantityInput.getRealText().toString().trim())) {
            showToast(getEntrustType() == -27 ? R.string.trade_stocknum_noempty_message
                    : R.string.trade_stocknum_sell_noempty_message);
            return;
        }
        showConfirmDialog();
    }

    private void openLogin() {
        Bundle bundle = new Bundle();
        // The istimeout flag is sent with every login route, including the one from the account
        // button.
        bundle.putBoolean("istimeout", true);
        Modules.route(activity, ModuleNames.TRADE, "login", bundle, REQUEST_CODE_LOGIN);
    }

    private String step() {
        // A step of "0" from the presenter falls back to the stored quantity increment setting.
        // Any other value, such as "100", is used as is.
        return "0".equals(presenter.getStepAmount())
                ? String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext())) : presenter.getStepAmount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both texts are read once before dispatch, so each button works from the values shown at
        // the click.
        String price = priceInput.getRealText().toString().trim();
        String quantity = quantityInput.getRealText().toString().trim();
        ButtonLogListener log = buttonLogListener;
        // Close and cancel differ only in the event they log; both leave the page through back.
        if (id == R.id.close || id == R.id.button_entrust_cancel) {
            if (log != null) {
                if (id == R.id.close) {
                    log.onCloseClick();
                } else {
                    log.onCancelClick();
                }
            }
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.account_prefix) {
            if (log != null) {
                // The switch event is logged against the page's root view, and then the login page
                // opens.
                com.elveza.android.logevent.EMLogEvent.logEvent(pageId, log.getSwitchEvent());
            }
            openLogin();
        } else if (id == R.id.credit_thunder_view_orders) {
            if (log != null) {
                log.onViewOrdersClick();
            }
            // Viewing orders also just goes back, to whatever page lies under this one.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.button_price_minus) {
            if (log != null) {
                log.onPriceFallClick();
            }
            // After a price button sets the text, the watcher also queries the new maximum if the
            // price field is not focused.
            priceInput.setText(TradeUtils.toNonNegativePrice(price, 0));
            priceInput.setSelection(priceInput.length());
        } else if (id == R.id.button_price_plus) {
            if (log != null) {
                log.onPriceRaiseClick();
            }
            priceInput.setText(TradeUtils.formatPrice(price, 0));
            priceInput.setSelection(priceInput.length());
        } else if (id == R.id.button_amount_minus) {
            if (log != null) {
                log.onNumberFallClick();
            }
            // Quantity steps use step(), so they follow the presenter's step or the stored
            // setting.
            quantityInput.setText(TradeUtils.toNonNegativeQuantity(quantity, step()));
            quantityInput.setSelection(quantityInput.length());
        } else if (id == R.id.button_amount_plus) {
            if (log != null) {
                log.onNumberRaiseClick();
            }
            quantityInput.setText(TradeUtils.formatQuantity(quantity, step()));
            quantityInput.setSelection(quantityInput.length());
        } else if (id == R.id.button_entrust_pay_all) {
            if (log != null) {
                log.onAllClick();
            }
            fillQuantityByFraction(1);
        } else if (id == R.id.button_entrust_pay_1_2) {
            if (log != null) {
                log.onHalfClick();
            }
            fillQuantityByFraction(2);
        } else if (id == R.id.button_entrust_pay_1_3) {
            if (log != null) {
                log.onThirdClick();
            }
            fillQuantityByFraction(3);
        } else if (id == R.id.button_entrust_pay_1_4) {
            if (log != null) {
                log.onQuarterClick();
            }
            fillQuantityByFraction(4);
        } else if (id == R.id.button_entrust_buy) {
            if (log != null) {
                log.onTradeClick();
            }
            // The submit button goes through the same checks as the keyboard's order key.
            validateAndConfirm();
        }
    }

    protected void showToast(int resId) {
        // Toasts are skipped once the fragment has no activity reference.
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter can be null only if onCreate did not get as far as initPresenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showMaxQuantity(final String quantity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // maxNumberView is null until initView runs, so an early result is dropped. An
                // empty result clears the text but keeps its visibility.
                if (maxNumberView == null) {
                    return;
                }
                if (TextUtils.isEmpty(quantity)) {
                    maxNumberView.setText("");
                } else {
                    showMaxNumber(quantity);
                }
            }
        });
    }

    /** Only the buy-to-return panel shows the shares still owed. */
    @Override
    public void showRepayAmount(String amount) {
    }

    @Override
    public void showEntrustResult(final String message, boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is shown only when it is non-empty and the fragment is still
                // attached; the success flag does not change what is shown.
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
                // Clearing the quantity also makes updateAmount clear the amount, and the new
                // maximum reflects the order just placed.
                if (quantityInput != null) {
                    quantityInput.setText("");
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
                // A timeout after the fragment is detached is ignored, since the child fragment
                // manager is needed to show the dialog.
                if (!isAdded()) {
                    return;
                }
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!",
                        new TradeLogoutDialogFragment.LogoutCallback() {
                            @Override
                            public void onLogout() {
                                // Logging out from the dialog opens the same login route as the
                                // account button.
                                openLogin();
                            }
                        });
                logoutDialog.show(getChildFragmentManager(), null);
            }
        });
    }
}
