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
import android.widget.TextView;

import com.elveza.android.network.base.NetMessage;
import com.elveza.android.network.base.NetPackage;
import com.elveza.android.network.base.NetRequest;
import com.elveza.android.network.base.NetResponse;
import com.elveza.android.network.trade.TradeRequest;
import com.elveza.android.network.trade.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.EntrustInputUtil;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.StockInputListener;
import com.elveza.android.trade.widget.StockQueryItem;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.request.packet.EntrustRequest;
import com.elveza.service.trade.request.packet.HoldingQueryRequest;
import com.elveza.service.trade.request.packet.MaxVolumeRequest;
import com.elveza.service.trade.response.packet.EntrustResponse;
import com.elveza.service.trade.response.packet.HoldingQueryResponse;
import com.elveza.service.trade.response.packet.MaxVolumeResponse;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockQueryResult;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.util.ArrayList;
import java.util.List;

public class CreditEntrustFragment extends QuoteFragment {

    EditTextStockQueryNew stockQueryEdit;
    EditTextWithDel priceEdit;
    EditTextWithDel amountEdit;

    TextView hintText;

    private Button btnPriceMinus;
    private Button btnPricePlus;
    private Button btnAmountMinus;
    private Button btnAmountPlus;
    private Button btnPay12;
    private Button btnPay13;
    private Button btnPayAll;
    private Button btnBuySell;
    private Button btnReset;

    private Bundle arguments;

    String maxVolume = "0";

    private StockInputListener inputListener = new StockInputListener() {

        @Override
        public void onInputChanged(String value) {

        }

        @Override
        public ArrayList<StockQueryItem> queryStocks(String value) {
            ArrayList<StockQueryItem> list = new ArrayList<StockQueryItem>();
            String name = "";
            List<StockQueryResult> stockList = StockDataBaseHelper.getInstance().queryStockList(value);
            if (stockList != null && stockList.size() > 0) {
                for (int i = 0, length = stockList.size(); i < length; i++) {
                    StockQueryResult stockItemBean = stockList.get(i);
                    String code = stockItemBean.code;
                    String alias = stockItemBean.name;
                    if (alias != null) {
                        alias = alias.replaceAll("\\s*", "");
                    }
                    if (!isTradeStock(stockItemBean.stockType)) {
                        continue;
                    }
                    String market = EmOuterXmlManager.getMarketName(getActivity(), stockItemBean.market);
                    Logger3.info("stockquery result..:" + stockItemBean.market, market + ">>>>>" + code + ">>>>" + alias);
                    if (market != null) {
                        name = alias;
                        StockQueryItem item = new StockQueryItem();
                        item.code = code;
                        item.abbreviation = stockItemBean.abbreviation;
                        item.name = name;
                        item.tagName = Stock.getSearchTagName(Integer.parseInt(stockItemBean.market), stockItemBean.stockType);
                        item.market = market;
                        list.add(item);
                    }

                }
            }

            return list;
        }


        @Override
        public void onStockSelected(String stockcode, String stockName) {
            Logger3.debug("stockquery stocknumber..:" + stockcode + ">>>>stockname=" + stockName);
            hideKeyboard();
            loadQuote(stockcode, stockName);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_buy, null);
        stockQueryEdit = (EditTextStockQueryNew) rootView.findViewById(R.id.edit);
        stockQueryEdit.setInputListener(inputListener);
        mContainer = (FrameLayout) rootView.findViewById(R.id.container);
        priceEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_price);
        amountEdit = (EditTextWithDel) rootView.findViewById(R.id.buy_sell_amount);
        hintText = (TextView) rootView.findViewById(R.id.buy_sell_hint);

        btnPriceMinus = (Button) rootView.findViewById(R.id.button_price_minus);
        btnPricePlus = (Button) rootView.findViewById(R.id.button_price_plus);
        btnAmountMinus = (Button) rootView.findViewById(R.id.button_amount_minus);
        btnAmountPlus = (Button) rootView.findViewById(R.id.button_amount_plus);
        btnPay12 = (Button) rootView.findViewById(R.id.button_entrust_pay_1_2);
        btnPay13 = (Button) rootView.findViewById(R.id.button_entrust_pay_1_3);
        btnPayAll = (Button) rootView.findViewById(R.id.button_entrust_pay_all);
        btnBuySell = (Button) rootView.findViewById(R.id.button_buy_sell);
        btnReset = (Button) rootView.findViewById(R.id.button_reset);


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

    private void loadStockFromArguments() {
        String market = (String) getParameter("stock_market");
        String code = (String) getParameter("stock_code");
        String name = (String) getParameter("stock_name");
        setStock(code, market, name);
    }

