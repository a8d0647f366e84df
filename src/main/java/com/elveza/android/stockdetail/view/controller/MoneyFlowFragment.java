/*
 * Shows a stock's money-flow view inside a stock detail page and keeps it up to date. onLoad or
 * refresh stores the stock and posts message 0 to clear the container and show the loading view.
 * It then creates the MoneyFlowViewManager when needed, handing it mHandler, and calls
 * startAutoRequestThread, which sends a request at once and starts the polling thread unless one
 * is already running. The manager posts message 1 when its content is ready, and the handler swaps
 * that content into root. The polling thread shares iFlashIndex, autoRefreshCount and isRun with
 * the fragment, and onDestroy clears isRun to end it.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.moneyflow.MoneyFlowViewManager;
import com.elveza.android.stock.R;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.stock.bean.Stock;

public class MoneyFlowFragment extends StockItemBaseFragment {
    private static final String TAG = "MoneyFlowFragment";
    private View mView;
    View mMoneyView;
    LinearLayout root;
    View loadingView;
    MoneyFlowViewManager mMoneyFlow;
    Stock stock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView clears mView, so each new view hierarchy is inflated here and its root and
        // loading view are looked up again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_moneyflow, container, false);

            initView();
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        // With the manager dropped, the next onLoad or refresh creates a new one with the current
        // activity and inflater, and message 1 is ignored until then.
        mMoneyFlow = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing isRun lets AutoRepaintThread leave its loop after its current sleep. The
        // counter restarts at zero, so a later start waits a full cycle before its first timed
        // send.
        iFlashIndex = 0;
        isRun = false;
    }

    private void initView() {
        root = (LinearLayout) mView.findViewById(R.id.container);
        loadingView = mView.findViewById(R.id.loading_layout);
        TextView txt = (TextView) loadingView.findViewById(R.id.loading_text);
        // The loading layout is shown without its text.
        txt.setVisibility(View.GONE);
    }

    @Override
    protected void onLoad(Stock stock) {
        // A null stock is ignored and leaves whatever is shown in place.
        if (stock != null) {
            this.stock = stock;
            //删除之前所有view
            mHandler.sendEmptyMessage(0);
            //初始化控制管理类
            if (mMoneyFlow == null) {
                mMoneyFlow = new MoneyFlowViewManager(getActivity(), mHandler, getLayoutInflater(null));
            }

            //绑定stock
            mMoneyFlow.setStock(this.stock);

            //加载并启动定时器
            startAutoRequestThread(true);
        }
    }

    /**
     * 发送请求
     */
    public void send() {
        if (mMoneyFlow != null) {
            // The manager's job shows its view through mHandler's message 1 when the reply is in.
            mMoneyFlow.newJob("MoneyFlowFragment").withOwner(this).build().bind().start();
        }
    }

    @Override
    public void refresh() {
        // Same steps as onLoad, but with the stock kept from the last onLoad; before any stock has
        // arrived this does nothing.
        if (stock != null) {

            //删除之前所有view
            mHandler.sendEmptyMessage(0);

            if (mMoneyFlow == null) {
                mMoneyFlow = new MoneyFlowViewManager(getActivity(), mHandler, getLayoutInflater(null));
            }

            mMoneyFlow.setStock(this.stock);

            //加载并启动定时器
            startAutoRequestThread(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for fresh data at once instead of waiting for the polling cycle. send
        // does nothing until onLoad or refresh has created the manager.
        send();
    }

    /** 处理处理结果 */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //根据msg.what来做相应的处理
            switch (msg.what) {
                case 0:
                    // Old content is removed and the loading view stays visible until message 1
                    // brings the new content.
                    root.removeAllViews();
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Replies that arrive after onDestroyView has dropped the manager, or before a
                    // stock is set, are ignored.
                    if (mMoneyFlow == null) return;
                    if (stock == null) return;

                    loadingView.setVisibility(View.GONE);
                    mMoneyView = mMoneyFlow.getContentView();

                    root.removeAllViews();
                    // -1 is MATCH_PARENT, so the content fills the container in both directions.
                    root.addView(mMoneyView, new LinearLayout.LayoutParams(-1, -1));
                    break;
                default:
                    break;
            }
        }
    };

    //***** 自动请求数据相关定义及处理******
    int iFlashIndex = 0;
    /**
     * Multiplier of the polling sleep: each tick sleeps 10 × autoRefreshCount ms, so the default 5
     * gives 50 ms ticks.
     */
    int autoRefreshCount = 5;
    boolean isRun = false;

    /**
     * synchronized together with the isRun check, so two callers cannot both start a thread.
     * Passing false only (re)starts polling without an immediate request.
     */
    public synchronized void startAutoRequestThread(boolean pIsSend) {
        if (pIsSend) {
            send();
        }
        if (!isRun) {
            isRun = true;
            Thread _currentThread = new Thread(new AutoRepaintThread(), "MoneyFlowFragment");
            _currentThread.start();
        }
    }

    class AutoRepaintThread implements Runnable {
        public void run() {
            while (isRun) {
                try {
                    // Ticks while the fragment is inactive are not counted, but the thread still
                    // sleeps, so a hidden page pauses the cycle without ending the thread.
                    if (isActive()) {
                        //每轮计数结束前重新读取刷新间隔设置
                        if (iFlashIndex == 99) {
                            // Read on the tick just before the count reaches 100, so the sleep
                            // after this tick and the whole next cycle use the new value.
                            autoRefreshCount = SystemSettingActivity.getHqRefreshSetting();
                        }
                        AutoRepaint();
                    }
                    Thread.sleep(10 * autoRefreshCount);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    final void AutoRepaint() {
        iFlashIndex++;
        // A send is due on every 100th counted tick: with autoRefreshCount 5 that is 100 × 50 ms =
        // 5 s between timed sends.
        if (iFlashIndex >= 100) {
            iFlashIndex = 0;

            // stock must be set and getStockNum() must have at least two characters, or substring
            // throws here on the polling thread.
            if (stock.getStockNum().substring(0, 2).compareTo("") == 0) {
                if (NetworkUtil2.isTradingTime(stock.getStockNum().substring(2))) {
                    send();
                }
            } else if (stock.getStockNum().substring(0, 2).compareTo("") == 0) {
                if (NetworkUtil2.isTradingTime("")) {
                    send();
                }
            } else {
                // Stocks for which isUSA, isGJQH or isSPQH holds are sent every cycle whatever the
                // time; any other stock only when NetworkUtil2.isDefaultTradingTime() is true.
                if (stock.isUSA() || stock.isGJQH() || stock.isSPQH()) {
                    send();
                } else {
                    if (NetworkUtil2.isDefaultTradingTime()) {
                        send();
                    }
                }
            }
        }
    }

    /**
     * Null before the first onLoad or refresh, and again after onDestroyView.
     */
    public MoneyFlowViewManager getMoneyFlow() {
        return mMoneyFlow;
    }


}
