/*
 * Runs the sell-order screen: the user picks a stock, enters a price and quantity, and sends a
 * sell order, or changes an existing order while in modify mode. Quote callbacks from the base
 * QuoteFragment fill the price. A price change sends a sell check (StockHolderOrderReq), and its
 * reply sets availableAmount, the maximum sellable quantity that feeds the hint text, the fraction
 * buttons and the keyboard fraction keys. completed() reads each reply by message id and only
 * posts numbered codes to messageHandler, which runs on the main looper and does all view updates.
 * The fields market, availableAmount, entrustType, autoFillPrice, modifyMode and quoteHidden are
 * shared between the click paths, the request builders and the reply handling.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeDialog;
import com.elveza.android.porfolio.common.TradeInputHelper;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EditTextStockQueryNew.SearchItem;
import com.elveza.android.trade.widget.EditTextStockQueryNew.QueryListener;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.Logger;
import com.elveza.android.util.AppContext;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.req.entrust.OrderDetailRequest;
import com.elveza.service.trade.req.entrust.StockHoldingReq;
import com.elveza.service.trade.req.entrust.StockHolderOrderReq;
import com.elveza.service.trade.req.entrust.PlaceOrderRequest;
import com.elveza.service.trade.common.EntrustMode;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.resp.trade.OrderResponse;
import com.elveza.service.trade.resp.trade.CheckResponse;
import com.elveza.service.trade.response.StockHolderResponse;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the TextWatcher for the price field only; the amount field has its own
 * amountWatcher. Both inputs report focus changes to onFocusChange, and onEditorAction returns
 * false, so editor actions keep their default handling.
 */
