/*
 * Abstract base for a buy/sell order form: a stock query field, price and amount fields on a
 * custom keyboard, step and portion buttons, and a submit button, all placed around the quote
 * views of QuoteFragment. Clicks, keyboard keys and text changes are forwarded to the TradeBinder
 * presenter, which the subclass must create in createPresenter. The presenter answers through the
 * view callbacks here, such as setPriceText, setAmount, reset and showConfirmDialog. Quote prices
 * arrive through onBuySellValueChanged, and each price or amount edit recomputes the order value,
 * which uiHandler2 shows briefly over the amount field. onCreateView builds everything in a fixed
 * order, and onHqStateChanged loads a stock from the parameters each time the page is shown.
 */
package com.elveza.android.common.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.common.presenter.TradeBinder;
import com.elveza.android.common.view.HintView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易页面的基础部分，提供交易、键盘输入等公共功能。
 */

public abstract class BuySellBaseFragment extends QuoteFragment implements HintView, EditTextWithDel.KeyboardStateCallback {

    /**
     * What uiHandler2 accepts. The values are distinct, so removeMessages(MSG_HIDE_USED_MONEY)
     * cancels only a pending hide and leaves other queued work alone.
     */
    private static final int MSG_STOCK_CODE_ERROR = 1;
    private static final int MSG_AUTO_QUERY = 2;
    private static final int MSG_SHOW_USED_MONEY = 3;
    private static final int MSG_HIDE_USED_MONEY = 4;

    /**
     * Each show cancels the pending hide and schedules a new one, so while the user keeps typing
     * the order value stays visible until 3000 ms after the last edit.
     */
    private static final int USED_MONEY_HIDE_DELAY_MS = 3000;

    private LayoutInflater layoutInflater = null;


    /**
     * 股票代码文本输入框
     */
    protected EditTextStockQueryNew stockQueryEdit;
    /**
     * 价格文本输入框
     */
    protected EditTextWithDel priceEdit;
    /**
     * 数量文本输入框
     */
    protected EditTextWithDel amountEdit;
    /**
     * 委托数量限额提醒文本
     */
    protected TextView hintText;

    /**
     * 买卖按钮
     */
    protected Button buySellButton;
    /**
     * 委托金额数
     */
    private TextView usedMoneyAmount;
    /**
     * 委托金额文本
     */
    private LinearLayout usedMoneyLayout;

    protected RelativeLayout tradeTypeLayout;  //交易类型

    protected TextView orderAttrText;  //交易类型

    /**
     * Set by the subclass in createPresenter, which onCreateView calls before initViews. The
     * listeners and handlers dereference it without a null check, and onDestroy does too.
     */
    protected TradeBinder presenter;
    /**
     * 是否使用行情自动填充价格
     */
    protected boolean autoFillPrice = true;
    /**
     * Set to true on every path here that picks, reloads from parameters or resets a stock; this
     * class never clears it.
     */
    protected boolean stockChanged = true; //股票是否发生变化

    /**
     * Links the query field to the presenter: search text goes to presenter.queryStocks, and a
     * chosen item resets the form and loads that stock.
     */
    private EditTextStockQueryNew.QueryListener stockInputListener = new EditTextStockQueryNew.QueryListener() {
        @Override
        public ArrayList<EditTextStockQueryNew.SearchItem> searchItems(String queryStr) {
            // If the text is exactly five digits and there are results, an auto query is posted 50
            // ms later rather than run inline, so this call returns its list to the field first.
            // "00700" qualifies; "0070" does not.
            ArrayList<EditTextStockQueryNew.SearchItem> list = presenter.queryStocks(queryStr);
            if(isValidStockCode(queryStr) && stockQueryEdit != null && list != null && list.size() > 0) {
                uiHandler2.sendEmptyMessageDelayed(MSG_AUTO_QUERY, 50);
            }
            return list;
        }

        @Override
        public void onItemSelected(String market, String 证券代码, String 证券名称) {
            // The stock key is the market string followed by the code, the same form selectStock
            // passes to loadStock.
            Logger2.debug("stockquery stocknumber..:"+market.concat(证券代码)+">>>>stockname="+证券名称);
            hideSoftInput();
            // The stock is marked as changed and the old input is cleared before loading, so the
            // previous price and amount never carry over to the new stock.
            stockChanged = true;
            presenter.clearInput();
            loadStock(market.concat(证券代码), 证券名称);
        }

        @Override
        public void onNoResult(String message) {
            // Routed through uiHandler2 so the error dialog and clearInput run on the main looper
            // in order with the other UI messages.
            sendUiMessage(MSG_STOCK_CODE_ERROR, message);
        }

        @Override
        public List<EditTextStockQueryNew.SearchItem> getHistoryItems() {
            return getStockSuggestions();
        }

        @Override
        public void onFooterClick() {
            onQueryCancelled();
        }
    };

