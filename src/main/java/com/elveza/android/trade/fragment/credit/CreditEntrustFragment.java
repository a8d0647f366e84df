/*
 * Runs a buy-order screen for credit trading: the user picks a stock, enters price and quantity,
 * confirms, and an order request goes to the trade server. The stock comes either from the search
 * box listener or from fragment parameters, which are reloaded on every resume and each time the
 * fragment is shown; both paths end in the inherited loadStock. Picking a quote price sets the
 * price field and requests the maximum buyable quantity. completed stores that quantity in
 * maxVolume for the fraction buttons and hands it to the main-thread handler for display. Order
 * results also arrive through completed and are shown as a toast by the same handler.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.porfolio.common.TradeInputHelper;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.EditTextStockQueryNew.SearchItem;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.entrust.PlaceOrderRequest;
import com.elveza.service.trade.req.entrust.StockHolderOrderReq;
import com.elveza.service.trade.request.credit.QueryHoldingsRequest;
import com.elveza.service.trade.resp.trade.CheckResponse;
import com.elveza.service.trade.resp.trade.OrderResponse;
import com.elveza.service.trade.response.credit.CreditHoldingsResponse;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on members not declared here, such as loadStock, currentStock, decimalLength,
 * minuteContainer, isTradeStock, sendRequest and mActivity.
 */
public class CreditEntrustFragment extends QuoteFragment {

    EditTextStockQueryNew stockQueryEdit;
    EditTextWithDel priceEdit;
    EditTextWithDel amountEdit;

    TextView hintText;

    private ImageButton btnPriceMinus;
    private ImageButton btnPricePlus;
    private ImageButton btnAmountMinus;
    private ImageButton btnAmountPlus;
    private Button btnPay12;
    private Button btnPay13;
    private Button btnPayAll;
    private Button btnBuySell;
    private Button btnReset;

    private Bundle arguments;

    /**
     * Maximum buyable quantity as text. completed writes it when the max-volume reply arrives, and
     * the 1/2, 1/3 and all buttons read it; it stays "0" until the first reply.
     */
    String maxVolume = "0";

