/*
 * Runs a one-security quick order panel for either buying or selling. onCreate reads the side,
 * stock identity and prices from the arguments, and onCreateView wires the price and amount
 * editors, the side buttons and the custom keyboard. onResume calls refreshState, which sets the
 * account-dependent layout and sends a max-quantity preview for the current price. completed()
 * parses replies and hands each result to dataHandler through postMessage, so view changes run on
 * the main looper. A successful preview reply chains an available-funds query and a Ggt check. The
 * confirm path runs validateAndSubmit, then an optional risk dialog, then showOrderConfirm, then
 * submitOrder, and viewState decides what the two bottom buttons do.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.stock.StockCallback;
import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.layerednotic.popws.TradeNoticeDialog;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.EntrustMode;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.resp.trade.AssetsResponse;
import com.elveza.service.trade.resp.trade.CheckResponse;
import com.elveza.service.trade.resp.trade.OrderResponse;
import com.elveza.service.trade.req.entrust.MoneyTypeRequest;
import com.elveza.service.trade.req.entrust.PlaceOrderRequest;
import com.elveza.service.trade.req.entrust.StockHolderOrderReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment itself listens to clicks, receives chosen prices through onTextChosen, reports
 * closing through the listener given to setOnCloseListener, and is told when a keyboard attaches
 * to an editor through onAttach(EditTextWithDel).
 */
public class TradeThunderSellBuyFragment extends TradeBaseFragment implements View.OnClickListener, StockCallback, CloseablePanel, EditTextWithDel.KeyboardStateCallback {
    // 定传递给该fragment的参数
    public static final int TRADE_TYPE_BUY = 0;
    /**
     * Most branches test only for TRADE_TYPE_BUY, so any other stored value is handled as a sell.
     * updateKeyboardEnableKeys is the exception: it checks for this value explicitly.
     */
    public static final int TRADE_TYPE_SELL = 1;
    /**
     * readArguments reads the side under this key and falls back to TRADE_TYPE_BUY when the key is
     * absent.
     */
    public static final String KEY_TRADE_TYPE = "KEY_TRADE_TYPE";
    /* 股票信息 */
    // 证券代码, 传入参数key:stock_code
    public static final String KEY_STOCK_CODE = "KEY_STOCK_CODE";
    // 证券名称, 传入参数key:stock_name
    public static final String KEY_STOCK_NAME = "KEY_STOCK_NAME";
    // 证券市场, 传入参数key:stock_market
    public static final String KEY_STOCK_MARKET = "KEY_STOCK_MARKET";
    // 证券最新价, 传入参数key
    public static final String KEY_STOCK_LATEST_PRICE = "KEY_STOCK_LATEST_PRICE";
    // 证券涨停价, 传入参数key
    public static final String KEY_STOCK_LIMIT_UP_PRICE = "KEY_STOCK_LIMIT_UP_PRICE";
    // 证券跌停价, 传入参数key
    public static final String KEY_STOCK_LIMIT_DOWN_PRICE = "KEY_STOCK_LIMIT_DOWN_PRICE";

    private final String TAG = TradeThunderSellBuyFragment.class.getSimpleName();

    /**
     * The login-timeout dialog uses this code with startActivityForResult, and onActivityResult
     * matches it to clear user data when the login is cancelled.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * Set once from the arguments in onCreate. After that it picks labels, colours, keyboard
     * types, entrust modes and log event names.
     */
    private int tradeType = TRADE_TYPE_BUY;

    /**
     * Captured in onAttach(Activity). Resource lookups, dialogs and event logging all use it, so
     * none of them work before the fragment is attached.
     */
    private Activity activity;
    private View rootView;
    /**
     * Every close path (close button, cancel, back, and refreshState finding a logged-out account)
     * checks this for null first, so without a listener those actions do nothing.
     */
    private CloseablePanel.OnCloseListener closeCallback;
    /**
     * Kept so that a second timeout dismisses the previous dialog before a new one is shown,
     * leaving at most one on screen.
     */
    private TradeLogoutDialogFragment logoutDialog;

    /**
     * Decides what the confirm and cancel buttons do in onClick. updateLoginState sets NoAccount
     * or Normal. NoGgtPrivilege is set only by updateGgtState, after a preview reply.
     */
    enum ViewState {
        NoAccount,          // 无账户、无登录
        NoGgtPrivilege,     // 有正股账户，无港股通权限
        Normal              // 正常状态
    }
    /**
     * Normal until the first refreshState, so clicks before then go through the ordinary submit
     * path.
     */
    private ViewState viewState = ViewState.Normal;

    /*
     * Controls
     */
    private Button closeButton;
    private TextView stockCodeView;
    private TextView stockNameView;
    private TradePopupAccountViewV3 accountView;
    private TextView myTradeText;
    /**
     * Every reader of the price uses getRealText rather than getText, and trims it where it
     * matters.
     */
    private EditTextWithDel priceEdit;
    private EditTextWithDel amountEdit;
    private TextView limitDownText;
    private TextView limitUpText;
    private TextView availableAmountText;
    private ImageButton priceMinusButton;
    private ImageButton pricePlusButton;
    private ImageButton amountMinusButton;
    private ImageButton amountPlusButton;
    private Button payAllButton;
    private Button payHalfButton;
    private Button payThirdButton;
    private Button payQuarterButton;
    private TextView availableAssetsText;
    private TextView totalText;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout assetsLayout;
    private TextView tipsText;
    private LinearLayout accountLayout;
    private TextView noAccountTitle;
    private TextView accountPrefixText;
    private LinearLayout keyboardContainer;

    private String stockCode;
    private String stockName;
    private String stockMarket;
    /**
     * Number of decimals for the price steppers. It stays 0 until calculateDecimals sees a
     * parsable price from the arguments or from onTextChosen.
     */
    private int priceDecimals; // 价格保留的小数位
    /**
     * Kept as passed in and compared against TradeRule.PRICE_UNKNOWN before it is written into the
     * price editor.
     */
    private String latestPrice;
    private String limitUpPrice;
    private String limitDownPrice;

    // 股票所属市场，由可买可卖查询返回
    private String market;
    // 最大可买/可卖数量
    private String maxQuantity = "";
    /**
     * This field and the three below it are overwritten by every preview reply, successful or not,
     * before success is checked.
     */
    private String riskType;                // 风险标识，Z 时需风险确认
    private String riskMessage;             // 风险提示
    private String accruedInterest;         // 应计利息
    // 数量步长，为"0"时使用默认步长
    private String stepAmount = "0";
    // 结算标识
    private String settlementFlag;          // 1 动态结算

    /**
     * Created only for the Fjjj failure case in dataHandler, and dismissed in onDestroy so it does
     * not outlive the fragment.
     */
    private TradeNoticeDialog noticeDialog;
    /**
     * Its own button listeners dismiss it through this field, and onDestroy dismisses it only
     * while it is showing.
     */
    private AlertDialog confirmDialog;

