/*
 * Fragment that drives a buy order for a portfolio. A six-character stock code, typed or set by
 * setStockCode, triggers a quote request. The quote's price scale sets the step of the plus and
 * minus price buttons and is passed to the child fragments. Each valid price change queries the
 * maximum buyable volume, which then prefills the quantity through a stored ratio or through the
 * ratio buttons. Submitting runs local checks, then a confirm dialog, then the order request, and
 * the submitting flag blocks another tap until a callback clears it. resetInput calls into the
 * child fragments, so addChildFragments must have run first.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.CapitalFlowRequest;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioOldModelFragment;
import com.elveza.android.porfolio.request.EntrustSubmitter;
import com.elveza.android.porfolio.request.MaxBuyQuery;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.service.portfolio.bean.dto.OrderDto;
import com.elveza.service.portfolio.bean.dto.QueryMaxBuyDto;
import com.elveza.stock.bean.Stock;

/**
 * Hosts three child fragments and keeps the current stock, price scale and order state in fields
 * shared by the view listeners, the network callbacks and the broadcast receiver.
 */
public class EntrustBuyFragment extends PortfolioOldModelFragment {
    View rootView;
    String stockCode;
    String portfolioName;
    String portfolioRate;
    /**
     * Number of decimal places from the last parsed quote; it sets priceStep and the formatting in
     * increasePrice and decreasePrice, and it is sent with stock-selection broadcasts.
     */
    byte priceScale;
    EntrustWDFragment wdFragment;
    EntrustZDFFragment zdfFragment;
    private CCFragment ccFragment;
    LKHScrollView scrollView;
    EditText codeEdit;
    Button codeClearButton;
    TextView nameText;
    EditText priceEdit;
    Button priceClearButton;
    TextView maxBuyText;
    private Button addButton;
    private Button reduceButton;
    private Button payButton;
    private Button halfButton;
    private Button thirdButton;
    private Button allButton;
    private TextView stockNumText;
    private EditText quantityEdit;
    /**
     * Cache preferences opened in onActivityCreated; applyQuantityRatio reads the saved quantity
     * ratio from them.
     */
    private SharedPreferences preferences;
    /**
     * Model objects registered through addModel and bound to maxBuyCallback and orderCallback;
     * their results come back only through those callbacks.
     */
    private MaxBuyQuery maxBuyQuery;
    private EntrustSubmitter entrustSubmitter;
    /**
     * Market code from CodeValidator, stored by requestQuote and sent with both the max-buy query
     * and the order.
     */
    private String marketCode;
    private String price;
    private String quantity;
    /**
     * Smallest price move, 10 to the power of minus priceScale; it stays 0 until the first quote
     * is parsed, so the price buttons do nothing before then.
     */
    private double priceStep;

    public EntrustBuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_entrust_buy_layout,
                container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read one key at a time, so a missing key leaves that field null. A missing
        // or empty portfolio name closes the activity before any model or receiver is set up.
        preferences = mActivity.getSharedPreferences("eastmoney_cache",
                Context.MODE_PRIVATE);
        Bundle data = getArguments();
        if (data != null && data.containsKey("CODE")) {
            stockCode = data.getString("CODE");
        }
        if (data != null && data.containsKey("PORTFOLIO_NAME")) {
            portfolioName = data.getString("PORTFOLIO_NAME");
        }
        if (data != null && data.containsKey("PORTFOLIO_RATE")) {
            portfolioRate = data.getString("PORTFOLIO_RATE");
        }

        if (TextUtils.isEmpty(portfolioName)) {
            mActivity.finish();
            return;
        }

        // Both models must exist before initViews, because the price watcher and the submit path
        // call them as soon as text changes.
        maxBuyQuery = new MaxBuyQuery(maxBuyCallback);
        addModel(maxBuyQuery);
        entrustSubmitter = new EntrustSubmitter(orderCallback);
        addModel(entrustSubmitter);

