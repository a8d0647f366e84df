/*
 * Lets a logged-in user view and edit alerts for one stock: an announcement switch, plus an upper
 * price, a lower price and a change threshold, each with its own switch and input box. The stock's
 * name and code come from the launching Intent. onCreate requests a live quote over the socket
 * layer and, when logged in, asks SelfStockWarnApi for the saved alert. Both answers reach the
 * main thread, where applyWarningInfo fills the controls. Focus and check listeners keep each
 * switch in step with its box, and text watchers show a red popup tip for out-of-range input. The
 * complete button normalizes the inputs, skips saving when nothing differs from the loaded alert,
 * and otherwise sends the settings and closes once the save result event arrives.
 */
package com.elveza.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.StockQuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.LoginHelper2;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.api.SelfStockWarnApi;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.selfstock.result.OperationResult;
import com.elveza.stock.ui.SelfStockDialog;
import com.elveza.stock.util.StockCodeUtil;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 提醒设置界面
 */
public class WarningSettingActivity extends BaseActivity implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Input boxes for upper price, lower price and change threshold; a box's text only counts when
     * the switch of the same role is checked.
     */
    private EditText priceMaxEdit, priceMinEdit, rangeEdit;
    private TextView tipView, latestPriceView,
            latestRangeView, stockNameView;
    /**
     * announcementSwitch has no input box; the other three switches gate their matching box in
     * saveWarning and isSettingChanged.
     */
    private CheckBox announcementSwitch, maxSwitch, minSwitch, rangeSwitch;

    private String stockName, stockCode;

    private EMTitleBar titleBar;

    private ProgressDialog progressDialog;

    /**
     * Alert parsed from the load result (event 901); while it is null, isSettingChanged treats
     * every saved item as off or 0.
     */
    private WarningInfo warningInfo;

    /**
     * Value meaning "on", compared with getCheckedState and with the extra of the save result
     * event.
     */
    private final String enabledFlag = "1";

    /**
     * Threshold string copied from the last alert passed to applyWarningInfo.
     */
    private String lastDelta = "";
    /**
     * True when the stock is already in the user's list; the complete button sets it once it adds
     * the stock, so the add runs at most once per page.
     */
    private boolean isSelfStock = false;
    /**
     * Popup and its label are built on the first tip and reused afterwards.
     */
    private PopupWindow tipPopup;
    private TextView tipTextView;

    /**
     * Displayed latest price, "0" until the first quote arrives, so until then checkMaxPrice
     * rejects only negative values and checkMinPrice rejects any positive value.
     */
    private String latestPrice = "0";
    /**
     * Starts as a dp value; onCreate overwrites it with pixels, e.g. 35 × density 2.0 = 70.
     */
    private int popupHeight = 35;

    /**
     * Result codes of the check methods: 0 means valid, and the negative codes select the tip text
     * in getTipMessage.
     */
    private final int noTipCode = 0;
    private final int belowPriceCode = -1;
    private final int abovePriceCode = -2;
    private final int rangeTooBigCode = -3;


    /**
     * Order matters: the extras must be read before requestQuote and initViews, which both use
     * stockCode, and EventBus is registered before the config request so its 901 result can be
     * delivered to onEventMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_setting);

        loadIntentExtras();

        // for query stock
        requestQuote();

        initViews();
        EventBus.getDefault().register(this);

        // 按屏幕密度换算弹窗高度
        float density = this.getResources().getDisplayMetrics().density;
        // Converts the 35 dp tip height to pixels, e.g. density 3.0 gives 105; showTip uses it
        // both as the popup height and as its upward offset.
        popupHeight = (int) (density * 35);

        // Only a logged-in user has a saved alert to load; the result comes back through
        // onEventMainThread with index 901, which dismisses the progress dialog.
        if (AccountManager.isLoggedIn()) {
            showProgress();
            SelfStockWarnApi.getInstance().getStockConfig(AccountManager.user.getUID(), getMarketCode());
        }

        // 注册控件焦点控制事件
        registerListeners();

        // Logged-out users cannot focus or type into the boxes, so a tap reaches the click
        // listener set in initViews, which opens the login page instead.
        if (AccountManager.isLoggedIn()) {
            priceMaxEdit.setFocusableInTouchMode(true);
            priceMinEdit.setFocusableInTouchMode(true);
            rangeEdit.setFocusableInTouchMode(true);

            priceMaxEdit.setFocusable(true);
            priceMinEdit.setFocusable(true);
            rangeEdit.setFocusable(true);
        } else {
            priceMaxEdit.setFocusableInTouchMode(false);
            priceMinEdit.setFocusableInTouchMode(false);
            rangeEdit.setFocusableInTouchMode(false);

            priceMaxEdit.setFocusable(false);
            priceMinEdit.setFocusable(false);
            rangeEdit.setFocusable(false);
        }
    }

    /**
     * 获取股票信息
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        stockName = intent.getStringExtra("stockName");
        stockCode = intent.getStringExtra("stockCode");

        // The result hides the auto-add tip in initViews and decides whether saving must first add
        // the stock to the list.
        isSelfStock = SelfStockManager.getInstance().isSelfStock(stockCode, true);
    }

    private void initViews() {
        // 初始化
        announcementSwitch = (CheckBox) findViewById(R.id.switch_gongGao);
        maxSwitch = (CheckBox) findViewById(R.id.switch_max);
        minSwitch = (CheckBox) findViewById(R.id.switch_min);
        rangeSwitch = (CheckBox) findViewById(R.id.switch_range);

        stockNameView = (TextView) findViewById(R.id.textview_stock_name);
        latestPriceView = (TextView) findViewById(R.id.textview_latest_price);
        latestRangeView = (TextView) findViewById(R.id.textview_latest_range);

        priceMaxEdit = (EditText) findViewById(R.id.edittext_price_max);
        priceMinEdit = (EditText) findViewById(R.id.edittext_price_min);
        rangeEdit = (EditText) findViewById(R.id.edittext_range);

        tipView = (TextView) findViewById(R.id.textview_tip);
        // The auto-add tip is shown only for stocks not yet in the list; onResume may change its
        // text and force it visible when logged out.
        tipView.setVisibility(isSelfStock ? View.GONE : View.VISIBLE);

        /*
         * 根据条件控制价格编辑的可见度
         */
        int marketType = StockCodeUtil.getSecurityType(stockCode);
        // The price section is shown only for security types 0, 1 and 4 as returned by
        // getSecurityType, and for HK and US codes; other codes can only use the announcement and
        // change switches.
        if (marketType == 0
                || marketType == 1
                || marketType == 4
                || StockCodeUtil.isHkCode(stockCode)
                || StockCodeUtil.isUsStock(stockCode)) {
            findViewById(R.id.layout_price).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_price).setVisibility(View.GONE);
        }

        // 设置单位
        String currencyName = StockCodeUtil.getCurrencyName(stockCode);
        ((TextView) findViewById(R.id.textview_unit_max)).setText(currencyName);
        ((TextView) findViewById(R.id.textview_unit_min)).setText(currencyName);

        // Price watchers cap decimals at getDecimalPlaces (3 or 2), then re-check the price
        // against the latest quote to show or hide the tip.
        priceMaxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                limitDecimals(s, getDecimalPlaces());

                // showTip ignores the result unless this box has focus, so text set from code on
                // an unfocused box never pops a tip.
                showTip(checkMaxPrice(), priceMaxEdit);
            }
        });

        priceMinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                limitDecimals(s, getDecimalPlaces());

                showTip(checkMinPrice(), priceMinEdit);
            }
        });

        rangeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The change threshold always allows two decimals, whatever the stock type.
                limitDecimals(s, 2);

                showTip(checkRangeValue(), rangeEdit);
            }
        });

        titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("提醒设置").setRightText(getString(R.string.complete)).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        }).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap with the stock code before any login check.
                EMLogEvent.wT(v, "zx.guanli.bygp.txszwc", stockCode);
                if (AccountManager.isLoggedIn()) {
                    // validateInputs rewrites or clears invalid boxes and unchecks their switches,
                    // so the comparison and the save below see normalized values.
                    validateInputs();
                    if (!isSettingChanged()) {
                        closePage();
                        return;
                    }

                    // A stock not yet in the list is added before saving, and only when at least
                    // one switch is on; the handler given to the dialog does no extra work.
                    if (!isSelfStock && getCheckedState().equals(enabledFlag)) {
                        isSelfStock = true;

                        new SelfStockDialog(WarningSettingActivity.this, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                            }
                        }).addSelfStock(stockCode, stockName, true, true);
                    }

                    // The save result arrives as event 902; the page closes from there, not here.
                    saveWarning();

                } else {
                    closePage();
                }

            }
        });

        // Lets the complete label size itself to its text.
        titleBar.getRightCtv().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleBar.getRightCtv().getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

        // 登陆控制
        View.OnClickListener loginControl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens login when logged out; the returned flag is not needed here.
                checkLoginState(WarningSettingActivity.this);
            }
        };

        priceMaxEdit.setOnClickListener(loginControl);
        priceMinEdit.setOnClickListener(loginControl);
        rangeEdit.setOnClickListener(loginControl);

        stockNameView.setText(stockName);

        String price = getIntent().getStringExtra("price");
        String range = getIntent().getStringExtra("range");

        logValue("price:" + price + ",range:" + range);
        // Shows the price and change passed by the caller until messageHandler replaces them with
        // the live quote.
        latestPriceView.setText(price);
        latestRangeView.setText(range);

    }

    /**
     * Shows or hides the red tip above the given box for a check result code. For a nonzero code
     * the popup is placed at the box's window position moved up by popupHeight, e.g. a box at y =
     * 400 with popupHeight 70 puts the tip at y = 330.
     */
    private void showTip(int type, View view) {
        // 只有焦点在 对应的控件上，该控件的Tips弹出才给与支持。
        if (!view.isFocused()) {
            return;
        }

        if (type == noTipCode) {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        } else {
            // Built once; later calls only replace the label text.
            if (tipPopup == null) {
                tipTextView = new TextView(this);
                tipTextView.setGravity(Gravity.CENTER);
                tipTextView.setTextColor(0xffff0000);
                tipTextView.setBackgroundColor(Color.TRANSPARENT);

                tipPopup = new PopupWindow(tipTextView, LinearLayout.LayoutParams.WRAP_CONTENT, popupHeight);
            }

            String tip = getTipMessage(type);

            // Unknown codes give null and leave the popup as it is.
            if (tip != null) {
                tipTextView.setText(tip);

                tipPopup.update();

                int[] location = new int[2];
                // 获取在当前窗口内的绝对坐标
                view.getLocationInWindow(location);

                tipPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight);
            }
        }

    }

    /**
     * Used when a box loses focus, when its text becomes empty, and in onDestroy.
     */
    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * Maps the negative check codes to their tip text; noTipCode and unknown codes return null.
     */
    private String getTipMessage(int type) {
        String tip = null;

        switch (type) {
            case belowPriceCode:
                tip = "低于当前价";
                break;

            case abovePriceCode:
                tip = "高于当前价";
                break;

            case rangeTooBigCode:
                tip = "涨跌幅过大";
                break;
        }

        return tip;
    }

    /**
     * The upper limit must not be below the latest price: with latestPrice "10.50", 10.49 gives
     * belowPriceCode, while 10.50 or more gives noTipCode. Unparsable text reads as 0.
     */
    private int checkMaxPrice() {
        double price = readValue(priceMaxEdit);
        if (price < Double.parseDouble(latestPrice)) {
            return belowPriceCode;
        }

        return noTipCode;
    }

    /**
     * The lower limit must not be above the latest price: with latestPrice "10.50", 10.51 gives
     * abovePriceCode, while empty text reads as 0 and passes.
     */
    private int checkMinPrice() {
        double price = readValue(priceMinEdit);
        if (price > Double.parseDouble(latestPrice)) {
            return abovePriceCode;
        }

        return noTipCode;
    }

    /**
     * 检查幅值超限
     */
    private int checkRangeValue() {
        // Only the upper bound is checked: 1000 gives rangeTooBigCode, while 999.99 and any
        // negative value pass.
        double price = readValue(rangeEdit);

        if (price > 999.99) {
            return rangeTooBigCode;
        }

        return noTipCode;
    }

    /**
     * 判断开关总状态
     */
    private String getCheckedState() {
        // Returns "1" if any of the four switches is on and "0" only when all are off; compared
        // with enabledFlag before adding the stock to the list.
        if (!announcementSwitch.isChecked() && !maxSwitch.isChecked() && !minSwitch.isChecked() && !rangeSwitch.isChecked()) {
            return "0";
        } else {
            return "1";
        }
    }


    /**
     * 显示进度框
     */
    private void showProgress() {
        // The dialog is created once and reused; back can cancel it but a touch outside cannot,
        // and cancelling runs no extra code.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }

        if (!progressDialog.isShowing()) {
            // Posts the show so it runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * 隐藏进度框
     */
    private void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the login page updates the tip; when logged
        // in, visibility stays as initViews set it.
        super.onResume();

        // 修改未登录时候的提示语
        if (!AccountManager.isLoggedIn()) {
            tipView.setText("您需要先登录，才能开启消息推送功能");

            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setText("设置提醒，将自动添加为自选股");
        }
    }

    /*
     * 按下back键直接关闭。不提示保存
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page at once and never saves the edits.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void closePage() {
        finish();
    }

    /**
     * 实时请求数据
     */
    private void requestQuote() {
        // Without a code nothing is requested, and the page keeps the price passed in the Intent.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }

        // HK and US codes use the stock detail request (P5501 tag) for one code; other codes use a
        // quote list request for one entry starting at 0. Both callbacks build a StockInfo and
        // hand it to dispatchStockInfo.
        if (StockCodeUtil.isHkCode(stockCode) || StockCodeUtil.isUsStock(stockCode)) {
            DataMap send1 = new DataMap();
            send1.put(StockDetailFields.REQUEST_CODE, stockCode);
            send1.put(StockDetailFields.DATA_TYPE, DataType.Nothing);

            Packet2[] socketFields = new Packet2[]{StockDetailFields.STOCK_CODE,
                    StockDetailFields.MARKET_CODE,
                    StockDetailFields.STOCK_NAME,
                    StockDetailFields.QUANTITY,
                    StockDetailFields.LAST_SALE_PRICE,
                    StockDetailFields.STOCK_CHANGE,
                    StockDetailFields.PRICE_QUANTITY,
                    StockDetailFields.PRICE_VALUE
            };

            send1.put(StockDetailFields.REQUEST_FIELDS, socketFields);
            SocketJobBuilder.create(new StockDetailFields(), "WarningSettingActivity-P5501")
                    .setRequestParam(send1)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap dataMap = job.getResponse();
                            if (dataMap != null) {
                                DataMap data = dataMap.get(StockDetailFields.STOCK_DATA);
                                if (data != null) {
                                    String stockCode = data.get(StockDetailFields.STOCK_CODE);
                                    // A blank code in the reply means no usable quote, so nothing
                                    // is dispatched.
                                    if (!StringUtil.isBlank(stockCode)) {
                                        String stockName = data.get(StockDetailFields.STOCK_NAME);
                                        String marketCode = data.get(StockDetailFields.MARKET_CODE);
                                        Short priceQuantity = data.get(StockDetailFields.PRICE_QUANTITY);
                                        Short priceValue = data.get(StockDetailFields.PRICE_VALUE);
                                        Long quantity = data.get(StockDetailFields.QUANTITY);
                                        Integer lastSalePrice = data.get(StockDetailFields.LAST_SALE_PRICE);
                                        int stockChange = data.get(StockDetailFields.STOCK_CHANGE).intValue();
                                        StockInfo lastStockInfo = new StockInfo(stockCode,
                                                stockName, marketCode,
                                                priceQuantity.shortValue(),
                                                priceValue.shortValue(),
                                                quantity.longValue(),
                                                lastSalePrice.intValue(),
                                                stockChange);

                                        dispatchStockInfo(lastStockInfo);
                                    }
                                }
                            }
                        }
                    })
                    .bindLifecycle(this)
                    .bindSessionLife(MarketSessionLife.commRunning)
                    .build()
                    .start();
        } else {
            DataMap send = new DataMap();
            // 股票列表
            send.put(StockQuoteFields.STOCK_TYPE, StockType.T0_ZI_XUAN);
            send.put(StockQuoteFields.STOCK_CODES, new String[]{stockCode});
            send.put(StockQuoteFields.START, (short) 0);// 从哪个位置开始
            send.put(StockQuoteFields.COUNT, (short) 1);// 请求总数
            Packet2[] socketFields = new Packet2[]{StockQuoteFields.STOCK_CODE,
                    StockQuoteFields.STOCK_NAME,
                    StockQuoteFields.PRICE_QUANTITY,
                    StockQuoteFields.PRICE_VALUE,
                    StockQuoteFields.STOCK_CHANGE
            };
            send.put(StockQuoteFields.REQUEST_FIELDS, socketFields);
            // 排序方向
            send.put(StockQuoteFields.SORT_TYPE, SortType.DESC);
            // 排序字段
            send.put(StockQuoteFields.SORT_FIELD, (short) 0);
            StockQuoteFields rsField = new StockQuoteFields();
            SocketJobBuilder.create(rsField, "WarningSettingActivity-P5028")
                    .setRequestParam(send)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap reply = job.getResponse();

                            // An empty list leaves the displayed price unchanged.
                            List<DataMap> list = reply.get(StockQuoteFields.STOCK_LIST);
                            if (list == null || list.size() == 0) {
                                return;
                            }
                            DataMap stock = list.get(0);
                            if (stock != null) {
                                String stockCode = stock.get(StockQuoteFields.STOCK_CODE);
                                if (!StringUtil.isBlank(stockCode)) {
                                    String stockName = stock.get(StockQuoteFields.STOCK_NAME);
                                    Short marketCode = stock.get(StockQuoteFields.MARKET_CODE);
                                    Integer priceQuantity = stock.get(StockQuoteFields.PRICE_QUANTITY);
                                    Integer value = stock.get(StockQuoteFields.PRICE_VALUE);
                                    Integer stockChange = stock.get(StockQuoteFields.STOCK_CHANGE);
                                    // This path uses the StockInfo constructor that takes a short
                                    // market code and no quantity.
                                    StockInfo lastStockInfo = new StockInfo(stockCode, stockName, marketCode.shortValue(),
                                            priceQuantity.intValue(),
                                            value.intValue(),
                                            stockChange.intValue());

                                    dispatchStockInfo(lastStockInfo);
                                }
                            }

                        }
                    })
                    .bindLifecycle(this)
                    .bindSessionLife(MarketSessionLife.commRunning)
                    .build()
                    .start();
        }
    }

    /**
     * 处理回调
     *
     * @param info
     */
    private void dispatchStockInfo(StockInfo info) {
        // Posts the quote to messageHandler, which belongs to the thread that created this
        // activity, so views are touched on that thread whatever thread runs the job callback.
        if (info != null) {
            Message msg = messageHandler.obtainMessage();
            msg.obj = info;

            msg.sendToTarget();
        }
    }

    /**
     * Shows the latest price and change, stores the price for the min and max checks, and
     * re-applies the loaded alert, since the quote and the alert can arrive in either order.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                StockInfo stockInfo = (StockInfo) msg.obj;

                latestPrice = stockInfo.getDisplayLastSaleValue();

                latestPriceView.setText(latestPrice);

                latestRangeView.setText(stockInfo.getDisplayParentChg());

                // Does nothing while warningInfo is still null.
                applyWarningInfo(warningInfo);
            }

            super.handleMessage(msg);
        }
    };



    @Override
    protected void onDestroy() {
        // Hides the tip before the window goes away; the unregister pairs with the registration in
        // onCreate.
        dismissTip();
        super.onDestroy();

        EventBus.getDefault().unregister(this); // 解注册
    }

    /**
     * 处理回调消息。
     *
     * @param event
     */
    public void onEventMainThread(OperationResult event) {
        // Called by EventBus on the main thread. Index 901 is the load result, whose extra is the
        // alert JSON on success. Index 902 is the save result: on failure the user stays on the
        // page to retry; on success the page closes, with a toast only when the extra equals
        // enabledFlag.
        if (event != null) {
            switch (event.getIndex()) {

                // 获取回调
                case 901:
                    if (!event.isFailure()) {
                        applyWarningJson((String) event.getExtra());
                    }

                    dismissProgress();
                    break;

                // 设置回调
                case 902:
                    if (event.isFailure()) {
                        showToast("设置失败，请重新设置！");
                        dismissProgress();
                    } else {
                        // Waits 500 ms on the main looper before hiding the dialog and closing the
                        // page.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (((String) event.getExtra()).equals(enabledFlag)) {
                                    showToast("设置成功");
                                }

                                dismissProgress();
                                closePage();
                            }
                        }, 500);
                    }

                    break;
            }
        }
    }

    /**
     * Posts to the UI thread so callers need not be on it.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(WarningSettingActivity.this, text, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void applyWarningJson(String json) {
        if (json != null) {
            // The parsed alert is kept for isSettingChanged and re-applied each time a quote
            // arrives.
            warningInfo = WarningInfo.getWarningInfo(json);
            applyWarningInfo(warningInfo);
        }
    }

    /**
     * Fills the controls only when the alert is active (status "1"), belongs to the logged-in user
     * and matches this stock's market code; otherwise they keep their state. Any exception is
     * printed, and the progress dialog is dismissed in every case.
     */
    private void applyWarningInfo(WarningInfo warningInfo) {

        if (warningInfo != null) {
            try {
                if (warningInfo.status.equals("1") && warningInfo.userUId.equals(AccountManager.user.getUID())
                        && warningInfo.marketCode.toUpperCase().equals(getMarketCode())) {

                    // 设置公告开关
                    if (warningInfo.isWarning() && warningInfo.flag && warningInfo.gonggao.equals("1") && warningInfo.yanbao.equals("1")
                            && warningInfo.jiaoyi.equals("1")) {
                        // The announcement switch is on only when the alert flags and all three
                        // notice kinds are "1"; isSettingChanged applies the same test.
                        setCheckedSafely(announcementSwitch, true);
                    } else {
                        setCheckedSafely(announcementSwitch, false);
                    }

                    // 设置最大值
                    if (isValidValue(warningInfo.maxPrice)) {
                        // A stored "12.5" shows as "12.50" or "12.500". setCheckedSafely(...,
                        // true) fires onCheckedChanged when the state changes, which focuses the
                        // box; the clearFocus that follows drops that focus, so onFocusChange
                        // re-validates the value and hides the tip.
                        String maxPriceStr = formatPrice(parseValue(warningInfo.maxPrice));
                        priceMaxEdit.setText(maxPriceStr);
                        priceMaxEdit.setSelection(maxPriceStr.length());
                        setCheckedSafely(maxSwitch, true);
                        priceMaxEdit.clearFocus();
                    } else {
                        // Invalid values (null, empty or containing '*') clear the box and turn
                        // its switch off; the same applies to the min and threshold items.
                        priceMaxEdit.setText("");
                        setCheckedSafely(maxSwitch, false);
                    }

                    // 设置最小值
                    if (isValidValue(warningInfo.minPrice)) {
                        String minPriceStr = formatPrice(parseValue(warningInfo.minPrice.replaceAll("\\*", "")));
                        priceMinEdit.setText(minPriceStr);
                        priceMinEdit.setSelection(minPriceStr.length());
                        setCheckedSafely(minSwitch, true);
                        priceMinEdit.clearFocus();
                    } else {
                        priceMinEdit.setText("");
                        setCheckedSafely(minSwitch, false);
                    }

                    // 设置涨跌幅
                    if (isValidValue(warningInfo.range)) {
                        // The threshold is always shown with two decimals, e.g. a stored "3"
                        // becomes "3.00".
                        String rangeStr = formatTwoDecimals(parseValue(warningInfo.range.replaceAll("\\*", "")));
                        rangeEdit.setText(rangeStr);
                        rangeEdit.setSelection(rangeStr.length());
                        setCheckedSafely(rangeSwitch, true);
                        rangeEdit.clearFocus();
                    } else {
                        rangeEdit.setText("");
                        setCheckedSafely(rangeSwitch, false);
                    }
                }

                // Taken even when the controls were not filled above.
                lastDelta = warningInfo.delta;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissProgress();
            }
        }

    }

    /**
     * A switched-off item is sent as null, and a switched-on item as its box text after
     * validateInputs normalized it; the reply arrives as event 902.
     */
    private void saveWarning() {
        showProgress();

        // 设置最大值
        String maxPrice = maxSwitch.isChecked() ? priceMaxEdit.getText().toString() : null;

        // 设置最小值
        String minPrice = minSwitch.isChecked() ? priceMinEdit.getText().toString() : null;

        // 设置幅值
        String delta = rangeSwitch.isChecked() ? rangeEdit.getText().toString() : null;

        SelfStockWarnApi.getInstance().setStockConfig(AccountManager.user.getUID(), getMarketCode(), announcementSwitch.isChecked(), maxPrice, minPrice,
                delta);

    }

    /**
     * Market-plus-code key used for both load and save, and compared against the upper-cased
     * market code of the alert.
     */
    private String getMarketCode() {
        return StockCodeUtil.getMarketAndCode(stockCode);
    }

    private void logValue(String msg) {
        if (msg != null) {
            Logger2.log("warningSetting", msg);
        }
    }

    /**
     * 检查页面内容
     */
    private void validateInputs() {
        // 最高价格
        resetMaxPrice();

        // 最低价格
        resetMinPrice();

        // 涨跌范围
        resetRange();

    }

    /**
     * Keeps the box only if it holds a number that passes its check, rewriting it in the stock's
     * decimal format, e.g. "10.5" becomes "10.50" with two places; otherwise the box is emptied
     * and its switch turned off. Setting the text runs the watcher again.
     */
    private void resetMaxPrice() {
        // 验证最大值
        if (hasNumber(priceMaxEdit) && checkMaxPrice() == noTipCode) {
            priceMaxEdit.setText("" + formatPrice(readValue(priceMaxEdit)));
        } else {
            priceMaxEdit.setText("");
            setCheckedSafely(maxSwitch, false);
        }
    }

    private void resetMinPrice() {
        // 验证最小值
        if (hasNumber(priceMinEdit) && checkMinPrice() == noTipCode) {
            priceMinEdit.setText("" + formatPrice(readValue(priceMinEdit)));
        } else {
            priceMinEdit.setText("");
            setCheckedSafely(minSwitch, false);
        }
    }

    /**
     * Same rule for the threshold with a fixed two decimals: "1000" fails and is cleared, and "5"
     * becomes "5.00".
     */
    private void resetRange() {
        // 验证涨跌幅
        if (hasNumber(rangeEdit) && checkRangeValue() == noTipCode) {
            rangeEdit.setText("" + formatTwoDecimals(readValue(rangeEdit)));
        } else {
            rangeEdit.setText("");
            setCheckedSafely(rangeSwitch, false);
        }
    }

    /**
     * 注册控件焦点控制事件
     */
    private void registerListeners() {
        // The activity handles focus for all three boxes and check changes for all four switches.
        priceMaxEdit.setOnFocusChangeListener(this);
        priceMinEdit.setOnFocusChangeListener(this);
        rangeEdit.setOnFocusChangeListener(this);

        announcementSwitch.setOnCheckedChangeListener(this);
        maxSwitch.setOnCheckedChangeListener(this);
        minSwitch.setOnCheckedChangeListener(this);
        rangeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Focusing a box turns its switch on; leaving the box hides the tip and validates it, which
     * may clear the box and turn the switch back off.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();

        if (viewId == R.id.edittext_price_max) {
            if (hasFocus) {
                setCheckedSafely(maxSwitch, true);
            } else {
                dismissTip();
                resetMaxPrice();
            }
        } else if (viewId == R.id.edittext_price_min) {
            if (hasFocus) {
                setCheckedSafely(minSwitch, true);
            } else {
                dismissTip();
                resetMinPrice();
            }
        } else if (viewId == R.id.edittext_range) {
            if (hasFocus) {
                setCheckedSafely(rangeSwitch, true);
            } else {
                dismissTip();
                resetRange();
            }
        }
    }

    /**
     * Every change, including one made from code, first sends a logged-out user to login. Turning
     * a price or threshold switch on moves focus to its box and off the other two; turning it off
     * only drops focus from its own box. The announcement switch has no box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkLoginState(this);
        if (isChecked) {
            if (buttonView.getId() == R.id.switch_max) {
                priceMaxEdit.requestFocus();
                // Clearing focus from the other boxes triggers their focus-loss validation.
                priceMinEdit.clearFocus();
                rangeEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_min) {
                priceMinEdit.requestFocus();
                priceMaxEdit.clearFocus();
                rangeEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_range) {
                rangeEdit.requestFocus();
                priceMaxEdit.clearFocus();
                priceMinEdit.clearFocus();
            }
        } else {
            if (buttonView.getId() == R.id.switch_max) {
                priceMaxEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_min) {
                priceMinEdit.clearFocus();
            } else if (buttonView.getId() == R.id.switch_range) {
                rangeEdit.clearFocus();
            }
        }
    }

    /**
     * 是否有数值.
     *
     * @param editText
     * @return
     */
    private boolean hasNumber(EditText editText) {
        // True only for non-empty text that Double.parseDouble accepts, so "." or "-" count as no
        // number.
        boolean result = false;

        if ((editText).getText().length() != 0) {
            try {
                Double.parseDouble(editText.getText().toString());

                result = true;
            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * 读取数值.
     *
     * @param editText
     * @return
     */
    private double readValue(EditText editText) {
        // Unparsable or empty text reads as 0, which the check methods then judge like any other
        // number; every read is logged.
        double value = 0;

        try {
            value = Double.parseDouble(editText.getText().toString());
        } catch (Exception ex) {
        }

        logValue("input = " + value);

        return value;
    }

    /**
     * All switch changes from code go through here; the lock is this activity.
     */
    private synchronized void setCheckedSafely(CheckBox btn, boolean checked) {
        btn.setChecked(checked);
    }

    /**
     * Three decimals for codes passing isShBShare, isFund or isTradableStock, two otherwise,
     * rounding half up: 12.3456 gives "12.346" or "12.35". The pattern requires no integer digit,
     * so 0.5 gives ".500" or ".50".
     */
    private String formatPrice(double v) {
        DecimalFormat decimalFormat;
        String p;

        if (stockCode != null
                && (StockCodeUtil.isShBShare(stockCode)
                || StockCodeUtil.isFund(stockCode)
                || StockCodeUtil.isTradableStock(stockCode))
                ) {
            // 小数点后三位
            decimalFormat = new DecimalFormat("######.000");

            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            p = String.valueOf(decimalFormat.format(v));
        } else {
            // 小数点后两位
            decimalFormat = new DecimalFormat("######.00");

            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            p = String.valueOf(decimalFormat.format(v));
        }

        return p;
    }

    /*
     * 输入最大小数限度
     */
    private int getDecimalPlaces() {
        // Same three-decimal rule as formatPrice, used to cap typing in the two price boxes.
        if (stockCode != null
                && (StockCodeUtil.isShBShare(stockCode)
                || StockCodeUtil.isFund(stockCode)
                || StockCodeUtil.isTradableStock(stockCode))
                ) {
            return 3;
        } else {
            return 2;
        }
    }

    // 小数点后两位
    public String formatTwoDecimals(double v) {
        // Fixed two-decimal form of formatPrice, e.g. 3.456 gives "3.46".
        DecimalFormat decimalFormat = new DecimalFormat("######.00");

        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        return String.valueOf(decimalFormat.format(v));
    }

    /**
     * A value counts only when present, non-empty and free of '*'.
     */
    private boolean isValidValue(String v) {
        return (v == null || v.equals("") || v.contains("*")) ? false : true;
    }

    /**
     * 设置是否改变过设置.
     */
    private boolean isSettingChanged() {
        // Compares each saved item with the current control and stops at the first difference.
        // Unchecked switches and a missing or inactive alert count as 0, so a stored max of "12.5"
        // against a checked box holding "12.50" is unchanged, while unchecking that switch gives
        // 12.5 against 0 and counts as a change.
        boolean isChanged = false;
        if (!("" + (warningInfo != null && warningInfo.isWarning() && warningInfo.flag && warningInfo.gonggao.equals("1") && warningInfo.yanbao.equals("1")
                && warningInfo.jiaoyi.equals("1") ? "isChecked" : "")).equals(("" + (announcementSwitch.isChecked() ? "isChecked" : "")))) {
            isChanged = true;
        } else if ((warningInfo != null && warningInfo.isWarning() ? parseValue(warningInfo.maxPrice) : 0) != (maxSwitch.isChecked() ? parseValue(priceMaxEdit
                .getText().toString()) : 0)) {
            isChanged = true;
        } else if ((warningInfo != null && warningInfo.isWarning() ? parseValue(warningInfo.minPrice) : 0) != (minSwitch.isChecked() ? parseValue(priceMinEdit
                .getText().toString()) : 0)) {
            isChanged = true;
        } else if ((warningInfo != null && warningInfo.isWarning() ? parseValue(warningInfo.range) : 0) != (rangeSwitch.isChecked() ? parseValue(rangeEdit
                .getText().toString()) : 0)) {
            isChanged = true;
        }

        return isChanged;
    }

    // 自定义的解析方法
    private static double parseValue(String v) {
        // Returns 0 for null or unparsable text.
        double value = 0;
        try {
            value = Double.parseDouble(v);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * 自定义输入的小数位数，过多的位数会被删除
     */
    public void limitDecimals(Editable s, int limitDecimals) {
        // Called from the watchers after each edit. Empty text hides the tip, and a leading '.'
        // gets a '0' put in front, which re-enters the watcher. When the part after the first '.'
        // is longer than the limit, only the last character is removed, e.g. "12.345" with a limit
        // of 2 becomes "12.34".
        if (s == null) {
            return;
        }

        int len = s.length();

        if (len == 0) {
            dismissTip();

        } else {
            String value = s.toString();

            if (value.startsWith(".")) {
                s.insert(0, "0");
            }

            int index = value.indexOf(".");
            if (index >= 0) {
                value = value.substring(index + 1);

                if (value.length() > limitDecimals) {
                    s.delete(len - 1, len);
                }
            }
        }
    }


    /** A logged-out user is sent to the login page; returns whether the user is logged in. */
    private boolean checkLoginState(android.content.Context context) {
        if (!AccountManager.isLoggedIn()) {
            LoginHelper2.getInstance().startLogin(context);
            return false;
        }
        return true;
    }
}