    /**
     * Feeds the stock search box: results come from the local stock database, and choosing one
     * loads its quote.
     */
    private EditTextStockQueryNew.QueryListener inputListener = new EditTextStockQueryNew.QueryListener() {

        @Override
        public void onNoResult(String value) {

        }

        @Override
        public List<SearchItem> getHistoryItems() {
            return new ArrayList<SearchItem>();
        }

        @Override
        public void onFooterClick() {
        }

        @Override
        public ArrayList<SearchItem> searchItems(String value) {
            ArrayList<SearchItem> list = new ArrayList<SearchItem>();
            String name = "";
            List<StockDataBaseHelper.StockRecord> stockList = StockDataBaseHelper.getInstance().queryStockList(value);
            if (stockList != null && stockList.size() > 0) {
                for (int i = 0, length = stockList.size(); i < length; i++) {
                    StockDataBaseHelper.StockRecord stockItemBean = stockList.get(i);
                    String code = stockItemBean.code;
                    String alias = stockItemBean.name;
                    if (alias != null) {
                        // Removes every whitespace run from the name, so "AB C" becomes "ABC".
                        alias = alias.replaceAll("\\s*", "");
                    }
                    // A record is kept only if isTradeStock accepts its numeric market and code; a
                    // market string that is not a number makes Integer.parseInt throw out of this
                    // method.
                    if (!isTradeStock(Integer.parseInt(stockItemBean.market), code)) {
                        continue;
                    }
                    String market = EmOuterXmlManager.getMarketName(getActivity(), stockItemBean.market);
                    Logger3.info("stockquery result..:" + stockItemBean.market, market + ">>>>>" + code + ">>>>" + alias);
                    // Records whose market gets no name from EmOuterXmlManager are left out of the
                    // result list.
                    if (market != null) {
                        name = alias;
                        SearchItem item = new SearchItem();
                        item.code = code;
                        item.option = stockItemBean.pinyin;
                        item.name = name;
                        item.type = StockDataBaseHelper.getMarketTypeName(stockItemBean);
                        item.market = market;
                        list.add(item);
                    }

                }
            }

            return list;
        }


        @Override
        public void onItemSelected(String market, String stockcode, String stockName) {
            Logger3.debug("stockquery stocknumber..:" + stockcode + ">>>>stockname=" + stockName);
            // The keyboard is hidden first, then the quote is loaded under the key formed by the
            // market followed by the code.
            hideKeyboard();
            loadStock(market + stockcode, stockName);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the buy layout. The inherited minuteContainer is assigned here, so it is set
        // before onViewCreated calls initMinuteView.
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_buy, null);
        stockQueryEdit = (EditTextStockQueryNew) rootView.findViewById(R.id.edit);
        stockQueryEdit.setInputListener(inputListener);
        minuteContainer = (FrameLayout) rootView.findViewById(R.id.container);
        priceEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        hintText = (TextView) rootView.findViewById(R.id.buy_sell_hint);

        btnPriceMinus = (ImageButton) rootView.findViewById(R.id.button_price_minus);
        btnPricePlus = (ImageButton) rootView.findViewById(R.id.button_price_plus);
        btnAmountMinus = (ImageButton) rootView.findViewById(R.id.button_amount_minus);
        btnAmountPlus = (ImageButton) rootView.findViewById(R.id.button_amount_plus);
        btnPay12 = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        btnPay13 = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        btnPayAll = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        btnBuySell = (Button) rootView.findViewById(R.id.button_buy_sell);
        btnReset = (Button) rootView.findViewById(R.id.button_clear);


        // All nine buttons share one listener that dispatches on the view id.
        btnPriceMinus.setOnClickListener(clickListener);
        btnPricePlus.setOnClickListener(clickListener);
        btnAmountMinus.setOnClickListener(clickListener);
        btnAmountPlus.setOnClickListener(clickListener);
        btnPay12.setOnClickListener(clickListener);
        btnPay13.setOnClickListener(clickListener);
        btnPayAll.setOnClickListener(clickListener);
        btnBuySell.setOnClickListener(clickListener);
        btnReset.setOnClickListener(clickListener);

        return rootView;
    }

    /**
     * Reads the stock passed in as fragment parameters; a missing or empty code makes setStock do
     * nothing.
     */
    private void loadStockFromArguments() {
        String market = (String) getParameter("stock_market");
        String code = (String) getParameter("stock_code");
        String name = (String) getParameter("stock_name");
        setStock(code, market, name);
    }

