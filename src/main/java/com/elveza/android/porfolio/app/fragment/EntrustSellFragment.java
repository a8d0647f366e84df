/*
 * Drives a sell-order form for a portfolio. A six-character stock code, typed or passed in, starts
 * a quote request, and the parsed reply sets the price precision and the stock name and notifies
 * the other panels through broadcasts. A broadcast default price fills the price box and queries
 * the maximum sellable volume, which then prefills the volume from a saved fraction preference.
 * Submitting checks the code, price and volume against that maximum, asks for confirmation and
 * sends the order; the order callback reloads holdings, clears the form and offers to share the
 * trade. The fields stockCode, marketCode, priceScale and submitting carry state between these
 * steps.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.CapitalFlowRequest;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioOldModelFragment;
import com.elveza.android.porfolio.request.EntrustSubmitter;
import com.elveza.android.porfolio.presenter.QueryMaxSellPresenter;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.android.util.LogUtils;
import com.elveza.service.portfolio.bean.dto.OrderDto;
import com.elveza.service.portfolio.bean.dto.QueryMaxSellDto;
import com.elveza.stock.bean.Stock;

/**
 * Views are looked up in onActivityCreated through initViews rather than in onCreateView, so every
 * view field below stays null until that call has finished; the presenters and the receiver are
 * also set up there.
 */
public class EntrustSellFragment extends PortfolioOldModelFragment {

    View rootView;

    private Button payButton;
    TextView maxSellNumText;
    private Button reduceButton, addButton;

    private EditText sellNumEdit;
    private TextView stockNumText;
    private EntrustSubmitter sellPresenter;

    /**
     * Number of decimal places in the current stock's price, taken from the parsed quote; it
     * formats stepped prices and is passed to the change panel and the selected-stock broadcast.
     */
    byte priceScale;
    /**
     * Step used by the plus and minus buttons, 10 to the power of minus priceScale, e.g. 0.01 when
     * priceScale is 2 or 0.001 when it is 3.
     */
    private double priceUnit;

    /**
     * Preferences key whose stored value ("1/2" to "1/6", or empty for the whole amount) decides
     * how much of the maximum volume applyDefaultSellNum prefills.
     */
    private static final String SP_FIELD_DEFAULT_SELL_FRACTION = "默认卖出数量";

    /**
     * 点击下单按钮后，需要记录的交易数
     */
    private String sellPrice, sellVolume;
    EntrustWDFragment wdFragment;
    EntrustZDFFragment zdfFragment;
    private QueryMaxSellPresenter maxSellPresenter;

    /**
     * stockCode is the code the form currently works on and is read by quote parsing, the max-sell
     * query and order submission; orderId keeps the last accepted order's id for the share intent.
     */
    String stockCode, orderId;

    /**
     * Read from the arguments; an empty name closes the activity, and both values go to the
     * holdings panel and into the share text.
     */
    String portfolioName, portfolioRate;




    private Button thirdButton, halfButton, wholeButton;
    EditText codeEdit, priceEdit;
    TextView nameText;
    Button codeClearButton, priceClearButton;
    /**
     * Market value taken from the second element of CodeValidator.checkCode's result, sent with
     * the max-sell query and with the order.
     */
    private String marketCode;
    private CCFragment ccFragment;


    LKHScrollView scrollView;