    /**
     * Dispatches on view id. The step buttons pass the trimmed field text, and the price steps
     * also pass decimalLength. The portion buttons pass a divisor: 2, 3 and 4 for a half, a third
     * and a quarter, and 1 for the whole amount.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.button_price_minus) {
                presenter.decreasePrice(priceEdit.getRealText().toString().trim(), decimalLength);
            } else if (view.getId() == R.id.button_price_plus) {
                presenter.increasePrice(priceEdit.getRealText().toString().trim(), decimalLength);
            } else if (view.getId() == R.id.button_amount_minus) {
                presenter.decreaseAmount(amountEdit.getRealText().toString().trim());
            } else if (view.getId() == R.id.button_amount_plus) {
                presenter.increaseAmount(amountEdit.getRealText().toString().trim());
            } else if (view.getId() == R.id.button_entrust_pay_1_2) {
                presenter.fillAmountByPortion(2);
            } else if (view.getId() == R.id.button_entrust_pay_1_3) {
                presenter.fillAmountByPortion(3);
            } else if (view.getId() == R.id.button_entrust_pay_1_4) {
                presenter.fillAmountByPortion(4);
            } else if (view.getId() == R.id.button_entrust_pay_all) {
                presenter.fillAmountByPortion(1);
            } else if (view.getId() == R.id.button_buy_sell) {
                submitOrder();
                // submitOrder runs before the button is passed to disableClickTemporarily, so the
                // tap that started the submit is not blocked.
                ViewUtil.disableClickTemporarily(view, 1000);
            } else if(view.getId() == R.id.button_clear) {
                presenter.clearInput();
            } else if(view.getId() == R.id.trade_type_layout) {
                // The trade type picker opens only when the subclass allows it; currentStock is
                // passed as it stands and may be null.
                if(canSelectTradeType()) {
                    presenter.selectTradeType(currentStock);
                }
            }
        }
    };

    /**
     * Subclass switch for the trade type picker on trade_type_layout.
     */
    protected abstract boolean canSelectTradeType();

    /**
     * Creates the presenter of the form; called before the views are built.
     */
    public abstract void createPresenter();

    /**
     * Hook run at the end of building the views; empty by default.
     */
    public void initData() {
    }

    /**
     * Subclass sends the order; the submit button and the keyboard's confirm keys both call it.
     */
    protected abstract void submitOrder();