    private void setStock(String code, String market, String name) {
        Logger3.info("CreditEntrustFragment", "market=" + market + ",code=" + code + ",name=" + name);
        // Only a non-empty code triggers an update, so an absent parameter leaves the current
        // selection as it is.
        if (!TextUtils.isEmpty(code)) {

            SearchItem item = new SearchItem();
            item.code = code;
            item.name = name;
            item.market = market;
            // The search box is filled as if the item had been clicked, then the quote is loaded
            // under market concatenated with code; for example, market "X" and code "123" give
            // "X123".
            stockQueryEdit.handleItemClick(item);

            loadStock(market + code, name);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View-dependent quote setup runs here because getView returns the view only after
        // onCreateView has returned it.
        initMinuteView();
        bindFiveBsView(getView());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holdings query is sent as soon as the fragment is created; completed only parses and
        // logs its reply.
        queryShareHolding();

        arguments = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info("CreditEntrustFragment", "onResume");
        // Reapplies the parameter stock on every resume, which resubmits it to both the search box
        // and the quote loader.
        loadStockFromArguments();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger3.info("CreditEntrustFragment", "onHiddenChanged:" + Boolean.TRUE);
        // Hiding closes the keyboard; showing again reloads the parameter stock, as onResume does.
        if (hidden == true) {
            hideKeyboard();
        } else {
            loadStockFromArguments();
        }
    }

    final void hideKeyboard() {
        // Needs a non-null mActivity, and uses the search box's window token to close the
        // keyboard.
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(stockQueryEdit.getWindowToken(), 0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.button_price_minus) {
                // Price steps use the inherited decimalLength, narrowed to short, as the number of
                // decimals.
                TradeInputHelper.decreasePrice(priceEdit, (short) decimalLength);
            } else if (v.getId() == R.id.button_price_plus) {
                TradeInputHelper.increasePrice(priceEdit, (short) decimalLength);
            } else if (v.getId() == R.id.button_amount_minus) {
                TradeInputHelper.decreaseCount(amountEdit);
            } else if (v.getId() == R.id.button_amount_plus) {
                TradeInputHelper.increaseCount(amountEdit);
            } else if (v.getId() == R.id.button_entrust_pay_1_2) {
                // The denominators 2, 3 and 1 give half, a third and all of maxVolume; before any
                // max-volume reply arrives, that value is "0".
                TradeInputHelper.fillCountByFraction(amountEdit, maxVolume, 2, true);
            } else if (v.getId() == R.id.button_entrust_pay_1_3) {
                TradeInputHelper.fillCountByFraction(amountEdit, maxVolume, 3, true);
            } else if (v.getId() == R.id.button_entrust_pay_all) {
                TradeInputHelper.fillCountByFraction(amountEdit, maxVolume, 1, true);
            } else if (v.getId() == R.id.button_buy_sell) {
                // The confirmation dialog appears only when the stock text, price and quantity are
                // all non-blank; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(stockQueryEdit.getText().toString().trim()) && !TextUtils.isEmpty(priceEdit.getText().toString().trim()) && !TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    // 提交前确认
                    showConfirmDialog();
                }
            } else if (v.getId() == R.id.button_clear) {
                reset();
            }
        }
    };

    /**
     * Clears the inputs and the quote data and drops currentStock. The hint becomes INVISIBLE, so
     * it keeps its layout space.
     */
    final void reset() {
        stockQueryEdit.setText("");
        priceEdit.setText("");
        amountEdit.setText("");
        hintText.setVisibility(View.INVISIBLE);
        clearQuoteData();
        currentStock = null;
    }

    /**
     * 点击五档盘口的买一、买二、卖一、卖二，要显示此价格，和可买入数量需要联动
     */
    @Override
    protected void onBuySellValueChanged(String price) {
        // An empty price is ignored. Otherwise the max-volume query sees the price just written,
        // because queryMaxTradeVolume reads it back from priceEdit.
        if (!TextUtils.isEmpty(price)) {
            priceEdit.setText(price);
            queryMaxTradeVolume();
        }
    }

    final void showConfirmDialog() {
        // The code and name come from the search box's current selection, not from its typed text.
        String code = stockQueryEdit.getmCurrentCode();
        String name = stockQueryEdit.getmCurrentName();
        String price = priceEdit.getText().toString().trim();
        String num = amountEdit.getText().toString().trim();
        String message = "证券代码：" + code + "\n证券名称：" + name + "\n买入价格：" + price + "\n买入数量：" + num;
        // Only the confirm button has a listener, and it calls submitBuy; the cancel side passes
        // null.
        DialogUtil.showDialog(mActivity,
                mActivity.getResources().getString(R.string.trade_buy_dialog_title), message, "确定",  // 对话框确定按钮
                "取消", // 对话框取消按钮
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitBuy();
                    }

                }
        );
    }

    /**
     * 处理买入
     */
    final void submitBuy() {
        // Any exception while building or sending the order is caught and reported with a toast
        // saying the order failed.
        try {
            sendBuyOrder();
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtil.showToast("委托失败");
        }

    }

    private void sendBuyOrder() {
        // 判断市场、股东代码
        String stockMarket = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        // The market is derived from the code by TradeRule, and the stockholder code from that
        // market, so both follow the stock chosen in the search box.
        String gdCode = TradeRule.getStockHolderWithMarket(stockMarket);

        String stockCode = stockQueryEdit.getmCurrentCode();
        String price = priceEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        // Builds a buy order, marked "B", with the price and quantity exactly as typed; no numeric
        // checks are made here.
        BinaryWriter WtPackage = new PlaceOrderRequest("B", stockMarket, gdCode, stockCode, price, amount, 0).buildPacket();
        sendRequest(new TradeRequest(WtPackage, 0, null));
    }

    /**
     * 查询最大可用
     */
    private void queryMaxTradeVolume() {
        // 判断市场、股东代码
        String stockMarket = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String stockCode = stockQueryEdit.getmCurrentCode();
        String gdCode = TradeRule.getStockHolderWithMarket(stockMarket);
        String price = priceEdit.getText().toString().trim();
        //买入
        BinaryWriter WtPackage = new StockHolderOrderReq(stockCode, stockQueryEdit.getmCurrentName(), "B", price, 0, stockMarket, gdCode).buildPacket();
        // Sends a buy-side quantity check for the current stock at the typed price; completed
        // handles the reply under message id 2003.
        sendRequest(new TradeRequest(WtPackage, 0, null));

    }

    /**
     * 查询持股信息
     */
    private void queryShareHolding() {
        // All three filters are empty strings; completed matches the reply by
        // QueryHoldingsRequest.REQUEST_CODE.
        BinaryWriter WtPackage = new QueryHoldingsRequest("", "", "").buildPacket();
        sendRequest(new TradeRequest(WtPackage, 0, null));
    }

    @Override
    protected void exception(Exception exception, HttpHandler request) {
        super.exception(exception, request);
    }

    @Override
    protected boolean acceptResponse(HttpRequest request) {
        // Returns true for every request, so no response is filtered out here.
        return true;
    }

    /*
     * 网络完成，处理网络返回的数据
     */
    @Override
    protected void completed(HttpResponseParser response) {
        // Base handling runs first; then the reply is dispatched by its message id.
        super.completed(response);

        if (response instanceof TradeResponse) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Logger3.info("CreditEntrustFragment", tradeResponse.getHeader().getmPkgSize() + ">>>>>>>" + (int) tradeResponse.getHeader().getmMsgId());

            // 201 is the order reply: its message goes to the handler as message 2 and is shown as
            // a toast.
            if (tradeResponse.getHeader().getmMsgId() == 201) {
                OrderResponse tradeEntrustResponse = new OrderResponse(tradeResponse);
                Logger3.info("CreditEntrustFragment", tradeEntrustResponse.getMessage() + ">>>>>>>" + tradeEntrustResponse.isSuccess());
                postMessage(2, tradeEntrustResponse.getMessage());
            } else if (tradeResponse.getHeader().getmMsgId() == QueryHoldingsRequest.REQUEST_CODE) {
                // Holdings are parsed only for the log; nothing on screen changes.
                CreditHoldingsResponse shareHoldingResponse = new CreditHoldingsResponse(tradeResponse);
                Logger3.info("CreditEntrustFragment", shareHoldingResponse.getMessage() + ">>>>>>>" + shareHoldingResponse.isSuccess());
            } else if (tradeResponse.getMsgId() == 2003) { //   查询最大可用
                CheckResponse shlResponse = new CheckResponse(tradeResponse);
                // The max quantity is stored before posting, so the fraction buttons get it even
                // if the hint update fails.
                maxVolume = shlResponse.getMaxQuantity();
                postMessage(1, shlResponse.getMaxQuantity());
            }
        }
    }

    /**
     * Hands results to the main-thread handler: what 1 carries the max quantity, what 2 carries
     * the order reply text.
     */
    private void postMessage(final int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so the hint and toasts are updated on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (msg.obj != null) {
                            // Fills the max-buy string resource with the quantity and shows the
                            // hint; a null quantity leaves the hint unchanged, and any exception
                            // is only printed.
                            String BuyVolumeIntelligent = String.format(getResources().getString(R.string.trade_stock_buy_max_number), msg.obj);
                            hintText.setText(BuyVolumeIntelligent);
                            hintText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 处理委托.
                    try {
                        // A null or empty order message produces no toast.
                        if (msg.obj != null && !msg.obj.equals("")) {
                            DialogUtil.showToast((String) msg.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