    /**
     * Handles default-price broadcasts; only those carrying both extras and a default_type of 2
     * are used, to fill the price box and refresh the maximum sellable volume.
     */
    private BroadcastReceiver defaultPriceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.gubainfo.portfolio.entrust.default_price")) {
                final Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.containsKey("default_price") && bundle.containsKey("default_type")) {
                    if (2 == bundle.getInt("default_type")) {
                        final String price = bundle.getString("default_price");
                        LogUtils.e("TAG", "卖出的默认价格>>" + price);

                        // Writes to views, so the work goes through runOnUiThread. An empty price
                        // becomes "0"; a price that fails InputValidator is still shown, but the
                        // max-sell query gets "0" instead.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String defPrice = TextUtils.isEmpty(price) ? "0" : price;
                                priceEdit.setText(defPrice);
                                queryMaxSell(InputValidator.isValidPrice(defPrice) ? defPrice : "0");
                            }
                        });
                    }
                }
            }
        }
    };



    /**
     * Set just before an order is sent and cleared on success or on error, so the pay button
     * refuses a second submission while one is in flight.
     */
    boolean submitting = false;
    /**
     * Receives the order reply from sellPresenter; a negative result counts as failure and goes
     * through showOrderError, which also clears submitting and closes the progress indicator.
     */
    private ResponseCallback<OrderDto> orderCallback = new ResponseCallback<OrderDto>() {
        @Override
        public void onSuccess(OrderDto dto) {
            int result = dto.getResult();
            String message = dto.getMessage();
            if (result < 0) {
                showOrderError(TextUtils.isEmpty(message) ? "" : message);
                return;
            }

            // Kept so the share intent built below can refer to this order.
            orderId = dto.getData().getOrderId();

            // Holdings are reloaded before the form is reset, since the sale changes them.
            refreshCCList();
            submitting = false;

            PortfolioBroadcast.sendCancelOrder(mActivity);
            ToastUtil.dismissProgress();
            ToastUtil.showToast(mActivity, TextUtils.isEmpty(message) ? "" : message);
            // A simulated click on the clear button empties the code box and runs resetPanel,
            // leaving the form ready for the next order.
            codeClearButton.performClick();


            // The follow-up prompt appears only while the fragment is visible, 200 ms later so it
            // follows the toast and the reset. Its second button builds a share intent from the
            // portfolio id, orderId and the portfolio name and rate; any exception there is only
            // printed.
            if(isVisible()) {
                codeClearButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showAlert(mActivity, "", "交易已提交，马上去告诉大家吧", "", "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // share
                                try {
                                    String shareContent = ""
                                            + portfolioName
                                            + "】这个组合，总收益为" + portfolioRate;
                                    Intent url = ShareTextBuilder.build(PortfolioManager.getInstance().getPortfolioId(mActivity), orderId, shareContent);
                                    new ActivityRequest(url).start(getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, 200);
            }
        }

        @Override
        public void onError(int code, String message) {
            showOrderError(TextUtils.isEmpty(message) ? "" : message);
        }
    };



    /**
     * Adds priceUnit to the typed price with decimal string arithmetic; e.g. "9.99" with a unit of
     * 0.01 gives "10.00" once formatted to priceScale places. Any result above 1000 is replaced by
     * "1000". An empty box is left alone, and a value DecimalUtil cannot handle empties the box.
     */
    final void increasePrice() {
        try {
            String price = priceEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(price)){
                price = DecimalUtil.add(price,priceUnit+"");
                //如果价格过高在一千以上
                if(DecimalUtil.compare(price+"","1000")==1){
                    priceEdit.setText("1000");
                }else{
                    priceEdit.setText(DecimalUtil.format(price,priceScale));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    /**
     * Works like increasePrice in reverse: subtracts priceUnit and clamps at zero, so "0.01" minus
     * 0.01 shows "0" and never a negative price. A value DecimalUtil cannot handle empties the
     * box.
     */
    final void decreasePrice() {
        try {
            String price = priceEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(price)){
                price = DecimalUtil.subtract(price,priceUnit+"");
                //如果价格小于0或者等于0 则为0
                if(DecimalUtil.compare(price+"","0")==-1||DecimalUtil.compare(price+"","0")==0){
                    priceEdit.setText("0");
                }else{
                    priceEdit.setText(DecimalUtil.format(price,priceScale));
                }
            }
        } catch (Exception e) {
            priceEdit.setText("");
        }
    }

    /**
     * Checks the form in order and stops at the first failure with a toast. The code must have six
     * characters and pass CodeValidator, the price must be above 0 and accepted by InputValidator,
     * and the volume must be non-empty, non-zero and no larger than the maximum shown. Only then
     * does the confirmation dialog open; the order itself is sent from that dialog.
     */
    final void submitSellOrder() {

        String code = codeEdit.getText().toString().trim();
        if (code.length() != 6) {

            ToastUtil.showToast(mActivity, getResString(R.string.portfolio_input_code_error));
            return;
        }

        // The code is converted with Stock.ConvertToLocStr before validation here, while
        // onCodeChanged passes the raw code to the same validator.
        String[] info = CodeValidator.checkCode(Stock.ConvertToLocStr(code));
        if (info[0].equals("ERROR") || info[0].equals("FALSE")) {
            ToastUtil.showToast(mActivity, getResString(R.string.portfolio_stock_no_trade));
            return;
        }

        String price = priceEdit.getText().toString().trim();
        try {
            // A compare result other than 1 means the price is zero or negative; a non-numeric
            // price throws and gets the same message.
            if(DecimalUtil.compare(price,"0") !=1){
                ToastUtil.showToast(mActivity, "卖出股票价格必须大于0");
                return;
            }
        } catch (Exception e) {
            ToastUtil.showToast(mActivity, "卖出股票价格必须大于0");
            return;
        }
        if(!InputValidator.isValidPrice(price)) {
            ToastUtil.showToast(mActivity, "卖出股票价格有错误");
            return;
        }

        String volume = sellNumEdit.getText().toString().trim();
        if(TextUtils.isEmpty(volume)) {
            ToastUtil.showToast(mActivity, "卖出数量不能为空");
            return;
        } else {
            try {
                if(DecimalUtil.compare(volume,"0")==0) {
                    ToastUtil.showToast(mActivity, "卖出数量不能为0");
                    return;
                }
            } catch (Exception e) {
                ToastUtil.showToast(mActivity, "卖出数量不能为0");
                return;
            }
        }

        // The limit is the text of the max-sell view, so this check depends on that query's
        // result. After a failed query the text reads "0" and any positive volume is rejected; an
        // empty text throws and is rejected too.
        String maxVolume = maxSellNumText.getText().toString().trim();
        try {
            if(DecimalUtil.compare(volume,maxVolume) ==1) {
                ToastUtil.showToast(mActivity, "卖出股票数量有误");
                return;
            }
        } catch (Exception e) {
            ToastUtil.showToast(mActivity, "卖出股票数量有误");
            return;
        }

        showConfirmDialog(code, nameText.getText().toString(), price, volume);
    }

    /**
     * Shows the inflated layout through ToastUtil.showDialog and fills in the order details.
     * Confirming closes the dialog, shows a progress indicator and calls submitEntrust with the
     * same price and volume that passed validation.
     */
    private void showConfirmDialog(String stockCode, String stockName, final String price, final String volume) {
        LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_layout = li.inflate(R.layout.portfolio_dialog_buy_sell_layout, null);
        ToastUtil.showDialog(mActivity, dialog_layout, dialog_layout);

        TextView tvTitle = (TextView) dialog_layout.findViewById(R.id.portfolio_dialog_title);
        TextView tvCode = (TextView) dialog_layout.findViewById(R.id.portfolio_dialog_code);
        TextView tvName = (TextView) dialog_layout.findViewById(R.id.portfolio_dialog_code_name);
        TextView tvPrice = (TextView) dialog_layout.findViewById(R.id.portfolio_dialog_stock_price);
        TextView tvNum = (TextView) dialog_layout.findViewById(R.id.portfolio_dialog_stock_num);
        Button btnCancel = (Button) dialog_layout.findViewById(R.id.portfolio_dialog_cancel_bnt);
        Button btnOk = (Button) dialog_layout.findViewById(R.id.portfolio_dialog_confirm_bnt);


        tvTitle.setText("您确定要卖出吗？");
        tvPrice.setText("" + price);
        tvNum.setText("" + volume);
        btnOk.setText("");

        tvCode.setText("" + stockCode);
        tvName.setText("" + stockName);

        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ToastUtil.dismissDialog();
            }
        });

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ToastUtil.dismissDialog();
                ToastUtil.showProgress(mActivity, getResString(R.string.portfolio_submiting),true);
                submitEntrust(price, volume);
            }
        });
    }


    /**
     * Fills the volume box from the maximum sellable text. Fraction "1" copies it unchanged, any
     * other fraction goes through calcSellNum, and an empty maximum or any exception writes "0".
     */
    final void fillSellNum(String fraction) {
        try {
            String volume = maxSellNumText.getText().toString().trim();
            if(!TextUtils.isEmpty(volume)) {
                if ("1".equals(fraction)) {
                    sellNumEdit.setText("" + volume);
                } else {
                    sellNumEdit.setText(calcSellNum(volume, fraction));
                }
            } else {
                sellNumEdit.setText("0");
            }
        } catch (Exception e) {
            sellNumEdit.setText("0");
        }
    }

    /**
     * Divides the volume by the fraction, truncates to an int and then rounds down to a multiple
     * of 100; e.g. volume "1050" and fraction "3" give 350.0, then 350, then 300. If parsing
     * fails, the result stays "0".
     */
    private String calcSellNum(String volume, String fraction) {
        String sellNum="0";
        try {
            sellNum=""+((int)(Double.parseDouble(volume) /Integer.parseInt(fraction))/100)*100;
        } catch (Exception e) {
        }
        return sellNum;
    }


    /**
     * Empties the name, price, maximum and volume fields, clears stockCode and disables the pay
     * button, then refreshes the entrust list, clears the two price panels and broadcasts that no
     * stock is selected. It uses wdFragment and zdfFragment, so it must not run before
     * initChildFragments. gotFocus only decides whether the clear button stays visible.
     */
    private void resetPanel(boolean gotFocus) {
        codeClearButton.setVisibility(gotFocus ? View.VISIBLE : View.GONE);

        payButton.setEnabled(false);
        nameText.setText("");
        priceEdit.setText("");
        maxSellNumText.setText("");
        sellNumEdit.setText("");
        stockCode="";

        refreshEntrustList();
        wdFragment.clearPrices();
        zdfFragment.updateViews(null);

        PortfolioBroadcast.sendStockCleared(mActivity, 2);
    }

    public EntrustSellFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.portfolio_entrust_buy_layout, container, false);
    	return rootView;
    }

    /**
     * Order matters here. prefs must exist before the max-sell callback can reach
     * applyDefaultSellNum, and the arguments must be read before initViews posts stockCode into
     * the code box. When no portfolio name was passed, the method returns early and builds no
     * views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        childFragmentManager = getChildFragmentManager();

        prefs = mActivity.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE);

        Bundle bundle = getArguments();
        if(bundle!=null && bundle.containsKey("CODE")) {
            stockCode = bundle.getString("CODE");
        }

        if(bundle!=null && bundle.containsKey("PORTFOLIO_NAME")) {
            portfolioName = bundle.getString("PORTFOLIO_NAME");
        }
        if(bundle!=null && bundle.containsKey("PORTFOLIO_RATE")) {
            portfolioRate = bundle.getString("PORTFOLIO_RATE");
        }

        if(TextUtils.isEmpty(portfolioName)) {
            mActivity.finish();
            return;
        }

        // Both presenters are registered through addModel and report to the callbacks declared in
        // this class.
        maxSellPresenter = new QueryMaxSellPresenter(maxSellCallback);
        addModel(maxSellPresenter);

        sellPresenter = new EntrustSubmitter(orderCallback);
        addModel(sellPresenter);

        
        // Unregistered in onDestroy.
        PortfolioBroadcast.registerDefaultPriceReceiver(mActivity, defaultPriceReceiver);


        initViews();
    }



    /**
     * Switches the form to another code from outside. It scrolls to the top and resets the panel
     * at once, then sets the code 100 ms later, which fires the code watcher and starts a new
     * quote request.
     */
    public void setCodeDelayed(final String code) {
        scrollView.scrollTo(0, 0);
        resetPanel(true);

        codeEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeEdit.setText(code);
                stockCode = code;
            }
        }, 100);
    }

    /**
     * Looks up and wires every control in rootView, then adds the child panels and the layout
     * listener, and finally posts a delayed write of the initial stockCode into the code box.
     */
    private void initViews() {

        payButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_bnt);
        payButton.setText("");
        payButton.setBackgroundResource(R.color.portfolio_2e8b13);
        codeEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_code);
        codeClearButton = (Button) rootView.findViewById(R.id.portfolio_entrust_code_clear);

        nameText = (TextView) rootView.findViewById(R.id.portfolio_entrust_name);
        addButton = (Button) rootView.findViewById(R.id.portfolio_entrust_add_bnt);
        reduceButton = (Button) rootView.findViewById(R.id.portfolio_entrust_reduce_bnt);
        priceEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_stock_price_bnt);
        priceEdit.setHint("");
        priceClearButton = (Button) rootView.findViewById(R.id.portfolio_entrust_stock_price_clear);