    /**
     * These values are the message "what" codes for dataHandler. completed() and
     * handleLoginTimeout post them through postMessage.
     */
    private static final int CODE_1 = 1;           // 更新可买可卖
    private static final int CODE_2 = 2;           // 下单结果
    /**
     * Posted when an order reply is neither successful nor a timeout. Its object is the server's
     * failure message.
     */
    private static final int CODE_3 = 3;           // 下单结果
    private static final int CODE_4 = 4;           // 超时重登
    private static final int CODE_5 = 5;           // 更新可用资金
    private static final int CODE_6 = 6;           // 清空可用资金
    private static final int CODE_7 = 7;           // 清空可买可卖、可用资金
    /**
     * Posted after every preview reply that is not a timeout, success or failure, so the Ggt state
     * is re-checked once the market is known.
     */
    private static final int CODE_8 = 8;           // 港股通权限校验

    /**
     * Bound to the main looper, so every view update requested from completed() runs on the UI
     * thread, whatever thread posted it.
     */
    private Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The object is the max-quantity string, or null when the reply had none. The side
                // chooses the format resource, which is parsed as HTML before display. Any
                // exception during lookup or formatting is only printed, and the label keeps its
                // old text.
                case CODE_1: { // 更新"多少可买/可卖"
                    try {
                        if (msg.obj != null) {
                            Spanned span;
                            if (tradeType == TRADE_TYPE_BUY) {
                                span = Html.fromHtml(activity.getResources()
                                        .getString(R.string.trade_thunder_sell_buy_amount_available_buy_fromat, msg.obj));
                            } else {
                                span = Html.fromHtml(activity.getResources()
                                        .getString(R.string.trade_thunder_sell_buy_amount_available_sell_fromat, msg.obj));
                            }
                            availableAmountText.setText(span);
                        } else {
                            availableAmountText.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case CODE_2: { // 下单结果
                    // A null or empty success message shows nothing at all, not even an empty
                    // dialog.
                    if (msg.obj != null && !msg.obj.equals("")) {
                        // 下单成功
                        showResultDialog((String) msg.obj);
                    }
                    break;
                }
                case CODE_3: { // 下单结果
                    if (msg.obj != null && !msg.obj.equals("")) {
                        // Only a failure whose text contains this phrase, on a market where
                        // TradeRule.hasFjjjAuthenticated is false, gets the notice with a link.
                        // Every other failure text goes to the plain toast dialog.
                        if (msg.obj.toString().contains("未开通分级基金合格投资者权限")
                                && !TradeRule.hasFjjjAuthenticated(market)) { // 交易市场未开通分级基金权限
                            NoticEntity notic = new NoticEntity();
                            notic.setTitle("温馨提示");
                            notic.setShowType(0);
                            // The link points at a path built by TradeUrlUtil and is inserted into
                            // the resource text. The notice uses getContext(), not the saved
                            // activity.
                            notic.setContent(getContext().getResources().getString(R.string.trade_fjjj_link,
                                    TradeUrlUtil.buildUrl("/StructuredFund/Index_App")));
                            notic.setBtnText("确定");
                            noticeDialog = new TradeNoticeDialog(getContext(), notic);
                            noticeDialog.show();
                        } else {
                            showToastDialog((String) msg.obj);
                        }
                    }
                    break;
                }
                case CODE_4: { // 超时重登
                    // Always reached through handleLoginTimeout, which has already marked the
                    // current function as timed out.
                    showLoginTimeoutDialog();
                    break;
                }
                case CODE_5: { // 查询可用资金成功，更新UI
                    // The object is the getKyzj value of the first assets entry. A null object
                    // leaves the previous text in place.
                    if (msg.obj != null) {
                        availableAssetsText.setText(activity.getResources()
                                .getString(R.string.trade_thunder_sell_buy_available_assets_fromat, msg.obj));
                    }
                    break;
                }
                case CODE_6: { // 查询可用资金失败，清空UI
                    availableAssetsText.setText("");
                    break;
                }
                case CODE_7: { // 查询可买可卖失败，清空可买可卖与可用资金
                    // The failure message posted with this code is ignored. Both labels are simply
                    // cleared.
                    availableAmountText.setText("");
                    availableAssetsText.setText("");
                    break;
                }
                case CODE_8: {
                    // This can only move the state to NoGgtPrivilege. Nothing here moves it back
                    // to Normal; only a later updateLoginState does.
                    updateGgtState();
                    break;
                }
            }
        }
    };