    private void setStock(String code, String market, String name) {
        Logger3.info("CreditEntrustFragment", "market=" + market + ",code=" + code + ",name=" + name);
        if (!TextUtils.isEmpty(code)) {

            StockQueryItem item = new StockQueryItem();
            item.code = code;
            item.name = name;
            item.market = market;
            stockQueryEdit.setCurrentStock(item);

            loadQuote(market + code, name);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initQuoteView(getView());
        initQuoteData();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        queryShareHolding();

        arguments = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info("CreditEntrustFragment", "onResume");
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
        if (hidden == true) {
            hideKeyboard();
        } else {
            loadStockFromArguments();
        }
    }

    final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(stockQueryEdit.getWindowToken(), 0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.button_price_minus) {
                EntrustInputUtil.minusPrice(priceEdit, mPriceTick);
            } else if (v.getId() == R.id.button_price_plus) {
                EntrustInputUtil.plusPrice(priceEdit, mPriceTick);
            } else if (v.getId() == R.id.button_amount_minus) {
                EntrustInputUtil.minusAmount(amountEdit);
            } else if (v.getId() == R.id.button_amount_plus) {
                EntrustInputUtil.plusAmount(amountEdit);
            } else if (v.getId() == R.id.button_entrust_pay_1_2) {
                EntrustInputUtil.setAmountFraction(amountEdit, maxVolume, 2);
            } else if (v.getId() == R.id.button_entrust_pay_1_3) {
                EntrustInputUtil.setAmountFraction(amountEdit, maxVolume, 3);
            } else if (v.getId() == R.id.button_entrust_pay_all) {
                EntrustInputUtil.setAmountFraction(amountEdit, maxVolume, 1);
            } else if (v.getId() == R.id.button_buy_sell) {
                if (!TextUtils.isEmpty(stockQueryEdit.getText().toString().trim()) && !TextUtils.isEmpty(priceEdit.getText().toString().trim()) && !TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    // 提交前确认
                    showConfirmDialog();
                }
            } else if (v.getId() == R.id.button_reset) {
                reset();
            }
        }
    };

    final void reset() {
        stockQueryEdit.setText("");
        priceEdit.setText("");
        amountEdit.setText("");
        hintText.setVisibility(View.INVISIBLE);
        clearQuote();
        clearFiveLevel();
        clearStock();
    }

    /**
     * 点击五档盘口的买一、买二、卖一、卖二，要显示此价格，和可买入数量需要联动
     */
    @Override
    protected void onPriceSelected(String price) {
        if (!TextUtils.isEmpty(price)) {
            priceEdit.setText(price);
            queryMaxTradeVolume();
        }
    }

    final void showConfirmDialog() {
        String code = stockQueryEdit.getmCurrentCode();
        String name = stockQueryEdit.getmCurrentName();
        String price = priceEdit.getText().toString().trim();
        String num = amountEdit.getText().toString().trim();
        String message = "证券代码：" + code + "\n证券名称：" + name + "\n买入价格：" + price + "\n买入数量：" + num;
        DialogUtil.showDialog(mContext,
                mContext.getResources().getString(R.string.trade_buy_dialog_title), message, "确定",  // 对话框确定按钮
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
        try {
            sendBuyOrder();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void sendBuyOrder() {
        // 判断市场、股东代码
        String stockMarket = TradeRule.getMarketWithCode(stockQueryEdit.getmCurrentCode());
        String gdCode = TradeRule.getStockHolderWithMarket(stockMarket);

        String stockCode = stockQueryEdit.getmCurrentCode();
        String price = priceEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        NetPackage WtPackage = new EntrustRequest("B", stockMarket, gdCode, stockCode, price, amount, "0", "a", "").build();
        sendRequest(new TradeRequest(WtPackage, 0, null, false));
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
        NetPackage WtPackage = new MaxVolumeRequest("b", stockMarket, gdCode, stockCode, price, "6").build();
        sendRequest(new TradeRequest(WtPackage, 0, null, false));

    }

    /**
     * 查询持股信息
     */
    private void queryShareHolding() {
        NetPackage WtPackage = new HoldingQueryRequest("", "", 0).build();
        sendRequest(new TradeRequest(WtPackage, 0, null, false));
    }

    @Override
    protected void exception(Exception exception, NetRequest request) {
        super.exception(exception, request);
    }

    @Override
    protected boolean acceptResponse(NetMessage request) {
        return true;
    }

    /*
     * 网络完成，处理网络返回的数据
     */
    @Override
    protected void completed(NetResponse response) {
        super.completed(response);

        if (response instanceof TradeResponse) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Logger3.info("CreditEntrustFragment", tradeResponse.getHeader().getmPkgSize() + ">>>>>>>" + (int) tradeResponse.getHeader().getmMsgId());

            if (tradeResponse.getHeader().getmMsgId() == 1201) {
                EntrustResponse tradeEntrustResponse = new EntrustResponse(tradeResponse);
                Logger3.info("CreditEntrustFragment", tradeEntrustResponse.getMessage() + ">>>>>>>" + tradeEntrustResponse.getErrorCode());
                postMessage(2, tradeEntrustResponse.getMessage());
            } else if (tradeResponse.getHeader().getmMsgId() == 1220) {
                HoldingQueryResponse shareHoldingResponse = new HoldingQueryResponse(tradeResponse);
                Logger3.info("CreditEntrustFragment", shareHoldingResponse.getMessage() + ">>>>>>>" + shareHoldingResponse.getErrorCode());
            } else if (tradeResponse.getMsgId() == 1216) { //   查询最大可用
                MaxVolumeResponse shlResponse = new MaxVolumeResponse(tradeResponse);
                maxVolume = shlResponse.getMaxVolume();
                postMessage(1, shlResponse.getMaxVolume());
            }
        }
    }

    private void postMessage(final int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (msg.obj != null) {
                            String BuyVolumeIntelligent = String.format(getResources().getString(R.string.trade_stock_buy_max_number), msg.obj);
                            hintText.setText(BuyVolumeIntelligent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:// 处理委托.
                    try {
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