        // Registered here and unregistered in onDestroy; it lets another screen push a default
        // price into priceEdit.
        PortfolioBroadcast.registerDefaultPriceReceiver(mActivity, priceReceiver);
        initViews();
    }

    /**
     * 显示指定股票的数据
     *
     * @param code 股票代码
     */
    public void setStockCode(final String code) {
        // Clears the old stock first, then sets the new code 100 ms later. setText fires
        // onCodeChanged, which may reset stockCode, so stockCode is assigned after setText to make
        // sure it ends as code.
        scrollView.scrollTo(0, 0);
        resetInput(true);
        // 延时设置股票代码
        codeEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeEdit.setText(code);
                stockCode = code;
            }
        }, 100);
    }

    private void initViews() {
        payButton = (Button) rootView
                .findViewById(R.id.portfolio_entrust_pay_bnt);
        // Pay is red and starts empty; resetInput disables it and onCodeChanged enables it only
        // for a six-character code.
        payButton.setText("");
        payButton.setBackgroundResource(R.color.portfolio_FF0000);

        codeEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_code);
        codeClearButton = (Button) rootView.findViewById(R.id.portfolio_entrust_code_clear);
        nameText = (TextView) rootView.findViewById(R.id.portfolio_entrust_name);
        addButton = (Button) rootView.findViewById(R.id.portfolio_entrust_add_bnt);
        reduceButton = (Button) rootView.findViewById(R.id.portfolio_entrust_reduce_bnt);
        priceEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_stock_price_bnt);
        priceEdit.setHint("");
        priceClearButton = (Button) rootView.findViewById(R.id.portfolio_entrust_stock_price_clear);

        maxBuyText = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_num_tv);
        stockNumText = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_num);
        stockNumText.setText("");
        halfButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_1_2);
        thirdButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_1_3);
        allButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_whole);
        quantityEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_stock_num_edi);
        quantityEdit.setHint("");
        // Returning true for the next action or Enter consumes the event, so the keyboard does not
        // move focus away from the quantity field.
        quantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });

        scrollView = (LKHScrollView) rootView.findViewById(R.id.portfolio_entrust_scrollview);

        // Every edit of the code field, including programmatic setText, goes through onCodeChanged
        // and so can reset the form or send a quote request.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                onCodeChanged(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // An empty price sets max-buy to 0 and hides the clear button. A price that passes
                // InputValidator starts a new max-buy query on every keystroke, and an invalid one
                // shows 0 without querying.
                if (TextUtils.isEmpty(cs)) {
                    maxBuyText.setText("0");
                    priceClearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (InputValidator.isValidPrice(priceEdit.getText().toString().trim())) {
                        queryMaxBuy(priceEdit.getText().toString().trim());
                    } else {
                        maxBuyText.setText("0");
                    }
                    priceClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        halfButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.half");
                // The string argument is the divisor used by fillQuantity: "1" copies the full
                // maximum, "2" takes half and "3" takes a third, each rounded down to a lot of
                // 100.
                fillQuantity("2");
            }
        });

        thirdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.onethird");
                fillQuantity("3");
            }
        });

        allButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.all");
                fillQuantity("1");
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.plus");
                increasePrice();
            }
        });

        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.minus");
                decreasePrice();
            }
        });

        codeClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already triggers resetInput(false) through onCodeChanged; the
                // explicit call repeats it so that the clear button ends up hidden.
                codeEdit.setText("");
                resetInput(false); // 内部显示隐藏了消除按钮
            }
        });
        priceClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setText("");
            }
        });

        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.btn.sell");
                // The submitting flag is true from submitOrder until onSubmitFailed runs, so taps
                // during a pending order only show a toast.
                if (submitting) {
                    ToastUtil.show(mActivity, getResString(R.string.portfolio_submiting));
                } else {
                    validateAndSubmit();
                }
            }
        });

        // Child fragments are added before the delayed code fill below, because that fill can
        // reach resetInput, which uses wdFragment and zdfFragment.
        addChildFragments();

        // 布局完成后把滚动视图的高度交给持仓区域
        postHeightOnLayout(scrollView, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int height = msg.what;
                scrollView.setContainerHeight((LinearLayout) rootView
                        .findViewById(R.id.portfolio_entrust_ccfragment_content), height);
            }
        });

        /**
         * 修改股票信息
         */
        codeEdit.postDelayed(new Runnable() {
            public void run() {
                codeEdit.setText(stockCode);
            }
        }, 100);

    }


    /**
     * 监听股票代码修改事件(过滤输入)
     */
    private void onCodeChanged(String code) {
        // Fewer or more than six characters reset the form; the clear button stays visible only
        // while text remains. For example "60051" calls resetInput(true). A six-character code
        // enables pay and requests a quote, unless CodeValidator returns "FALSE" in its first
        // slot. Its second slot is used as the market code.
        codeClearButton.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            resetInput(!TextUtils.isEmpty(code));
            return;
        }

        payButton.setEnabled(true);
        String c = code.trim();
        String co[] = CodeValidator.checkCode(c);
        if (!co[0].equals("FALSE")) {
            requestQuote(c, co[1]);
            EMLogEvent.logEvent(mActivity, "simulate.entrust.sell.code");
        }
    }

    /**
     * 添加子 Fragment.
     */
    private void addChildFragments() {
        // Each child gets type 1 in its arguments. ccFragment also gets the portfolio id, name,
        // rate and the account user id. commitAllowingStateLoss lets the commit go ahead even
        // after the activity state was saved.
        FragmentTransaction trans = getChildFragmentManager()
                .beginTransaction();

        wdFragment = new EntrustWDFragment();
        Bundle data = new Bundle();
        data.putInt("type", 1);
        wdFragment.setArguments(data);
        trans.add(R.id.portfolio_entrust_wd_content_layout, wdFragment,
                "vEntrustWDFragment");

        zdfFragment = new EntrustZDFFragment();
        data = new Bundle();
        data.putInt("type", 1);
        zdfFragment.setArguments(data);
        trans.add(R.id.portfolio_entrust_zdf_content_layout, zdfFragment,
                "vEntrustZDFFragment");

        ccFragment = new CCFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_ID",
                PortfolioManager.getInstance().getPortfolioId(mActivity));
        bundle.putString("PROTFOLIO_NAME",
                portfolioName);
        bundle.putString("PROTFOLIO_RATE",
                portfolioRate);
        bundle.putInt("FRAGMENT_TYPE", 1);
        bundle.putString("USERID", AccountManager.user.getUID());
        ccFragment.setArguments(bundle);
        trans.add(R.id.portfolio_entrust_ccfragment_content, ccFragment,
                "mCCFragment");

        trans.commitAllowingStateLoss();
    }


    /**
     * 请求股票数据
     */
    private synchronized void requestQuote(String code, String marketCode) {
        // Stores the code and market before sending, because handleResponse and the later queries
        // read stockCode and marketCode. The single request is wrapped in a group and sent with
        // this fragment as the response handler.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        this.stockCode = code;
        this.marketCode = marketCode;
        BaseRequest o = CapitalFlowRequest.create(Stock.ConvertToLocStr(stockCode),
                (byte) 1);
        RequestGroup g = new RequestGroup(new BaseRequest[]{o}, 0, true, true);
        NetManager.getInstance().send(g, true, this);

    }

    /**
     * 查询最大买入量
     */
    private synchronized void queryMaxBuy(String price) {
        // Any missing input (portfolio id, price, a price rejected by InputValidator, or
        // stockCode) skips the request. onMaxBuyFailed("") then sets the max to 0 and shows the
        // default failure toast.
        String portfolioId = PortfolioManager.getInstance().getPortfolioId(mActivity);
        if (TextUtils.isEmpty(portfolioId)
                || TextUtils.isEmpty(price)
                || !InputValidator.isValidPrice(price)
                || TextUtils.isEmpty(stockCode)) {
            onMaxBuyFailed("");
            return;
        }
        // The last queried price is kept in a field before the query is sent with the current
        // portfolio, market and stock.
        this.price = price;
        maxBuyQuery.setParams(portfolioId, this.price, marketCode, stockCode);
        maxBuyQuery.send();
    }

    /**
     * 提交订单
     */
    final synchronized void submitOrder(String price, String quantity) {
        // Without a portfolio id no request is sent, and onSubmitFailed("") clears the flag and
        // progress. Otherwise submitting is set before send, so a second tap is blocked until
        // orderCallback reports back.
        String portfolioId = PortfolioManager.getInstance()
                .getPortfolioId(mActivity);
        if (TextUtils.isEmpty(portfolioId)) {
            onSubmitFailed("");
            return;
        }
        submitting = true;
        this.price = price;
        this.quantity = quantity;
        entrustSubmitter.setParams(portfolioId, "0", marketCode, stockCode, this.price, this.quantity);
        entrustSubmitter.send();
    }

    /**
     * 处理网络响应
     */
    @Override
    protected void handleResponse(ResponseHandler response) {
        // Only packet responses from requestQuote are handled. The parser is given the market type
        // derived from stockCode. The view work goes to quoteHandler as message 9001 rather than
        // being done here.
        if (response instanceof PacketResponse) {
            PriceInfo data = PriceParser.parse(
                    (PacketResponse) response,
                    new Stock(stockCode, "").getMarketType());
            if (data != null) {
                priceScale = data.getPriceScale();
                try {
                    if (!TextUtils.isEmpty(Integer.toHexString(priceScale))) {
                        // For example priceScale 2 gives priceStep 0.01, and priceScale 3 gives
                        // 0.001.
                        this.priceStep = Math.pow(10, -priceScale);
                        sendHandlerMessage(quoteHandler, 9001, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any message closes the progress indicator. For 9001 it broadcasts the stock selection,
     * passes the code and scale to zdfFragment, and shows the quoted name.
     */
    private Handler quoteHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.dismissProgress();
            switch (msg.what) {
                case 9001:
                    if (wdFragment != null) {
                        refreshStockData(true);
                    }

                    if (zdfFragment != null) {
                        zdfFragment.setStock(stockCode, priceScale);
                    }

                    // 股票名称
                    PriceInfo priceInfo = (PriceInfo) msg.obj;
                    nameText.setText(priceInfo.getName());
                    break;
            }
        }
    };

    /**
     * 是否正在提交交易
     */
    boolean submitting = false;

    /**
     * Ends every submit attempt, successful or not: it clears the flag, closes progress and shows
     * msg as a toast.
     */
    final void onSubmitFailed(String msg) {
        submitting = false;
        ToastUtil.dismissProgress();
        ToastUtil.show(mActivity, msg);
    }

    /**
     * An empty msg falls back to the default failure text; the max is always shown as 0.
     */
    final void onMaxBuyFailed(String msg) {
        maxBuyText.setText("0");
        ToastUtil.show(mActivity, TextUtils.isEmpty(msg) ? "查询最大可买量失败" : msg);
    }

    private ResponseCallback<OrderDto> orderCallback = new ResponseCallback<OrderDto>() {
        @Override
        public void onSuccess(OrderDto data) {
            // A negative result counts as a failed order; otherwise the order id is kept for the
            // share dialog.
            int result = data.getResult();
            String msg = data.getMessage();
            // 订单提交失败
            if (result < 0) {
                onSubmitFailed(TextUtils.isEmpty(msg) ? "" : msg);
            } else {
                orderId = data.getData().getOrderId();
                // 刷新持仓数据
                refreshCcFragment();
                PortfolioBroadcast.sendCancelOrder(mActivity);
                onSubmitFailed(TextUtils.isEmpty(msg) ? "" : msg);

                codeClearButton.performClick(); // 清除输入

                // 延时显示提交对话框
                if (isVisible()) {
                    // The 200 ms delay and the isVisible check show the follow-up dialog only
                    // while the fragment is on screen. Its second button builds share text from
                    // the portfolio name, rate, id and the stored orderId, then starts it. Any
                    // exception there is only printed.
                    codeClearButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil
                                    .showAlert(mActivity, "", "交易已提交，马上去告诉大家吧", "", "",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    try {
                                                        String content = "" + portfolioName + "】这个组合，总收益为"
                                                                + portfolioRate;
                                                        ActivityRequest req = new ActivityRequest(
                                                                ShareTextBuilder.build(
                                                                        PortfolioManager.getInstance()
                                                                                .getPortfolioId(mActivity),
                                                                        orderId,
                                                                        content));
                                                        req.start(getContext());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                        }
                    }, 200);
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            onSubmitFailed(TextUtils.isEmpty(message) ? "" : message);
        }
    };

    private ResponseCallback<QueryMaxBuyDto> maxBuyCallback = new ResponseCallback<QueryMaxBuyDto>() {
        @Override
        public void onSuccess(QueryMaxBuyDto data) {
            if (data.getResult() < 0) {
                onMaxBuyFailed(data.getMessage());
            } else {
                // An empty maxVol leaves the max text as it is and skips the quantity prefill. A
                // non-empty one replaces the text and may fill the quantity.
                String maxBuy = data.getData().getMaxVol();
                if (!TextUtils.isEmpty(maxBuy)) {
                    maxBuyText.setText(maxBuy);
                    applyQuantityRatio();
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            onMaxBuyFailed(message);
        }
    };
    /**
     * Set by orderCallback on success and read later when the share action runs.
     */
    String orderId;

    /**
     * 按 SharedPreferences 中保存的仓位比例填入买入数量
     */
    final void applyQuantityRatio() {
        // Prefills only when a real max is shown and the user has not typed a quantity, so a typed
        // quantity is never overwritten by a later max-buy reply.
        if (!"--".equals(maxBuyText.getText().toString())
                && !TextUtils.isEmpty(maxBuyText.getText().toString())
                && TextUtils.isEmpty(quantityEdit.getText().toString())) {
            // The stored ratio string picks the divisor passed to fillQuantity. For example "1/3"
            // gives "3", which takes a third of the max. An empty string means the full max, and
            // any other value clears the quantity.
            String btnType = preferences.getString("", "");
            if ("".equals(btnType)) {
                // 全仓
                fillQuantity("1");
            } else if ("1/2".equals(btnType)) {
                // 半仓
                fillQuantity("2");
            } else if ("1/3".equals(btnType)) {
                // 1/3
                fillQuantity("3");
            } else if ("1/4".equals(btnType)) {
                // 1/4
                fillQuantity("4");
            } else if ("1/5".equals(btnType)) {
                // 1/5
                fillQuantity("5");
            } else if ("1/6".equals(btnType)) {
                fillQuantity("6");
            } else {
                quantityEdit.setText("");
            }
        }
    }

    /**
     * 买入价加
     * <p/>
     * 买入价最小浮动为 10的-x次方 x为小数点位数。
     */
    final void increasePrice() {
        // For example "10.05" plus a step of 0.01 gives "10.06", formatted to priceScale decimals.
        // Results above 1000 are capped at "1000". The new text goes through the price watcher and
        // triggers a fresh max-buy query. Any exception from the decimal helpers clears the field.
        try {
            String tempPrice = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(tempPrice)) {
                String temp = DecimalUtil.add(tempPrice, "" + priceStep);
                if (DecimalUtil.compare("" + temp, "1000") == 1) {
                    priceEdit.setText("1000");
                } else {
                    priceEdit.setText(DecimalUtil.format(temp, priceScale));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    /**
     * 买入价减
     */
    final void decreasePrice() {
        // Subtracts one step and clamps at zero. For example "0.01" minus 0.01 compares equal to 0
        // and is written as "0". Larger results are formatted to priceScale decimals, and any
        // exception clears the field.
        try {
            String tempPrice = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(tempPrice)) {
                String temp = DecimalUtil.subtract(tempPrice, "" + priceStep);
                if (DecimalUtil.compare("" + temp, "0") == -1
                        || DecimalUtil.compare("" + temp, "0") == 0) {
                    priceEdit.setText("0");
                } else {
                    priceEdit.setText(DecimalUtil.format(temp, priceScale));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    /**
     * 验证输入后提交订单
     */
    final void validateAndSubmit() {
        // Checks run in order and stop at the first failure, each with its own toast. They are: a
        // six-character tradable code, a price above 0, a non-empty and non-zero quantity, a
        // multiple of 100, and no more than the shown max. An exception from any comparison counts
        // as that check failing.
        String code = codeEdit.getText().toString().trim();
        if (code.length() != 6) {
            ToastUtil.show(mActivity, getResString(R.string.portfolio_input_code_error));
            return;
        } else {
            String[] s = CodeValidator.checkCode(Stock.ConvertToLocStr(code));
            if (s[0].equals("ERROR") || s[0].equals("FALSE")) {
                ToastUtil.show(mActivity, getResString(R.string.portfolio_stock_no_trade));
                return;
            }
        }
        // 判断买入价格是否大于0
        String tempPrice = priceEdit.getText().toString().trim();
        try {
            if (DecimalUtil.compare(tempPrice, "0") != 1) {
                ToastUtil.show(mActivity, "买入股票价格必须大于0");
                return;
            }
        } catch (Exception e) {
            ToastUtil.show(mActivity, "买入股票价格必须大于0");
            return;
        }
        // 验证数量不为空
        if (!TextUtils.isEmpty(quantityEdit.getText().toString().trim())) {
            String tempQuantity = quantityEdit.getText().toString().trim();
            try {
                if (DecimalUtil.compare(tempQuantity, "0") == 0) {
                    // 数量不等于0
                    ToastUtil.show(mActivity, "买入数量不能为0");
                    return;
                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, "买入数量不能为0");
                return;
            }
            try {
                // 数量是100的倍数
                if (DecimalUtil.mod(tempQuantity, "100") != 0) {
                    ToastUtil.show(mActivity, "买入数量必须是100的倍数");
                    return;

                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, "买入数量必须是100的倍数");
                return;
            }
            String maxBuy = maxBuyText.getText().toString().trim();
            try {
                // The shown max-buy text is the upper bound. If the text is empty or "--", the
                // comparison may throw and lands in the same rejection toast.
                if (DecimalUtil.compare(tempQuantity, maxBuy) == 1) {
                    // 数量是大于最大可买股票数的
                    ToastUtil.show(mActivity, "买入股票数量有误");
                    return;
                }
            } catch (Exception e) {
                ToastUtil.show(mActivity, "买入股票数量有误");
                return;
            }
            // 以上为数据校验
            String price = priceEdit.getText().toString().trim();
            // The values shown in the dialog are the ones just checked; the dialog passes them on
            // without reading the fields again.
            showConfirmDialog(code, nameText.getText().toString(), price, tempQuantity);
        } else {
            ToastUtil.show(mActivity, "买入数量不能为空");
            return;
        }
    }


    /**
     * dialog 数据填充
     */
    private void showConfirmDialog(String code, String name, final String price, final String tempQuantity) {
        // The dialog shows the code, name, price and quantity. Confirm closes it, shows progress
        // and calls submitOrder with the captured price and quantity. Cancel only closes it.
        LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogPanel = li.inflate(R.layout.portfolio_dialog_buy_sell_layout, null);
        ToastUtil.showDialog(mActivity, dialogPanel, dialogPanel);
        TextView title = (TextView) dialogPanel.findViewById(R.id.portfolio_dialog_title);
        TextView buyCode = (TextView) dialogPanel.findViewById(R.id.portfolio_dialog_code);
        TextView buyName = (TextView) dialogPanel.findViewById(R.id.portfolio_dialog_code_name);
        TextView buyPrice = (TextView) dialogPanel.findViewById(R.id.portfolio_dialog_stock_price);
        TextView buyNum = (TextView) dialogPanel.findViewById(R.id.portfolio_dialog_stock_num);
        Button cancelBtn = (Button) dialogPanel.findViewById(R.id.portfolio_dialog_cancel_bnt);
        Button confirmBtn = (Button) dialogPanel.findViewById(R.id.portfolio_dialog_confirm_bnt);

        title.setText("您确定要买入吗？");
        buyPrice.setText("" + price);
        buyNum.setText("" + tempQuantity);
        confirmBtn.setText("");
        buyCode.setText("" + code);
        buyName.setText("" + name);

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.dismissDialog();
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.dismissDialog();
                ToastUtil.showProgress(mActivity, getResString(R.string.portfolio_submiting), true);
                submitOrder(price, tempQuantity);
            }
        });
    }

    /**
     * 输入买入数量
     */
    final void fillQuantity(String color) {
        // The color argument is a divisor string. "1" copies the max text as it is, any other
        // value goes through calcQuantity, and an empty max or any exception writes "0".
        try {
            String max = maxBuyText.getText().toString().trim();
            if (!TextUtils.isEmpty(max)) {
                if ("1".equals(color)) {
                    quantityEdit.setText("" + max);
                } else {
                    quantityEdit.setText(calcQuantity(max, color));
                }
            } else {
                quantityEdit.setText("0");
            }
        } catch (Exception e) {
            quantityEdit.setText("0");
        }
    }

    /**
     * 计算股票数量
     */
    private String calcQuantity(String maxBuy, String color) {
        // Divides, truncates to an int, then rounds down to a multiple of 100. For example a max
        // of 1250 with divisor 3 gives 416.67, then 416, then 400. Unparsable input returns "0".
        String quantity = "0";
        try {
            double maxBuy_ = Double.parseDouble(maxBuy);
            int color_ = Integer.parseInt(color);
            quantity = "" + (int) (maxBuy_ / color_) / 100 * 100;
        } catch (Exception e) {

        }
        return quantity;
    }

    /**
     * 通知刷新当前股票的行情数据
     */
    public void refreshStockData(boolean remote) {
        // Broadcasts the current code and priceScale with type 1; remote is passed through to the
        // receivers.
        PortfolioBroadcast.sendStockSelected(mActivity, 1, stockCode,
                priceScale, remote);
    }

    /**
     * 刷新持仓
     */
    public void refreshCcFragment() {
        // Asks ccFragment to reload with argument 1; it needs addChildFragments to have run.
        ccFragment.loadHoldings(1);
    }

    /**
     * 通知刷新组合
     */
    public void refreshPortfolio() {
        PortfolioBroadcast.notifyPosition(mActivity,
                1);
    }

    private void resetInput(boolean clear) {
        // Clearing priceEdit fires its watcher, which writes "0" into maxBuyText; the next line
        // sets it to empty, so the max ends up blank. stockCode is emptied, so max-buy queries are
        // skipped until a new quote request.
        codeClearButton.setVisibility(clear ? View.VISIBLE : View.GONE);
        payButton.setEnabled(false);
        nameText.setText("");
        priceEdit.setText("");
        maxBuyText.setText("");
        quantityEdit.setText("");
        stockCode = "";
        refreshPortfolio();
        // Both child fragments must already exist, so this method needs addChildFragments to have
        // run first.
        wdFragment.clearPrices();
        zdfFragment.updateViews((Package5048) null);
        PortfolioBroadcast
                .sendStockCleared(mActivity, 1);
    }

    private BroadcastReceiver priceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the default-price action, and only when both extras are present,
            // default_type is 1 and the price is not empty. The price is set on the UI thread, and
            // the price watcher then queries max-buy for it.
            if (intent.getAction().equals(
                    "com.action.gubainfo.portfolio.entrust.default_price")) {
                Bundle dataBundle = intent.getExtras();
                if (dataBundle != null
                        && dataBundle
                        .containsKey("default_price")
                        && dataBundle
                        .containsKey("default_type")) {
                    if (1 == dataBundle
                            .getInt("default_type")) {
                        final String defaultPrice = dataBundle
                                .getString("default_price");
                        if (!TextUtils.isEmpty(defaultPrice)) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    priceEdit.setText(defaultPrice);
                                }
                            });
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onActivityCreated and closes any progress left by a pending
        // submit.
        PortfolioBroadcast.unregisterReceiver(mActivity, priceReceiver);
        ToastUtil.dismissProgress();
    }

    private void postHeightOnLayout(final View view, final Handler handler) {
        if (view != null) {
            // Fires on every global layout, not just the first, and sends the height only when the
            // handler exists and the height is above 0.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = view.getHeight();
                    if (handler != null && height > 0) {
                        handler.sendEmptyMessage(height);
                    }
                }
            });
        }
    }

}