//        最大卖出数量
        maxSellNumText = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_num_tv);
        stockNumText = (TextView) rootView.findViewById(R.id.portfolio_entrust_stock_num);
        stockNumText.setText("");

        halfButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_1_2);
        thirdButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_1_3);
        wholeButton = (Button) rootView.findViewById(R.id.portfolio_entrust_pay_whole);

        sellNumEdit = (EditText) rootView.findViewById(R.id.portfolio_entrust_stock_num_edi);
        sellNumEdit.setHint("");
        // Returning true for the Next action or the Enter key consumes the event, so the
        // keyboard's default handling of it does not run.
        sellNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return (i == EditorInfo.IME_ACTION_NEXT) ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });

        scrollView = (LKHScrollView) rootView.findViewById(R.id.portfolio_entrust_scrollview);


        // Every change to the code text goes to onCodeChanged, including changes made in code,
        // such as the delayed initial fill and the clear button.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                onCodeChanged(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });



        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (TextUtils.isEmpty(charSequence)) {
                    // 4 is View.INVISIBLE, so the clear button keeps its space while hidden.
                    priceClearButton.setVisibility(4);

                } else {
                    priceClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // The fraction buttons pass "2", "3" and "1" to fillSellNum: half, a third and all of the
        // maximum.
        halfButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EMLogEvent.w(mActivity, "simulate.entrust.sell.half");

                fillSellNum("2");
            }
        });

        thirdButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EMLogEvent.w(mActivity, "simulate.entrust.sell.onethird");

                fillSellNum("3");
            }
        });

        wholeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EMLogEvent.w(mActivity, "simulate.entrust.sell.all");

                fillSellNum("1");
            }
        });

        // Plus and minus step the price by priceUnit.
        addButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EMLogEvent.w(mActivity, "simulate.entrust.sell.plus");

                increasePrice();
            }
        });

        reduceButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EMLogEvent.w(mActivity, "simulate.entrust.sell.minus");

                decreasePrice();
            }
        });

        codeClearButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                codeEdit.setText("");
                resetPanel(false);
            }
        });

        priceClearButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                priceEdit.setText("");
            }
        });

        // The submitting flag blocks a second order until the callback for the first one has
        // cleared it.
        payButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EMLogEvent.w(mActivity, "simulate.entrust.sell.btn.sell");

                if(submitting) {
                    ToastUtil.showToast(mActivity, getResString(R.string.portfolio_submiting));
                } else {
                    submitSellOrder();
                }
            }
        });


        initChildFragments();


        // The handler receives the scroll view height as the message's what value and sizes the
        // holdings container to match.
        addLayoutListener(scrollView, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int height = msg.what;
                LinearLayout childView = (LinearLayout) rootView.findViewById(R.id.portfolio_entrust_ccfragment_content);
                scrollView.setContainerHeight(childView, height);
            }
        });


        // fill in the initial code
        codeEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeEdit.setText(stockCode);
            }
        }, 100);

    }

    /**
     * Any text shows the clear button. An empty box resets the panel with the button hidden, and
     * any other length than six also resets it. Exactly six characters enable the pay button and,
     * unless CodeValidator returns "FALSE", request a quote with the second element of its result
     * as the market.
     */
    private void onCodeChanged(String code) {
        codeClearButton.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(code) || code.length() != 6) {
            boolean chars = !TextUtils.isEmpty(code);
            resetPanel(chars);

        } else {
            payButton.setEnabled(true);
            String stockCode = code.trim();
            String[] result = CodeValidator.checkCode(stockCode);
            if(!result[0].equals("FALSE")) {
                requestQuote(stockCode, result[1]);
                EMLogEvent.w(mActivity, "simulate.entrust.sell.code");
            }
        }
    }



    /**
     * Adds three child panels in one transaction. The price-level and change panels get type 2,
     * and the holdings panel gets the portfolio id, name and rate and the current user id.
     * commitAllowingStateLoss lets the commit proceed even after state has been saved.
     */
    private void initChildFragments() {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        wdFragment = new EntrustWDFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        wdFragment.setArguments(bundle2);
        tran.add(R.id.portfolio_entrust_wd_content_layout, wdFragment, "vEntrustWDFragment");
        zdfFragment = new EntrustZDFFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 2);
        zdfFragment.setArguments(bundle3);
        tran.add(R.id.portfolio_entrust_zdf_content_layout, zdfFragment, "vEntrustZDFFragment");
        ccFragment = new CCFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("ARG_ID", PortfolioManager.getInstance().getPortfolioId(mActivity));
        bundle1.putString("PROTFOLIO_NAME", portfolioName);
        bundle1.putString("PROTFOLIO_RATE", portfolioRate);
        bundle1.putInt("FRAGMENT_TYPE", 1);
        bundle1.putString("USERID", AccountManager.user.getUID());
        ccFragment.setArguments(bundle1);
        tran.add(R.id.portfolio_entrust_ccfragment_content, ccFragment, "mCCFragment");

        tran.commitAllowingStateLoss();
    }




    /**
     * Receives the max-sell reply. A negative result or an error goes to showMaxSellError;
     * otherwise the value from getMinVol is shown as the maximum and the default volume is
     * prefilled.
     */
    private ResponseCallback<QueryMaxSellDto> maxSellCallback = new ResponseCallback<QueryMaxSellDto>() {
        @Override
        public void onSuccess(QueryMaxSellDto dto) {
            if(dto.getResult() < 0) {
                showMaxSellError(dto.getMessage());
                return;
            }
            maxSellNumText.setText(dto.getData().getMinVol());
            applyDefaultSellNum();
        }

        @Override
        public void onError(int code, String message) {
            showMaxSellError(message);
        }
    };

    /**
     * Handles 9001, which handleResponse sends with the parsed PriceInfo: it broadcasts the
     * selected stock, passes code and precision to the change panel and shows the stock name. A
     * 9003 message clears submitting and sets the maximum to "0".
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // quote parsed
                case 9001:
                    if(wdFragment != null) {
                        refreshHoldings(true);
                    }
                    if(zdfFragment != null) {
                        zdfFragment.setStock(stockCode, priceScale);
                    }
                    PriceInfo priceInfo = (PriceInfo)msg.obj;
                    nameText.setText(priceInfo.getName());
                    break;
                case 9003:
                    submitting = false;
                    maxSellNumText.setText("0");
                    break;
                default:
                    break;
            }
        }
    };

    private SharedPreferences prefs;
    private FragmentManager childFragmentManager;

    /**
     * Called with replies to the request sent in requestQuote. A PacketResponse is parsed with the
     * market type of stockCode, and a successful parse sets priceScale and priceUnit before the
     * PriceInfo is handed to messageHandler for the view updates.
     */
    @Override
    protected void handleResponse(ResponseHandler response) {
        if (response instanceof PacketResponse) {
            PacketResponse resp = (PacketResponse) response;
            Stock stock = new Stock(stockCode, "");
            PriceInfo priceInfo = PriceParser.parse(resp, stock
                    .getMarketType());
            if (priceInfo != null) {
                priceScale = priceInfo.getPriceScale();
                try {
                    if (!TextUtils.isEmpty(Integer
                            .toHexString(priceScale))) {
                        //每次加减的精度
                        priceUnit = Math.pow(10d, -priceScale);
                        sendHandlerMessage(messageHandler, 9001, priceInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the code and market before sending, because handleResponse and the later queries
     * read those fields. The quote goes out as a group of one request, with this fragment as the
     * response handler.
     */
    private synchronized void requestQuote(String code, String market) {
        if(!TextUtils.isEmpty(code)){
            stockCode = code;
            marketCode = market;

            BaseRequest priceRequest = CapitalFlowRequest.create(Stock.ConvertToLocStr(stockCode), (byte) 1);
            RequestGroup group = new RequestGroup(new BaseRequest[]{priceRequest}, 0, true, true);
            NetManager.getInstance().send(group, true, this);
        }
    }


    /**
     * Sends the max-sell query only when the portfolio id, the price and stockCode are present and
     * the price passes InputValidator. Otherwise it shows the generic failure message and sets the
     * maximum to "0", which then blocks submission.
     */
    private synchronized void queryMaxSell(String price) {
        String portfolioId = PortfolioManager.getInstance().getPortfolioId(mActivity);
        if(TextUtils.isEmpty(portfolioId) ||
                TextUtils.isEmpty(price)
                || !InputValidator.isValidPrice(price)
                || TextUtils.isEmpty(stockCode)) {
            showMaxSellError("");
            return;
        }
        maxSellPresenter.setParams(portfolioId, price, marketCode, stockCode);
        maxSellPresenter.send();
    }

    /**
     * Sets submitting before sending so a second tap is refused; the confirmed price and volume
     * are stored in sellPrice and sellVolume. A missing portfolio id ends in showOrderError, which
     * also closes the progress indicator opened by the dialog.
     */
    final void submitEntrust(String price, String num) {
        String portfolioId = PortfolioManager.getInstance().getPortfolioId(mActivity);
        if(TextUtils.isEmpty(portfolioId)) {
            showOrderError("");
            return;
        }

        submitting = true;
        this.sellPrice = price;
        this.sellVolume = num;

        sellPresenter.setParams(portfolioId, "1", marketCode, stockCode, sellPrice, sellVolume);
        sellPresenter.send();
    }

    /**
     * Shared failure path for orders: clears submitting so the pay button works again, and closes
     * the progress indicator.
     */
    final void showOrderError(String message) {
        submitting = false;
        ToastUtil.dismissProgress();
        ToastUtil.showToast(mActivity, message);
    }

    /**
     * Setting "0" here makes the maximum check in submitSellOrder reject every positive volume
     * until a query succeeds.
     */
    final void showMaxSellError(String message) {
        maxSellNumText.setText("0");
        ToastUtil.showToast(mActivity, TextUtils.isEmpty(message) ? "查询最大可卖量失败" : message);
    }

    /**
     * Prefills the volume only when the maximum is neither "--" nor empty and the box is still
     * empty, so a volume the user has typed is kept. The saved preference maps empty to the whole
     * amount and "1/2" through "1/6" to fractions 2 to 6; any other value leaves the box empty.
     */
    final void applyDefaultSellNum() {
        if ("--".equals(maxSellNumText.getText().toString())
                || TextUtils.isEmpty(maxSellNumText.getText().toString())) {
            return;
        }
        if (!TextUtils.isEmpty(sellNumEdit.getText().toString())) {
            return;
        }

        String sellFraction = prefs.getString(SP_FIELD_DEFAULT_SELL_FRACTION, "");
        if ("".equals(sellFraction)) {
            fillSellNum("1");
        } else if ("1/2".equals(sellFraction)) {
            fillSellNum("2");
        } else if ("1/3".equals(sellFraction)) {
            fillSellNum("3");
        } else if ("1/4".equals(sellFraction)) {
            fillSellNum("4");
        } else if ("1/5".equals(sellFraction)) {
            fillSellNum("5");
        } else if ("1/6".equals(sellFraction)) {
            fillSellNum("6");
        } else {
            sellNumEdit.setText("");
        }
    }


    /**
     * Broadcasts the current stockCode and priceScale with the value 2 used by the other
     * broadcasts here; requestQuoteOn is passed through unchanged.
     */
    public void refreshHoldings(boolean requestQuoteOn) {
        PortfolioBroadcast.sendStockSelected(mActivity, 2, stockCode, priceScale, requestQuoteOn);
    }

    /**
     * Asks the holdings panel to reload; ccFragment exists only after initChildFragments.
     */
    public void refreshCCList() {
        ccFragment.loadHoldings(2);
    }
    public void refreshEntrustList() {
        PortfolioBroadcast.notifyPosition(mActivity, 2);
    }


    /**
     * Unregisters the receiver added in onActivityCreated and removes any progress indicator left
     * from a pending order.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PortfolioBroadcast.unregisterReceiver(mActivity, defaultPriceReceiver);
        ToastUtil.dismissProgress();
    }


    /**
     * The listener stays attached and sends the scroll view's height every time a layout pass
     * gives a positive height, so the container is resized whenever the layout changes. A null
     * view adds no listener, and a null handler sends nothing.
     */
    private void addLayoutListener(final View scrollView, final Handler handler) {
        if(scrollView != null) {
            scrollView.getViewTreeObserver().
            addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = scrollView.getHeight();
                    if(handler != null && height > 0) {
                        handler.sendEmptyMessage(height);
                    }
                }
            });
        }
    }


}
