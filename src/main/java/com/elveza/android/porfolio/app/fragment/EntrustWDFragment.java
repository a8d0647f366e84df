/*
 * Shows a five-level bid/ask quote for one stock and, on the first data received, broadcasts a
 * default order price chosen from it. A wudang broadcast whose type matches this instance's type
 * (1 buy, 2 sell) stops push and polling, and unless the code is "-1" it starts polling again.
 * Polling runs refreshTask, which reposts itself every 10 seconds and starts push and sends a
 * depth request on each run. handleResponse parses the reply and hands it to uiHandler as message
 * 9001, and that handler stops push and paints prices and sizes through fillPrices. stockCode and
 * decimals are the state shared by the poll loop and the request; a non-positive decimal count
 * ends polling.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.req.LevelQuoteRequest;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.DepthParser;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioOldBaseFragment;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.InputValidator;
import com.elveza.android.util.Logger2;
import com.elveza.stock.bean.Stock;
import com.elveza.android.data.PriceFormatter;

/**
 * 委托的五档报价FRAGMENT对象
 *
 */
public class EntrustWDFragment extends PortfolioOldBaseFragment {
    /**
     * 卖一委托价格
     */
    private TextView sellPrice1;
    /**
     * 卖二委托价格
     */
    private TextView sellPrice2;
    /**
     * 卖三委托价格
     */
    private TextView sellPrice3;
    /**
     * 卖四委托价格
     */
    private TextView sellPrice4;
    /**
     * 卖五委托价格
     */
    private TextView sellPrice5;
    /**
     * 买一委托价格
     */
    private TextView buyPrice1;
    /**
     * 买二委托价格
     */
    private TextView buyPrice2;
    /**
     * 买三委托价格
     */
    private TextView buyPrice3;
    /**
     * 买四委托价格
     */
    private TextView buyPrice4;
    /**
     * 买五委托价格
     */
    private TextView buyPrice5;

    /**
     * 卖一委托数量
     */
    private TextView sellNum1;
    /**
     * 卖二委托数量
     */
    private TextView sellNum2;
    /**
     * 卖三委托数量
     */
    private TextView sellNum3;
    /**
     * 卖四委托数量
     */
    private TextView sellNum4;
    /**
     * 卖五委托数量
     */
    private TextView sellNum5;

    /**
     * 买一委托数量
     */
    private TextView buyNum1;
    /**
     * 买二委托数量
     */
    private TextView buyNum2;
    /**
     * 买三委托数量
     */
    private TextView buyNum3;
    /**
     * 买四委托数量
     */
    private TextView buyNum4;
    /**
     * 买五委托数量
     */
    private TextView buyNum5;
    /**
     * SharedPreferences对象
     */
    private SharedPreferences preferences;
    /**
     * 第一次是否加载默认的价格
     */
    boolean firstLoad = true;

    /**
     * 页面根控件对象
     */
    private View rootView;
    /**
     * 是否是买入  买入为1  卖出为2
     */
    int type;