    /**
     * Handed to both editors through setLeftKeyHandler. Custom-keyboard key presses arrive as
     * negative "what" codes, and codes not listed below are ignored.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 键盘买入/卖出按键
                case -28:
                // Both side keys go through the same validation as the on-screen confirm button,
                // and then the keyboard is hidden. Only one of the two keys is enabled, by
                // updateKeyboardEnableKeys.
                case -27: {
                    validateAndSubmit();
                    TradeKeyboardManager.getInstance().hideKeyboard();
                    break;
                }
                // 价格减
                case -23: {
                    // The key acts on whichever editor has focus. The price is stepped with
                    // priceDecimals precision. Moving the selection to the end after setText lets
                    // further typing append.
                    if (priceEdit.hasFocus()) {
                        priceEdit.setText(TradeUtils.toNonNegativePrice(priceEdit.getRealText().toString().trim(), priceDecimals));
                        priceEdit.setSelection(priceEdit.length());
                    }
                    if (amountEdit.hasFocus()) {
                        // On the amount editor, the same key decreases the quantity by the step
                        // instead.
                        decreaseAmount();
                    }
                    break;
                }
                // 价格加
                case -22: {
                    // The same as the minus key, but stepping through formatPrice for the price,
                    // or increaseAmount for the amount, which enforces the max-quantity cap.
                    if (priceEdit.hasFocus()) {
                        priceEdit.setText(TradeUtils.formatPrice(priceEdit.getRealText().toString().trim(), priceDecimals));
                        priceEdit.setSelection(priceEdit.length());
                    }
                    if (amountEdit.hasFocus()) {
                        increaseAmount();
                    }
                    break;
                }
                case -12: {
                    // Keys -12 to -9 map to fractions 4, 3, 2 and 1, matching the quarter, third,
                    // half and all position buttons.
                    fillAmountByFraction(4);
                    break;
                }
                case -11: {
                    fillAmountByFraction(3);
                    break;
                }
                case -10: {
                    fillAmountByFraction(2);
                    break;
                }
                case -9: {
                    fillAmountByFraction(1);
                    break;
                }
                case -8: {
                    // Only hides the keyboard. Editor contents are left untouched.
                    TradeKeyboardManager.getInstance().hideKeyboard();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Fills the amount with a share of maxQuantity and ignores any fraction other than 1 to 4.
     * Buying rounds down to a lot and selling rounds up to a lot unit. The lot is the step from
     * getStepAmount, or "100" when that is "0". For example, the half button passes fraction 2
     * with the current maxQuantity string.
     */
    private void fillAmountByFraction(int fraction) {
        if (fraction != 1 && fraction != 2 && fraction != 3 && fraction != 4) {
            return;
        }
        if (tradeType == TRADE_TYPE_BUY) { // 买入
            if ("0".equals(getStepAmount())) {
                amountEdit.setText(TradeUtils.roundDownToLot(maxQuantity, fraction, "100"));
            } else {
                amountEdit.setText(TradeUtils.roundDownToLot(maxQuantity, fraction, getStepAmount()));
            }
        } else { // 卖出
            if ("0".equals(getStepAmount())) {
                amountEdit.setText(TradeUtils.roundUpToLotUnit(maxQuantity, fraction, "100"));
            } else {
                amountEdit.setText(TradeUtils.roundUpToLotUnit(maxQuantity, fraction, getStepAmount()));
            }
        }
        // Moves the cursor after the new text so typing continues from the end.
        amountEdit.setSelection(amountEdit.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read here, before onCreateView, so the views can be filled from the
        // fields straight away.
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate " + this);
        readArguments();
    }

    /**
     * The side and prices use the KEY_ constants, while code, name and market are read under the
     * literal keys "stock_code", "stock_name" and "stock_market". Without arguments, every stock
     * field stays null and the side stays buy.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt(KEY_TRADE_TYPE, TRADE_TYPE_BUY);

            stockCode = args.getString("stock_code");
            stockName = args.getString("stock_name");
            stockMarket = args.getString("stock_market");

            latestPrice = args.getString(KEY_STOCK_LATEST_PRICE);
            // 根据最新价格算出可以填写的小数位
            calculateDecimals(latestPrice);
            limitUpPrice = args.getString(KEY_STOCK_LIMIT_UP_PRICE);
            limitDownPrice = args.getString(KEY_STOCK_LIMIT_DOWN_PRICE);

            Logger2.log(TAG,
                    "parseIntent:" + tradeType + ">>>" + stockCode + ">>>" + stockName + ">>>" + stockMarket + ">>>" + latestPrice + ">>>" + limitUpPrice + ">>>" + limitDownPrice + ">>>");
        }
    }

    /**
     * Sets priceDecimals to the number of digits after the last dot of a plain numeric string.
     * Empty input and non-matching strings, such as one with a sign or letters, leave the previous
     * value unchanged.
     */
    private void calculateDecimals(String realPrice) {
        if (TextUtils.isEmpty(realPrice)) {
            return;
        }
        // Accepts digits with at most one dot, in any position. That includes "12.", ".5" and an
        // empty match.
        Pattern p = Pattern.compile("[0-9]*(\\.?)[0-9]*");
        Matcher m;
        m = p.matcher(realPrice);
        if (m.matches()) {
            // For "12.345", the last dot is at index 2 and the length is 6, so 6 - 2 - 1 = 3
            // decimals. For "12." the result is 0, and for "10" there is no dot, so 0.
            priceDecimals = realPrice.lastIndexOf('.') < 0 ? 0 : realPrice.length() - realPrice.lastIndexOf('.') - 1;
            Logger2.log(TAG, "caculateDecimal mDec=" + priceDecimals);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页返回
        switch (requestCode) {
            // Result code 0 is Activity.RESULT_CANCELED. A cancelled login logs out every function
            // and deletes the stored trade user. Any other result is handled later, when onResume
            // runs refreshState.
            case REQUEST_CODE_LOGIN: {
                if (resultCode == 0) { // 用户取消登录
                    UserInfo.getInstance().loginOutAllFunc();
                    TradeLocalManager.delTradeUserInfo(AppContext.getContext());
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger2.log(TAG, "onAttach");
        // Kept for the fragment's lifetime. It is never cleared on detach.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.log(TAG, "onCreateView");
        // The layout is inflated without a parent. The stock code and name come from the fields
        // readArguments already filled in onCreate.
        rootView = inflater.inflate(R.layout.fragment_thunder_sell_buy, null);

        // 关闭
        closeButton = (Button) rootView.findViewById(R.id.close);
        // 证券代码
        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockCodeView.setText(stockCode);
        // 证券名称
        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        stockNameView.setText(stockName);

        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        // Account switching uses the fragment's progress dialog while loading, and a successful
        // login re-runs refreshState so the layout and preview follow the new user.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(int resId) {
                showProgressDialog(resId);
            }

            @Override
            public void onLoginSuccess() {
                refreshState();
            }
        });

        // The account popup lists whatever UserInfo holds in its cache for the popup window.
        accountView.setmDataSourceListener(new AccountListAdapter.DataSourceListener() {
            @Override
            public ArrayList<? extends User> getAccounts() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });

        accountView.setAvaterImageVisible(false);
        accountView.setFuncUserNameColor(activity.getResources().getColor(R.color.general_gray1));
        accountView.setArrowResIds(R.drawable.arrow_gray_down, R.drawable.arrow_gray_up);
        accountView.updateArrowLayout();
        // The popup's "log out all" slot is relabelled as cancel and only dismisses the popup.
        accountView.setLoginOutAllButton(activity.getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountView.dismissPopup();
                    }
                });
        accountView.setHideDeleteView(true);
        accountView.disablePopAccountShow();

        // 我的成交
        myTradeText = (TextView) rootView.findViewById(R.id.view_my_trade);

        keyboardContainer = (LinearLayout) rootView.findViewById(R.id.keyboard_container);

        priceEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        // Both editors attach their keyboard to the same container, so only one keyboard is shown
        // at a time.
        priceEdit.setupKeyboardViewContainer(keyboardContainer);
        priceEdit.setTag(R.id.tag_kd_nocover_view, (View) rootView.getParent());
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the user types, the focus listener below sends the preview when focus
                // leaves. This branch covers text set while the editor is unfocused, such as a
                // limit-price tap or onTextChosen. The total and the keyboard submit key are
                // refreshed on every change.
                if (!priceEdit.isFocused()) {
                    // 失焦后请求数据
                    requestPreview();
                }
                updateTotal();
                updateKeyboardEnableKeys(priceEdit);
            }
        });
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Previewing on focus loss avoids sending a query for every keystroke.
                // requestPreview itself drops empty, zero or unparsable prices.
                if (!hasFocus) {
                    // 失焦后请求数据
                    requestPreview();
                }
            }
        });
        // This setText already runs the watcher above, so the total updates and, if the editor is
        // not focused, a preview may be sent during view creation.
        if (!TradeRule.PRICE_UNKNOWN.equals(latestPrice)) {
            priceEdit.setText(latestPrice);
        }
        priceEdit.setLeftKeyHandler(keyHandler);

        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        amountEdit.setupKeyboardViewContainer(keyboardContainer);
        amountEdit.setLeftKeyHandler(keyHandler);
        amountEdit.setTag(R.id.tag_kd_nocover_view, (View) rootView.getParent());
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the price goes into the preview request, so amount edits just refresh the
                // total and the submit key.
                updateTotal();
                updateKeyboardEnableKeys(amountEdit);
            }
        });

        // 跌停
        limitDownText = (TextView) rootView.findViewById(R.id.limit_down);
        // 涨停
        limitUpText = (TextView) rootView.findViewById(R.id.limit_up);

        // Markets starting with "HK" never show limit prices. Elsewhere, a limit that
        // TradeRule.isZeroValue rejects is hidden. Otherwise it is shown and becomes clickable,
        // and onClick copies it into the price editor.
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            limitDownText.setVisibility(View.INVISIBLE);
            limitUpText.setVisibility(View.INVISIBLE);
        } else {
            if (TradeRule.isZeroValue(limitDownPrice)) {
                limitDownText.setVisibility(View.INVISIBLE);
            } else {
                Spanned span = Html.fromHtml(activity.getResources()
                        .getString(R.string.trade_thunder_sell_buy_limit_down_fromat, limitDownPrice));
                limitDownText.setText(span);
                limitDownText.setOnClickListener(this);
            }
            if (TradeRule.isZeroValue(limitUpPrice)) {
                limitUpText.setVisibility(View.INVISIBLE);
            } else {
                Spanned span = Html.fromHtml(activity.getResources()
                        .getString(R.string.trade_thunder_sell_buy_limit_up_fromat, limitUpPrice));
                limitUpText.setText(span);
                limitUpText.setOnClickListener(this);
            }
        }

        // 可买/可卖数量
        availableAmountText = (TextView) rootView.findViewById(R.id.available_amount);
        // 减价格
        priceMinusButton = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        // 加价格
        pricePlusButton = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        // 减数量
        amountMinusButton = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        // 加数量
        amountPlusButton = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        // 全仓
        payAllButton = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        // 半仓
        payHalfButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        // 1/3仓
        payThirdButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        // 1/4仓
        payQuarterButton = (Button) rootView.findViewById(R.id.button_entrust_pay_1_4);
        // 可用资金
        availableAssetsText = (TextView) rootView.findViewById(R.id.available_assets);
        // 总金额
        totalText = (TextView) rootView.findViewById(R.id.buy_sell_total);
        // 取消
        cancelButton = (Button) rootView.findViewById(R.id.button_entrust_cancel);
        // 下单
        confirmButton = (Button) rootView.findViewById(R.id.button_entrust_buy);

        // These labels and backgrounds are set again by updateLoginState. The keyboard type
        // numbers are passed to the editors as they are, and differ by side.
        if (tradeType == TRADE_TYPE_BUY) {
            confirmButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
            confirmButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_red_btn);
            priceEdit.setmKeyboardType(42);
            amountEdit.setmKeyboardType(22);
        } else {
            confirmButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
            confirmButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_green_btn);
            priceEdit.setmKeyboardType(45);
            amountEdit.setmKeyboardType(25);
        }
        // Registers this fragment for onAttach(EditTextWithDel), which refreshes the enabled
        // submit key each time a keyboard attaches.
        priceEdit.setKeyBoardStateCallback(this);
        amountEdit.setKeyBoardStateCallback(this);

        // Every clickable control routes to onClick, which dispatches on the view id.
        myTradeText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payAllButton.setOnClickListener(this);
        payHalfButton.setOnClickListener(this);
        payThirdButton.setOnClickListener(this);
        payQuarterButton.setOnClickListener(this);
        priceMinusButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountMinusButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        assetsLayout = (LinearLayout) rootView.findViewById(R.id.layout_assets);
        tipsText = (TextView) rootView.findViewById(R.id.tv_tips);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.layout_account);
        noAccountTitle = (TextView) rootView.findViewById(R.id.title_no_account);
        accountPrefixText = (TextView) rootView.findViewById(R.id.account_prefix);
        Logger2.log(TAG, "onCreateView mRootView=" + rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a login screen, so the account state and
        // preview are re-read each time.
        refreshState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the account view's popup and presenter and any dialogs still open, so none
        // outlive the fragment.
        if (accountView != null) {
            accountView.dismissPopup();
            accountView.releasePresenter();
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        Logger2.log(TAG, "onDestroy " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.log(TAG, "onDetach " + this);
    }

    /**
     * Writes price × amount into the total label. It returns early until both editors exist,
     * because the watchers can fire while views are still being set up. If either field is empty
     * the label is cleared.
     */
    private void updateTotal() {
        if (amountEdit == null || amountEdit.getRealText() == null) {
            return;
        }
        if (priceEdit == null || priceEdit.getRealText() == null) {
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getRealText()) || TextUtils.isEmpty(amountEdit.getRealText())) {
            totalText.setText("");
        } else {
            String amount = amountEdit.getRealText().toString();
            String price = priceEdit.getRealText().toString();
            try {
                // 计算总金额
                String total = DecimalUtils.truncateScale(
                        DecimalUtils.multiply2(amount, price), 2);
                if (tradeType == TRADE_TYPE_BUY) {
                    totalText.setText(activity.getResources()
                            .getString(R.string.trade_thunder_sell_buy_buy_total_fromat, total));
                } else {
                    totalText.setText(activity.getResources()
                            .getString(R.string.trade_thunder_sell_buy_sell_total_fromat, total));
                }
            } catch (Exception e) {
                totalText.setText("");
            }
        }
    }

    /**
     * 查询可用余额
     */
    private void queryAssets() {
        BinaryWriter writer = new MoneyTypeRequest((short) 2001, TradeRule.marketToCurrency(market)).buildPacket();
        TradeRequest request = new TradeRequest(writer, 0, null);
        sendRequest(request);
    }

    /**
     * 查询可买可卖
     */
    private void requestPreview() {
        if (!hasAccount()) {
            return;
        }
        String tempPrice = priceEdit.getRealText().toString().trim();
        try {
            // For "0" or "0.00", parseDouble gives 0 and nothing is sent. Text such as "1.2.3"
            // throws NumberFormatException, which is caught and only printed.
            if (!TextUtils.isEmpty(tempPrice) && Double.parseDouble(tempPrice) > 0) { // 价格不为空，查可买可卖
                String type;
                if (stockMarket != null && stockMarket.startsWith("HK")) {
                    type = tradeType == TRADE_TYPE_BUY ? EntrustMode.HK_B.getText() : EntrustMode.HK_S.getText();
                } else {
                    type = tradeType == TRADE_TYPE_BUY ? EntrustMode.B.getText() : EntrustMode.S.getText();
                }

                int queryRiskParams = 0;
                if (stockMarket != null && stockMarket.startsWith("HK")) {
                    queryRiskParams = 1;
                }
                BinaryWriter writer = new StockHolderOrderReq(stockCode, stockName, type, tempPrice, queryRiskParams).buildPacket();
                TradeRequest request = new TradeRequest(writer, 0, null, true);
                sendRequest(request);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void completed(HttpResponseParser responseParser) {
        super.completed(responseParser);
        if (responseParser instanceof TradeResponse) {
            TradeResponse res = (TradeResponse) responseParser;
            if (res.getMsgId() == 2003) { // 交易账户的查询 - 可买可卖
                // The market, risk, interest, step and settlement fields are copied from the reply
                // before its success is checked, so later order steps always see the latest
                // reply's values.
                CheckResponse checkResponse = new CheckResponse(res);
                // 由响应更新买入卖出界面填充的stock信息
                market = checkResponse.getMarket();
                riskType = checkResponse.getRiskType();

                riskMessage = checkResponse.getRiskMessage();
                accruedInterest = checkResponse.getAccruedInterest();
                stepAmount = checkResponse.getStepAmount();
                settlementFlag = checkResponse.getSettlementFlag();

                // A success posts the quantity, or null when it is empty, which blanks the label.
                // It then chains queryAssets, so funds are refreshed only after a successful
                // preview.
                if (checkResponse.isSuccess()) { // 查询可买可卖成功
                    maxQuantity = checkResponse.getMaxQuantity();    // 最大可买/可卖
                    if (!TextUtils.isEmpty(maxQuantity)) {
                        postMessage(CODE_1, maxQuantity);
                    } else {
                        postMessage(CODE_1, null);
                    }
                    queryAssets();
                } else {
                    if (checkResponse.isTimeout()) { // 超时重登
                        handleLoginTimeout();
                        return;
                    }
                    // A non-timeout failure clears both the quantity and funds labels through
                    // CODE_7.
                    postMessage(CODE_7, checkResponse.getMessage());
                }
                // Sent after success and non-timeout failure alike. By then market holds the
                // reply's value for isGgtPrivilegeMissing.
                postMessage(CODE_8, null);
            } else if (res.getMsgId() == 201) { // 下单
                // The order reply's message is either shown in the result dialog (CODE_2) or
                // treated as an error (CODE_3).
                OrderResponse orderResponse = new OrderResponse(res);
                if (orderResponse.isSuccess()) {
                    postMessage(CODE_2, orderResponse.getMessage());
                } else {
                    if (orderResponse.isTimeout()) { // 超时重登
                        handleLoginTimeout();
                        return;
                    }
                    postMessage(CODE_3, orderResponse.getMessage());
                }
            } else if (res.getHeader().getmMsgId() == 2001) { // 交易账户的查询 - 可用余额
                // Only the first entry of the assets list is shown. An empty or missing list, or a
                // non-timeout failure, clears the funds label.
                AssetsResponse response = new AssetsResponse(res);
                if (response.isSuccess()) {
                    if (response.getAssetsList() != null && response.getAssetsList().size() > 0) {
                        postMessage(CODE_5, response.getAssetsList().get(0).getKyzj());
                    } else {
                        postMessage(CODE_6, null);
                    }
                } else {
                    if (response.isTimeout()) { // 超时重登
                        handleLoginTimeout();
                        return;
                    }
                    postMessage(CODE_6, response.getMessage());
                }
            }
        }
    }

    /**
     * 处理超时登录
     */
    private void handleLoginTimeout() {
        UserInfo.getInstance().loginTimeoutCurrrentFunc();
        postMessage(CODE_4, "");
    }

    /**
     * 显示超时重登录对话框
     */
    public void showLoginTimeoutDialog() {
        try {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
            }
            logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", "会话已超时，请重新登录!", new TradeLogoutDialogFragment.LogoutCallback() {
                @Override
                public void onLogout() { // 登出按钮
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("istimeout", true);

                    String loginUserId = UserInfo.getInstance().getUser().getUserId();
                    bundle.putString("login_funcid", loginUserId);
                    // 跳转至登录页
                    Intent intent = new Intent();
                    intent.setClass(activity, TradeAEntryActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                }
            });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
        }
    }

    /**
     * A fresh Message is built for every call. All of completed()'s view updates pass through here
     * to dataHandler.
     */
    private void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        dataHandler.sendMessage(msg);
    }

    /**
     * 股价等的上一步校验，风险的确认
     */
    private void validateAndSubmit() {
        if (tradeType == TRADE_TYPE_BUY) { // 点击买入
            EMLogEvent.logEvent(activity, "fx.btn.buy.button");
        } else {
            EMLogEvent.logEvent(activity, "fx.btn.sell.button");
        }
        String priceStr = priceEdit.getRealText().toString().trim();
        // 股价不能为空
        if (TextUtils.isEmpty(priceStr)) { // 股票价格为空
            showErrorDialog(R.string.trade_stockprice_noempty_message);
            return;
        }
        // 所购买的股数不能为空
        if (TextUtils.isEmpty(amountEdit.getRealText().toString().trim())) {
            showErrorDialog(tradeType == TRADE_TYPE_BUY ? R.string.trade_stocknum_noempty_message
                    : R.string.trade_stocknum_sell_noempty_message);
            return;
        }

        // riskType and riskMessage come from the last preview reply. Before any reply both are
        // null, and the order goes straight to confirmation.
        if ("Z".equals(riskType) && !TextUtils.isEmpty(riskMessage)) {
            // 先确认风险提示
            showRiskDialog(riskMessage);
            return;
        }

        showOrderConfirm();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_entrust_buy) {         // 买入或卖出操作
            // NoAccount starts login, NoGgtPrivilege opens a link from the config entry
            // "list_hgt", and Normal submits.
            switch (viewState) {
                case NoAccount:
                    openLogin();
                    break;
                case NoGgtPrivilege:
                    String target = TradeConfigManager.getInstance().lookUpLinkUrl("list_hgt");
                    // appendQueryParameter encodes the target URL, so it travels intact as one
                    // parameter. The link is opened only when CustomURL reports it can handle it.
                    Uri uri = Uri.parse("dfcft://quicktrade")
                            .buildUpon()
                            .appendQueryParameter("tradeflag", "webh5")
                            .appendQueryParameter("is_trade_shortcut", "1")
                            .appendQueryParameter("url", target).build();
                    String url = uri.toString();
                    if (CustomURL.canHandle(url)) {
                        CustomURL.handle(url);
                    }
                    break;
                default:
                    validateAndSubmit();
                    break;
            }
            // Runs after every branch above and blocks the button for 1000 ms, so a quick second
            // tap cannot start a second login, link or order flow.
            ViewUtil.disableClickTemporarily(view, 1000);
        } else if (id == R.id.close) {               // 点×关闭
            if (tradeType == TRADE_TYPE_BUY) {
                EMLogEvent.logEvent(closeButton, "fx.btn.buy.close");
            } else {
                EMLogEvent.logEvent(closeButton, "fx.btn.sell.close");
            }

            if (closeCallback != null) {
                closeCallback.onClose();
            }
        } else if (id == R.id.button_entrust_cancel) { // 点取消关闭
            switch (viewState) {
                case NoAccount:
                    // With no account, the cancel button opens the configured account-opening
                    // link, or a fixed link when the config returns an empty one.
                    String link = TradeConfigManager.getInstance().fetchListMenuEntryUrl();
                    if (TextUtils.isEmpty(link)) {
                        String robUrl = "dfcft://kaihu?url=http%3A%2F%2Fpromo.example%2F11071";
                        TradeUtils.handleCustomUrl(robUrl);
                    } else {
                        TradeUtils.handleCustomUrl(link);
                    }
                    break;
                case NoGgtPrivilege:
                    if (closeCallback != null) {
                        closeCallback.onClose(); // 关闭当前界面
                    }
                    break;
                default:
                    if (tradeType == TRADE_TYPE_BUY) {
                        EMLogEvent.logEvent(activity, "fx.btn.buy.cancel");
                    } else {
                        EMLogEvent.logEvent(activity, "fx.btn.sell.cancel");
                    }

                    if (closeCallback != null) {
                        closeCallback.onClose(); // 关闭当前界面
                    }
                    break;
            }
        } else if (id == R.id.view_my_trade) {       // 我的成交
            EMLogEvent.logEvent(activity, "fx.btn.jiaoyi.ckwdcc");
            openMyTrade();
        } else if (id == R.id.button_entrust_pay_all) {  // 下单界面，占比按钮，全仓
            // The four position buttons log the side and then call fillAmountByFraction with 1, 2,
            // 3 or 4. Keys -9 to -12 on the keyboard use the same method.
            if (tradeType == TRADE_TYPE_BUY) { // 买入
                EMLogEvent.logEvent(activity, "fx.btn.buy.all");
            } else { // 卖出
                EMLogEvent.logEvent(activity, "fx.btn.sell.all");
            }
            fillAmountByFraction(1);
        } else if (id == R.id.button_entrust_pay_1_2) {  // 下单界面，占比按钮，半仓
            if (tradeType == TRADE_TYPE_BUY) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.half");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.half");
            }
            fillAmountByFraction(2);
        } else if (id == R.id.button_entrust_pay_1_3) {  // 下单界面，占比按钮，1/3仓
            if (tradeType == TRADE_TYPE_BUY) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.third");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.third");
            }
            fillAmountByFraction(3);
        } else if (id == R.id.button_entrust_pay_1_4) {  // 下单界面，占比按钮，1/4仓
            if (tradeType == TRADE_TYPE_BUY) {
                EMLogEvent.logEvent(activity, "fx.btn.buy.quarter");
            } else {
                EMLogEvent.logEvent(activity, "fx.btn.sell.quarter");
            }
            fillAmountByFraction(4);
        } else if (id == R.id.button_price_minus) { // 减
            // The same steps as keys -23 and -22, but applied to the price whatever editor has
            // focus.
            priceEdit.setText(TradeUtils.toNonNegativePrice(priceEdit.getRealText().toString().trim(), priceDecimals));
            priceEdit.setSelection(priceEdit.length());
        } else if (id == R.id.button_price_plus) { // 加
            priceEdit.setText(TradeUtils.formatPrice(priceEdit.getRealText().toString().trim(), priceDecimals));
            priceEdit.setSelection(priceEdit.length());
        } else if (id == R.id.button_amount_minus) {
            // The amount buttons share decreaseAmount and increaseAmount with the keyboard keys.
            decreaseAmount();
        } else if (id == R.id.button_amount_plus) {
            increaseAmount();
        } else if (id == R.id.limit_down) {
            // The labels are clickable only when their limit is non-zero. Here an unknown-price
            // marker is also kept out of the editor.
            if (!TradeRule.PRICE_UNKNOWN.equals(limitDownPrice)) {
                priceEdit.setText(limitDownPrice);
                priceEdit.setSelection(priceEdit.length());
            }
        } else if (id == R.id.limit_up) {
            if (!TradeRule.PRICE_UNKNOWN.equals(limitUpPrice)) {
                priceEdit.setText(limitUpPrice);
                priceEdit.setSelection(priceEdit.length());
            }
        }
    }

    /**
     * Steps the amount down by the server step, or by the stored TradeSettings increment when the
     * step is "0". No lower or upper bound is checked here.
     */
    private void decreaseAmount() {
        String num = amountEdit.getRealText().toString().trim();
        if ("0".equals(getStepAmount())) {
            amountEdit.setText(TradeUtils.toNonNegativeQuantity(num, String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext()))));
        } else {
            amountEdit.setText(TradeUtils.toNonNegativeQuantity(num, getStepAmount()));
        }
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Steps the amount up. The result is kept only if it is empty, if the cap is empty, if the cap
     * is "0" while maxQuantity is not "0", or if it does not exceed the cap. The cap is
     * maxQuantity rounded per side, just like the "all" button. Otherwise an error dialog is shown
     * and the amount stays unchanged.
     */
    private void increaseAmount() {
        try {
            String num = amountEdit.getRealText().toString().trim();
            String max = "";
            if (tradeType == TRADE_TYPE_BUY) { // 买
                if ("0".equals(getStepAmount())) {
                    max = TradeUtils.roundDownToLot(maxQuantity, 1, "100");
                } else {
                    max = TradeUtils.roundDownToLot(maxQuantity, 1, getStepAmount());
                }
            } else { // 卖
                if ("0".equals(getStepAmount())) {
                    max = TradeUtils.roundUpToLotUnit(maxQuantity, 1, "100");
                } else {
                    max = TradeUtils.roundUpToLotUnit(maxQuantity, 1, getStepAmount());
                }
            }
            String val;
            if ("0".equals(getStepAmount())) {
                val = TradeUtils.formatQuantity(num, String.valueOf(TradeSettings.getAmountIncValue(AppContext.getContext())));
            } else {
                val = TradeUtils.formatQuantity(num, getStepAmount());
            }
            Logger2.log(TAG, num + ">>>>>>" + max + ">>>>>>" + val + ">>>>>>");

            // && binds tighter than ||, so the third term is the whole pair. For example, with cap
            // "500", a next value of "600" compares greater than 0 and shows the error; "500"
            // compares 0 and is accepted.
            if (TextUtils.isEmpty(val) || TextUtils.isEmpty(max) ||
                    "0".equals(max) && !"0".equals(maxQuantity) || DecimalUtils.compare(val, max) <= 0) {
                amountEdit.setText(val);
                amountEdit.setSelection(amountEdit.length());
            } else {
                showErrorDialog(tradeType == TRADE_TYPE_BUY ? R.string.trade_stocknum_exceed_max_message : R.string.trade_stocknum_sell_exceed_max_message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A single-button message dialog that only dismisses itself.
     */
    private void showErrorDialog(int messageId) {
        DialogUtils.createMessageDialogByResId(activity, "",
                messageId, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 显示下单结果对话框
    private void showResultDialog(String message) {
        DialogUtils.createTwoButtonDialog(activity,
                "", message, activity.getResources().getString(R.string.trade_thunder_sell_buy_result_left_btn), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 今日委托按钮
                                EMLogEvent.logEvent(activity, "fx.btn.jiaoyi.jrwdcc");
                                dialog.dismiss();
                                openEntrustList();
                            }
                        }, activity.getResources().getString(R.string.trade_thunder_sell_buy_result_right_btn),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMLogEvent.logEvent(activity, "fx.btn.jiaoyi.jrquxiao");
                        dialog.dismiss();
                        requestPreview(); // 更新实时的可买可卖
                    }
                }).show();
    }

    /**
     * The confirm button leads to the normal order confirmation. Cancel only closes the dialog, so
     * no order is placed.
     */
    private void showRiskDialog(String message) {
        DialogUtils.createTwoButtonDialog(
                activity, "系统提示", message, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        showOrderConfirm();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 跳到委托列表
    private void openEntrustList() {
        // Opens the quick-trade screen on tab 3 through a custom URL, and only if CustomURL can
        // handle it.
        String url = "dfcft://quicktrade?tab_position=" + 3;
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    // 跳到成交列表
    private void openMyTrade() {
        // Uses the same tab 3 deep link as openEntrustList.
        String url = "dfcft://quicktrade?tab_position=" + 3;
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        }
    }

    // 显示买入卖出确认对话框
    private void showOrderConfirm() {
        // Builds an HTML summary: account name and id, code, name, side, price, and amount. The
        // accrued interest and settlement price lines are added only when the settlement flag is
        // "1" and an interest value exists.
        StringBuilder confirmMessage = new StringBuilder();
        String entrustTypeName = tradeType == TRADE_TYPE_BUY ? "买入" : "卖出";
        User user = UserInfo.getInstance().getUser();

        confirmMessage.append("交易账户：").append(user.getKhmc()).append("(").append(user.getUserId()).append(")<br/>");
        confirmMessage.append("证券代码：").append(stockCode).append("<br/>");
        confirmMessage.append("证券名称：").append(stockName).append("<br/>");
        confirmMessage.append(String.format("委托方式：委托%s<br/>", entrustTypeName));
        confirmMessage.append(String.format("%s价格：<font color=\"#FF00000\">", entrustTypeName))
                .append(priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");

        if ("1".equals(getSettlementFlag()) && !TextUtils.isEmpty(getInterestText())) {
            // 动态结算时显示应计利息与结算价格
            confirmMessage.append("应计利息：<font color=\"#FF00000\">").append(getInterestText()).append("</font><br/>")
                    .append("结算价格：<font color=\"#FF00000\">")
                    .append(calcInterestAtPrice(priceEdit.getRealText().toString().trim()))
                    .append("</font><br/>");
        }
        confirmMessage.append(String.format("%s数量：<font color=\"#FF00000\">", entrustTypeName))
                .append(amountEdit.getRealText().toString().trim()).append("</font>");

        confirmDialog = DialogUtils.createGravityTwoButtonDialog(activity,
                String.format("%s委托", entrustTypeName), confirmMessage.toString(), Gravity.LEFT,
                String.format("确定%s", entrustTypeName),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tradeType == TRADE_TYPE_BUY) {
                            EMLogEvent.logEvent(activity, "fx.btn.buy.confirm");
                        } else {
                            EMLogEvent.logEvent(activity, "fx.btn.sell.confirm");
                        }

                        // The dialog is closed first. The network check then either shows an error
                        // or sends the order, so an offline tap never reaches submitOrder.
                        confirmDialog.dismiss();
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showErrorDialog(R.string.network_connect_check);
                        } else {
                            submitOrder();
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (tradeType == TRADE_TYPE_BUY) {
                            EMLogEvent.logEvent(activity, "fx.btn.buy.abort");
                        } else {
                            EMLogEvent.logEvent(activity, "fx.btn.sell.abort");
                        }
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    private void submitOrder() {
        // Without a preview reply, market is still empty, so it is derived from the stock code.
        // The holder account is then looked up from that market.
        market = (market == null || market.equals("")) ? TradeRule.getMarketWithCode(stockCode) : market;
        String tradeMode;
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            tradeMode = tradeType == TRADE_TYPE_BUY ? EntrustMode.HK_B.getText() : EntrustMode.HK_S.getText();
        } else {
            tradeMode = tradeType == TRADE_TYPE_BUY ? EntrustMode.B.getText() : EntrustMode.S.getText();
        }
        String stockHolder = TradeRule.getStockHolderWithMarket(market);
        String price = priceEdit.getRealText().toString();
        String amount = amountEdit.getRealText().toString();
        // This local tradeType shadows the field. Here it is 1 for HK markets and 0 otherwise, not
        // the buy or sell side, and it is passed to PlaceOrderRequest.
        int tradeType = stockMarket != null && stockMarket.startsWith("HK") ? 1 : 0;
        BinaryWriter writer = new PlaceOrderRequest(tradeMode,
                market, stockHolder, stockCode, price, amount, tradeType).buildPacket();
        TradeRequest request = new TradeRequest(writer, 0, null, false);
        // completed() treats message 201 as the reply to this request.
        sendRequest(request);
    }

    @Override
    public void onTextChosen(String text) {
        try {
            // A price picked elsewhere is animated into the editor. The precision is then
            // recomputed from it, so later plus and minus steps follow the chosen price's
            // decimals.
            priceEdit.setTextWithAnim(String.valueOf(text), true);
            priceEdit.setSelection(priceEdit.length());
            calculateDecimals(String.valueOf(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the price keyboard first, then the amount keyboard, then the panel. It
        // returns false only when there is no keyboard and no close listener.
        if (priceEdit != null && priceEdit.isKeyboardShowing()) {
            priceEdit.detachKeyboard();
            return true;
        }
        if (amountEdit != null && amountEdit.isKeyboardShowing()) {
            amountEdit.detachKeyboard();
            return true;
        }
        if (closeCallback != null) {
            closeCallback.onClose();
            return true;
        }
        return false;
    }

    @Override
    public void setOnCloseListener(CloseablePanel.OnCloseListener callback) {
        // The listener stored here is the only way this panel closes itself.
        closeCallback = callback;
    }

    // 跳登录
    public void openLogin() {
        // Routes to the trade module's login with "isFromTradeAccount" set. No result is awaited
        // here; the state is re-read by refreshState in onResume or by the account view's login
        // callback.
        Bundle data = new Bundle();
        String isFromTradeAccount = "isFromTradeAccount";
        data.putBoolean(isFromTradeAccount, true);
        Modules.route(activity, ModuleNames.TRADE, "login", data);
    }

    public void refreshState() {
        // Runs on the UI thread, because the account view's login callback can call it. A stored
        // account that is not currently usable closes the panel. Otherwise the layout is refreshed
        // and a preview is sent; requestPreview itself returns when there is no account.
        runOnUiThread(new Runnable() { // UI线程执行
            @Override
            public void run() {
                // 有账户但当前不可用时关闭
                if (hasAccount() && !isLoggedIn()) {
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }
                } else { // 根据用户状态刷新界面
                    updateLoginState();
                    requestPreview();
                }
            }
        });
    }

    @Override
    public void onAttach(EditTextWithDel view) {
        // The keyboard has just attached to this editor, so its submit key state is set
        // immediately instead of waiting for the next text change.
        updateKeyboardEnableKeys(view);
    }

    /**
     * The submit key is enabled only when both price and amount are non-empty. The buy side sets
     * key -27 and the sell side sets key -28. For example, price "12.3" with an empty amount
     * disables -27 when buying. The map is applied only to the editor passed in.
     */
    protected void updateKeyboardEnableKeys(EditTextWithDel view) {
        boolean hasValue = true;
        if (priceEdit != null && TextUtils.isEmpty(priceEdit.getRealText().toString())) {
            hasValue = false;
        }
        if (hasValue && amountEdit != null && TextUtils.isEmpty(amountEdit.getRealText().toString())) {
            hasValue = false;
        }
        Map<Integer, Boolean> stateMap = new HashMap<>();
        if (tradeType == TRADE_TYPE_BUY) {
            stateMap.put(-27, hasValue);
        } else if (tradeType == TRADE_TYPE_SELL) {
            stateMap.put(-28, hasValue);
        }
        view.setKeyboardEnableKeysMap(stateMap);
    }

    /**
     * Picks NoAccount when no user is stored, which hides the account row and assets, disables
     * trading, and turns the buttons into open-account and login. Otherwise it picks Normal with
     * trading enabled. A later preview reply can still switch Normal to NoGgtPrivilege.
     */
    private void updateLoginState() {
        if (!hasAccount()) { // 没有账户登录成功过
            viewState = ViewState.NoAccount;

            noAccountTitle.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            setTradeEnabled(false);
            assetsLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(activity.getResources().getString(R.string.trade_thunder_tips_no_account));
            cancelButton.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_left_open_account));
            confirmButton.setBackgroundResource(R.drawable.trade_thunder_tips_btn);
            confirmButton.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_right_login));
        } else {
            viewState = ViewState.Normal;

            noAccountTitle.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            accountView.updateUser(UserInfo.getInstance().getUser());
            setTradeEnabled(true);
            assetsLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            cancelButton.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_left_cancel));

            if (tradeType == TRADE_TYPE_BUY) {
                confirmButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
                confirmButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_red_btn);
            } else {
                confirmButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
                confirmButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_green_btn);
            }
        }
    }

    private void updateGgtState() {
        // Shows the account but disables trading and turns the confirm button into the privilege
        // link. When the privilege is present, nothing changes.
        if (isGgtPrivilegeMissing()) {
            viewState = ViewState.NoGgtPrivilege;

            noAccountTitle.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            accountView.updateUser(UserInfo.getInstance().getUser());
            setTradeEnabled(false);
            assetsLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(activity.getResources().getString(R.string.trade_thunder_tips_account_ggt_privilege_acquired));
            cancelButton.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_left_cancel));
            confirmButton.setBackgroundResource(R.drawable.trade_thunder_tips_btn);
            confirmButton.setText(activity.getResources().getString(R.string.trade_thunder_bottom_btn_right_open_privilege));
        }
    }

    /**
     * Toggles every input control together. The account prefix is set from stockMarket in both
     * cases.
     */
    private void setTradeEnabled(boolean enabled) {
        // 股票前缀控件显示
        accountPrefixText.setBackgroundResource(R.drawable.trade_thunder_account_prefix_bg);
        accountPrefixText.setTextColor(activity.getResources().getColor(R.color.trade_white));
        accountPrefixText.setText(TradeRule.getStockType(stockMarket));

        // 我的成交
        if (!enabled) {
            myTradeText.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
        } else {
            myTradeText.setTextColor(activity.getResources().getColor(R.color.trade_blue));
        }
        myTradeText.setEnabled(enabled);

        // 设置价格、数量侧边按钮切换
        if (!enabled) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_disable);
            pricePlusButton.setImageResource(R.drawable.trade_add_disable);
            amountMinusButton.setImageResource(R.drawable.trade_minus_disable);
            amountPlusButton.setImageResource(R.drawable.trade_add_disable);
            // Clearing the editors runs their watchers, which blank the total. The price watcher's
            // preview request then stops at the empty price.
            priceEdit.setText("");
            amountEdit.setText("");
        } else if (tradeType == TRADE_TYPE_BUY) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_red);
            pricePlusButton.setImageResource(R.drawable.trade_add_red);
            amountMinusButton.setImageResource(R.drawable.trade_minus_red);
            amountPlusButton.setImageResource(R.drawable.trade_add_red);
        } else {
            priceMinusButton.setImageResource(R.drawable.trade_minus_new);
            pricePlusButton.setImageResource(R.drawable.trade_add_new);
            amountMinusButton.setImageResource(R.drawable.trade_minus_new);
            amountPlusButton.setImageResource(R.drawable.trade_add_new);
        }

        priceMinusButton.setEnabled(enabled);
        pricePlusButton.setEnabled(enabled);
        amountMinusButton.setEnabled(enabled);
        amountPlusButton.setEnabled(enabled);

        priceEdit.setEnabled(enabled);
        // Any open keyboard is detached on both enable and disable.
        if (priceEdit != null && priceEdit.isKeyboardShowing()) {
            priceEdit.detachKeyboard();
        }
        priceEdit.setClickable(enabled);

        amountEdit.setEnabled(enabled);
        amountEdit.setClickable(enabled);

        if (!enabled) {
            availableAmountText.setText("");
        }

        limitDownText.setEnabled(enabled);
        limitUpText.setEnabled(enabled);

        limitDownText.setClickable(enabled);
        limitUpText.setClickable(enabled);

        if (enabled) {
            if (tradeType == TRADE_TYPE_BUY) {
                payAllButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
                payHalfButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
                payThirdButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
                payQuarterButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
            } else {
                payAllButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
                payHalfButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
                payThirdButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
                payQuarterButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_enable_sell));
            }
        } else {
            payAllButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            payHalfButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            payThirdButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
            payQuarterButton.setTextColor(activity.getResources().getColor(R.color.trade_thunder_ui_disabled));
        }

        payAllButton.setEnabled(enabled);
        payHalfButton.setEnabled(enabled);
        payThirdButton.setEnabled(enabled);
        payQuarterButton.setEnabled(enabled);
    }

    /**
     * True only for markets starting with "HK" once a preview reply has set market, and only when
     * TradeRule.isGgtAuthenticated rejects it. Before that it is always false.
     */
    private boolean isGgtPrivilegeMissing() {
        if (stockMarket != null && stockMarket.startsWith("HK")) {
            if (market != null) {
                return !TradeRule.isGgtAuthenticated(market);
            }
        }
        return false;
    }

    private boolean hasAccount() {
        // Any stored user counts, whether or not it is logged in. refreshState combines this with
        // isLoggedIn.
        LinkedHashMap<String, User> users = UserInfo.getInstance().getUserHashMap();
        return users != null && !users.isEmpty();
    }

    private boolean isLoggedIn() {
        return UserInfo.getInstance().isUserAvailable();
    }

    /**
     * Empty when the last preview reply had no accrued interest. Otherwise the value passes
     * through prefixLeadingDot and is rounded half up to 3 decimals.
     */
    public String getInterestText() {
        if (!TextUtils.isEmpty(accruedInterest)) {
            String interst = TradeUtils.prefixLeadingDot(accruedInterest);
            return DecimalUtils.roundHalfUpScale(interst, 3);
        }
        return "";
    }

    /**
     * Empty without accrued interest. Otherwise the prefixed interest and the given price go
     * through TradeUtils.formatScaled.
     */
    public String calcInterestAtPrice(@NonNull String conPrice) {
        if (!TextUtils.isEmpty(accruedInterest)) {
            String interst = TradeUtils.prefixLeadingDot(accruedInterest);
            return TradeUtils.formatScaled(interst, conPrice);
        }
        return "";
    }

    // 买入卖出是否需要动态结算，1为是
    public String getSettlementFlag() {
        return settlementFlag;
    }

    // 买入卖出时使用的数量步长，非整数时为"0"
    public String getStepAmount() {
        if (!TextUtils.isEmpty(stepAmount)) {
            try {
                Integer.valueOf(stepAmount);
                return stepAmount;
            } catch (NumberFormatException e) {

            }
        }
        return "0";
    }
}