    /**
     * Receives left-key presses from the price and amount keyboards, with msg.what holding the key
     * code. It runs on the main looper because it touches views.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int keyCode = message.what;
            switch (keyCode) {
                // 确认键
                case -28:
                // Both codes fall through to the same branch: submit first, then hide the shared
                // keyboard.
                case -27:
                    submitOrder();
                    TradeKeyboardManager.getInstance().hideKeyboard();
                    break;
                // 数量 1/4
                case -12:
                    presenter.fillAmountByPortion(4);
                    break;
                // 数量 1/3
                case -11:
                    presenter.fillAmountByPortion(3);
                    break;
                // 数量 1/2
                case -10:
                    presenter.fillAmountByPortion(2);
                    break;
                // 全部数量
                case -9:
                    presenter.fillAmountByPortion(1);
                    break;
                // 减
                case -23:
                    // Only the focused field is stepped; the two checks are independent, so if
                    // neither field has focus the key does nothing.
                    if (priceEdit.hasFocus())
                        presenter.decreasePrice(priceEdit.getRealText().toString().trim(), decimalLength);
                    if (amountEdit.hasFocus())
                        presenter.decreaseAmount(amountEdit.getRealText().toString().trim());
                    break;
                // 加
                case -22:
                    if (priceEdit.hasFocus())
                        presenter.increasePrice(priceEdit.getRealText().toString().trim(), decimalLength);
                    if (amountEdit.hasFocus())
                        presenter.increaseAmount(amountEdit.getRealText().toString().trim());
                    break;
                default:
                    // Any code not listed here goes to handleExtraMessage, so a subclass can add
                    // keys without overriding this handler.
                    handleExtraMessage(keyCode);
                    break;
            }
        }
    };

    /**
     * Empty by default; gets every key code that keyHandler does not handle itself.
     */
    protected void handleExtraMessage(int keyCode) {
    }

