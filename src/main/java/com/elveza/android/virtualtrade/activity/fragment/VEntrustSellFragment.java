/*
 * Runs the sell side of a simulated stock order form. Typing a six-character code into codeEdit
 * starts a chain of network requests whose parsed replies fill in the stock name, the five-level
 * depth, the quote figures and the sellable holding. httpCompleted and handleResult do not set
 * views themselves: they pass parsed objects to postResult, and uiHandler applies each one
 * according to its message code. Depth and quote replies prefill the price once per code from a
 * saved preference; a numeric price then triggers a holding query, and the holding reply prefills
 * the quantity. Submitting validates the form, asks for confirmation and sends the order, while a
 * repeating task re-requests the depth every ten seconds while the fragment is resumed.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.CapitalFlowRequest;
import com.elveza.android.network.req.DetailRequest2;
import com.elveza.android.network.req.LevelQuoteRequest;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.DepthParser;
import com.elveza.android.network.resp.PankouParser;
import com.elveza.android.network.resp.PriceParser;
import com.elveza.android.util.log.Logger;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VGeneralBaseFragment;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.android.virtualtrade.util.PriceCalc;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.trade.bean.HoldingItem;
import com.elveza.trade.bean.SubmitResult;
import com.elveza.trade.event.TradeEvent;
import com.elveza.trade.parser.SellOrderParser;
import com.elveza.trade.parser.SubmitParser;
import com.elveza.trade.service.TradeService;

import com.elveza.android.data.PriceFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VEntrustSellFragment extends VGeneralBaseFragment {
    /**
     * Kept so that showConfirmDialog can inflate the dialog layout; set in initViews.
     */
    private LayoutInflater inflater = null;
    private View rootView;
    Button submitBtn;
    EditText codeEdit;
    Button clearCodeBtn;
    TextView nameText;
    private Button addBtn;
    private Button reduceBtn;
    EditText priceEdit;
    Button clearPriceBtn;
    TextView holdNumText;
    private TextView sellableNumText;
    private Button halfBtn;
    private Button thirdBtn;
    private Button allBtn;
    EditText sellNumEdit;
    private LinearLayout wdLayout;
    private TextView currentPriceText;
    private TextView changePercentText;
    private TextView upLimitText;
    private TextView downLimitText;
    private TextView sellPrice5Text;
    private TextView sellPrice4Text;
    private TextView sellPrice3Text;
    private TextView sellPrice2Text;
    private TextView sellPrice1Text;
    private TextView sellNum5Text;
    private TextView sellNum4Text;
    private TextView sellNum3Text;
    private TextView sellNum2Text;
    private TextView sellNum1Text;
    private TextView buyPrice1Text;
    private TextView buyPrice2Text;
    private TextView buyPrice3Text;
    private TextView buyPrice4Text;
    private TextView buyPrice5Text;
    private TextView buyNum1Text;
    private TextView buyNum2Text;
    private TextView buyNum3Text;
    private TextView buyNum4Text;
    private TextView buyNum5Text;
    /**
     * Host activity and parent fragment, both set in onActivityCreated before initViews runs,
     * since initViews reads preferences from the first and the refresh button from the second.
     */
    VTabActivity tabActivity;
    VEntrustFragment entrustFragment;
    /**
     * Code after Stock.ConvertToLocStr, in the prefixed form that checkStockTradable tests. It is
     * empty whenever codeEdit does not hold exactly six characters, which keeps the refresh task
     * and the refresh button from sending requests.
     */
    String stockCode;
    /**
     * Second element returned by checkStockTradable; passed to the holding query and to the order
     * submit.
     */
    String marketType;
    /**
     * One price step, set in httpCompleted to 10 to the power of minus priceDecimals, so 2
     * decimals give 0.01. It stays 0.0 until a price reply arrives, and until then plus and minus
     * add or subtract zero.
     */
    private double priceScale = 0.0D;

    /**
     * Decimal places from the last parsed PriceInfo. Also passed to PankouParser and
     * PriceFormatter, and used to format stepped prices.
     */
    private byte priceDecimals = 0;
    /**
     * Preferences read in initViews; they supply the default sell price and quantity choices and
     * receive a flag after a successful order.
     */
    SharedPreferences prefs;
    /**
     * Let applyDefaultPrice and applyLatestPrice each prefill the price at most once per typed
     * code. The code watcher sets both back to true.
     */
    boolean defaultPricePending = true;
    boolean latestPricePending = true;

    /**
     * Applies results on the thread whose looper the no-argument Handler constructor bound, the
     * thread that built the fragment. postResult is its only sender here, and msg.what picks the
     * case.
     */
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            BuySellFiveData fiveData;
            switch (msg.what) {
            // Holding reply. The available amount is written to holdNumText before
            // applyDefaultQuantity, which reads it back to choose the prefilled quantity.
            case 10007:
                HoldingItem holdingItem = (HoldingItem)msg.obj;
                VEntrustSellFragment.this.holdNumText.setText(holdingItem.getAvailableAmount().toString());
                VEntrustSellFragment.this.applyDefaultQuantity();
                break;
            // A result code of "0" counts as success. The flag is written with commit before the
            // toast, and performClick runs the clear-code listener, which empties the whole form.
            case 10008:
                VEntrustSellFragment.this.tabActivity.dismissProgress();
                SubmitResult presult = (SubmitResult)msg.obj;
                if (presult.getResultCode().equals("0")) {
                    VEntrustSellFragment.this.prefs.edit().putBoolean("BUYORSELL", true).commit();
                    ToastUtil.show(VEntrustSellFragment.this.tabActivity, "提交成功");

                    VEntrustSellFragment.this.clearCodeBtn.performClick();
                } else {
                    ToastUtil.show(VEntrustSellFragment.this.tabActivity, "提交失败");
                }
                break;
            // Posted when SellOrderParser returns null, so the holding shows 0 instead of an older
            // value.
            case 900000:
                VEntrustSellFragment.this.holdNumText.setText("0");
                break;
            // Price reply. Once the name is shown, the depth and the detail for the same code are
            // requested; a null object leaves the form unchanged.
            case 2200:
                if (msg.obj != null) {
                    PriceInfo priceInfo = (PriceInfo)msg.obj;
                    VEntrustSellFragment.this.nameText.setText(priceInfo.getName());
                    VEntrustSellFragment.this.requestLevelQuote(VEntrustSellFragment.this.stockCode);
                    VEntrustSellFragment.this.requestDetail(VEntrustSellFragment.this.stockCode);
                }
                break;
            case 5048:
                Package5048 pack5048 = (Package5048)msg.obj;
                VEntrustSellFragment.this.updateQuote(pack5048);
                break;
            // Depth reply. -2001 is a submit reply that could not be parsed.
            case 2204:
                fiveData = (BuySellFiveData)msg.obj;
                VEntrustSellFragment.this.updateDepth(fiveData);
                break;
            case -2001:
                VEntrustSellFragment.this.tabActivity.dismissProgress();
                ToastUtil.show(VEntrustSellFragment.this.tabActivity, "提交失败");
                break;
            }
        }
    };
    /**
     * Runs refreshTask on the looper of the thread that created the fragment.
     */
    Handler refreshHandler = new Handler();

    // Refreshes the five-level quote every 10 seconds
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            Logger.e("TAG", "卖出---五档定时刷新");
            // A request goes out only while a code is set, but the task reposts itself either way.
            // The ten-second cycle therefore continues after the code is cleared, until
            // stopRefresh removes it.
            if (!TextUtils.isEmpty(VEntrustSellFragment.this.stockCode)) {
                VEntrustSellFragment.this.requestLevelQuote(VEntrustSellFragment.this.stockCode);
            }
            if (VEntrustSellFragment.this.refreshHandler != null)
                VEntrustSellFragment.this.refreshHandler.postDelayed(this, 10000L);
        }
    };

    public VEntrustSellFragment()
    {
        // Boolean.FALSE makes the condition false, so nothing is printed; the statement only
        // refers to the Hack class.
        if (Boolean.FALSE.booleanValue()) System.out.println(Hack.class);
    }

    private void startRefresh()
    {
        // The first run comes after 10 ms. onPause removes the task, and onResume posts it
        // again.
        this.refreshHandler.postDelayed(this.refreshTask, 10L);
    }

    /**
     * Removes every pending post of refreshTask. Called from onPause, onDestroy, and from onResume
     * before each new start.
     */
    public void stopRefresh() {
        if ((this.refreshHandler != null) && (this.refreshTask != null))
            this.refreshHandler.removeCallbacks(this.refreshTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the buy layout; initInputs relabels its label, hints, button text and button
        // color for selling.
        this.rootView = inflater.inflate(R.layout.virtual_entrust_buy_layout, container, false);
        return this.rootView;
    }

    @Override
    protected void onShow()
    {
        super.onShow();
        // Each time the fragment is shown, it picks up any code handed over by the parent
        // fragment.
        loadSellData();
    }

    @Override
    protected void onHide()
    {
        super.onHide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Both casts assume this fragment sits under a VEntrustFragment inside a VTabActivity; a
        // different host would throw ClassCastException here.
        this.tabActivity = ((VTabActivity)getHostActivity());
        this.entrustFragment = ((VEntrustFragment)getParentFragment());
        initViews();
        // onResume follows and calls stopRefresh first, so the post made here is replaced rather
        // than doubled.
        startRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Removing before posting keeps only one pending copy of the task, for example after
        // onActivityCreated has already posted one.
        stopRefresh();
        startRefresh();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // No refresh requests are scheduled while paused.
        stopRefresh();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The listener is set again each time the fragment becomes visible, replacing any listener
        // set earlier. The parent's refresh button then acts for this fragment, requesting the
        // depth only when a code is set.
        if (!hidden)
            this.entrustFragment.getRefreshButton().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Logger.e("TAG", "sell");
                    if ((VEntrustSellFragment.this.codeEdit != null) && (!TextUtils.isEmpty(VEntrustSellFragment.this.stockCode))) {
                        Logger.e("TAG", "sell_click");
                        VEntrustSellFragment.this.entrustFragment.showBuyPanel();
                        VEntrustSellFragment.this.requestLevelQuote(VEntrustSellFragment.this.stockCode);
                    }
                }
            });
    }

    protected void initViews()
    {
        this.inflater = ((LayoutInflater)getActivity().getSystemService("layout_inflater"));
        this.submitBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_pay_bnt));
        this.codeEdit = ((EditText)this.rootView.findViewById(R.id.virtual_entrust_code));
        this.clearCodeBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_code_clear));
        this.nameText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_name));
        this.addBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_add_bnt));
        this.reduceBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_reduce_bnt));
        this.priceEdit = ((EditText)this.rootView.findViewById(R.id.virtual_entrust_stock_price_bnt));
        this.clearPriceBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_stock_price_clear));
        this.holdNumText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_stock_num_tv));
        this.sellableNumText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_stock_num));
        this.halfBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_pay_1_2));
        this.thirdBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_pay_1_3));
        this.allBtn = ((Button)this.rootView.findViewById(R.id.virtual_entrust_pay_whole));
        this.sellNumEdit = ((EditText)this.rootView.findViewById(R.id.virtual_entrust_stock_num_edi));
        this.wdLayout = ((LinearLayout)this.rootView.findViewById(R.id.virtual_entrust_wd_layout));

        this.currentPriceText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_stock_new));
        this.changePercentText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_stock_zdf));
        this.upLimitText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_stock_zt));
        this.downLimitText = ((TextView)this.rootView.findViewById(R.id.virtual_entrust_stock_dt));

        this.sellPrice5Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_price_5));
        this.sellPrice4Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_price_4));
        this.sellPrice3Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_price_3));
        this.sellPrice2Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_price_2));
        this.sellPrice1Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_price_1));

        this.sellNum5Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_num_5));
        this.sellNum4Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_num_4));
        this.sellNum3Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_num_3));
        this.sellNum2Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_num_2));
        this.sellNum1Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_sell_num_1));

        this.buyPrice1Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_price_1));
        this.buyPrice2Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_price_2));
        this.buyPrice3Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_price_3));
        this.buyPrice4Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_price_4));
        this.buyPrice5Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_price_5));

        this.buyNum1Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_num_1));
        this.buyNum2Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_num_2));
        this.buyNum3Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_num_3));
        this.buyNum4Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_num_4));
        this.buyNum5Text = ((TextView)this.rootView.findViewById(R.id.virtual_wd_buy_num_5));

        // The holding starts at zero until a holding reply arrives.
        this.holdNumText.setText("0");

        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.tabActivity.getSharedPreferences("eastmoney_cache", 0);

        // Reacts to every edit. Only text of exactly six characters counts as a full code; any
        // other length clears stockCode, disables submit and resets the form.
        this.codeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                VEntrustSellFragment.this.clearCodeBtn.setVisibility(View.VISIBLE);
                // For example, "600000" passes the length test and "60000" goes to the else
                // branch.
                if ((!TextUtils.isEmpty(s)) && (s.length() == 6)) {
                    VEntrustSellFragment.this.submitBtn.setEnabled(true);
                    VEntrustSellFragment.this.stockCode = Stock.ConvertToLocStr(s.toString().trim());
                    // SUCCESS and ERROR both store the market and continue on to the quote
                    // request. FALSE returns before any request; validateAndConfirm rejects both
                    // ERROR and FALSE codes at submit.
                    String[] status = VEntrustSellFragment.this.checkStockTradable(VEntrustSellFragment.this.stockCode);
                    if (status[0] == "SUCCESS") {
                        VEntrustSellFragment.this.marketType = status[1];
                    } else if (status[0] == "ERROR") {
                        VEntrustSellFragment.this.marketType = status[1];
                    } else if (status[0] == "FALSE") {
                        return;
                    }
                    // For a new code, both prefill flags are reset so that the next depth and
                    // quote replies may fill the price again. The old quantity is emptied so
                    // fillQuantity can prefill a new one.
                    VEntrustSellFragment.this.latestPricePending = true;
                    VEntrustSellFragment.this.defaultPricePending = true;
                    VEntrustSellFragment.this.entrustFragment.showBuyPanel();
                    VEntrustSellFragment.this.requestQuote(VEntrustSellFragment.this.stockCode);
                    VEntrustSellFragment.this.sellNumEdit.setText("");
                    EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.code");
                } else {
                    VEntrustSellFragment.this.stockCode = "";
                    // 8 and 0 are View.GONE and View.VISIBLE: the clear button hides only when the
                    // text is empty, so five typed digits keep it visible.
                    VEntrustSellFragment.this.clearCodeBtn.setVisibility(TextUtils.isEmpty(s) ? 8 : 0);
                    VEntrustSellFragment.this.submitBtn.setEnabled(false);
                    VEntrustSellFragment.this.clearInputs();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Shows the price clear button only while the price field holds text.
        this.priceEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s))
                    VEntrustSellFragment.this.clearPriceBtn.setVisibility(View.INVISIBLE);
                else
                    VEntrustSellFragment.this.clearPriceBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // The share buttons pass the divisor as text: "2" for half, "3" for a third. allBtn passes
        // "1", which copies the holding without rounding to lots.
        this.halfBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.half");
                VEntrustSellFragment.this.calcSellNum("2");
            }
        });
        this.thirdBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.onethird");
                VEntrustSellFragment.this.calcSellNum("3");
            }
        });
        this.allBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.all");
                VEntrustSellFragment.this.calcSellNum("1");
            }
        });
        // Plus and minus step the price by priceScale, within the limits applied in increasePrice
        // and decreasePrice.
        this.addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.plus");
                VEntrustSellFragment.this.increasePrice();
            }
        });
        this.reduceBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.minus");
                VEntrustSellFragment.this.decreasePrice();
            }
        });
        this.clearCodeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // clearInputs empties the views first. Setting codeEdit to "" then runs the code
                // watcher, whose short-text branch resets the form and stockCode as well.
                VEntrustSellFragment.this.clearInputs();
                VEntrustSellFragment.this.clearCodeBtn.setVisibility(View.GONE);
                VEntrustSellFragment.this.codeEdit.setText("");
                // Passing null clears the stock info held by the host activity.
                VEntrustSellFragment.this.tabActivity.updateStockInfo(null);
                VEntrustSellFragment.this.updateQuote(null);
            }
        });
        this.clearPriceBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                VEntrustSellFragment.this.priceEdit.setText("");
            }
        });
        // Submit only validates and opens the confirm dialog; the order itself is sent from the
        // dialog's confirm button.
        this.submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EMLogEvent.onEvent(VEntrustSellFragment.this.tabActivity, "simulate.entrust.sell.btn.sell");
                VEntrustSellFragment.this.validateAndConfirm();
            }
        });
        // Same listener as in onHiddenChanged, set here for the first display.
        this.entrustFragment.getRefreshButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.e("TAG", "sell");
                if ((VEntrustSellFragment.this.codeEdit != null) && (!TextUtils.isEmpty(VEntrustSellFragment.this.stockCode))) {
                    Logger.e("TAG", "sell_click");
                    VEntrustSellFragment.this.entrustFragment.showBuyPanel();
                    VEntrustSellFragment.this.requestLevelQuote(VEntrustSellFragment.this.stockCode);
                }
            }
        });

        // Passing "" leaves codeEdit empty whether or not the parent has a pending bundle, and
        // applies the sell labels.
        initInputs("");
    }

    private void loadSellData()
    {
        // Without a network, only a toast is shown and nothing is loaded.
        if (NetworkChecker.isNetworkAvailable(this.tabActivity))
        {
            if (!TextUtils.isEmpty(this.entrustFragment.getStockCode())) {
                Logger.e("TAG", "initBundlerDate");

                this.entrustFragment.showBuyPanel();
                // The code is read and then cleared on the parent, so it is applied only once.
                // initInputs writes it into codeEdit only when the parent's hasPendingBundle is
                // set, and the code watcher then starts the requests.
                String code = this.entrustFragment.getStockCode();
                this.entrustFragment.clearStockCode();
                initInputs(code);
            } else if (TextUtils.isEmpty(this.stockCode)) {
                clearInputs();
            }
        }
        else {
            ToastUtil.show(this.tabActivity, "网络未连接");
        }
    }

    protected void calcSellNum(String divInteger)
    {
        try
        {
            // The holding is read from its view, so it reflects the last holding reply, "0" after
            // a failed parse, or "" after clearInputs.
            String stockAmount = this.holdNumText.getText().toString().trim();
            if (!TextUtils.isEmpty(stockAmount)) {
                // Divisor "1" copies the holding as shown. Other divisors go through divideToLots,
                // so 1250 held with "3" gives 400. An empty holding or any exception writes "0".
                if ("1".equals(divInteger)) {
                    this.sellNumEdit.setText("" + stockAmount);
                } else {
                    this.sellNumEdit.setText(divideToLots(stockAmount, divInteger));
                }
            }
            else
                this.sellNumEdit.setText("0");
        }
        catch (Exception e) {
            Logger.e("TAG", "calcStockNum exception");
            this.sellNumEdit.setText("0");
        }
    }

    final void increasePrice()
    {
        try
        {
            // Empty text is left alone; any exception from PriceCalc empties the field.
            String priceText = this.priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(priceText)) {
                // Adds one step, so "10.00" plus 0.01 gives 10.01, which is then formatted with
                // priceDecimals. A sum that PriceCalc.compare reports as greater than 1000 is
                // replaced by "1000".
                String sum = PriceCalc.add(priceText, "" + this.priceScale);

                if (PriceCalc.compare("" + sum, "1000") == 1) {
                    this.priceEdit.setText("1000");
                } else
                    this.priceEdit.setText(PriceCalc.format(sum, this.priceDecimals));
            }
        }
        catch (Exception e) {
            this.priceEdit.setText("");
        }
    }

    final void decreasePrice()
    {
        try
        {
            String priceText = this.priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(priceText)) {
                // Subtracts one step. A result at or below zero becomes "0", so "0.01" minus 0.01
                // gives "0".
                String sum = PriceCalc.subtract(priceText, "" + this.priceScale);

                if ((PriceCalc.compare("" + sum, "0") == -1) || (PriceCalc.compare("" + sum, "0") == 0))
                    this.priceEdit.setText("0");
                else
                    this.priceEdit.setText(PriceCalc.format(sum, this.priceDecimals));
            }
        }
        catch (Exception e) {
            this.priceEdit.setText("");
        }
    }

    protected void validateAndConfirm()
    {
        // The checks run in order and stop at the first failure with a toast: six-character code,
        // tradable prefix, positive price, non-empty and non-zero quantity, a holding value, and a
        // quantity not above the holding.
        String vCode = this.codeEdit.getText().toString().trim();

        if (vCode.length() != 6) {
            ToastUtil.show(this.tabActivity, "您输入的股票代码有误，请重新输入");

            return;
        }

        // Only SUCCESS passes. The code is converted the same way as in the code watcher.
        String[] stutas = checkStockTradable(Stock.ConvertToLocStr(vCode));
        if ((stutas[0] == "ERROR") || (stutas[0] == "FALSE")) {
            ToastUtil.show(this.tabActivity, "此股票不支持交易");
            return;
        }

        double price = 0.0D;
        String stockPriceValue = this.priceEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(stockPriceValue)) {
            try {
                price = Double.parseDouble(stockPriceValue);
            } catch (NumberFormatException e) {
                price = 0.0D;
            }
        }

        // An empty or unparsable price stays 0.0 and is rejected here along with zero and negative input.
        if (price <= 0.0D) {
            ToastUtil.show(this.tabActivity, "卖出股票价格必须大于0");

            return;
        }

        String sellAmount = this.sellNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(sellAmount)) {
            ToastUtil.show(this.tabActivity, "卖出数量不能为空");

            return;
        }
        // PriceCalc.compare is read as 1 for greater, 0 for equal and -1 for less, matching its
        // use in increasePrice and decreasePrice.
        if (PriceCalc.compare(sellAmount, "0") == 0) {
            ToastUtil.show(this.tabActivity, "卖出数量不能为0");
            return;
        }

        // The holding is empty when no holding reply has filled it, for example right after
        // clearInputs.
        String holdAmount = this.holdNumText.getText().toString().trim();
        if (TextUtils.isEmpty(holdAmount)) {
            ToastUtil.show(this.tabActivity, "提交失败");

            return;
        }
        // Selling 500 with 400 held is refused; equal amounts pass.
        if (PriceCalc.compare(sellAmount, holdAmount) == 1) {
            ToastUtil.show(this.tabActivity, "卖出股票数量有误");
            return;
        }

        // The dialog shows the trimmed field text rather than the parsed price, so "10.50" appears
        // as typed.
        showConfirmDialog(this.codeEdit.getText().toString().trim(), this.nameText.getText().toString(), this.priceEdit.getText().toString().trim(), this.sellNumEdit.getText().toString().trim());
    }

    private void showConfirmDialog(String stockCode, String stockName, String priceStr, String numStr)
    {
        View layout = this.inflater.inflate(R.layout.virtual_dialog_buy_sell_layout, null);
        // The dialog is shown on wdLayout before its views are filled; the texts below are set on
        // the already inflated layout.
        ToastUtil.showDialog(this.tabActivity, this.wdLayout, layout);

        TextView dialogTitle = (TextView)layout.findViewById(R.id.virtual_dialog_title);
        TextView code = (TextView)layout.findViewById(R.id.virtual_dialog_code);
        TextView name = (TextView)layout.findViewById(R.id.virtual_dialog_code_name);
        TextView stockPrice = (TextView)layout.findViewById(R.id.virtual_dialog_stock_price);
        TextView stockNum = (TextView)layout.findViewById(R.id.virtual_dialog_stock_num);
        Button cancelBtn = (Button)layout.findViewById(R.id.virtual_dialog_cancel_bnt);
        Button confirmBtn = (Button)layout.findViewById(R.id.virtual_dialog_confirm_bnt);

        dialogTitle.setText("您确定要卖出吗？");
        stockPrice.setText("卖出价格：" + priceStr);
        stockNum.setText("卖出数量：" + numStr);
        confirmBtn.setText("卖出");
        code.setText("股票代码：" + stockCode);
        name.setText("股票名称：" + stockName);

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is sent.
                ToastUtil.dismissDialog();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The progress shown here is dismissed when message 10008 or -2001 arrives.
                ToastUtil.dismissDialog();
                VEntrustSellFragment.this.tabActivity.showProgress(VEntrustSellFragment.this.tabActivity, "", "正在提交，请稍后...");

                VEntrustSellFragment.this.submitSellOrder();
            }
        });
    }

    final void requestQuote(String stockCode)
    {
        // First request for a new code. httpCompleted tries PriceParser on every reply, and a
        // non-null result becomes message 2200, which then requests the depth and the detail.
        BaseRequest stockCapital = CapitalFlowRequest.create(stockCode, (byte)1);

        RequestGroup mGroup = new RequestGroup(new BaseRequest[] { stockCapital }, 0, true, true);

        NetManager.getInstance().send(mGroup, true, this);
    }

    protected void requestLevelQuote(String stockCode)
    {
        // An empty code sends nothing. Called by the refresh task, the refresh button and message
        // 2200.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        BaseRequest stockLevel = LevelQuoteRequest.create(stockCode, (byte)1);

        RequestGroup mGroup = new RequestGroup(new BaseRequest[] { stockLevel }, 0, true, true);

        NetManager.getInstance().send(mGroup, true, this);
    }

    final void requestDetail(String stockCode)
    {
        Logger.e("TAG", "请求5048接口");
        // Sends the detail request for the code; like the others, its reply is parsed in
        // httpCompleted.
        BaseRequest stockDetail = DetailRequest2.create(stockCode);
        RequestGroup mGroup = new RequestGroup(new BaseRequest[] { stockDetail }, 0, true, true);

        NetManager.getInstance().send(mGroup, true, this);
    }

    protected void sendPriceStat()
    {
        // Nothing is sent without both a session id and an account.
        if ((TextUtils.isEmpty(getSid())) || (TextUtils.isEmpty(getCapAccount()))) {
            return;
        }
        // Queries the holding for the account, the market and the code as typed in codeEdit; the
        // reply is handled as event 10007 in handleResult.
        TradeService.getInstance().queryHolding(getCapAccount(), this.marketType, this.codeEdit.getText().toString().trim(), getSid());
    }

    protected void submitSellOrder()
    {
        if ((TextUtils.isEmpty(getSid())) || (TextUtils.isEmpty(getCapAccount()))) {
            return;
        }

        // The price is parsed again from the field. An empty or unparsable price is sent as 0.0,
        // and "10.50" is sent as "10.5" after the double is turned back into text.
        double price = 0.0D;
        try {
            String stockPriceValue = this.priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(stockPriceValue))
                price = Double.parseDouble(stockPriceValue);
        }
        catch (Exception e) {
        }
        TradeService.getInstance().submitEntrust("", getCapAccount(), "1", this.marketType, this.codeEdit.getText().toString().trim(), price + "", this.sellNumEdit.getText().toString().trim(), getSid());
    }

    @Override
    public boolean shouldHandle(TradeEvent event)
    {
        // Only the holding event 10007 and the submit event 10008 reach handleResult.
        return (event.code == 10007) || (event.code == 10008);
    }

    @Override
    public void handleResult(TradeEvent event, boolean success)
    {
        super.handleResult(event, success);
        // When success is true, 10007 repeats the holding query and 10008 calls submitSellOrder
        // again; the 10008 case falls through into empty labels.
        if (success)
        {
            switch (event.code) {
            case 10007:
                sendPriceStat();
                break;
            case 10008:
                submitSellOrder();
            case 10009:
            }

        }
        else
        {
            // When success is false, the event data is parsed and posted to uiHandler; a null
            // parse posts 900000 for the holding or -2001 for the submit.
            HoldingItem holdingItem;
            SubmitResult presult;
            switch (event.code) {
            case 10007:
                holdingItem = SellOrderParser.parse(event.data);
                if (holdingItem != null)
                    postResult(10007, holdingItem);
                else
                    postResult(900000, "");
                break;
            case 10008:
                presult = SubmitParser.parse(event.data);

                if (presult != null)
                    postResult(10008, presult);
                else
                    postResult(-2001, null);
            case 0:
            }
        }
    }

    @Override
    public void httpCompleted(ResponseHandler result)
    {
        // Every PacketResponse goes through all three parsers, and each non-null result is posted
        // separately.
        if ((result instanceof PacketResponse)) {
            PacketResponse httpResponse = (PacketResponse)result;

            // The market comes from a new Stock built on the current stockCode, so a reply that
            // arrives after the code changed is parsed with the new code's market.
            PriceInfo priceInfo = PriceParser.parse(httpResponse, new Stock(this.stockCode, "").getMarketType());
            if (priceInfo != null) {
                this.priceDecimals = priceInfo.getPriceScale();
                if (!TextUtils.isEmpty(Integer.toHexString(this.priceDecimals))) {
                    // For example, priceDecimals 2 gives priceScale 0.01, and 3 gives 0.001.
                    this.priceScale = Math.pow(10.0D, -this.priceDecimals);
                    postResult(2200, priceInfo);
                }

            }

            BuySellFiveData buySellFiveData = DepthParser.parse(httpResponse);
            if (buySellFiveData != null) {
                postResult(2204, buySellFiveData);
            }

            // Uses priceDecimals as just updated when the same reply also carried price info.
            Package5048 pack5048 = PankouParser.parse(httpResponse, this.priceDecimals);
            if (pack5048 != null)
                postResult(5048, pack5048);
        }
    }

    @Override
    protected void onNetworkError()
    {
    }

    @Override
    protected void onException(Exception exp, HttpHandler error)
    {
    }

    /**
     * Wraps a result for uiHandler so that views change only on the handler's thread.
     */
    private void postResult(int what, Object result)
    {
        Message msg = new Message();
        msg.what = what;
        msg.obj = result;
        this.uiHandler.sendMessage(msg);
    }

    protected void initInputs(String stockCode) {
        // Relabels the shared layout for selling and empties the price. Setting codeEdit runs the
        // code watcher, which requests data only for a six-character code.
        this.entrustFragment.hideBuyPanel();
        this.priceEdit.setText("");
        this.codeEdit.setText(this.entrustFragment.hasPendingBundle ? stockCode : "");
        this.sellableNumText.setText("可卖量");
        this.priceEdit.setHint("输入卖出价格");
        this.sellNumEdit.setHint("输入卖出数量");
        this.submitBtn.setText("卖出");
        this.submitBtn.setBackgroundColor(this.mActivity.getResources().getColor(R.color.trade_green));
    }

    final void clearInputs()
    {
        // Empties the inputs, the name and the holding, and resets depth and quote to "--". The
        // prefill flags are not changed here.
        this.sellNumEdit.setText("");
        this.nameText.setText("");
        this.priceEdit.setText("");
        this.holdNumText.setText("");
        updateDepth(null);
        updateQuote(null);
    }

    private void updateDepth(BuySellFiveData pdata)
    {
        // The depth block is always shown. Null clears it; data fills it and may prefill the
        // price. The parent's buy panel is hidden in both cases.
        this.wdLayout.setVisibility(View.VISIBLE);

        if (pdata == null) {
            clearDepthViews();
        } else {
            fillDepthViews(pdata);
            applyDefaultPrice();
        }

        this.entrustFragment.hideBuyPanel();
    }

    private void updateQuote(Package5048 pack5048)
    {
        // Null resets all four quote figures to "--" in black.
        if (pack5048 == null) {
            this.currentPriceText.setText("--");
            this.changePercentText.setText("--");
            this.upLimitText.setText("--");
            this.downLimitText.setText("--");
            this.currentPriceText.setTextColor(getResources().getColor(R.color.black));
            this.changePercentText.setTextColor(getResources().getColor(R.color.black));
            this.upLimitText.setTextColor(getResources().getColor(R.color.black));
            this.downLimitText.setTextColor(getResources().getColor(R.color.black));
        } else {
            // Runs before currentPriceText is updated below, so a latest-price prefill reads the
            // value shown from the previous quote.
            applyLatestPrice();
            if (!TextUtils.isEmpty(pack5048.getCurrentPrice())) {
                this.currentPriceText.setText(pack5048.getCurrentPrice());
                // A color of -1 means black. The change percent reuses the current price color.
                this.currentPriceText.setTextColor(pack5048.getCurrentPriceColor() == -1 ? getResources().getColor(R.color.black) : pack5048.getCurrentPriceColor());
            }

            if (!TextUtils.isEmpty(pack5048.getZdf())) {
                this.changePercentText.setText(pack5048.getZdf());
                this.changePercentText.setTextColor(pack5048.getCurrentPriceColor() == -1 ? getResources().getColor(R.color.black) : pack5048.getCurrentPriceColor());
            }

            if (!TextUtils.isEmpty(pack5048.getUpStopPrice())) {
                try {
                    this.upLimitText.setText(pack5048.getUpStopPrice());
                    this.upLimitText.setTextColor(pack5048.getUpStopPriceColor() == -1 ? getResources().getColor(R.color.black) : pack5048.getUpStopPriceColor());
                }
                catch (Exception e) {
                    this.upLimitText.setText("--");
                    this.upLimitText.setTextColor(getResources().getColor(R.color.black));
                }
            }

            if (!TextUtils.isEmpty(pack5048.getDownStopPrice()))
                try {
                    this.downLimitText.setText(pack5048.getDownStopPrice());
                    this.downLimitText.setTextColor(pack5048.getDownStopPriceColor() == -1 ? getResources().getColor(R.color.black) : pack5048.getDownStopPriceColor());
                }
                catch (Exception e)
                {
                    this.downLimitText.setText("--");
                    this.downLimitText.setTextColor(getResources().getColor(R.color.black));
                }
        }
    }

    // Fills the price with the configured bid level once per stock
    private void applyDefaultPrice()
    {
        // Does nothing when a price is already present or the prefill has already run. The flag
        // drops before filling, so only the first depth reply for a code can prefill.
        if ((!TextUtils.isEmpty(this.priceEdit.getText().toString())) || (!this.defaultPricePending)) {
            return;
        }
        this.defaultPricePending = false;

        // Without a saved choice, buy level one is used; a tag matching no level leaves the field
        // empty.
        String priceTag = this.prefs.getString("默认卖出价格", "买一价");

        if ("买一价".equals(priceTag))
            this.priceEdit.setText(pickPrice(this.buyPrice1Text));
        else if ("买二价".equals(priceTag))
            this.priceEdit.setText(pickPrice(this.buyPrice2Text));
        else if ("买三价".equals(priceTag))
            this.priceEdit.setText(pickPrice(this.buyPrice3Text));
        else if ("买四价".equals(priceTag))
            this.priceEdit.setText(pickPrice(this.buyPrice4Text));
        else if ("买五价".equals(priceTag)) {
            this.priceEdit.setText(pickPrice(this.buyPrice5Text));
        }

        // Only a numeric price starts the holding query; an empty fallback from pickPrice does
        // not.
        if ((!TextUtils.isEmpty(this.priceEdit.getText().toString())) && (isNumeric(this.priceEdit.getText().toString())))
            sendPriceStat();
    }

    private void applyLatestPrice()
    {
        // Shares the preference with applyDefaultPrice but handles the two tags that map to no bid
        // level. Buy-level tags do nothing here, yet still clear latestPricePending.
        if ((!TextUtils.isEmpty(this.priceEdit.getText().toString())) || (!this.latestPricePending)) {
            return;
        }
        this.latestPricePending = false;

        String priceTag = this.prefs.getString("默认卖出价格", "买一价");
        // One tag leaves the price empty; the other takes the latest price through pickPrice.
        if ("空".equals(priceTag)) {
            this.priceEdit.setText("");
        } else if ("最新价".equals(priceTag))
            this.priceEdit.setText(pickPrice(this.currentPriceText));

        if ((!TextUtils.isEmpty(this.priceEdit.getText().toString())) && (isNumeric(this.priceEdit.getText().toString()))) {
            sendPriceStat();
        }
    }

    final void applyDefaultQuantity()
    {
        // Needs a numeric holding such as "400"; an empty holding or "--" stops here.
        if (!isNumeric(this.holdNumText.getText().toString())) {
            return;
        }

        // Without a saved choice, the fallback tag reaches the final else in fillQuantity, which
        // leaves the quantity empty.
        String defType = this.prefs.getString("默认卖出数量", "空");

        fillQuantity(defType);
    }

    private void fillQuantity(String type)
    {
        // Also skips when the holding is empty or a quantity has already been typed, so a user's
        // entry is never overwritten.
        if ("--".equals(this.holdNumText.getText().toString())) {
            return;
        }

        if ((TextUtils.isEmpty(this.holdNumText.getText().toString())) || (!TextUtils.isEmpty(this.sellNumEdit.getText().toString())))
        {
            return;
        }

        // Fraction tags map to divisors: "1/4" with 1000 held gives 250, rounded down to 200.
        // Unknown tags empty the field.
        if ("全仓".equals(type))
            calcSellNum("1");
        else if ("1/2".equals(type))
            calcSellNum("2");
        else if ("1/3".equals(type))
            calcSellNum("3");
        else if ("1/4".equals(type))
            calcSellNum("4");
        else if ("1/5".equals(type))
            calcSellNum("5");
        else if ("1/6".equals(type))
            calcSellNum("6");
        else
            this.sellNumEdit.setText("");
    }

    // Falls back to the latest price when the given level has no numeric price
    private String pickPrice(TextView priceView)
    {
        // A buy level showing "--" with a latest price of "10.50" gives "10.50"; if both show
        // "--", the result is "".
        return isNumeric(priceView.getText().toString()) ? priceView.getText().toString() : isNumeric(this.currentPriceText.getText().toString()) ? this.currentPriceText.getText().toString() : "";
    }

    private void clearDepthViews()
    {
        // All twenty depth views, prices and volumes, are reset to "--" in black.
        TextView[] views = { this.sellPrice5Text, this.sellPrice4Text, this.sellPrice3Text, this.sellPrice2Text, this.sellPrice1Text, this.sellNum5Text, this.sellNum4Text, this.sellNum3Text, this.sellNum2Text, this.sellNum1Text, this.buyPrice1Text, this.buyPrice2Text, this.buyPrice3Text, this.buyPrice4Text, this.buyPrice5Text, this.buyNum1Text, this.buyNum2Text, this.buyNum3Text, this.buyNum4Text, this.buyNum5Text };

        for (int i = 0; i < views.length; i++) {
            views[i].setText("--");
            views[i].setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void fillDepthViews(BuySellFiveData pdata)
    {
        // The previous close, in the same raw integer units as the level prices, is the reference
        // for every price color.
        int stockZdfPrice = pdata.preClose;

        // Volumes are shown as raw numbers; prices go through setDepthColor.
        this.sellNum5Text.setText("" + pdata.sellNum5);
        this.sellNum4Text.setText("" + pdata.sellNum4);
        this.sellNum3Text.setText("" + pdata.sellNum3);
        this.sellNum2Text.setText("" + pdata.sellNum2);
        this.sellNum1Text.setText("" + pdata.sellNum1);

        this.buyNum1Text.setText("" + pdata.buyNum1);
        this.buyNum2Text.setText("" + pdata.buyNum2);
        this.buyNum3Text.setText("" + pdata.buyNum3);
        this.buyNum4Text.setText("" + pdata.buyNum4);
        this.buyNum5Text.setText("" + pdata.buyNum5);

        setDepthColor(pdata.sellPrice5, stockZdfPrice, this.sellPrice5Text);
        setDepthColor(pdata.sellPrice4, stockZdfPrice, this.sellPrice4Text);
        setDepthColor(pdata.sellPrice3, stockZdfPrice, this.sellPrice3Text);
        setDepthColor(pdata.sellPrice2, stockZdfPrice, this.sellPrice2Text);
        setDepthColor(pdata.sellPrice1, stockZdfPrice, this.sellPrice1Text);
        setDepthColor(pdata.buyPrice1, stockZdfPrice, this.buyPrice1Text);
        setDepthColor(pdata.buyPrice2, stockZdfPrice, this.buyPrice2Text);
        setDepthColor(pdata.buyPrice3, stockZdfPrice, this.buyPrice3Text);
        setDepthColor(pdata.buyPrice4, stockZdfPrice, this.buyPrice4Text);
        setDepthColor(pdata.buyPrice5, stockZdfPrice, this.buyPrice5Text);
    }

    private void setDepthColor(int price, int zdfPrice, TextView text)
    {
        int textColor = 0;
        // A price below the previous close shows green, above it red, and equal black. With
        // preClose 1000, a level at 1050 is red and one at 950 is green.
        if (zdfPrice > price)
            textColor = getResources().getColor(R.color.trade_green);
        else if (zdfPrice < price)
            textColor = getResources().getColor(R.color.money_flow_text_color_red);
        else if ((zdfPrice == price) || (price == 0)) {
            textColor = getResources().getColor(R.color.black);
        }

        // The raw integer and priceDecimals go to PriceFormatter for display.
        text.setText("" + PriceFormatter.format(price, this.priceDecimals));
        text.setTextColor(textColor);
    }

    // Returns {status, market}: SUCCESS for tradable codes, ERROR for unsupported kinds, FALSE for unknown codes
    final String[] checkStockTradable(String stockCode)
    {
        // Prefixes are tried from top to bottom and the first match wins. "SH600000" gives SUCCESS
        // and "1", "SZ000001" gives SUCCESS and "0", and "SZ200001" gives ERROR and "0".
        String[] tStatus = new String[2];

        if ((stockCode.startsWith("SH60")) || (stockCode.startsWith("SH50")) || (stockCode.startsWith("SH51")) || (stockCode.startsWith("SH52")))
        {
            tStatus[0] = "SUCCESS";
            tStatus[1] = "1";
        } else if ((stockCode.startsWith("SZ00")) || (stockCode.startsWith("SZ30")) || (stockCode.startsWith("SZ15")) || (stockCode.startsWith("SZ16")) || (stockCode.startsWith("SZ18")))
        {
            tStatus[0] = "SUCCESS";
            tStatus[1] = "0";
        }
        else if ((stockCode.startsWith("SZ20")) || (stockCode.startsWith("SZ100")) || (stockCode.startsWith("SZ101")) || (stockCode.startsWith("SZ109")) || (stockCode.startsWith("SZ111")) || (stockCode.startsWith("SZ112")) || (stockCode.startsWith("SZ119")) || (stockCode.startsWith("SZ125")) || (stockCode.startsWith("SZ131")))
        {
            tStatus[0] = "ERROR";
            tStatus[1] = "0";
        }
        else if ((stockCode.startsWith("SH90")) || (stockCode.startsWith("SH010")) || (stockCode.startsWith("SH019")) || (stockCode.startsWith("SH104")) || (stockCode.startsWith("SH105")) || (stockCode.startsWith("SH106")) || (stockCode.startsWith("SH110")) || (stockCode.startsWith("SH113")) || (stockCode.startsWith("SH120")) || (stockCode.startsWith("SH122")) || (stockCode.startsWith("SH124")) || (stockCode.startsWith("SH130")) || (stockCode.startsWith("SH201")) || (stockCode.startsWith("SH202")) || (stockCode.startsWith("SH203")) || (stockCode.startsWith("SH204")) || (stockCode.startsWith("SH75")))
        {
            tStatus[0] = "ERROR";
            tStatus[1] = "1";
        }
        else {
            tStatus[0] = "FALSE";
            tStatus[1] = "-1";
        }

        return tStatus;
    }

    private boolean isNumeric(String str)
    {
        // Accepts digits with an optional fractional part: "12" and "12.5" match, but "-1", ".5",
        // "12." and "--" do not. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");

        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    // Divides the amount and rounds down to whole lots of 100 shares
    private String divideToLots(String stockAmount, String div)
    {
        String pValue = "0";
        try
        {
            // "1250" divided by 3 is 416.67, cast to 416; integer division by 100 gives 4, and
            // times 100 gives "400". A part under 100 shares yields "0", and a parse failure also
            // returns "0".
            pValue = (int)(Double.parseDouble(stockAmount) / Integer.parseInt(div)) / 100 * 100 + "";
        }
        catch (Exception e)
        {
        }
        return pValue;
    }
}
