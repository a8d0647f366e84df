/*
 * Shows a money-flow panel for the bound stock inside the container of fragment_moneyflow, with a
 * loading indicator in the meantime. Binding a stock or refreshing posts message 0 to the handler,
 * which empties the container and shows the loading layout. It then creates a MoneyFlowViewManager
 * if none exists and gives it the stock. Activation and refresh start one request job chosen by
 * the stock's market type. When the handler receives message 1, the manager's content view
 * replaces the loading indicator; the manager holds this same handler, so it can post that
 * message.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.moneyflow.MoneyFlowViewManager;
import com.elveza.android.sdk.net.socket.request.RequestPriority;
import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

/**
 * 资金流向
 * 
 */
public class MoneyFlowFragment extends StockItemBaseFragment {

    private View rootView;
    private LinearLayout container;

    private View contentView;

    private MoneyFlowViewManager moneyFlowManager;

    private Stock stock;
    
    private View loadingLayout;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * its messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        {
            // 引用 Hack 类，供 Nuwa 热修复使用
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // Both null checks stop a message that arrives after onDestroyView dropped the
                // manager, or before any stock was bound, from touching the container.
                if (moneyFlowManager != null && stock != null) {
                    loadingLayout.setVisibility(View.GONE);
                    contentView = moneyFlowManager.getContentView();
                    container.removeAllViews();
                    container.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                }
                break;
            case 0:
                // Old content is cleared before the loading layout is shown, so a panel for the
                // previous stock does not stay visible.
                container.removeAllViews();
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    };

    public MoneyFlowFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view lookup happen once while rootView is kept; onDestroyView clears it,
        // so the next call inflates and initialises again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_moneyflow, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Dropping the manager makes the next bind, activation or refresh build a new one with a
        // fresh inflater from getLayoutInflater.
        moneyFlowManager = null;
    }

    private void initViews() {
        container = (LinearLayout) rootView.findViewById(R.id.container);
        // The loading layout keeps only its indicator; its text view is hidden right after lookup.
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        ((TextView)loadingLayout.findViewById(R.id.loading_text)).setVisibility(View.GONE);
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // The stock is read back through getStock() after super, not from the parameter; a null
        // result leaves the field, manager and view untouched.
        if (getStock() != null) {
            this.stock = getStock();
            // This is queued before the manager sees the new stock, so the loading state comes
            // ahead of any later content message.
            handler.sendEmptyMessage(0);
            if (moneyFlowManager == null) {
                moneyFlowManager = new MoneyFlowViewManager(getActivity(), handler, getLayoutInflater(null));
            }
            moneyFlowManager.setStock(getStock());
        }
    }

    @Override
    protected void onActivate() {
        if (getStock() != null) {
            // Unlike onBindStock, an existing manager keeps its current stock here; setStock runs
            // only right after creation.
            if (moneyFlowManager == null) {
                moneyFlowManager = new MoneyFlowViewManager(getActivity(), handler, getLayoutInflater(null));
                moneyFlowManager.setStock(getStock());
            }

            loadMoneyFlow();
        } else {
            Toast.makeText(getActivity(), "没有股票数据", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadMoneyFlow() {

        if (moneyFlowManager != null) {
            // The stock field must already be set by onBindStock or refresh. Checks run in order:
            // market type 0, then 1 or 4, then 2, then 10, then the isGangGu, isUSA and isSPQH
            // flags. The first match picks the job name and priority, so a type-0 stock never
            // reaches the flag tests. A stock that matches nothing starts no job.
            if (stock.getMarketType() == 0) {
                // 沪深
                moneyFlowManager.newJob("MoneyFlowFragment_HS").withOwner(this).withPriority(RequestPriority.DEFAULT).build().bind().start();
            } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
                // 板块
                moneyFlowManager.newJob("MoneyFlowFragment_BK").withOwner(this).withPriority(RequestPriority.DEFAULT).build().bind().start();
            } else if (stock.getMarketType() == 2) {
                moneyFlowManager.newJob("MoneyFlowFragment_GZQH").withOwner(this).withPriority(RequestPriority.DEFAULT).build().bind().start();
            } else if (stock.getMarketType() == 10) {
                moneyFlowManager.newJob("MoneyFlowFragment_OPTION").withOwner(this).withPriority(RequestPriority.DEFAULT).build().bind().start();
            } else if (stock.isGangGu()) {
                // Only the HK and USA jobs use market-specific priorities; the earlier branches
                // use DEFAULT.
                moneyFlowManager.newJob("MoneyFlowFragment_HK").withOwner(this).withPriority(RequestPriority.HK).build().bind().start();
            } else if (stock.isUSA()) {
                moneyFlowManager.newJob("MoneyFlowFragment_USA").withOwner(this).withPriority(RequestPriority.USA).build().bind().start();
            } else if (stock.isSPQH()) {
                // There is no withPriority call here, so the builder's own default priority
                // applies.
                moneyFlowManager.newJob("MoneyFlowFragment_SPQH").withOwner(this).build().bind().start();
            }
        }
    }

    @Override
    public void refresh() {
        // Refresh needs a stock stored by an earlier onBindStock and does nothing without one.
        // Unlike onActivate, it always shows loading first and pushes the stock to the manager
        // again.
        if (stock != null) {

            handler.sendEmptyMessage(0);
            if (moneyFlowManager == null) {
                moneyFlowManager = new MoneyFlowViewManager(getActivity(), handler, getLayoutInflater(null));
            }
            moneyFlowManager.setStock(stock);
            loadMoneyFlow();
        }
    }

}