    /**
     * 该页的BroadcastReceiver对象<br>
     */
    private BroadcastReceiver wdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.action.gubainfo.portfolio.wudang")) {
                Bundle bundle = intent.getExtras();
                // Only the code and decimal extras are required; a missing wd_type reads as 0 and
                // a missing wd_is_first as false.
                if (bundle != null && bundle.containsKey("wd_code") && bundle.containsKey("wd_dec")) {
                    String code = bundle.getString("wd_code");
                    byte dec = bundle.getByte("wd_dec");
                    int t = bundle.getInt("wd_type");
                    // Buy and sell instances listen to the same action, so this type filter keeps
                    // each one from reacting to the other side's stock.
                    if (t == type) {//当前类型的处理类型接收处理
                        firstLoad = bundle.getBoolean("wd_is_first");
                        // Push and polling are both stopped before any restart, so at most one
                        // poll loop stays queued, and a code of "-1" leaves this instance stopped.
                        stopWdPush();
                        stopRefresh();
                        if (!"-1".equals(code)) {
                            startRefresh(code, dec);
                        }
                    }
                }
            }
        }
    };

    public EntrustWDFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /* (non-Javadoc)
     * 页面加载的生命周期方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_item_wd_layout, container, false);
        return rootView;
    }

    /* (non-Javadoc)
     * 页面加载的生命周期方法
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fillPrices reads the default buy and sell price choices from these preferences.
        preferences = mActivity.getSharedPreferences("eastmoney_cache", 0);
        Bundle bundle = getArguments();
        // Without a type argument the instance keeps type 0, which matches neither the buy nor the
        // sell branch in fillPrices.
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }

        PortfolioBroadcast.registerWudangReceiver(mActivity, wdReceiver);

        initViews();
    }

    /**
     * 初始化各个控件的对象<br>
     * void initViews<br>
     */
    private void initViews() {
        sellPrice5 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_price_5);
        sellPrice4 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_price_4);
        sellPrice3 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_price_3);
        sellPrice2 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_price_2);
        sellPrice1 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_price_1);
        sellNum5 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_num_5);
        sellNum4 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_num_4);
        sellNum3 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_num_3);
        sellNum2 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_num_2);
        sellNum1 = (TextView) rootView.findViewById(R.id.portfolio_wd_sell_num_1);

        buyPrice1 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_price_1);
        buyPrice2 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_price_2);
        buyPrice3 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_price_3);
        buyPrice4 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_price_4);
        buyPrice5 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_price_5);

        buyNum1 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_num_1);
        buyNum2 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_num_2);
        buyNum3 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_num_3);
        buyNum4 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_num_4);
        buyNum5 = (TextView) rootView.findViewById(R.id.portfolio_wd_buy_num_5);
    }

    /**
     * 五档数据通过网络框架获取的请求方法<br>
     * void requestWdData<br>
     */
    protected void requestWdData() {
        // Sends nothing until startRefresh has stored a non-empty code and a positive decimal
        // count.
        if (!TextUtils.isEmpty(stockCode) && decimals > 0) {
            BaseRequest request = LevelQuoteRequest.create(stockCode, (byte) 1);// 五档数据请求的请求封装类对象
            RequestGroup requestGroup = new RequestGroup(new BaseRequest[] { request }, 0, true, true);
            NetManager.getInstance().send(requestGroup, true, this);
        }
    }

    @Override
    protected void handleResponse(ResponseHandler response) {
        // Replies of other types and packets that parse to null are dropped, leaving the last
        // shown quote in place.
        if ((response instanceof PacketResponse)) {
            BuySellFiveData fiveData = DepthParser.parse((PacketResponse) response);// 五档数据的解析类对象
            if (fiveData != null) {
                if (type == 1) {
                    Logger2.e("TAG", "买入五档进行刷新");
                } else if (type == 2) {
                    Logger2.e("TAG", "卖出五档进行刷新");
                }
                // Message 9001 routes the parsed data to uiHandler, which updates the views on its
                // own looper thread.
                sendHandlerMessage(uiHandler, 9001, fiveData);
            }
        }
    }

    /**
     * 功能描述: 更新UI<br>
     * 使用方式: 在此用的是HANDLE线程调用该方法<br>
     * void showResult  (BuySellFiveData fiveData)<br>
     * @param fiveData BuySellFiveData 五档数据的解析对象
     * @category UI
     */
    private void showResult(BuySellFiveData fiveData) {
        // A null argument resets every field to "--".
        if (fiveData == null) {
            clearPrices();
        } else {
            fillPrices(fiveData);
        }
    }

    /**
     * 功能描述: 清空五档UI<br>
     * 使用方式: 更新UI的多处都会用到这个方法<br>
     * void clearPrices<br>
     * @category UI
     */
    public void clearPrices() {
        // Covers all twenty price and size fields, and each one gets "--" in black.
        TextView[] arrayOfTextView = new TextView[] {
                sellPrice5, sellPrice4, sellPrice3, sellPrice2, sellPrice1, sellNum5, sellNum4, sellNum3,
                sellNum2, sellNum1, buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5, buyNum1, buyNum2,
                buyNum3, buyNum4, buyNum5 };

        for (TextView arrayOfTextView1 : arrayOfTextView) {
            arrayOfTextView1.setText("--");
            arrayOfTextView1.setTextColor(mActivity.getResources().getColor(R.color.black));
        }

    }

    /**
     * 功能描述: 更新五档UI<br>
     * 使用方式: 更新UI时调用<br>
     * void fillPrices  (BuySellFiveData depthInfo)<br>
     * @param depthInfo BuySellFiveData 五档数据的解析对象
     * @category UI
     */
    private void fillPrices(BuySellFiveData depthInfo) {
        // Prices and preClose are integers; setPriceColor formats each price with the stored
        // decimals.
        int preClose = depthInfo.preClose;

        sellNum5.setText(depthInfo.sellNum5 + "");
        sellNum4.setText(depthInfo.sellNum4 + "");
        sellNum3.setText(depthInfo.sellNum3 + "");
        sellNum2.setText(depthInfo.sellNum2 + "");
        sellNum1.setText(depthInfo.sellNum1 + "");

        buyNum1.setText(depthInfo.buyNum1 + "");
        buyNum2.setText(depthInfo.buyNum2 + "");
        buyNum3.setText(depthInfo.buyNum3 + "");
        buyNum4.setText(depthInfo.buyNum4 + "");
        buyNum5.setText(depthInfo.buyNum5 + "");

        // Prices must be written before the first-load block below, because that block reads its
        // default price back from these TextViews' text.
        setPriceColor(depthInfo.sellPrice5, preClose, sellPrice5);
        setPriceColor(depthInfo.sellPrice4, preClose, sellPrice4);
        setPriceColor(depthInfo.sellPrice3, preClose, sellPrice3);
        setPriceColor(depthInfo.sellPrice2, preClose, sellPrice2);
        setPriceColor(depthInfo.sellPrice1, preClose, sellPrice1);

        setPriceColor(depthInfo.buyPrice1, preClose, buyPrice1);
        setPriceColor(depthInfo.buyPrice2, preClose, buyPrice2);
        setPriceColor(depthInfo.buyPrice3, preClose, buyPrice3);
        setPriceColor(depthInfo.buyPrice4, preClose, this.buyPrice4);
        setPriceColor(depthInfo.buyPrice5, preClose, buyPrice5);

        // 第一次自动填充委托价格
        if (firstLoad) {
            if (type == 1) {// 根据用户选择的询价方式默认填充
                // The stored choice picks which ask level to copy, defaulting to level one. "空"
                // sends 0, and an unrecognised value leaves priceStr empty, so nothing is sent.
                String buyType = preferences.getString("默认买入价格", "卖一价");//获取一个保存的键值，一个默认的键值
                String priceStr = "";
                if ("卖一价".equals(buyType)) {
                    priceStr = sellPrice1.getText().toString();
                } else if ("卖二价".equals(buyType)) {
                    priceStr = sellPrice2.getText().toString();
                } else if ("卖三价".equals(buyType)) {
                    priceStr = sellPrice3.getText().toString();
                } else if ("卖四价".equals(buyType)) {
                    priceStr = sellPrice4.getText().toString();
                } else if ("卖五价".equals(buyType)) {
                    priceStr = sellPrice5.getText().toString();
                } else if ("空".equals(buyType)) {
                    priceStr = "0";
                }
                if (!TextUtils.isEmpty(priceStr)) {
                    // A level whose text is not a number, such as "--" after a formatting failure,
                    // is sent as "0".
                    PortfolioBroadcast.sendEntrustPrice(mActivity, 1, !InputValidator.isNumber(priceStr) ? "0" : priceStr);
                }
            }
            // Sell mirrors buy, choosing among the bid levels and defaulting to level one.
            if (type == 2) {// 根据用户选择的询价方式默认填充
                String saleType = preferences.getString("默认卖出价格", "买一价");
                String priceStr = "";
                if ("买一价".equals(saleType)) {
                    priceStr = buyPrice1.getText().toString();
                } else if ("买二价".equals(saleType)) {
                    priceStr = buyPrice2.getText().toString();
                } else if ("买三价".equals(saleType)) {
                    priceStr = buyPrice3.getText().toString();
                } else if ("买四价".equals(saleType)) {
                    priceStr = buyPrice4.getText().toString();
                } else if ("买五价".equals(saleType)) {
                    priceStr = buyPrice5.getText().toString();
                } else if ("空".equals(saleType)) {
                    priceStr = "0";
                }
                if (!TextUtils.isEmpty(priceStr)) {
                    PortfolioBroadcast.sendEntrustPrice(mActivity, 2, !InputValidator.isNumber(priceStr) ? "0" : priceStr);
                }
            }
            // Cleared after the first filled response, so later polls refresh the quote without
            // resending a price; a new wudang broadcast sets it again from wd_is_first.
            firstLoad = false;
        }
    }

    /**
     * 将解析出来的五档数据设置到控件上<br>
     * void setPriceColor  (int price, int preClose, TextView priceTextView)<br>
     * @param price int 现价
     * @param preClose int 昨收
     * @param priceTextView TextView 设置数值的TextView对象
     */
    private void setPriceColor(int price, int preClose, TextView priceTextView) {
        // Worked cases with preClose 1000: price 990 gets portfolio_2e8b13, 1010 gets
        // money_flow_text_color_red, and 1000 or 0 gets black, because a zero price is excluded
        // from the first branch and fails the second.
        int color = 0;
        if (preClose > price && price != 0) {
            color = mActivity.getResources().getColor(R.color.portfolio_2e8b13);
        } else if (preClose < price) {
            color = mActivity.getResources().getColor(R.color.money_flow_text_color_red);
        } else if (preClose == price || price == 0) {
            color = mActivity.getResources().getColor(R.color.black);
        }
        // If formatting throws, the field falls back to "--" in black.
        try {
            priceTextView.setText(PriceFormatter.format(price, decimals) + "");
            priceTextView.setTextColor(color);
        } catch (Exception e) {
            priceTextView.setText("--");
            priceTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
    }

    /* (non-Javadoc)
     * 开启推送
     */
    final void startWdPush() {
        // Both push calls pass this instance's type along with the activity.
        PortfolioBroadcast.startWdPush(mActivity, type);
    }

    /* (non-Javadoc)
     * 关闭推送
     */
    final void stopWdPush() {
        PortfolioBroadcast.stopWdPush(mActivity, type);
    }

    /**
     * 股票代码和小数点位数
     */
    String stockCode;
    /**
     * Zero, the default, makes refreshTask stop instead of polling and makes requestWdData send
     * nothing.
     */
    byte decimals;

    /**
     * 功能描述: 开启轮询Runnable<br>
     * 使用方式: <br>
     * void startRefresh  (String code, byte decimalPlaces)<br>
     * @param code String 股票的代码
     * @param decimalPlaces byte 小数点位数
     */
    private void startRefresh(String code, byte decimalPlaces) {
        // The code is converted with Stock.ConvertToLocStr before being stored for requests.
        stockCode = Stock.ConvertToLocStr(code);
        this.decimals = decimalPlaces;
        // The first run comes after 10 ms; each later run is rescheduled by the task itself.
        refreshHandler.postDelayed(this.refreshTask, 10L);
    }

    /**
     * 轮询的类对象
     */
    Handler refreshHandler = new Handler();
    /**
     * 轮询的行为对象
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            // Each run starts push, sends one request and reschedules itself 10 s later. An empty
            // code or a non-positive decimal count ends both the loop and push instead.
            if ((!TextUtils.isEmpty(stockCode)) && (decimals > 0)) {
                startWdPush();
                requestWdData();//通过网络框架进行请求数据
                if (refreshHandler != null){
                    refreshHandler.postDelayed(this, 10000L);//设置延时
                }
            } else {
                stopRefresh();
                stopWdPush();
            }
        }
    };

    /**
     * 功能描述: 关闭轮询<br>
     * 使用方式: 包括页面销毁、刷新点击动画和开启轮询前<br>
     * void stopRefresh<br>
     */
    final void stopRefresh() {
        // removeCallbacks drops every pending post of refreshTask, including a first run still
        // waiting on its 10 ms delay.
        if ((refreshHandler != null) && (refreshTask != null))
            refreshHandler.removeCallbacks(refreshTask);
    }

    /**
     * 该页面的HANDLER对象
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Push is stopped on every message delivered here, and the next poll run starts it
            // again.
            stopWdPush();
            if (msg.what == 9001) {
                showResult((BuySellFiveData) msg.obj);
            }
        }
    };

    /* (non-Javadoc)
     * 覆写父类的方法
     */
    @Override
    protected void onRequestError(Exception exception, HttpHandler handler) {
        super.onRequestError(exception, handler);
    }

    /* (non-Javadoc)
     * 覆写父类的方法
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    /* (non-Javadoc)
     * 页面销毁的生命周期方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PortfolioBroadcast.unregisterReceiver(mActivity, wdReceiver);
        // Stops the poll loop along with the receiver, so no queued run survives destruction.
        stopRefresh();
    }

}