    /**
     * Serializes the form's delayed and cross-callback UI changes on the main looper.
     */
    private Handler uiHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_STOCK_CODE_ERROR:
                    showMessage(R.string.trade_stockcode_error_message);
                    presenter.clearInput();
                    break;
                case MSG_AUTO_QUERY:
                    // After the auto query, focus moves to the amount field so the next keys go to
                    // the quantity.
                    stockQueryEdit.autoQuery();
                    amountEdit.requestFocusFromTouch();
                    amountEdit.requestFocus();
                    break;
                case MSG_SHOW_USED_MONEY:
                    // The pending hide is removed first so the 3000 ms timer restarts from this
                    // show.
                    uiHandler2.removeMessages(MSG_HIDE_USED_MONEY);
                    usedMoneyAmount.setText((String) msg.obj);
                    usedMoneyLayout.setVisibility(View.VISIBLE);
                    // Positioned after setText because the offset depends on the measured width of
                    // the new text.
                    updateUsedMoneyPosition();
                    uiHandler2.sendEmptyMessageDelayed(MSG_HIDE_USED_MONEY, USED_MONEY_HIDE_DELAY_MS);
                    break;
                case MSG_HIDE_USED_MONEY:
                    // Also sent by reset, which hides the order value straight away.
                    usedMoneyLayout.setVisibility(View.GONE);
                    break;
                default:
            }
        }
    };

    /**
     * The order matters: the layout is inflated, then the presenter is created, then initViews
     * looks up views in mRootView and wires them to the presenter's listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        mRootView = inflater.inflate(getLayoutId(), container, false);
        createPresenter();

        initViews();

        return mRootView;
    }

    public void initViews() {
        // minuteContainer must be set before initMinuteView fills it.
        minuteContainer = (FrameLayout) mRootView.findViewById(R.id.container);
        initMinuteView();

        bindFiveBsView(mRootView);

        // initEditViews assigns mScrollView, which the TradeScrollViewV2 cast below needs.
        // initData runs after it, so a subclass hook sees every field set.
        initEditViews();

        initData();

        ((TradeScrollViewV2)mScrollView).init(mRootView.findViewById(R.id.tab_bottom));

    }

    /**
     * Looks up and wires every form view. It ends by calling onQuoteUpdated and resetHint, so both
     * run once the fields exist.
     */
    private void initEditViews() {
        stockQueryEdit = (EditTextStockQueryNew) mRootView.findViewById(R.id.edit);
        // The suggestion list lives in a separate TradeListViewV3 inside the scroll container, so
        // the query field gets both.
        stockQueryEdit.setInputListener(stockInputListener);
        mScrollView = (ScrollView)mRootView.findViewById(R.id.scroll_container);
        TradeListViewV3 listView = (TradeListViewV3) mRootView.findViewById(R.id.edit_popup_window);
        stockQueryEdit.initOuterListView(listView, mScrollView);
        // One keyboard container, taken from the parent frame fragment, is shared by the query,
        // price and amount fields.
        LinearLayout keyboardShowViewContainer = getKeyboardContainer();
        stockQueryEdit.setupKeyboardViewContainer(keyboardShowViewContainer);
        // Any message from the query field moves focus to the amount field. This Handler has no
        // explicit looper, so it uses the looper of the thread building the views.
        stockQueryEdit.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                amountEdit.requestFocusFromTouch();
                amountEdit.requestFocus();
            }
        });

        priceEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_price);
        priceEdit.setupKeyboardViewContainer(keyboardShowViewContainer);
        amountEdit = (EditTextWithDel) mRootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setupKeyboardViewContainer(keyboardShowViewContainer);
        // Price and amount share keyHandler, which tells them apart by focus rather than by
        // sender.
        amountEdit.setLeftKeyHandler(keyHandler);

        // Both fields also get text watchers that recompute the order value and the keyboard's
        // enabled keys on each change.
        priceEdit.addTextChangedListener(priceWatcher);
        priceEdit.setLeftKeyHandler(keyHandler);

        amountEdit.addTextChangedListener(amountWatcher);
        // This fragment is the keyboard callback, so onAttach sets the enabled keys for a field
        // when its keyboard attaches.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        hintText = (TextView) mRootView.findViewById(R.id.buy_sell_hint);
        ImageButton button_price_minus = (ImageButton) mRootView.findViewById(R.id.button_price_minus);
        ImageButton button_price_plus = (ImageButton) mRootView.findViewById(R.id.button_price_plus);
        ImageButton button_amount_minus = (ImageButton) mRootView.findViewById(R.id.button_amount_minus);
        ImageButton button_amount_plus = (ImageButton) mRootView.findViewById(R.id.button_amount_plus);
        Button button_1_2 = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_2);
        Button button_1_3 = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_3);
        Button button_1_4 = (Button) mRootView.findViewById(R.id.button_entrust_pay_1_4);
        Button button_all = (Button) mRootView.findViewById(R.id.button_entrust_pay_all);
        buySellButton = (Button) mRootView.findViewById(R.id.button_buy_sell);
        Button clearButton = (Button) mRootView.findViewById(R.id.button_clear);

        usedMoneyLayout = (LinearLayout)mRootView.findViewById(R.id.used_money_layout);
        usedMoneyAmount = (TextView)mRootView.findViewById(R.id.used_money_amount);

        tradeTypeLayout = (RelativeLayout) mRootView.findViewById(R.id.trade_type_layout);
        orderAttrText = (TextView) mRootView.findViewById(R.id.order_attr_text_view);

        // Every button and the trade type row share one clickListener, which tells them apart by
        // id.
        button_price_minus.setOnClickListener(clickListener);
        button_price_plus.setOnClickListener(clickListener);
        button_amount_minus.setOnClickListener(clickListener);
        button_amount_plus.setOnClickListener(clickListener);
        button_1_2.setOnClickListener(clickListener);
        button_1_3.setOnClickListener(clickListener);
        button_1_4.setOnClickListener(clickListener);
        button_all.setOnClickListener(clickListener);
        buySellButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);

        tradeTypeLayout.setOnClickListener(clickListener);

        // The subclass quote hook runs once here, and the hint is reset to its hidden state.
        onQuoteUpdated();
        resetHint();  //重置提示信息
    }

    /**
     * A stock needs both stock_code and stock_market; the name may be empty. The parameters are
     * cleared after use, so the next show reloads currentStock instead of reselecting the same
     * stock. With no parameters and no current stock, nothing is loaded.
     */
    private void loadStockFromParams() {
        String stockMarket = (String) getParameter("stock_market");
        String stockCode = (String) getParameter("stock_code");
        String stockName = (String) getParameter("stock_name");
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockMarket)) {
            stockChanged = true;
            selectStock(stockCode, stockMarket, stockName);
            clearParameter();
            amountEdit.requestFocusFromTouch();
            amountEdit.requestFocus();
        } else {
            if(currentStock != null) {
                loadStock(currentStock.getStockNum(), currentStock.getStockName());
            }
        }
    }

    /**
     * The frame put a stock into the parameters: the first price range of the next load fills the
     * price again.
     */
    public void applyStockParameters() {
        stockChanged = true;
    }

    /**
     * Before the frame refreshes a page it switched to: the price is filled again from the quote.
     */
    public void resetState() {
        autoFillPrice = true;
        stockChanged = true;
    }

    /**
     * Fills the query field through handleItemClick as if the item had been picked, then loads the
     * market-plus-code key. An empty code or market does nothing.
     */
    private void selectStock(String stockCode, String stockMarket, String stockName) {
        Logger2.debug(TAG, "market=" + stockMarket + ",code=" + stockCode + ",name=" + stockName);
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockMarket)) {
            EditTextStockQueryNew.SearchItem item = new EditTextStockQueryNew.SearchItem();
            item.code = stockCode;
            item.name = stockName;
            item.market = stockMarket;
            stockQueryEdit.handleItemClick(item);
            loadStock(stockMarket + stockCode, stockName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate");
    }

    /**
     * Guarded because the field exists only after onCreateView has built the views.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(stockQueryEdit != null) {
            stockQueryEdit.releaseResources();
        }
    }

    /**
     * Hides the shared keyboard and releases the presenter; presenter must be non-null by now.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TradeKeyboardManager.getInstance().hideKeyboard();
        presenter.destroy();
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        onHqStateChanged(false);
    }

    /**
     * Starts as true; isInvisibleBlocked reports its negation.
     */
    private boolean visible = true;
    public void onHqStateChanged(boolean bShow) {
        Logger2.debug(TAG, "hqStateChanged:bShow=" + bShow);
        visible = bShow;
        // On hide, the soft input and the suggestion list are dismissed. On show, a stock is
        // loaded from the parameters and the scroll state of the query field is reset.
        if (!bShow) {
            hideSoftInput();
            if(stockQueryEdit != null) {
                stockQueryEdit.showListView(false);
            }
        } else {
            loadStockFromParams();
            if(stockQueryEdit != null) {
                stockQueryEdit.resetScrollViewState();
            }
        }
    }

    @Override
    protected boolean isInvisibleBlocked() {
        return !visible;
    }

    /**
     * Uses the query field's window token. Any exception is swallowed, so a failure, such as the
     * field not existing yet, just leaves the soft input as it is.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(stockQueryEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the max-number hint with "0" and clears its tag. INVISIBLE keeps the hint's space in
     * the layout, so the form does not shift when it appears.
     */
    protected void resetHint() {
        hintText.setText(buildColoredText(getResources().getString(R.string.hk_trade_stock_buy_max_number, "0")));
        hintText.setTag(null);
        hintText.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty price clears both fields and re-enables the price field. A non-empty price that is
     * not PriceFormatter.PLACEHOLDER is written with animation only when
     * shouldFetchPriceFromQuote2 allows it, and the cursor is put at the end. A placeholder price
     * leaves both fields unchanged.
     */
    @Override
    protected void onBuySellValueChanged(String price) {
        Logger2.error(TAG, "setBSPrice value=" + price + ",shouldFetchPriceFromQuote()=" + shouldFetchPriceFromQuote2());
        if(TextUtils.isEmpty(price)) {
            priceEdit.setText("");
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            amountEdit.setText("");
        } else if(!TextUtils.isEmpty(price) && !PriceFormatter.PLACEHOLDER.equals(price) && shouldFetchPriceFromQuote2()) {
            amountEdit.requestFocus();
            priceEdit.setTextWithAnim(price, true);
            priceEdit.setEnabled(true);
            priceEdit.setClickable(true);
            priceEdit.setSelection(priceEdit.length());
        }
    }

    //是否从行情数据中获取最新价格来填充价格栏目
    protected boolean shouldFetchPriceFromQuote2() {
        return true;
    }

    /**
     * Read by priceWatcher: while it returns true and the price field has focus, edits skip the
     * tip and do not disable the buy/sell button.
     */
    protected boolean isPriceLocked() {
        return false;
    }

    /**
     * Empty hook; priceWatcher passes it the trade_ggt_tips text.
     */
    public void showTip(String tip) {
    }

    @Override
    public void showMessage(int message) {
        // One-button dialog with an empty title; the button only dismisses it.
        DialogUtils.createMessageDialogByResId(mActivity, "", message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Each setter puts the cursor at the end so typing continues after the written value.
     */
    @Override
    public void setAmount(String amount) {
        amountEdit.setText(amount);
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void setPriceText(String price) {
        priceEdit.setText(price);
        priceEdit.setSelection(priceEdit.length());
    }

    @Override
    public void setAmountText(String amount) {
        amountEdit.setText(amount);
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Back to a blank form with quote autofill on. currentStock is set to null, so a later show
     * with no parameters loads nothing, and the order value is hidden through uiHandler2.
     */
    @Override
    public void reset() {
        autoFillPrice = true;
        stockChanged = true;
        currentStock = null;
        stockQueryEdit.setText("");
        priceEdit.setText("");
        amountEdit.setHint(R.string.trade_please_input_vol);
        amountEdit.setText("");
        latestPrice = "";
        resetHint();
        clearQuoteViews();
        sendUiMessage(MSG_HIDE_USED_MONEY, null);
    }

    @Override
    public void onTradeMessage(String message) {
        // The keyboard is hidden before the subclass shows the error so it does not cover it.
        TradeKeyboardManager.getInstance().hideKeyboard();
        showTradeError(message);
    }

    protected abstract void showTradeError(String message);

    @Override
    public void showConfirmDialog(String message, final DialogInterface.OnClickListener listener) {
        final AlertDialog alertDialog = DialogUtils.createMessageDialog(mActivity, "", message,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        alertDialog.setCancelable(false);  //不允许取消对话框
        alertDialog.show();
    }

    /**
     * Posts to uiHandler2 rather than running inline, so the change runs on the main looper after
     * the current work.
     */
    private void sendUiMessage(int msgType, Object obj) {
        Message message = new Message();
        message.what = msgType;
        message.obj = obj;
        uiHandler2.sendMessage(message);
    }

    /**
     * Texts longer than four characters get the first four in grey and the rest in orange; shorter
     * ones stay uncolored. For a 10-character hint, 0–4 is grey and 4–10 is orange.
     */
    protected SpannableString buildColoredText(String hint) {
        SpannableString spannableString = new SpannableString(hint);
        if(hint != null && hint.length() > 4) {
            spannableString.setSpan(new ForegroundColorSpan(0xff999999), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xfff38c13), 4, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Measures the value at font_size16 plus its horizontal padding, then centres it over the
     * amount field's content. For example, width 300, total right padding 60, left padding 10,
     * left 20 and text width 80 give (300−60−10)/2 + 20 + 10 − 40 = 105.
     */
    private void updateUsedMoneyPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)usedMoneyLayout.getLayoutParams();
        Paint paint = new Paint();
        paint.setTextSize(mActivity.getResources().getDimension(R.dimen.font_size16));
        int textWidth = (int)paint.measureText(usedMoneyAmount.getText().toString()) + usedMoneyAmount.getPaddingRight() + usedMoneyAmount.getPaddingLeft();
        layoutParams.leftMargin = (amountEdit.getWidth() - amountEdit.getTotalPaddingRight() - amountEdit.getPaddingLeft())/2 + amountEdit.getLeft() + amountEdit.getPaddingLeft() - textWidth/2;
    }

    //计算总金额={股票数量}*{价格}
    private void calculateUsedMoney() {
        // Returns when the amount is empty. Any exception from parsing or multiplying is
        // swallowed, so the last value shown stays until its timer hides it.
        if(amountEdit.getRealText() == null || amountEdit.getRealText().length() <= 0
                || priceEdit.getRealText() == null) {
            return;
        }

        String amount = amountEdit.getRealText().toString();
        String price = priceEdit.getRealText().toString();
        try {
            //总金额保留两位小数
            sendUiMessage(MSG_SHOW_USED_MONEY, DecimalUtils.truncateScale(DecimalUtils.multiply2(amount, price), 2));
        } catch (Exception e) {
        }

    }

    public void scrollToTop() {
        if(mScrollView != null) {
            mScrollView.scrollTo(0,0);
        }
    }

    /**
     * The condition reduces to "not locked, or not focused". So every price change shows the tip
     * and disables buy/sell, except edits the user types into a locked, focused price field.
     */
    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Logger2.debug(TAG, priceEdit.isFocused() + ">>>>>>>>afterTextChanged>>>>>>>>>");
            if ((isPriceLocked() && !priceEdit.isFocused()) || !isPriceLocked()) {
                showTip(mActivity.getString(R.string.trade_ggt_tips));
                setBuySellEnabled(false);
            }
            calculateUsedMoney();
            onEditTextAttached(priceEdit);
        }
    };
    /**
     * Subclass enables or disables the buy/sell button; every price change that passes the lock
     * check disables it.
     */
    public abstract void setBuySellEnabled(boolean enabled);

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An amount change only recomputes the order value and the keyboard's enabled keys.
            calculateUsedMoney();
            onEditTextAttached(amountEdit);
        }
    };

    /**
     * The key from getKeyboardKey is enabled only when the price, amount and current stock code
     * are all non-empty; a field that is still null does not count against it. For example, price
     * "10.5" with an empty amount disables the key.
     */
    @Override
    protected void onEditTextAttached(EditTextWithDel editTextWithDel) {
        boolean flag = true;
        if (priceEdit != null && TextUtils.isEmpty(priceEdit.getRealText().toString())) {
            flag = false;
        }
        if (flag && amountEdit != null && TextUtils.isEmpty(amountEdit.getRealText().toString())) {
            flag = false;
        }
        if (flag && stockQueryEdit != null && TextUtils.isEmpty(stockQueryEdit.getmCurrentCode())) {
            flag = false;
        }
        Map<Integer, Boolean> keyEnableMap = new HashMap<>();
        keyEnableMap.put(getKeyboardKey(), flag);
        editTextWithDel.setKeyboardEnableKeysMap(keyEnableMap);
    }

    /**
     * Subclass supplies the keyboard key whose enabled state onEditTextAttached controls.
     */
    protected abstract int getKeyboardKey();

    /**
     * The parent must be a GGTFrameFragment or an HkTradeFrameBaseFragment; any other parent fails
     * the cast.
     */
    protected LinearLayout getKeyboardContainer() {
        if (getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getKeyboardLayout();
        } else {
            return ((HkTradeFrameBaseFragment) getParentFragment()).getKeyboardLayout();
        }
    }

    @Override
    public void onAttach(EditTextWithDel editTextWithDel) {
        onEditTextAttached(editTextWithDel);
    }

    /**
     * Exactly five digits: "00700" passes, while "0700" and "0070A" fail.
     */
    protected boolean isValidStockCode(String text) {
        return !TextUtils.isEmpty(text) && TradeUtils.isDigitsOnly(text) && text.length() == 5;
    }

    /**
     * Returns null by default; searchItems gives it to the query field as its history.
     */
    protected List<EditTextStockQueryNew.SearchItem> getStockSuggestions() {
        return null;
    }

    /**
     * Empty hook run when the footer of the suggestion list is clicked.
     */
    protected void onQueryCancelled() {}

    /**
     * Subclass hook that initEditViews runs once the form views exist.
     */
    protected abstract void onQuoteUpdated();

    public void onRefresh(){}
}