public class SellFragment extends QuoteFragment implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * Every request builder reads the selected code, name and market from this field through
     * getmCurrentCode, getmCurrentName and getmMarket, so it is the single source of the chosen
     * stock.
     */
    private EditTextStockQueryNew stockQueryEdit;
    /**
     * 买卖 价格
     */
    private EditTextWithDel priceInput;
    /**
     * 买卖 数量
     */
    private EditTextWithDel amountInput;
    /**
     * 可卖 剩余 数量
     */
    private TextView hintText;
    /**
     * 可用剩余数量（可卖，可买金额）
     **/
    private String availableAmount = "0";
    // 价格 - 按钮
    private ImageButton priceMinusButton;
    // 价格 + 按钮
    private ImageButton pricePlusButton;
    // 数量 - 按钮
    private ImageButton amountMinusButton;
    // 数量 + 按钮
    private ImageButton amountPlusButton;
    // 1/2 仓 按钮
    private Button payHalfButton;
    // 1/3 仓 按钮
    private Button payThirdButton;
    // 1/4 仓 按钮
    private Button payQuarterButton;
    // 全仓 按钮
    private Button payAllButton;
    // 卖出 按钮
    private Button submitButton;
    // 清空 按钮
    private Button clearButton;
    /**
     * 整个布局
     */
    private RelativeLayout baseLayout;
    /**
     * 委托类型
     */
    private RelativeLayout tradeTypeLayout;
    /**
     * 委托类型显示文字
     */
    private TextView orderAttrText;
    /**
     * 委托类型
     **/
    private EntrustTypeDialog.EntrustTypeDict entrustType;
    /**
     * 行情返回时是否自动填充价格
     */
    private boolean autoFillPrice = true;
    /**
     * 是否处于修改委托状态
     **/
    private boolean modifyMode = false;
    /**
     * 修改委托 - 提示
     **/
    private TextView modifyTipsText;
    /**
     * 修改委托
     **/
    private DailyEntrustC modifyEntrust;
    /***使用的资金***/
    private LinearLayout usedMoneyLayout;
    /**使用的资金-文本**/
    private TextView usedMoneyText;

    /**
     * Stored in onCreateView and used by both warning dialogs to inflate their content, so those
     * dialogs need the view to have been created first.
     */
    private LayoutInflater layoutInflater = null;

    /**
     * Empty until a 2003 response arrives, and cleared by every requestSellQuote.
     */
    private String market;

    /**
     * Taken from the parent TradeFrameFragment and shared by the stock, price and amount inputs,
     * which all attach their custom keyboards to it.
     */
    private LinearLayout keyboardContainer;

    /** Set while the page is hidden: its quote loops end and no sell check is sent. */
    private boolean quoteHidden;

    /**
     * Hands the hidden flag to the base class. It is true from fragmentInvisibleBlocked until the
     * next refreshBlocked clears it.
     */
    @Override
    protected boolean isInvisibleBlocked() {
        return quoteHidden;
    }

    /**
     * Builds search suggestions from the local stock database. A row is shown only if it passes
     * isTradeStock and has a market flag, and picking a row loads that stock with price auto-fill
     * turned back on.
     */
    private QueryListener stockQueryListener = new QueryListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public ArrayList<SearchItem> searchItems(String stockKey) {
            ArrayList<SearchItem> recommendStockList = new ArrayList<SearchItem>();
            // A null or empty result gives an empty list and also skips the six-digit shortcut
            // further down, because that check sits inside this branch.
            List<StockRecord> results = StockDataBaseHelper.getInstance().queryStockList(stockKey);

            if (null != results && results.size() > 0) {
                int size = results.size();
                for (int i = 0; i < size; i++) {

                    StockRecord record = results.get(i);
                    // The record's code is what goes into the item's code field; the variable name
                    // does not match its content.
                    String name = record.code;
                    String subabbr = null;
                    if (null != record.name) {
                        // The regex strips every whitespace character from the name, so a name
                        // with inner spaces is shown joined; a null name stays null.
                        subabbr = record.name.replaceAll("\\s*", "");//去掉空格
                    } else {
                        subabbr = record.name;
                    }
                    // The market string must parse as an integer; a non-numeric market throws
                    // NumberFormatException, and this method does not catch it.
                    boolean isTradeStock = isTradeStock(Integer.parseInt(record.market), record.code);
                    if (!isTradeStock) continue;
                    // Rows for which no market flag can be resolved are logged but left out of the
                    // list.
                    String marketFlag = StockDataBaseHelper.getStockMarketFlagUseResult(mActivity, record);
                    Logger.debug("stockquery result.." + ":" + record.market, marketFlag + ">>>>>" + name + ">>>>" + subabbr);
                    if (null != marketFlag) {
                        SearchItem stockItem = new SearchItem();
                        stockItem.code = name;
                        stockItem.option = record.pinyin;
                        stockItem.name = subabbr;
                        stockItem.type = StockDataBaseHelper.getMarketTypeName(record);
                        stockItem.market = marketFlag;
                        recommendStockList.add(stockItem);
                    }
                }
                //如果输入了6位数字，有可能在本地数据库没有，所以直接呼叫实时查询
                if (stockKey.length() == 6 && TradeUtils.isDigitsOnly(stockKey) && stockQueryEdit != null) {
                    // Message 5 fires 50 ms later; it hides the suggestion list and moves focus to
                    // the amount field. For example, typing "600000" with at least one local match
                    // triggers it, but a six-character key with a letter does not.
                    messageHandler.sendEmptyMessageDelayed(5, 50);
                }
            }
            return recommendStockList;
        }

        @Override
        public void onItemSelected(String stockNumber, String market, String stockName) {
            // The key passed on is the code followed by the market, while fillStock builds it as
            // market followed by code.
            Logger.info("stockquery stocknumber.." + ":" + stockNumber.concat(market) + ">>>>stockname=" + stockName);
            hideKeyboard();
            // Turned back on so the next onPriceRangeChanged writes the new stock's price into the
            // price field.
            autoFillPrice = true;
            loadStock(stockNumber.concat(market), stockName);
        }

        @Override
        public void onNoResult(String message) {
            // Message 4 shows the invalid-code warning and then clears the whole form through
            // resetForm.
            postMessage(4, message);
        }

        @Override
        public List<SearchItem> getHistoryItems() {
            // No search history is kept; each call returns a new empty list.
            return new ArrayList<SearchItem>();
        }

        @Override
        public void onFooterClick() {
        }
    };

    public SellFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Looks up every view and wires the listeners; it must run before any handler or callback
     * touches these fields.
     */
    private void initViews(View mainView) {
        mScrollView = (ScrollView) mainView.findViewById(R.id.scroll_container);
        stockQueryEdit = (EditTextStockQueryNew) mainView.findViewById(R.id.edit);
        stockQueryEdit.setInputListener(stockQueryListener);
        ListView suggestionListView = (ListView) mainView.findViewById(R.id.edit_popup_window);
        stockQueryEdit.initOuterListView(suggestionListView, mScrollView);
        // The cast throws ClassCastException unless this fragment is hosted as a child of
        // TradeFrameFragment.
        keyboardContainer = ((TradeFrameFragment) getParentFragment()).getKeyboardContainer();
        stockQueryEdit.setupKeyboardViewContainer(keyboardContainer);
        // Any message from the search field, whatever its code, moves focus to the amount input.
        stockQueryEdit.setQueryHandler(new Handler() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                amountInput.requestFocusFromTouch();
                amountInput.requestFocus();
            }
        });

        priceInput = (EditTextWithDel) mainView.findViewById(R.id.buy_sell_price);
        priceInput.setupKeyboardViewContainer(keyboardContainer);
        amountInput = (EditTextWithDel) mainView.findViewById(R.id.buy_sell_amount);
        amountInput.setupKeyboardViewContainer(keyboardContainer);
        // Both numeric inputs send their keyboard function keys (negative codes) to keyHandler.
        amountInput.setLeftKeyHandler(keyHandler);
        priceInput.setOnFocusChangeListener(this);
        // Only the price field uses this fragment as its watcher, so only price edits can start a
        // new sell check; amount edits only recompute the used-money label.
        priceInput.addTextChangedListener(this);
        priceInput.setLeftKeyHandler(keyHandler);
        amountInput.setOnFocusChangeListener(this);
        amountInput.addTextChangedListener(amountWatcher);

        hintText = (TextView) mainView.findViewById(R.id.buy_sell_hint);

        priceMinusButton = (ImageButton) mainView.findViewById(R.id.button_price_minus);
        pricePlusButton = (ImageButton) mainView.findViewById(R.id.button_price_plus);
        amountMinusButton = (ImageButton) mainView.findViewById(R.id.button_amount_minus);
        amountPlusButton = (ImageButton) mainView.findViewById(R.id.button_amount_plus);

        payHalfButton = (Button) mainView.findViewById(R.id.button_entrust_pay_1_2);
        payThirdButton = (Button) mainView.findViewById(R.id.button_entrust_pay_1_3);
        payQuarterButton = (Button) mainView.findViewById(R.id.button_entrust_pay_1_4);
        payAllButton = (Button) mainView.findViewById(R.id.button_entrust_pay_all);

        submitButton = (Button) mainView.findViewById(R.id.button_buy_sell);
        submitButton.setText(R.string.trade_sale_button);
        submitButton.setBackgroundResource(R.drawable.trade_sell_button_gradient_blue_bg);
        clearButton = (Button) mainView.findViewById(R.id.button_clear);
        modifyTipsText = (TextView) mainView.findViewById(R.id.tips_modify_entrust);
        usedMoneyLayout = (LinearLayout) mainView.findViewById(R.id.used_money_layout);
        usedMoneyText = (TextView) mainView.findViewById(R.id.used_money_amount);

        //委托类型
        tradeTypeLayout = (RelativeLayout) mainView.findViewById(R.id.trade_type_layout);
        orderAttrText = (TextView) mainView.findViewById(R.id.order_attr_text_view);
        // A new view starts in the xjwt entrust type with grey text; the text turns black once a
        // type is picked or a quote resets it.
        entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
        orderAttrText.setText(entrustType.getLabel());
        orderAttrText.setTextColor(getResources().getColor(R.color.general_gray2));

        // One listener serves all buttons and tells them apart by view id.
        priceMinusButton.setOnClickListener(clickListener);
        pricePlusButton.setOnClickListener(clickListener);
        amountMinusButton.setOnClickListener(clickListener);
        amountPlusButton.setOnClickListener(clickListener);

        payHalfButton.setOnClickListener(clickListener);
        payThirdButton.setOnClickListener(clickListener);
        payQuarterButton.setOnClickListener(clickListener);
        payAllButton.setOnClickListener(clickListener);

        submitButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        modifyTipsText.setOnClickListener(clickListener);
        tradeTypeLayout.setOnClickListener(clickListener);
    }

    private TradeTabBottomFragment tabBottomFragment;

    /**
     * Scrolls to the top, then reuses or creates the bottom tab child fragment under a fixed tag.
     * The bundle tells it the source is the sell fragment, and it gets the same scroll view.
     */
    private void setupBottomTab() {
        mScrollView.scrollTo(0, 0);
        //底部tab
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", TabMyHoldingsAdapter.SourceType.sellFragment);
        tabBottomFragment = (TradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, TradeTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, bundle);
        tabBottomFragment.setScrollView(mScrollView);
    }

    /**
     * The order matters: the minute chart and five-level quote views come from the base class and
     * are bound first, initViews then sets mScrollView, and only after that can setupBottomTab and
     * the scroll view init use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_sell, container, false);
        minuteContainer = (FrameLayout) rootView.findViewById(R.id.container);
        baseLayout = (RelativeLayout) rootView.findViewById(R.id.basell);
        initMinuteView();
        bindFiveBsView(rootView);
        initViews(rootView);
        setupBottomTab();
        ((TradeScrollViewV2) mScrollView).init(rootView.findViewById(R.id.tab_bottom));
        return rootView;
    }


    /**
     * Runs each time the page becomes visible. When both code and market were passed in, it loads
     * that stock, enters modify mode if an entrust was passed, and clears the parameters so the
     * next showing does not apply them again. Otherwise it reloads the stock already shown, if
     * any.
     */
    private void applyIntentParameters() {
        String stockMarket = (String) getParameter("stock_market");
        String stockCode = (String) getParameter("stock_code");
        String stockName = (String) getParameter("stock_name");
        // Read again on every call, so the modify entrust follows the latest parameters.
        modifyEntrust = (DailyEntrustC) getParameter("style_modify_entrust_data");

        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockMarket)) {
            autoFillPrice = true;
            fillStock(stockCode, stockMarket, stockName);
            if (modifyEntrust != null) {
                setModifyMode(true, false);
            }
            // 填充股票后清除参数
            clearParameter();
            // After a stock is passed in, focus goes to the amount field, since the price will
            // come from the quote.
            amountInput.requestFocusFromTouch();
            amountInput.requestFocus();
        } else {
            if (currentStock != null) {
                // Loading again refreshes the quote for the stock that stayed on screen while the
                // page was hidden.
                loadStock(currentStock.getStockNum(), currentStock.getStockName());
            }
        }
    }

    /**
     * Does nothing when the mode is already the one asked for. On a real change it relabels the
     * submit and clear buttons, shows or hides the modify tip, and locks the stock field while
     * modifying. buyTab only picks the label when leaving modify mode, and every call here passes
     * false, so the label goes back to sell.
     */
    private void setModifyMode(boolean modify, boolean buyTab) {
        if (this.modifyMode != modify) {
            this.modifyMode = modify;
            this.submitButton.setText(this.modifyMode ? mActivity.getResources().getString(R.string.trade_modify_entrust_button) : buyTab ? mActivity.getResources().getString(R.string.trade_buy_button) : mActivity.getResources().getString(R.string.trade_sale_button));
            this.clearButton.setText(this.modifyMode ? mActivity.getResources().getString(R.string.trade_modify_entrust_cancel_button) : mActivity.getResources().getString(R.string.trade_clear_button));
            this.modifyTipsText.setVisibility(this.modifyMode ? View.VISIBLE : View.GONE);
            stockQueryEdit.lockView(this.modifyMode);
        }
    }

    //发送修改请求
    private void sendModifyRequest() {
        // Without an entrust to change, nothing is sent.
        if (modifyEntrust == null) return;
        // A null or empty market, for example before the 2003 check reply, is worked out from the
        // stock code instead.
        market = (market == null || market.equals("")) ? TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode()) : market;
        // 股东帐号
        String holder = TradeRule.getStockHolderWithMarket(market);
        String wtbh = modifyEntrust.mWtbh;
        String wtrq = modifyEntrust.mWtrq;
        // 证券代码
        String stocknumber = stockQueryEdit.getmCurrentCode();
        // 价格
        String price = priceInput.getRealText().toString().trim();
        // 数量
        String amount = amountInput.getRealText().toString().trim();
        // 修改委托类型
        String mentrustType = "";
        // Markets starting with "HK" always use HK_S as the mode, whatever entrust type is
        // selected.
        if (stockQueryEdit.getmMarket() != null && stockQueryEdit.getmMarket().startsWith("HK")) {
            mentrustType = EntrustMode.HK_S.getText();
        } else {
            mentrustType = EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode());
        }
        int canCancelAmount = 0;
        try {
            // The amount that can still be cancelled is the entrusted quantity minus the filled
            // quantity, for example 1000 minus 300 gives 700. If either value is not a number, the
            // stack trace is printed and the value stays 0.
            canCancelAmount = Integer.valueOf(modifyEntrust.mWtsl).intValue() - Integer.valueOf(modifyEntrust.mCjsl).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Here the typed price is sent whatever the entrust type, while sendSellRequest sends an
        // empty price for non-limit types.
        BinaryWriter packet = new OrderDetailRequest("", wtbh, wtrq, mentrustType, market, holder,
                stocknumber, price, amount, "", String.valueOf(canCancelAmount), "0").buildPacket();

        TradeRequest request = new TradeRequest(packet, 0, null);
        sendRequest(request);
    }

    /**
     * Feeds the stock to the search field as if its row had been tapped, then loads it under the
     * key market followed by code. An empty code does nothing.
     */
    private void fillStock(String stockCode, String marketStr, String stockName) {
        Logger.debug(TAG, "market=" + marketStr + ",code=" + stockCode + ",name=" + stockName);
        if (TextUtils.isEmpty(stockCode))
            return;
        SearchItem stockItem = new SearchItem();
        stockItem.code = stockCode;
        stockItem.name = stockName;
        stockItem.market = marketStr;
        stockQueryEdit.handleItemClick(stockItem);
        loadStock(marketStr + stockCode, stockName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // Asks for the holder list as soon as the fragment is created, before any view exists, but
        // only when the cached list is missing or empty.
        requestHolders();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume " + isVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stockQueryEdit != null) {
            // Lets the search field release what it holds while the page is paused.
            stockQueryEdit.releaseResources();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stockQueryEdit != null) {
            // Closes the search field's custom keyboard when the fragment is destroyed.
            stockQueryEdit.dismissKeyboardView();
        }
    }

    @Override
    protected void refreshBlocked() {
        // The bottom tab is refreshed before the visibility change applies the intent parameters.
        if (tabBottomFragment != null) {
            tabBottomFragment.refresh();
        }
        onQuoteVisibilityChanged(true);
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        onQuoteVisibilityChanged(false);
    }

    /**
     * When hidden, it sets the flag, hides the soft keyboard and closes the suggestion list. When
     * shown, it clears the flag first, so sell checks made while applying the parameters are not
     * skipped by requestSellQuote, then resets the search field's scroll state.
     */
    protected void onQuoteVisibilityChanged(boolean bShow) {
        Logger.debug(TAG, "hqStateChanged:bShow=" + bShow);
        if (bShow == false) {
            quoteHidden = true;
            hideKeyboard();
            if (stockQueryEdit != null) {
                stockQueryEdit.showListView(false);
            }
        } else {
            quoteHidden = false;
            applyIntentParameters();
            if (stockQueryEdit != null) {
                stockQueryEdit.resetScrollViewState();
            }
        }
    }

    /**
     * Setting false keeps the next quote from overwriting the price the user typed.
     */
    public void setAutoFillPrice(boolean autoFill) {
        this.autoFillPrice = autoFill;
    }

    /**
     * Hides the system soft keyboard for the search field's window. Any exception, such as from a
     * null activity or a missing view, is swallowed.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(stockQueryEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 弹出委托类型选择对话框
     */
    private void showEntrustTypeDialog(String stockNum) {
        // The dialog marks the current type and picks the types it offers from the market type
        // worked out from the stock number.
        final EntrustTypeDialog dialog = new EntrustTypeDialog(getActivity());
        dialog.show(entrustType, EntrustTypeDialog.getMarketTypeByCode(stockNum));
        dialog.setListener(new EntrustTypeDialog.OnTypeSelectListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTypeSelected(EntrustTypeDialog.EntrustTypeDict value) {
                entrustType = value;
                orderAttrText.setText(entrustType.getLabel());
                orderAttrText.setTextColor(getResources().getColor(R.color.important_black));
                // Limit-style types re-enable the price field, clear it and arm both fill flags.
                // onDataUpdated then lets the base class push the current quote back in.
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                    priceInput.setEnabled(true);
                    priceInput.setClickable(true);
                    priceInput.setText("");
                    autoFillPrice = true;
                    needFillPrice = true;
                    onDataUpdated(1, Integer.valueOf(0));
                } else {
                    // Other types lock the price field and show a placeholder text.
                    // requestSellQuote then sends the reference price, and the sell order sends no
                    // price.
                    priceInput.setEnabled(false);
                    priceInput.setClickable(false);
                    priceInput.setText(mActivity.getResources().getString(R.string.trade_entrust_mode_text));
                }
            }

            //帮助
            @Override
            public void onTipsClick() {
                // Opens the help page in the H5 host, built from the configured trade base URL
                // plus a fixed path.
                Intent intent = Modules.getService(H5ActivityHost.class).createIntent(mActivity);
                TradeAppConfig.getInstance();
                intent.putExtra("url", TradeAppConfig.tradeBaseUrl + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // The price plus and minus buttons only work for limit-style types, and they step by
            // the current decimalLength.
            if (v.getId() == R.id.button_price_minus) {
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                    TradeInputHelper.decreasePrice(priceInput, (short) decimalLength);
                    priceInput.setSelection(priceInput.length());
                }
            } else if (v.getId() == R.id.button_price_plus) {
                if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                    TradeInputHelper.increasePrice(priceInput, (short) decimalLength);
                    priceInput.setSelection(priceInput.length());
                }
            } else if (v.getId() == R.id.button_amount_minus) {
                // The amount buttons need a loaded stock.
                if (currentStock != null) {
                    TradeInputHelper.decreaseCount(amountInput);
                    amountInput.setSelection(amountInput.length());
                }
            } else if (v.getId() == R.id.button_amount_plus) {
                if (currentStock != null) {

                    try {
                        String curAmount = amountInput.getRealText().toString().trim();
                        String totalAmount = availableAmount;
                        Logger.debug(TAG, curAmount + ">>>>>>" + totalAmount + ">>>>>>" + DecimalUtils.compare(curAmount, totalAmount));
                        // Increase is refused once the current amount has reached the maximum: for
                        // example 500 with a maximum of 500 shows the warning. The check is
                        // skipped when either value is empty or the maximum is "0", and an
                        // exception from the compare lets the increase go ahead.
                        if (!TextUtils.isEmpty(curAmount) && !TextUtils.isEmpty(totalAmount) && !"0".equals(totalAmount)) {
                            if (DecimalUtils.compare(curAmount, totalAmount) >= 0) {
                                showWarningWithAction("卖出数量不允许超过最大可卖数量！", null);
                                return;
                            }
                        }
                    } catch (Exception ex) {

                    }
                    TradeInputHelper.increaseCount(amountInput);
                    amountInput.setSelection(amountInput.length());
                }
            } else if (v.getId() == R.id.button_entrust_pay_1_2) {
                // The fraction buttons divide availableAmount by 2, 3, 4 or 1; the helper writes
                // the result into the amount field.
                TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 2, false);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_1_3) {
                TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 3, false);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_1_4) {
                TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 4, false);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_entrust_pay_all) {
                TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 1, false);
                amountInput.setSelection(amountInput.length());
            } else if (v.getId() == R.id.button_buy_sell) {
                // 代码为空提示
                if (TextUtils.isEmpty(stockQueryEdit.getText().trim())) {
                    // Checks run in this order: code, then price (only for limit-style types),
                    // then amount, then holder accounts.
                    showWarning(R.string.trade_stockcode_noempty_message);
                } else if (TextUtils.isEmpty(priceInput.getRealText().toString().trim()) && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                    showWarning(R.string.trade_stockprice_noempty_message);
                } else if (TextUtils.isEmpty(amountInput.getRealText().toString().trim())) {
                    showWarning(R.string.trade_stocknum_sell_noempty_message);
                } else if (UserInfo.getInstance().getUser().getmHolderList() == null || UserInfo.getInstance().getUser().getmHolderList().isEmpty()) {
                    // With no holder accounts, the warning is shown and the list is requested
                    // again; the user has to press submit again after it arrives.
                    showWarning(R.string.trade_stockholder_noempty_message);
                    // 重新获取股东账号
                    requestHolders();
                } else {
                    // Modify mode sends the change straight away with no confirm dialog, while a
                    // new sell goes through showSellConfirm.
                    if (modifyMode) {  // 修改委托
                        sendModifyRequest();
                    } else { // 卖出
                        showSellConfirm();
                    }
                }
            } else if (v.getId() == R.id.button_clear) {
                // In modify mode, clear only leaves modify mode and keeps the fields; otherwise it
                // resets the whole form.
                if (modifyMode) {
                    setModifyMode(false, false);
                } else {
                    resetForm();
                }
            } else if (v.getId() == R.id.trade_type_layout) {
                if (currentStock != null) {
                    // Stocks whose market type is 116 or 5 never open the entrust type dialog.
                    if (currentStock.getMarketType() != 116 &&
                            currentStock.getMarketType() != 5) {
                        showEntrustTypeDialog(currentStock.getStockNum());
                    }
                }
            }
        }
    };

    /**
     * Handles the custom keyboard's function keys, which use negative codes, on the main looper.
     * Breaking to the languageSwitcher label ends the switch just like a plain break.
     */
    private Handler keyHandler = new Handler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            languageSwitcher:
            switch (msg.what) {
                default: break;
                case -8: // keyboard hide
                    // -8 hides the shared trade keyboard through its manager.
                    TradeKeyboardManager.getInstance().hideKeyboard();
                    break;
                case -9: // 1/1
                    // -9 to -12 are the keyboard's counterparts of the full, 1/2, 1/3 and 1/4
                    // buttons and use the same availableAmount.
                    TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 1, false);
                    amountInput.setSelection(amountInput.length());
                    break languageSwitcher;
                case -10: // 1/2
                    TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 2, false);
                    amountInput.setSelection(amountInput.length());
                    break languageSwitcher;
                case -11: // 1/3
                    TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 3, false);
                    amountInput.setSelection(amountInput.length());
                    break languageSwitcher;
                case -12: // 1/4
                    TradeInputHelper.fillCountByFraction(amountInput, availableAmount, 4, false);
                    amountInput.setSelection(amountInput.length());
                    break languageSwitcher;
                case -19: // 委托类型
                    if (currentStock != null) {
                        // The keyboard type key skips the market-type check that the on-screen
                        // trade type row makes.
                        showEntrustTypeDialog(currentStock.getStockNum());
                    }
                    break languageSwitcher;
                // -20 and -21 insert the prices that onQuoteRefreshed registers under the same
                // keys. They do nothing until both quote objects exist.
                case -20: // 涨停
                    if (quoteData != null && currentStock != null) {
                        onBuySellValueChanged(quoteData.getStrTopPrice());
                    }
                    break languageSwitcher;
                case -21: // 跌停
                    if (quoteData != null && currentStock != null) {
                        onBuySellValueChanged(quoteData.getStrDownPrice());
                    }
                    break languageSwitcher;
                case -22: // +
                    // -22 and -23 use the same limit-type guard and decimalLength step as the
                    // on-screen price buttons.
                    if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                        TradeInputHelper.increasePrice(priceInput, (short) decimalLength);
                        priceInput.setSelection(priceInput.length());
                    }
                    break languageSwitcher;
                case -23: // -
                    if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                        TradeInputHelper.decreasePrice(priceInput, (short) decimalLength);
                        priceInput.setSelection(priceInput.length());
                    }
                    break languageSwitcher;

            }
        }
    };

    /**
     * Puts the form back to its starting state. It clears the stock, both inputs, the hint, the
     * quote views and the entrust type. availableAmount becomes "" rather than "0", so the
     * plus-button cap is skipped until a new check reply arrives. Message 8 hides the used-money
     * label, and the parent frame is told to drop its stock info.
     */
    private void resetForm() {
        autoFillPrice = true;
        currentStock = null;
        stockQueryEdit.setText("");
        priceInput.setEnabled(true);
        priceInput.setClickable(true);
        priceInput.setText("");
        amountInput.setText("");
        hintText.setText("");
        hintText.setTag(null);
        availableAmount = "";
        latestPrice = "";
        // Clears the quote views shown for the stock that was removed.
        clearQuoteViews();
        entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
        orderAttrText.setText(entrustType.getLabel());
        orderAttrText.setTextColor(getResources().getColor(R.color.general_gray2));
        postMessage(8, null);
        if (getParentFragment() != null && getParentFragment() instanceof TradeFrameFragment) {
            ((TradeFrameFragment) getParentFragment()).clearStockInfo();
        }
    }

    /**
     * Empty text clears both price and amount. Otherwise the value is written with an animation
     * only if it is not the "—" placeholder and a limit-style type is selected.
     */
    @Override
    protected void onBuySellValueChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            priceInput.setText("");
            amountInput.setText("");
        } else {
            // 设置现价
            if (!TextUtils.isEmpty(text) && !"—".equals(text) && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                priceInput.setTextWithAnim(text, true);
                priceInput.setSelection(priceInput.length());
            }
        }
    }

    @Override
    protected void onPriceRangeChanged(String stockNumber, String price) {
        if (autoFillPrice) {
            autoFillPrice = false;
            // 委托类型恢复初始值
            entrustType = EntrustTypeDialog.EntrustTypeDict.xjwt;
            orderAttrText.setText(entrustType.getLabel());
            orderAttrText.setTextColor(getResources().getColor(R.color.important_black));
            amountInput.setText(""); // 清空数量
            // With no price ("—"), TradeRule.isShowYesterdayPrice decides whether yesterday's
            // close or latestPrice is used.
            if ("—".equals(price)) {
                if (TradeRule.isShowYesterdayPrice(latestPrice)) {
                    // quoteData must already be set here, or this line throws
                    // NullPointerException.
                    onBuySellValueChanged(quoteData.getStrYesterdayClosePrice());
                } else {
                    onBuySellValueChanged(latestPrice);
                }


            } else {
                onBuySellValueChanged(price);
            }
        }
    }

    /**
     * 获取参考价
     */
    private String getReferencePrice() {
        // Uses the same rule as onPriceRangeChanged: yesterday's close when
        // TradeRule.isShowYesterdayPrice(latestPrice) says so, otherwise latestPrice. quoteData
        // must be non-null when the first case is taken.
        String referPrice = TradeRule.isShowYesterdayPrice(latestPrice) ? quoteData.getStrYesterdayClosePrice() : latestPrice;
        return referPrice;
    }

    private void showWarning(int resid) {
        // layoutInflater is set in onCreateView, so a warning shown before that point would throw
        // NullPointerException.
        LinearLayout content = (LinearLayout) layoutInflater.inflate(R.layout.ui_warning_dialog_view, null);
        final TradeDialog dialog = new TradeDialog(mActivity, baseLayout, content);
        dialog.setMessageRes(resid);
        dialog.setRightButton("确定", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The optional listener runs after the dialog is dismissed, so it sees the dialog already
     * gone.
     */
    private void showWarningWithAction(String text, final View.OnClickListener listener) {
        LinearLayout content = (LinearLayout) layoutInflater.inflate(R.layout.ui_warning_dialog_view, null);
        final TradeDialog dialog = new TradeDialog(mActivity, baseLayout, content);
        dialog.setMessage(text);
        dialog.setRightButton("确定", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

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

    /**
     * Builds an HTML summary with the code, the name, the price for limit-style types or the type
     * label for others, and the amount, then asks for confirmation.
     */
    private void showSellConfirm() {
        StringBuilder details = new StringBuilder();
        details.append("证券代码：").append(stockQueryEdit.getmCurrentCode()).append("<br/>");
        details.append("证券名称：").append(stockQueryEdit.getmCurrentName()).append("<br/>");
        if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
            details.append("委托方式：委托卖出<br/>");
            details.append("卖出价格：<font color=\"#FF00000\">").append(priceInput.getRealText().toString().trim()).append("</font><br/>");
        } else {
            details.append("委托方式：").append(entrustType.getLabel()).append("<br/>");
        }
        details.append("卖出数量：<font color=\"#FF00000\">").append(amountInput.getRealText().toString().trim()).append("</font>");
        final TradeDialog dialog = new TradeDialog(mActivity, baseLayout);
        dialog.setTitle("卖出委托");
        dialog.setHtmlMessage(details.toString());
        dialog.setRightButton("确定卖出", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The connection is checked only after confirming; when offline, a network warning
                // replaces the send.
                if (!NetworkUtil.isConnected()) {
                    showWarning(R.string.network_connect_check);
                } else {
                    submitSell();
                }
            }
        });
        dialog.setLeftButton("取消", new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Any exception while building or sending the order is printed and dropped, so the confirm
     * click cannot crash the screen.
     */
    private void submitSell() {
        try {
            sendSellRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSellRequest() {
        // A null or empty market falls back to the one worked out from the stock code, as in
        // sendModifyRequest.
        market = (market == null || market.equals("")) ? TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode()) : market;
        // 股东帐号
        String holder = TradeRule.getStockHolderWithMarket(market);
        // 证券代码
        String stocknumber = stockQueryEdit.getmCurrentCode();
        // 委托价格
        String price = "";
        // 委托数量
        String amount = amountInput.getRealText().toString().trim();
        // 产品号
        int protocolNumber = 0;
        // 委托类型
        String mentrustType = "";
        // The product number is 1 for markets starting with "HK" and 0 for all others;
        // requestSellQuote uses the same rule.
        if (stockQueryEdit.getmMarket() != null && stockQueryEdit.getmMarket().startsWith("HK")) {
            mentrustType = EntrustMode.HK_S.getText();
            protocolNumber = 1;
        } else {
            mentrustType = EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode());
            protocolNumber = 0;
        }
        // The price is sent only for limit-style types; even for HK stocks this test reads
        // entrustType, not the HK_S mode used above.
        if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
            price = priceInput.getRealText().toString().trim();
        }
        BinaryWriter packet = new PlaceOrderRequest(mentrustType, market, holder, stocknumber,
                price, amount, protocolNumber).buildPacket();
        // Unlike the modify request, this one uses the four-argument TradeRequest constructor,
        // here with false as the last argument.
        TradeRequest request = new TradeRequest(packet, 0, null, false);
        sendRequest(request);
    }

    /**
     * Skipped while quoteHidden is set. Clearing market here means submits made before the 2003
     * reply fall back to TradeRule.getMarketWithCode.
     */
    private void requestSellQuote() {
        // Gets the maximum sellable quantity for the current stock, price and mode; the reply
        // comes back to completed() as message 2003.
        if (!quoteHidden) {
            market = "";
            String stockCode = stockQueryEdit.getmCurrentCode();
            String stockName = stockQueryEdit.getmCurrentName();
            String stockPrice;
            // Limit-style types check with the typed price; other types check with the reference
            // price, because their price field only holds a placeholder.
            if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                stockPrice = priceInput.getRealText().toString().trim();
            } else {
                stockPrice = getReferencePrice();
            }
            // Without a stock code, nothing is sent, but market has already been cleared above.
            if (!TextUtils.isEmpty(stockCode)) {
                String entrustWay;
                int productNumber = 0;
                if (stockQueryEdit.getmMarket() != null && stockQueryEdit.getmMarket().startsWith("HK")) {
                    entrustWay = EntrustMode.HK_S.getText();
                    productNumber = 1;
                } else {
                    entrustWay = EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode());
                    productNumber = 0;
                }

                // The check uses the same HK rule as sendSellRequest: HK_S with product number 1,
                // otherwise the selected type with 0.
                BinaryWriter packet = new StockHolderOrderReq(stockCode, stockName, entrustWay, stockPrice, productNumber).buildPacket();
                TradeRequest request = new TradeRequest(packet, 0, null, true);
                sendRequest(request);
            }
        }
    }

    /**
     * Sends the holder request only when the cached list is null or empty, so repeated calls from
     * refreshQuoteData cost nothing once accounts exist.
     */
    private void requestHolders() {
        if (UserInfo.getInstance().getUser().getmHolderList() == null || UserInfo.getInstance().getUser().getmHolderList().isEmpty()) {
            // The request id 0x12d is the one completed() recognises as the holder reply.
            BinaryWriter packet = new StockHoldingReq((short) 0x12d, "", "", 0).buildPacket();
            TradeRequest request = new TradeRequest(packet, 0, null, false);
            sendRequest(request);
        }
    }

    @Override
    protected void exception(Exception exception, HttpHandler requestInfo) {
        super.exception(exception, requestInfo);
    }

    @Override
    protected boolean acceptResponse(HttpRequest packet) {
        // Every packet is accepted, so all replies reach completed().
        return true;
    }

    @Override
    protected void completed(HttpResponseParser response) {
        // Each reply is matched by message id; every branch only stores plain fields and posts
        // messages, leaving view changes to messageHandler.
        super.completed(response);
        if (response instanceof TradeResponse) {
            TradeResponse resp = (TradeResponse) response;
            Logger.debug(TAG, resp.getHeader().getmPkgSize() + ">>>>>>>" + (int) resp.getHeader().getmMsgId());
            if (resp.getHeader().getmMsgId() == 0xc9) { // 201 - 委托提交
                OrderResponse submitResponse = new OrderResponse(resp);
                Logger.debug(TAG, submitResponse.getMessage() + ">>>>>>>" + submitResponse.isSuccess());
                if (submitResponse.isSuccess()) {
                    // A successful submit first posts 3, which resets the form or leaves modify
                    // mode, and then 2, which shows the server message; both go to the same
                    // handler, so they run in that order.
                    postMessage(3, submitResponse.getMessage());
                }
                postMessage(2, submitResponse.getMessage());
            } else if (resp.getHeader().getmMsgId() == 0x12d) {  // 301
                // The holder reply is only parsed and logged in this class.
                StockHolderResponse holderResponse = new StockHolderResponse(resp);
                Logger.debug(TAG, holderResponse.getMessage() + ">>>>>>>" + holderResponse.isSuccess());
            } else if (resp.getMsgId() == 203) {
                CheckResponse stockResponse = new CheckResponse(resp);
                // Replies 203 and 257 are handled the same way: on success, availableAmount takes
                // the maximum and message 1 shows it; on failure, it becomes "0" and message 1
                // carries the Integer 0.
                if (stockResponse.isSuccess()) {
                    availableAmount = stockResponse.getMaxQuantity();
                    postMessage(1, stockResponse.getMaxQuantity());
                } else if (!stockResponse.isSuccess()) {
                    availableAmount = "0";
                    postMessage(1, 0);
                }
            } else if (resp.getMsgId() == 257) {
                CheckResponse holdingResponse = new CheckResponse(resp);
                if (holdingResponse.isSuccess()) {
                    availableAmount = holdingResponse.getMaxQuantity();
                    postMessage(1, holdingResponse.getMaxQuantity());
                } else if (!holdingResponse.isSuccess()) {
                    availableAmount = "0";
                    postMessage(1, 0);
                }
            } else if (resp.getMsgId() == 2003) {
                CheckResponse limitResponse = new CheckResponse(resp);
                if (limitResponse.isSuccess()) {
                    // Only this check reply sets market, which the next submit then uses instead
                    // of deriving it from the code; message 10 passes it to the bottom tab.
                    market = limitResponse.getMarket();
                    availableAmount = limitResponse.getMaxQuantity();
                    postMessage(1, limitResponse.getMaxQuantity());
                    postMessage(10, null);
                } else if (!limitResponse.isSuccess()) {
                    availableAmount = "0";
                    postMessage(1, 0);
                }
            } else if (resp.getHeader().getmMsgId() == 0x7dc) {
                OrderResponse statusResponse = new OrderResponse(resp);
                if (statusResponse.isSuccess()) {
                    postMessage(3, statusResponse.getMessage());
                }
                postMessage(9, statusResponse.getMessage());
            }
        }
    }

    /**
     * data may be null; the handler cases that read msg.obj check for null first or cast it to the
     * type they need.
     */
    private void postMessage(int type, Object data) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        messageHandler.sendMessage(msg);
    }

    /**
     * All view updates caused by replies, search callbacks and timers happen here on the main
     * looper, picked by msg.what.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    try {
                        // A null obj or no loaded stock leaves the hint untouched. For limit-style
                        // types, when the sell-count setting index is not -1, the amount is always
                        // overwritten with the formatted maximum. In every other case it is filled
                        // only if empty: for example, with the index at -1, an amount of "200"
                        // stays put when the maximum "1000" arrives.
                        if (msg.obj != null && currentStock != null) {
                            String canSaleAmount = String.format(getResources().getString(R.string.trade_stock_sell_max_number), msg.obj);
                            hintText.setText(canSaleAmount);
                            String amount = amountInput.getRealText().toString().trim();
                            if (entrustType != null && TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))
                                    && TradeSettings.getSellCountIndex(AppContext.getContext()) != -1) {
                                amountInput.setText(TradeSettings.formatSellCount(AppContext.getContext(), msg.obj.toString()));
                            } else {
                                if (TextUtils.isEmpty(amount)) {
                                    amountInput.setText(TradeSettings.formatSellCount(AppContext.getContext(), msg.obj.toString()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 2:
                case 9: {
                    try {
                        // Replies 2 and 9 show the server message only when it is non-empty;
                        // pressing OK then calls refresh().
                        if (msg.obj != null && !msg.obj.equals("")) {
                            showWarningWithAction((String) msg.obj, new View.OnClickListener() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 3: {
                    // A successful submit or change either leaves modify mode, keeping the fields,
                    // or resets the whole form.
                    if (modifyMode) {
                        setModifyMode(false, false);
                    } else {
                        resetForm();
                    }
                }
                break;
                case 4: {
                    showWarning(R.string.trade_stockcode_error_message);
                    resetForm();
                }
                break;
                case 5: {
                    stockQueryEdit.showListView(false);
                    amountInput.requestFocusFromTouch();
                    amountInput.requestFocus();
                }
                break;
                case 6: {
                    showWarning(R.string.network_connect_error_retry);
                }
                break;
                case 7: {
                    // Removing the pending 8 restarts the three-second timer on each update, so
                    // quick edits keep the label showing until three seconds after the last one.
                    messageHandler.removeMessages(8);
                    usedMoneyText.setText((String) msg.obj);
                    usedMoneyLayout.setVisibility(View.VISIBLE);
                    alignUsedMoney();
                    messageHandler.sendEmptyMessageDelayed(8, 3000);
                }
                break;
                case 8: {
                    usedMoneyLayout.setVisibility(View.GONE);
                }
                break;
                case 10: {
                    // Passes the current code, name and the market stored from the 2003 reply to
                    // the bottom tab.
                    if (tabBottomFragment != null) {
                        String curCode = stockQueryEdit.getmCurrentCode();
                        String curName = stockQueryEdit.getmCurrentName();
                        tabBottomFragment.onStockSelected(curCode, curName, market);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets the label's left margin so its text is centred over the amount field's text area.
     * Example: left 100, width 300, right padding total 40 and left padding 20 give a text width
     * of 240; a label 80 wide then gets 100 + 120 + 20 - 40 = 200.
     */
    private void alignUsedMoney() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) usedMoneyLayout.getLayoutParams();
        Paint usedMoneyPaint = new Paint();
        // The text is measured with a fresh Paint at font_size16, so the result depends on that
        // dimension matching the label's real text size.
        usedMoneyPaint.setTextSize(getResources().getDimension(R.dimen.font_size16));
        String amount = usedMoneyText.getText().toString();
        int usedMoneyTextWidth = (int) usedMoneyPaint.measureText(amount) + usedMoneyText.getPaddingRight() + usedMoneyText.getPaddingLeft();
        int amountWidth = amountInput.getWidth() - amountInput.getTotalPaddingRight() - amountInput.getPaddingLeft();
        params.leftMargin = amountInput.getLeft() + amountWidth / 2 + amountInput.getPaddingLeft() - usedMoneyTextWidth / 2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.buy_sell_price) {
            if (hasFocus) {

            } else {
                // When the price field loses focus, a new sell check is sent for the price that
                // was typed.
                refreshQuoteData();
            }
        } else if (v.getId() == R.id.buy_sell_amount) {

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // While the user is typing in the price field, no check is sent until focus leaves it;
        // changes made by code or buttons while the field is unfocused send one at once.
        boolean bEdit = priceInput.isFocused();
        Logger.debug(TAG, bEdit + ">>>>>>>>afterTextChanged>>>>>>>>>");
        if (!bEdit) {
            refreshQuoteData();
        }
        // The used-money label is updated on every price change, focused or not.
        updateUsedMoney();
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An amount change only updates the used-money label; it never starts a new sell
            // check.
            updateUsedMoney();
        }
    };

    private void updateUsedMoney() {
        // Amounts of one character are ignored, so a single-digit quantity never shows the label.
        if (amountInput.getRealText() != null && amountInput.getRealText().length() > 1) {
            if (priceInput.getRealText() != null) {
                String left = amountInput.getRealText().toString();
                String right = priceInput.getRealText().toString();
                try {
                    // For example, amount "100" and price "10.5" give 1050, shown as "1050.00"
                    // after half-up rounding to 2 decimals. A non-numeric price, such as the
                    // placeholder text, throws, and the exception is ignored.
                    String result = DecimalUtils.multiply2(left, right);
                    String usedMoney = DecimalUtils.roundHalfUpScale(result, 2);
                    postMessage(7, usedMoney);
                } catch (Exception e) {

                }
            }
        }
    }

    private void refreshQuoteData() {
        try {
            // Limit-style types need a price that parses to more than 0: "0" sends nothing, and
            // text that is not a number throws and is printed. Other types always send.
            if (TradeRule.isBSTrade(EntrustTypeDialog.getEntrustModeAltName(entrustType.getCode()))) {
                if (!TextUtils.isEmpty(priceInput.getRealText().toString().trim())
                        && Double.parseDouble(priceInput.getRealText().toString().trim()) > 0) {
                    requestHolders();
                    requestSellQuote();
                }
            } else {
                requestHolders();
                requestSellQuote();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置滚动条到顶部
     */
    public void scrollToTop() {
        // Does nothing before the view exists.
        if (this.mScrollView != null) {
            this.mScrollView.scrollTo(0, 0);
        }
    }

    public boolean hasPendingInput() {
        // Reports whether any of the three custom keyboards is showing, whatever text the fields
        // hold.
        boolean hasQueryText = stockQueryEdit != null && stockQueryEdit.isKeyboardShow();
        boolean pPriceText = priceInput != null && priceInput.isKeyboardShowing();
        boolean hasAmountText = amountInput != null && amountInput.isKeyboardShowing();
        return hasQueryText || pPriceText || hasAmountText;
    }

    public void clearFocusedInput() {
        // Closes only the first showing keyboard, checked in order: search field, then price, then
        // amount.
        if (stockQueryEdit != null && stockQueryEdit.isKeyboardShow()) {
            stockQueryEdit.dismissKeyboardView();
        } else if (priceInput != null && priceInput.isKeyboardShowing()) {
            priceInput.detachKeyboard();
        } else if (amountInput != null && amountInput.isKeyboardShowing()) {
            amountInput.detachKeyboard();
        }
    }

    /**
     * The keys -20 and -21 must stay in step with the keyHandler cases that read them. quoteData
     * must be non-null when this runs.
     */
    @Override
    protected void onQuoteRefreshed() {
        // A new map is built on each refresh, so the keyboard's limit-up and limit-down keys show
        // the latest quote values.
        Map<Integer, String> keyboardDataMap = new HashMap<Integer, String>();
        keyboardDataMap.put(-20, quoteData.getStrTopPrice());
        keyboardDataMap.put(-21, quoteData.getStrDownPrice());
        priceInput.setKeyboardSubData(keyboardDataMap);
    }

    protected void releaseKeyboard() {
        // Only the price field's keyboard is released here; the amount and search keyboards are
        // left as they are.
        priceInput.detachKeyboard();
    }

}
