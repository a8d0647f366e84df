/*
 * Runs a quick buy-or-sell order panel for one stock, on the Hong Kong market when the
 * stock_market argument starts with "HK" and on the US market otherwise. Arguments are read in
 * onCreate. onResume, or a price edit while no stock info is held, asks the trade service for
 * stock info. That reply fans out into a query for the buyable count or the sellable position and,
 * when buying, a query for usable money. Each service reply reaches onEventMainThread, is matched
 * against the stored request id of its kind, and is turned into a message for uiHandler, which
 * updates the labels and shows result dialogs on the main looper. Submitting goes through input
 * checks, a confirm dialog and a network check before the entrust request is sent, and every way
 * of closing is reported through the OnCloseListener the host sets.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.presenter.TradeAccountPresenter;
import com.elveza.android.common.presenter.TradeAccountPresenterImpl;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.common.view.TradeAccountView;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.hk.trade.widget.HkDictPickerDialog;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeDialog;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.Logger2;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.message.TextValue;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.HkBuyRequest;
import com.elveza.service.hk.trade.request.HkSellRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.request.HkHoldingRequest;
import com.elveza.service.hk.trade.request.HkStockQueryRequest;
import com.elveza.service.hk.trade.request.StockInfoRequest;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HkTradeThunderBuySellFragment extends HkTradeBaseFragment implements OnClickListener, CloseablePanel, TradeAccountView {
    /**
     * Message codes for uiHandler; each service reply or local calculation is posted under one of
     * these so the view changes run on the main looper.
     */
    private static final int MESSAGE_FLAG_AVAILAVLE_AMOUNT = 1;
    private static final int MESSAGE_FLAG_CONTRANCT_OK = 2;
    private static final int MESSAGE_FLAG_CONTRANCT_ERROR = 3;
    private static final int MESSAGE_FLAG_USABLE_MONEY = 4;
    private static final int MESSAGE_FLAG_MONEY = 5;
    private static final int MESSAGE_FLAG_STOCKINFO = 6;

    /**
     * Host activity, stored in onAttach and used for resources, dialogs and starting login
     * screens; it is null before the fragment is attached.
     */
    private Activity activity;

    private HkTradePopupAccountView accountView;
    private TextView orderAttrView;
    private TextView purchasePowerView;
    private TextView usedMoneyView;
    private TradeLogoutDialogFragment logoutDialog;

    private EditTextWithDel priceEdit;
    private EditTextWithDel amountEdit;
    private TextView availableAmountView;
    private RelativeLayout tradeTypeLayout;

    private Button closeButton;

    /**
     * Order type sent with buyable-count and entrust requests; on HK it starts from
     * HkTradeHelper.getCurrentTradeMode() and can be changed in the picker, on US it is fixed in
     * onCreate.
     */
    private HkTradeDict tradeDict;

    /**
     * Market code returned by getTradeTag and set on every request that accepts one; it is null
     * until onCreate runs.
     */
    private String marketCode;

    private TradeAccountPresenter presenter;

    private int tradeMode = 0;// 0：买入 1：卖出

    private String stockCode;
    private String stockMarket;
    private String stockName;
    /**
     * Details from the latest stock-info reply; while null, the lot units passed to the helpers
     * fall back to an empty string and the price watcher sends a new stock-info query.
     */
    private StockInfo stockInfo;
    private String stockLatestPrice;
    private String limitUpPrice;
    private String limitDownPrice;

    /**
     * Buyable or sellable quantity from the latest reply, kept as text; it starts at "0" so the
     * ratio and plus buttons have a value before any reply arrives.
     */
    private String availableQuantity = "0";

    /**
     * Price decimals used by the price step buttons and keyboard keys; set by calculateDecimals
     * and left at 0 when no arguments were given.
     */
    private int decimalDigits;
    /**
     * Id of the latest request of each kind; onEventMainThread handles a reply only when its
     * errorCode equals the matching id, so once a newer request of the same kind is sent, a reply
     * to the older one is dropped.
     */
    private int stockInfoRequestId;
    private int buyableCountRequestId;
    private int positionRequestId;
    private int entrustRequestId;
    private int fundRequestId;

    /**
     * True while a stock-info request is in flight so queryStockInfo sends no second one; it is
     * cleared only by the stock-info reply and by the session-timeout event.
     */
    private boolean requestPending = false;

    /**
     * Host callback for closing the panel; close, cancel, back, the result dialog and a lost user
     * all go through it, and each of them does nothing while it is unset.
     */
    private CloseablePanel.OnCloseListener resultCallback;

    public HkTradeThunderBuySellFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(tag, "onCreate " + this);
        presenter = new TradeAccountPresenterImpl(this);
        // readArguments must run before the market check below, because isHkMarket reads the
        // stockMarket field it fills in.
        readArguments();
        // HK starts from the helper's current order type. US uses one fixed order type and never
        // gets a picker, because initViews registers the picker row only for HK.
        if (isHkMarket()) {
            marketCode = HkTradeDict.scdm_hk.getValue();
            tradeDict = HkTradeHelper.getCurrentTradeMode();
        } else {
            marketCode = HkTradeDict.scdm_usa.getValue();
            tradeDict = HkTradeDict.wtsx_usa_xjp;
        }
    }

    private boolean isHkMarket() {
        // A missing market argument is null, so it selects the US branch in every market check.
        return stockMarket != null && stockMarket.startsWith("HK");
    }

    private void readArguments() {
        // With no bundle every field keeps its default: buy mode, null stock fields, and
        // decimalDigits 0 because calculateDecimals is not reached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeMode = bundle.getInt("KEY_TRADE_TYPE", 0);
            stockCode = bundle.getString("stock_code");
            stockName = bundle.getString("stock_name");
            // stock_market must be read before calculateDecimals, whose fallback precision depends
            // on isHkMarket.
            stockMarket = bundle.getString("stock_market");
            stockLatestPrice = bundle.getString("KEY_STOCK_LATEST_PRICE");
            calculateDecimals(stockLatestPrice);
            limitUpPrice = bundle.getString("KEY_STOCK_LIMIT_UP_PRICE");
            limitDownPrice = bundle.getString("KEY_STOCK_LIMIT_DOWN_PRICE");
            Logger2.debug(tag, "parseIntent:" + tradeMode + ">>>" + stockCode + ">>>" + stockName + ">>>" + stockMarket + ">>>" + stockLatestPrice + ">>>" + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }
    }

    private void calculateDecimals(String str) {
        // Derives decimalDigits from the digits after the last dot. With no price or no dot it
        // falls back to 3 for HK and 2 otherwise. "12.345" matches the digits-dot-digits pattern,
        // the dot is at index 2, so 6 - 2 - 1 = 3, while "12." gives 0. A string that fails the
        // pattern, such as "-1.5" or "1,234.5", leaves the previous value untouched.
        if (str == null || str.length() == 0 || str.indexOf('.') < 0) {
            if (isHkMarket()) {
                decimalDigits = 3;
            } else {
                decimalDigits = 2;
            }
            Logger2.debug(tag, "calculateDecimal mDec=" + decimalDigits);
            return;
        }

        String deciPattern = "[0-9]*(\\.?)[0-9]*";
        Pattern decimalPattern = Pattern.compile(deciPattern);
        Matcher matcher = decimalPattern.matcher(str);
        if (matcher.matches()) {
            int indexOfDecimal = str.lastIndexOf('.');
            decimalDigits = str.length() - indexOfDecimal - 1;
            Logger2.debug(tag, "calculateDecimal mDec=" + decimalDigits);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger2.debug(tag, "onAttach");
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_buy_sell;
    }

    @Override
    protected void initViews() {

        // Binds the views and wires every listener; this needs the attached activity and the
        // tradeDict chosen in onCreate, and the initial price set below already fires the price
        // watcher.
        closeButton = (Button) rootView.findViewById(R.id.close);

        TextView stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        TextView stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockNameView.setText(stockName);
        stockCodeView.setText(stockCode);

        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);
        accountView.setHideDeleteView(true);
        accountView.updateArrowLayout();
        accountView.setArrowIcons(R.drawable.assets_arrow_down, R.drawable.assets_arrow_up);
        // The popup's bottom button is relabelled with the cancel text and only dismisses the
        // popup.
        accountView.setLoginOutAllButton(getResources().getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                accountView.dismissPopup();
            }
        });
        // Account actions are forwarded to the presenter, which reports back through the
        // TradeAccountView callbacks near the end of this class.
        accountView.setmListener(new HkTradePopupAccountView.AccountActionListener() {
            @Override
            public void onLogin() {
                presenter.login();
            }

            @Override
            public void onDismissPopup() {
            }

            @Override
            public void onLogout() {
                presenter.logout();
            }

            @Override
            public void onAccountListChanged() {

            }

            @Override
            public void onManageAccount() {
                presenter.manageAccounts();
            }

            @Override
            public void onShowPopup() {
            }

            @Override
            public void onSelectUser(User user) {
                presenter.switchUser(user);
            }

            @Override
            public void onDeleteUser(User user) {
                presenter.removeUser(user);
            }
        });

        // The popup's account list is the cached account data from HkTradeAccountManager.
        accountView.setmDataSourceListener(new AccountListAdapter.DataSourceListener() {
            @Override
            public ArrayList<? extends User> getAccounts() {
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.setFuncUserNameColor(activity.getResources().getColor(R.color.general_gray1));

        TextView myEntrustView = (TextView) rootView.findViewById(R.id.view_my_entrust);
        LinearLayout keyboardLayout = (LinearLayout) rootView.findViewById(R.id.keyboard_container);

        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        priceEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        priceEdit.setupKeyboardViewContainer(keyboardLayout);
        // Any price change either fetches stock info, when none is held yet, or refreshes the
        // available quantity for the new price; both branches then recompute the order money. The
        // stock-info reply itself calls refreshAvailableQuantity, so the quantity is refreshed in
        // either case.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (stockInfo == null) {
                    queryStockInfo();
                } else {
                    refreshAvailableQuantity();
                }
                updateUsedMoney();
            }
        });

        // 设置股价 := 传入的stockLatestPrice
        if (!"".equals(this.stockLatestPrice)) {
            // This setText fires the price watcher, so the first stock-info query can be sent from
            // here; the later call in onResume is then skipped while requestPending is set.
            priceEdit.setText(this.stockLatestPrice);
        }
        // Both edit fields share one keyboard container and send key presses from the keyboard's
        // left side to keyboardHandler.
        priceEdit.setLeftKeyHandler(keyboardHandler);
        amountEdit.setupKeyboardViewContainer(keyboardLayout);
        amountEdit.setLeftKeyHandler(keyboardHandler);
        // Amount changes only recompute the order money; they never query quantities again.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUsedMoney();
            }
        });
        availableAmountView = (TextView) rootView.findViewById(R.id.available_amount);
        ImageButton priceMinusBtn = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        ImageButton pricePlusBtn = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        ImageButton numberMinusBtn = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        ImageButton numberPlusBtn = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        Button allButton = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        Button halfButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        Button thirdButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        Button quarterButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_4);
        Button cancelButton = (Button) rootView.findViewById(R.id.button_entrust_cancel);
        Button submitButton = (Button) rootView.findViewById(R.id.button_entrust_buy);
        // Mode 0 gets the buy label and red style; any other mode value gets the sell label and
        // green style.
        if (tradeMode == 0) {
            submitButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
            submitButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_red_btn);
        } else {
            submitButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
            submitButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_green_btn);
        }
        tradeTypeLayout = (RelativeLayout) rootView.findViewById(R.id.trade_type_layout);
        orderAttrView = (TextView) rootView.findViewById(R.id.order_attr_text_view);

        orderAttrView.setText(tradeDict.getLabel());

        purchasePowerView = (TextView) rootView.findViewById(R.id.purchase_power);
        usedMoneyView = (TextView) rootView.findViewById(R.id.used_money);

        myEntrustView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        halfButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        quarterButton.setOnClickListener(this);
        priceMinusBtn.setOnClickListener(this);
        pricePlusBtn.setOnClickListener(this);
        numberMinusBtn.setOnClickListener(this);
        numberPlusBtn.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Only HK can open the order-type picker; on US the row has no listener, so tradeDict
        // keeps the fixed US value.
        if (isHkMarket()) {
            tradeTypeLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the panel resumes it shows the current user and asks for stock info; the
        // query is skipped if one is already pending.
        accountView.updateUser(HkTradeAccountManager.getInstance().getUser());
        queryStockInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.debug(tag, "onDetach " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(tag, "onDestroy " + this);
    }

    private void updateUsedMoney() {
        // Computes price times amount for the money label. It returns early when the amount is
        // empty, and any exception from DecimalUtils is swallowed, so the label keeps its old
        // text. For example, amount 200 and price 1.5 multiply to 300, which goes through
        // truncateScale with scale 2 before it is posted as MESSAGE_FLAG_MONEY.
        if (amountEdit.getRealText() == null || amountEdit.getRealText().length() <= 0 || priceEdit.getRealText() == null) {
            return;
        }
        String amount = amountEdit.getRealText().toString();
        String price = priceEdit.getRealText().toString();
        try {
            String money = DecimalUtils.multiply2(amount, price);
            money = DecimalUtils.truncateScale(money, 2);
            sendUiMessage(MESSAGE_FLAG_MONEY, money);
        } catch (Exception e) {
            return;
        }
    }

    private void queryStockInfo() {
        // Sends nothing without a stock code or while a query is pending; the resultCode 10 reply
        // clears requestPending and continues the query chain.
        if (TextUtils.isEmpty(stockCode) || requestPending) {
            return;
        }
        requestPending = true;
        StockInfoRequest param = new StockInfoRequest("", stockCode);
        param.setMarketCode(getTradeTag());
        stockInfoRequestId = HkTradeServiceImpl.getInstance().queryStockInfo(TradeConfigManager2.getInstance().getConfigUrl(), param).requestId;
    }

    private void submitEntrust() {
        // Builds the entrust from the buy or sell direction, the entered price and amount, the
        // chosen order type and the stock code, and stores its id so the resultCode 6 reply can be
        // matched. Callers check blocking, price, amount and the network first.
        String mmfx = tradeMode == 0 ? HkTradeDict.mmfx_buy.getValue() : HkTradeDict.mmfx_sell.getValue();
        String price = priceEdit.getRealText().toString();
        String amount = amountEdit.getRealText().toString();
        HkTradeRequest entrustReq = new HkSellRequest(mmfx, "", price, amount, HkTradeDict.wtlx_buy_sell.getValue(), tradeDict.getValue(), stockCode);
        entrustReq.setMarketCode(getTradeTag());
        entrustRequestId = HkTradeServiceImpl.getInstance().queryBuySellEntrust(TradeConfigManager2.getInstance().getConfigUrl(), entrustReq).requestId;
    }

    private void refreshAvailableQuantity() {
        // Buy mode asks for the buyable count only when the price field holds a non-zero value,
        // since that count is requested for a price; sell mode always asks for the held position.
        if (tradeMode == 0) {
            if (HkTradeHelper.hasNonZeroValue(priceEdit)) {
                queryBuyableCount();
            }
        } else {
            querySellPosition();
        }
    }

    private void queryBuyableCount() {
        String price = priceEdit.getRealText().toString();
        // The currency comes from the stock info and is empty if none has arrived yet.
        String currency = stockInfo == null ? "" : stockInfo.getmHblx();
        HkTradeRequest param = new HkBuyRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), "", price,
                tradeDict.getValue(), "", currency, stockCode);
        param.setMarketCode(getTradeTag());
        buyableCountRequestId = HkTradeServiceImpl.getInstance().queryBuySellCount(TradeConfigManager2.getInstance().getConfigUrl(), param).requestId;
    }

    private void querySellPosition() {
        // Position query narrowed to this stock and the current fund account.
        HkTradeRequest param = new HkHoldingRequest("", "", "", "", "", "");
        param.setStockCode(stockCode);
        ((HkHoldingRequest) param).setZjzh(HkTradeAccountManager.getInstance().getCurrentFundId());
        param.setMarketCode(getTradeTag());
        positionRequestId = HkTradeServiceImpl.getInstance().queryPosition(TradeConfigManager2.getInstance().getConfigUrl(), param).requestId;
    }

    private void queryUsableMoney() {
        // Usable money for the current fund account; it is requested only in buy mode after stock
        // info arrives, and unlike the other queries it sets no market code.
        HkStockQueryRequest usableMoneyReq = new HkStockQueryRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), stockCode);
        fundRequestId = HkTradeServiceImpl.getInstance().queryUsableMoney(TradeConfigManager2.getInstance().getConfigUrl(), usableMoneyReq).requestId;
    }

    /**
     * 请求响应后调用
     */
    public void onEventMainThread(HkTradeMessage event) {
        // 10: stock info
        if (event.resultCode == 10 && stockInfoRequestId == event.errorCode) {
            // The pending flag is cleared for failed replies too, so the next trigger can send a
            // new stock-info query.
            requestPending = false;
            if (event.isSuccess()) {
                // 返回成功
                @SuppressWarnings("unchecked")
                List<StockInfo> stcokList = (List<StockInfo>) event.data;
                // 获取到信息
                if (stcokList != null && stcokList.size() > 0) {
                    // Only the first entry is used. A blocked stock shows the warning dialog and
                    // skips every follow-up query, so quantity and purchase power stay as they
                    // were.
                    stockInfo = stcokList.get(0);
                    // 仅港股，买入，且币种不为hkd以外的无法交易
                    if (isTradeBlocked()) {
                        // 弹窗提示
                        showBlockedDialog();
                        // 股票币种可用
                    } else {
                        // The stock-info message resets the amount field and shows the lot-unit
                        // hint before the quantities arrive.
                        sendUiMessage(MESSAGE_FLAG_STOCKINFO, null);
                        refreshAvailableQuantity();
                        if (tradeMode == 0) {
                            queryUsableMoney();
                        }
                    }
                }
            }
        // 11: buyable count
        } else if (event.resultCode == 11 && buyableCountRequestId == event.errorCode) {
            if (event.isSuccess()) {
                @SuppressWarnings("unchecked")

                List<BuySellCount> positions = (List<BuySellCount>) event.data;
                if (positions != null && positions.size() > 0) {
                    // The buyable quantity is taken from the first entry and kept for the ratio
                    // and plus buttons.
                    availableQuantity = positions.get(0).getmKysl();
                    sendUiMessage(MESSAGE_FLAG_AVAILAVLE_AMOUNT, availableQuantity);
                }
            } else {
                // On failure the label shows 0, but availableQuantity keeps its previous value, so
                // the ratio buttons still use the older number.
                sendUiMessage(MESSAGE_FLAG_AVAILAVLE_AMOUNT, 0);
            }
        // 4: position
        } else if (event.resultCode == 4 && positionRequestId == event.errorCode) {
            if (event.isSuccess()) {
                // 获取列表，方便处理
                @SuppressWarnings("unchecked")
                List<Position> positions = (List<Position>) event.data;
                if (positions != null && positions.size() > 0) {
                    availableQuantity = positions.get(0).getmKysl();
                    sendUiMessage(MESSAGE_FLAG_AVAILAVLE_AMOUNT, availableQuantity);
                } else {
                    // An empty position list means nothing is held, so both the stored quantity
                    // and the label become "0".
                    availableQuantity = "0";
                    sendUiMessage(MESSAGE_FLAG_AVAILAVLE_AMOUNT, availableQuantity);
                }
            } else {
                // As with the buyable count, a failure shows 0 but leaves the stored quantity
                // unchanged.
                sendUiMessage(MESSAGE_FLAG_AVAILAVLE_AMOUNT, 0);
            }
        // 6: entrust
        } else if (event.resultCode == 6 && entrustRequestId == event.errorCode) {

            if (event.isSuccess()) {
                @SuppressWarnings("unchecked")
                List<BuySellEntrust> result = (List<BuySellEntrust>) event.data;
                if (result != null && result.size() > 0) {
                    // Success with a non-empty list shows the result dialog with the first entry's
                    // entrust number; an empty list shows nothing.
                    sendUiMessage(MESSAGE_FLAG_CONTRANCT_OK, result.get(0).getmWtbh());
                }
            } else {
                // A failure passes the service message to the error dialog; uiHandler drops a null
                // or empty message.
                sendUiMessage(MESSAGE_FLAG_CONTRANCT_ERROR, event.message);
            }
        // 15: usable money
        } else if (event.resultCode == 15 && fundRequestId == event.errorCode) {
            if (event.isSuccess()) {
                @SuppressWarnings("unchecked")
                List<UsableMoneyResult> usableMoneyList = (List<UsableMoneyResult>) event.data;
                if (usableMoneyList != null && usableMoneyList.size() > 0) {
                    UsableMoneyResult usableMoney = usableMoneyList.get(0);
                    sendUiMessage(MESSAGE_FLAG_USABLE_MONEY, usableMoney.getKygml());
                } else {
                    // An empty result shows zero purchase power; a failed reply leaves the label
                    // unchanged.
                    sendUiMessage(MESSAGE_FLAG_USABLE_MONEY, "0.00");
                }
            }
        }
    }

    private boolean isTradeBlocked() {
        // Blocks only buying under the HK market code when the stock's currency differs from the
        // HKD dict value. With no stock info yet nothing is blocked, so submitting can go ahead
        // before the reply arrives.
        return  tradeMode == 0 && HkTradeDict.scdm_hk.getValue().equals(getTradeTag()) && stockInfo != null && !HkTradeDict.hblx_hkd.getValue().equals(stockInfo.getmHblx());
    }

    /**
     * session timeout exception
     */
    public void onEventMainThread(TextValue param) {
        // Clears the pending flag so a later stock-info query can be sent, and marks the current
        // account's login as timed out. If the fragment is active, it offers a login with
        // istimeout set, using the event text when present and otherwise the built-in timeout
        // text.
        requestPending = false;
        HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
        if (isActive()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(param.text)) {
                showLoginDialog(param.text, bundle);
            } else {
                showLoginDialog("会话已超时，请重新登录!", bundle);
            }
        }
    }
    private void showBlockedDialog() {
        // Uses a no-op listener, so the button only dismisses the dialog inside showMessageDialog.
        showMessageDialog("", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showMessageDialog(String message, final OnClickListener listener) {
        // Non-cancelable warning dialog; its only button dismisses it first and then forwards the
        // click to the optional listener.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ui_warning_dialog_view, null);
        final TradeDialog dialog = new TradeDialog(activity, null, contentView);
        String content = message;
        dialog.setMessage(content);
        dialog.setCancelable(false);
        dialog.setLeftButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }

            }
        });
        dialog.show();
    }

    public void showLoginDialog(String messagetip, final Bundle args) {
        // Keeps at most one login dialog by dismissing the previous one. Choosing to log in opens
        // the HK or US login screen with the given extras, started for a result with request code
        // 0.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", messagetip, new TradeLogoutDialogFragment.LogoutCallback() {
            @Override
            public void onLogout() {
                if (isHkMarket()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, HkTradeLoginActivity.class);
                    intent.putExtras(args);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent =  new Intent();
                    intent.setClass(activity, UsaTradeLoginActivity.class);
                    intent.putExtras(args);
                    startActivityForResult(intent, 0);
                }
            }
        });
        logoutDialog.show(getChildFragmentManager(), null);
    }

    /**
     * Main-looper handler that applies posted results to the views; obj carries the value to
     * format, and for the text cases a null obj leaves the view unchanged.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_FLAG_AVAILAVLE_AMOUNT:
                    try {
                        if (msg.obj != null) {
                            SpannableString textSpannable;
                            if (tradeMode == 0) {
                                textSpannable = new SpannableString(activity.getResources().getString(R.string.trade_could_buy_stock_amount, msg.obj));

                            } else {
                                textSpannable = new SpannableString(activity.getResources().getString(R.string.trade_could_sell_stock_amount, msg.obj));
                            }
                            // Colours the formatted text from its third character up to but not
                            // including its last character. A text shorter than three characters
                            // makes setSpan throw, and the catch below only logs that.
                            textSpannable.setSpan(new ForegroundColorSpan(0xfffc3438), 2,
                                    textSpannable.length() - 1,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            availableAmountView.setText(textSpannable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MESSAGE_FLAG_CONTRANCT_OK:
                    // A null or empty entrust number shows no dialog.
                    if (msg.obj != null && !msg.obj.equals("")) {
                        showResultDialog((String) msg.obj);
                    }
                    break;
                case MESSAGE_FLAG_CONTRANCT_ERROR:
                    if (msg.obj != null && !msg.obj.equals("")) {
                        showErrorDialog( (String)msg.obj);
                    }
                    break;
                case MESSAGE_FLAG_USABLE_MONEY:
                    if (msg.obj != null) {
                        String usableMoney = getResources().getString(R.string.hk_trade_purchase_power, msg.obj);
                        purchasePowerView.setText(usableMoney);
                    }
                    break;
                case MESSAGE_FLAG_MONEY:
                    if (msg.obj != null) {
                        String usedMoney = "";
                        if (tradeMode == 0) {
                            usedMoney = getResources().getString(R.string.hk_trade_buy_money_amount, msg.obj);
                        } else {
                            usedMoney = getResources().getString(R.string.hk_trade_sell_money_amount, msg.obj);
                        }
                        usedMoneyView.setText(usedMoney);
                    }
                    break;
                case MESSAGE_FLAG_STOCKINFO:
                    // Acts only when the stock info has a buy unit: the hint shows that unit and
                    // the amount is cleared. Clearing fires the amount watcher, which leaves the
                    // money label alone because updateUsedMoney stops on an empty amount.
                    if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                        amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                        amountEdit.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private void sendUiMessage(final int what, Object ext) {
        // Wraps the code and value in a new Message and hands it to uiHandler, so callers on any
        // thread end up applying the change on the main looper.
        Message msg = new Message();
        msg.what = what;
        msg.obj = ext;
        uiHandler.sendMessage(msg);
    }

    // Handles the keys on the left side of the trade keyboard
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -8: {
                    // close keyboard
                    TradeKeyboardManager.getInstance().hideKeyboard();
                    break;
                }
                // Keys -9 to -12 fill the amount from availableQuantity through
                // fillQuantityByRatio with ratio arguments 1 to 4.
                case -9: {
                    fillQuantityByRatio(1);
                    break;
                }
                case -10: {
                    fillQuantityByRatio(2);
                    break;
                }
                case -11: {
                    fillQuantityByRatio(3);
                    break;
                }
                case -12: {
                    fillQuantityByRatio(4);
                    break;
                }
                case -23: {
                    // price minus
                    priceEdit.requestFocus();
                    // Focus moves to the price field first, so the step applies to the price even
                    // when the key came while editing the amount; the step uses decimalDigits and
                    // the market tag, and the cursor then goes to the end.
                    HkTradeHelper.setSellPrice(priceEdit, priceEdit.getText().toString().trim(), decimalDigits, getTradeTag(), "");
                    priceEdit.setSelection(priceEdit.length());
                    break;
                }
                case -22: {
                    // price plus
                    priceEdit.requestFocus();
                    HkTradeHelper.setBuyPrice(priceEdit, priceEdit.getText().toString().trim(), decimalDigits, getTradeTag(), "");
                    priceEdit.setSelection(priceEdit.length());
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Submit checks run in a fixed order: trade blocking, then a non-empty price, a numeric
        // price and a non-zero price, then a non-empty amount. Only then is the confirm dialog
        // shown, and the entrust is sent from there.
        if (v.getId() == R.id.button_entrust_buy) {
            if (isTradeBlocked()) {
                // 弹窗提示
                showBlockedDialog();
            } else {
                if (tradeMode == 0) {
                    EMLogEvent.w(activity, "fx.btn.buy.button");
                } else {
                    EMLogEvent.w(activity, "fx.btn.sell.button");
                }

                String price = priceEdit.getRealText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    showResWarningDialog(R.string.trade_stockprice_noempty_message);
                } else {
                    try {
                        // Text such as "1.2.3" makes Double.valueOf throw and gets the
                        // invalid-price message; an exact zero such as "0.000" gets its own
                        // message.
                        double pd = Double.valueOf(price);
                        if (pd == 0.0d) {
                            showResWarningDialog(R.string.trade_tips_price_zero);
                            return;
                        }
                    } catch (Exception e) {
                        showResWarningDialog(R.string.trade_price_invalidate_tips);
                        return;
                    }
                    String amount = amountEdit.getRealText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        // Buying and selling show different empty-amount messages.
                        int resMsg = R.string.trade_stocknum_noempty_message;
                        if (tradeMode != 0) {
                            resMsg = R.string.trade_stocknum_sell_noempty_message;
                        }
                        showResWarningDialog(resMsg);
                    } else {
                        showConfirmDialog();
                    }
                }
            }
        } else if (v.getId() == R.id.close) {
            // Close and cancel differ only in the logged event; both just notify the host.
            if (tradeMode == 0) {
                EMLogEvent.w(closeButton, "fx.btn.buy.close");
            } else {
                EMLogEvent.w(closeButton, "fx.btn.sell.close");
            }
            if (resultCallback != null) {
                resultCallback.onClose();
            }
        } else if (v.getId() == R.id.button_entrust_cancel) {
            if (tradeMode == 0) {
                EMLogEvent.w(activity, "fx.btn.buy.cancel");
            } else {
                EMLogEvent.w(activity, "fx.btn.sell.cancel");
            }
            if (resultCallback != null) {
                resultCallback.onClose();
            }
        } else if (v.getId() == R.id.view_my_entrust) {
            EMLogEvent.w(activity, "");
            openMyEntrust();
        } else if (v.getId() == R.id.button_entrust_pay_all) {
            if (tradeMode == 0) {
                EMLogEvent.w(activity, "fx.btn.buy.all");
            } else {
                EMLogEvent.w(activity, "fx.btn.sell.all");
            }
            // The all, half, third and quarter buttons pass ratio arguments 1 to 4. Buying uses
            // the stock's buy unit and the rounding helper, selling uses the sell unit and the
            // ceiling helper, and each falls back to an empty unit without stock info.
            if (tradeMode == 0) {
                HkTradeHelper.setLotRoundedText(amountEdit, availableQuantity, 1, stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                HkTradeHelper.setLotCeilText(amountEdit, availableQuantity, 1, stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountEdit.setSelection(amountEdit.length());
        } else if (v.getId() == R.id.button_entrust_pay_1_2) {
            if (tradeMode == 0) {
                EMLogEvent.w(activity, "fx.btn.buy.half");
            } else {
                EMLogEvent.w(activity, "fx.btn.sell.half");
            }
            if (tradeMode == 0) {
                HkTradeHelper.setLotRoundedText(amountEdit, availableQuantity, 2, stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                HkTradeHelper.setLotCeilText(amountEdit, availableQuantity, 2, stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountEdit.setSelection(amountEdit.length());
        } else if (v.getId() == R.id.button_entrust_pay_1_3) {
            if (tradeMode == 0) {
                EMLogEvent.w(activity, "fx.btn.buy.third");
            } else {
                EMLogEvent.w(activity, "fx.btn.sell.third");
            }
            if (tradeMode == 0) {
                HkTradeHelper.setLotRoundedText(amountEdit, availableQuantity, 3, stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                HkTradeHelper.setLotCeilText(amountEdit, availableQuantity, 3, stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountEdit.setSelection(amountEdit.length());
        } else if (v.getId() == R.id.button_entrust_pay_1_4) {
            if (tradeMode == 0) {
                EMLogEvent.w(activity, "fx.btn.buy.quarter");
            } else {
                EMLogEvent.w(activity, "fx.btn.sell.quarter");
            }
            if (tradeMode == 0) {
                HkTradeHelper.setLotRoundedText(amountEdit, availableQuantity, 4, stockInfo == null ? "" : stockInfo.getmMrdw());
            } else {
                HkTradeHelper.setLotCeilText(amountEdit, availableQuantity, 4, stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountEdit.setSelection(amountEdit.length());
        } else if (v.getId() == R.id.limit_down) {
            // Copies the limit price from the arguments; setting the text refreshes the quantity
            // and money through the price watcher.
            if (!"".equals(this.limitDownPrice)) {
                priceEdit.setText(this.limitDownPrice);
                priceEdit.setSelection(priceEdit.length());// 光标置于最后
            }
        } else if (v.getId() == R.id.limit_up) {
            if (!"".equals(this.limitUpPrice)) {
                priceEdit.setText(this.limitUpPrice);
                priceEdit.setSelection(priceEdit.length());// 光标置于最后
            }
        } else if (v.getId() == R.id.button_price_minus) {
            // The on-screen step buttons use the same helpers as keyboard keys -23 and -22,
            // reading the real text instead of the display text.
            HkTradeHelper.setSellPrice(priceEdit, priceEdit.getRealText().toString().trim(), decimalDigits, getTradeTag(), "");
            priceEdit.setSelection(priceEdit.length());
        } else if (v.getId() == R.id.button_price_plus) {
            HkTradeHelper.setBuyPrice(priceEdit, priceEdit.getRealText().toString().trim(), decimalDigits, getTradeTag(), "");
            priceEdit.setSelection(priceEdit.length());
        } else if (v.getId() == R.id.button_amount_minus) {
            // Steps the amount down using the lot size from HkTradeHelper.getLotSize, which
            // receives stockInfo and the buy-direction label.
            HkTradeHelper.setVolumeFloored(amountEdit, amountEdit.getRealText().toString(), HkTradeHelper.getLotSize(getContext().getResources().getString(R.string.hk_direction_entrust_buy), stockInfo, getContext()));
            amountEdit.setSelection(amountEdit.length());
        } else if (v.getId() == R.id.button_amount_plus) {
            // Before stepping up, compares the entered amount with availableQuantity brought to a
            // whole lot (buy unit when buying, sell unit when selling), and warns and stops if the
            // amount is already at or above it. If that lot value is 1000 and 1000 is entered,
            // compare returns 0 and the warning shows. An empty amount, or an empty or "0" limit,
            // skips the check, and any exception skips it too, so the step goes ahead.
            try {
                String amount = amountEdit.getRealText().toString().trim();
                String availAmount;
                if (tradeMode == 0) {
                    availAmount = HkTradeHelper.roundToLot(availableQuantity, 1, stockInfo != null ? stockInfo.getmMrdw() : "");
                } else {
                    availAmount = HkTradeHelper.roundUpToLot(availableQuantity, 1, stockInfo != null ? stockInfo.getmMcdw() : "");
                }
                Logger2.debug(tag, amount + ">>>>>>" + availAmount + ">>>>>>" + DecimalUtils.compare(amount, availAmount));
                if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(availAmount) && !"0".equals(availAmount) && DecimalUtils.compare(amount, availAmount) >= 0) {
                    int resMsg = R.string.trade_stocknum_exceed_max_message;
                    if (tradeMode != 0) {
                        resMsg = R.string.trade_stocknum_sell_exceed_max_message;
                    }
                    showResWarningDialog(resMsg);
                    return;
                }
            } catch (Exception e) {
            }

            HkTradeHelper.setVolumeCapped(amountEdit, amountEdit.getRealText().toString(), HkTradeHelper.getLotSize(getContext().getResources().getString(R.string.hk_direction_entrust_buy), stockInfo, getContext()));
            amountEdit.setSelection(amountEdit.length());
        } else if (v.getId() == R.id.trade_type_layout) {
            // The keyboard is hidden first so it does not sit over the picker.
            hideKeyboards();
            showTradeTypeMenu();
        }
    }

    public void hideKeyboards() {
        // Detaches whichever keyboard is showing, checking the price field first; at most one
        // keyboard is detached per call.
        if (priceEdit != null && priceEdit.isKeyboardShowing()) {
            priceEdit.detachKeyboard();
        } else if (amountEdit != null && amountEdit.isKeyboardShowing()) {
            amountEdit.detachKeyboard();
        }
    }

    private void showTradeTypeMenu() {
        // The picker is as wide as the order-type row and opens with the current order type
        // selected. A pick updates tradeDict and the label; later buyable-count and entrust
        // requests use it, but nothing is queried again on selection.
        HkDictPickerDialog menu = new HkDictPickerDialog(getContext().getApplicationContext(), tradeTypeLayout.getWidth());
        menu.setOnDictSelectListener(new HkDictPickerDialog.DictSelectListener() {

            @Override
            public void onDictSelected(HkTradeDict dict) {
                tradeDict = dict;
                orderAttrView.setText(tradeDict.getLabel());
            }
        });
        menu.setSelectedDict(tradeDict);
        menu.showAt(tradeTypeLayout, 0, 0);
    }

    /**
     * 展示弹出框[提示框]
     */
    private void showResWarningDialog(int message) {
        // Warning dialog built from a string resource and anchored to rootView, with one button
        // that only dismisses it.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ui_warning_dialog_view, null);
        final TradeDialog dialog = new TradeDialog(activity, rootView, contentView);
        dialog.setMessageRes(message);
        dialog.setLeftButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void showErrorDialog(String msg) {
        // Same dialog as showResWarningDialog, but it takes the message as text, such as the
        // service's error message.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ui_warning_dialog_view, null);
        final TradeDialog dialog = new TradeDialog(activity, rootView, contentView);
        dialog.setMessage(msg);
        dialog.setLeftButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showResultDialog(String contlactNumber) {
        // Shows the entrust number from the service; the left button opens the entrust list, and
        // the right button closes the panel through the host callback.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ui_thunder_sell_buy_result_dlg, null);
        final TradeDialog dialog = new TradeDialog(activity, rootView, contentView, false);

        String resultTips = activity.getResources().getString(R.string.trade_thunder_sell_buy_result_content_fromat, contlactNumber);
        dialog.setMessage(resultTips);

        dialog.setLeftButton(activity.getResources().getString(R.string.trade_thunder_sell_buy_result_left_btn), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(activity, "");
                dialog.dismiss();
                openMyEntrust();
            }
        });
        dialog.setRightButton(activity.getResources().getString(R.string.trade_thunder_sell_buy_result_right_btn),  new OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(activity, "");
                dialog.dismiss();
                if (resultCallback != null) {
                    resultCallback.onClose();
                }
            }
        });
        dialog.show();
    }

    private void openMyEntrust() {
        // Opens the entrust tab for the current market through the custom URL handler, and only
        // when that URL can be handled; otherwise nothing happens.
        if (isHkMarket()) {
            String url = "dfcft://hktrade?tab_position=3";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
        } else {
            String url = "dfcft://usatrade?tab_position=3";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
        }
    }

    /**
     * 确认对话框
     */
    private void showConfirmDialog() {
        // Builds an HTML message with the stock code, name, price and amount, the last two inside
        // font tags, and shows it for confirmation. Confirming logs, dismisses and sends the
        // entrust only when the network is available, otherwise it shows a network warning.
        // Aborting only logs and dismisses.
        String validityDateStr = "";
        if (tradeMode != 0) {
            validityDateStr = "";
        }
        String blank = String.format("", validityDateStr);
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("").append(stockCode).append(blank)
                .append("").append(stockName).append(blank)
                .append(String.format("", validityDateStr)).append(blank)
                .append(String.format("%s价格：<font color=\"#FF00000\">", validityDateStr))
                .append(priceEdit.getRealText().toString().trim())
                .append("</font>").append(blank)
                .append(String.format("%s数量：<font color=\"#FF00000\">", validityDateStr))
                .append(amountEdit.getRealText().toString().trim())
                .append("</font>");

        final String messageMsg = messageBuilder.toString();
        final TradeDialog dialog = new TradeDialog(activity, rootView);
        dialog.setTitle(String.format("", validityDateStr));
        dialog.setHtmlMessage(messageMsg);
        dialog.setLeftButton(String.format("", validityDateStr), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeMode == 0) {
                    EMLogEvent.w(activity, "fx.btn.buy.confirm");
                } else {
                    EMLogEvent.w(activity, "fx.btn.sell.confirm");
                }

                dialog.dismiss();

                if (!NetworkUtil.isNetworkAvailable()) {
                    showResWarningDialog(R.string.network_connect_check);
                } else {
                    submitEntrust();
                }
            }
        });
        dialog.setRightButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeMode == 0) {
                    EMLogEvent.w(activity, "fx.btn.buy.abort");
                } else {
                    EMLogEvent.w(activity, "fx.btn.sell.abort");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setPrice(String priceWithoutT) {
        try {
            // The animated setText fires the price watcher, so the quantity and money refresh for
            // the new price; any exception is only logged.
            priceEdit.setTextWithAnim(String.valueOf(priceWithoutT), true);
            priceEdit.setSelection(priceEdit.length());// 光标置于最后

            calculateDecimals(String.valueOf(priceWithoutT));// 同时改变精度，以便价格调节按钮按新的精度操作

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open keyboard, price before amount, and then closes the panel
        // through the host callback. Returning false leaves back handling to the caller when
        // neither applies.
        if (priceEdit != null && priceEdit.isKeyboardShowing()) {
            priceEdit.detachKeyboard();
            return true;
        } else if (amountEdit != null && amountEdit.isKeyboardShowing()) {
            amountEdit.detachKeyboard();
            return true;
        } else if (resultCallback != null) {
            resultCallback.onClose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getTradeTag() {
        // Set once in onCreate from the market check; every request that takes a market code uses
        // this value.
        return marketCode;
    }

    @Override
    public void setOnCloseListener(CloseablePanel.OnCloseListener result) {
        resultCallback = result;
    }

    // 仓位改变时根据可达买卖数量获得对应的买卖数量
    private void fillQuantityByRatio(int quantityPosition) {

        // Only ratio arguments 1 to 4 act and any other value is ignored; keyboard keys -9 to -12
        // call this with those values.
        if (quantityPosition == 1 || quantityPosition == 2 || quantityPosition == 3 || quantityPosition == 4) {
            if (tradeMode == 0) {
                HkTradeHelper.setLotRoundedText(amountEdit, availableQuantity, quantityPosition, stockInfo == null ? "" : stockInfo.getmMrdw());

            } else {
                HkTradeHelper.setLotCeilText(amountEdit, availableQuantity, quantityPosition, stockInfo == null ? "" : stockInfo.getmMcdw());
            }
            amountEdit.setSelection(amountEdit.length());
        }
    }

    @Override
    public void goToTradeAccountLogin() {
        // Opens the HK login screen flagged as coming from the trade account view; it is started
        // from the activity, not for a result.
        Intent intent = new Intent();
        intent.setClass(activity, HkTradeLoginActivity.class);
        intent.putExtra("isFromTradeAccount", true);
        activity.startActivity(intent);
    }

    @Override
    public void goToLoginForced(String fundId) {
        // Opens the HK login screen as a forced login for the given fund id.
        Intent intent = new Intent();
        intent.setClass(activity, HkTradeLoginActivity.class);
        intent.putExtra("login_funcid", fundId);
        intent.putExtra("isForced", true);
        activity.startActivity(intent);
    }

    @Override
    public void onUserChanged() {
        // The view work is posted through runOnUiThread, so it runs on the main thread whatever
        // thread calls this.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With no usable user left the panel closes. Otherwise the account row is
                // refreshed and stock info is queried again, which is skipped while a query is
                // pending.
                if (!HkTradeAccountManager.getInstance().isUserAvailable()) {
                    if (resultCallback != null) {
                        resultCallback.onClose();
                    }
                } else {
                    accountView.updateUser(HkTradeAccountManager.getInstance().getUser());
                    queryStockInfo();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Posted to the main thread because the progress dialog is a view operation.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @Override
    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HkTradeThunderBuySellFragment.this.hideProgressDialog();
            }
        });

    }

    @Override
    public void showNetworkError() {
        // Network errors take the same path as an expired session, ending at the trade account
        // login.
        onSessionExpired(activity.getResources().getString(R.string.network_connect_error));
    }

    @Override
    public void onSessionExpired(final String message) {
        // Hides any progress dialog and then opens the trade account login on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HkTradeThunderBuySellFragment.this.hideProgressDialog();
                HkTradeThunderBuySellFragment.this.goToTradeAccountLogin();
            }
        });
    }

    @Override
    public String getDefaultAccount() {
        // These TradeAccountView hooks return fixed values here: no default account, no secondary
        // title and a maximum length of 0.
        return null;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public String getSecondaryTitle() {
        return null;
    }

    @Override
    public int getMaxLength(String type) {
        return 0;
    }
}
