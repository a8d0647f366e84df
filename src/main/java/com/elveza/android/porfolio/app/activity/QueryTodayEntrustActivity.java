/*
 * Lists a portfolio's orders for the current day and lets the user cancel one. onCreate requires
 * an ARG_ID extra. initViews then wires a TodayEntrustRequest for the paged list and a reusable
 * CancelOrderRequest, and registers both with the base activity. Tapping a row opens a
 * confirmation popup; confirming works out direction and market, shows a progress dialog and calls
 * revoke, whose reply comes back in revokeCallback. The revoking flag blocks a second cancel while
 * one is pending, and revokeWth names the row to mark as no longer cancellable after success.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.EntrustItemClickListener;
import com.elveza.android.porfolio.adapter.TodayEntrustAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.model.CancelOrderRequest;
import com.elveza.android.porfolio.model.TodayEntrustRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.service.portfolio.bean.QueryTodayEntrustData;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.QueryTodayEntrustDto;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * @describe 当日委托查询
 * 
 */
public class QueryTodayEntrustActivity extends PortfolioModelActivity {
    
    private String portfolioId;
    
    PortfolioTitleBar titleBar;
    
    PullToRefreshListView listView;
    
    TextView hintView;
    
    TodayEntrustAdapter adapter;
    
    TodayEntrustRequest request;
    
    private CancelOrderRequest revokeRequest;
    
    /**
     * Set in revoke just before sending, and cleared on every failure path and on success. While
     * it is true, row taps only show a submitting toast.
     */
    boolean revoking = false;
    
    /**
     * Contract number of the order being cancelled. revokeCallback compares each row against it.
     */
    String revokeWth;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_today_trade_layout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ARG_ID")) {
            portfolioId = bundle.getString("ARG_ID");
        }
        if (TextUtils.isEmpty(portfolioId)) {
            finish();
            return;
        }
        initViews();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog opened on confirm, so it is not left on screen if the
        // activity is destroyed before the cancel reply.
        ToastUtil.dismissProgressDialog();
    }
    
    private void initViews() {
        titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
        listView = (PullToRefreshListView) findViewById(R.id.portfolio_today_trade_listview);
        hintView = (TextView) findViewById(R.id.portfolio_today_trade_listview_hint);
        hintView.setVisibility(View.GONE);
        titleBar.getTitileView().setText(getString(R.string.portfolio_today_weituo));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getRightRefrushView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightRefrushView().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listView.startRefresh();
            }
        });
        titleBar.getRightTvView().setVisibility(View.GONE);
        adapter = new TodayEntrustAdapter(this);
        request = new TodayEntrustRequest(portfolioId, callback);
        // The cancel request is created once and reused. revoke sets its parameters for each
        // cancel.
        revokeRequest = new CancelOrderRequest(revokeCallback);
        registerModel(request);
        registerModel(revokeRequest);
        adapter.setDataList(request.getDataList());
        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        listView.setGetMoreEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        adapter.setEntrustItemClickListener(new EntrustItemClickListener() {
            
            @Override
            public void onItemClick(final QueryTodayEntrustData data) {
                if (data == null)
                    return;
                // Only one cancel may be in flight, so a tap during one is refused instead of
                // opening a second popup.
                if (revoking) {
                    ToastUtil.showToast(QueryTodayEntrustActivity.this, getString(R.string.portfolio_submiting));
                }
                else {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View v = inflater.inflate(R.layout.portfolio_dialog_revoke_layout, null);
                    ToastUtil.showPopupWindow(QueryTodayEntrustActivity.this, listView, v);
                    TextView codeText = (TextView) v.findViewById(R.id.portfolio_dialog_code);
                    TextView codeNameText = (TextView) v.findViewById(R.id.portfolio_dialog_code_name);
                    TextView CNText = (TextView) v.findViewById(R.id.portfolio_dialog_CN);
                    Button cancelBnt = (Button) v.findViewById(R.id.portfolio_dialog_cancel_bnt);
                    Button confirmBnt = (Button) v.findViewById(R.id.portfolio_dialog_confirm_bnt);
                    codeText.setText("股票代码：" + data.getCode());
                    codeNameText.setText("股票名称：" + data.getName());
                    CNText.setText("合同号：" + data.getWth());
                    cancelBnt.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            ToastUtil.dismissPopupWindow();
                        }
                    });
                    
                    confirmBnt.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // The popup is closed first, so it is gone even when the code below
                            // returns early without sending.
                            ToastUtil.dismissPopupWindow();
                            String direction = "";
                            // The buy/sell flag sets the direction: "买入" (buy) gives "0" and "卖出"
                            // (sell) gives "1". Any other flag ends the click with no progress
                            // dialog and no request.
                            if (data.getMmflag().equals("买入")) {
                                direction = "0";
                            }
                            else if (data.getMmflag().equals("卖出")) {
                                direction = "1";
                            }
                            else {
                                return;
                            }
                            
                            String stockCode = Stock.ConvertToLocStr(data.getCode());
                            String market = "";
                            // Index 0 holds a status, and for "SUCCESS" or "ERROR" index 1 is
                            // taken as the market, while "FALSE" stops here. Any other status
                            // leaves market empty, which revoke then rejects with the failure
                            // toast.
                            String[] rtnValues = CodeValidator.checkCode(stockCode);
                            if (rtnValues[0].equals("SUCCESS") || rtnValues[0].equals("ERROR")) {
                                market = rtnValues[1];
                            }
                            else if (rtnValues[0].equals("FALSE"))
                                return;
                            
                            // Every exit from revoke and from revokeCallback dismisses this
                            // dialog.
                            ToastUtil.showProgressDialog(QueryTodayEntrustActivity.this, getString(R.string.portfolio_submiting), true);
                            revoke(direction, market, data.getCode(), data.getWth());
                        }
                    });
                }
                
            }
        });
        listView.startRefresh();
    }
    
    /**
     * Sends the cancel only when a user id is known and all four values are non-empty. revokeWth
     * and revoking are set before the send, so the callback can find the row and further taps are
     * blocked. Otherwise it undoes the confirm step: it closes the progress dialog, clears
     * revoking and toasts "撤单失败" (cancel failed).
     */
    final void revoke(String direction, String stockMarket, String stockCode, String wth) {
        if (!TextUtils.isEmpty(PortfolioManager.getInstance().getUserId(this)) && !TextUtils.isEmpty(direction)
                && !TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(wth)) {
            revokeWth = wth;
            revoking = true;
            revokeRequest.setParams(portfolioId, direction, stockMarket, stockCode, wth);
            revokeRequest.send();
        }
        else {
            ToastUtil.dismissProgressDialog();
            revoking = false;
            ToastUtil.showToast(this, "撤单失败");
        }
        
    }
    
    /**
     * A transport error, a null body and a negative result all end in showRevokeError. A result of
     * zero or more counts as success.
     */
    private ResponseCallback<BaseDto> revokeCallback = new ResponseCallback<BaseDto>() {
        
        @Override
        public void onError(int errCode, String msg) {
            ToastUtil.dismissProgressDialog();
            titleBar.stopRefreshAnimation();
            showRevokeError(msg);
        }
        
        @Override
        public void onSuccess(BaseDto data) {
            if (data == null) {
                showRevokeError("");
            }
            else {
                if (data.getResult() < 0) {
                    showRevokeError(data.getMessage());
                }
                else {
                    ToastUtil.dismissProgressDialog();
                    titleBar.stopRefreshAnimation();
                    revoking = false;
                    if (adapter != null) {
                        // Each row whose contract number equals revokeWth gets canCancel "0".
                        // After that, PortfolioBroadcast notifies other screens and the adapter
                        // receives the updated list. When the adapter holds no rows, neither the
                        // broadcast nor the success toast happens.
                        List<QueryTodayEntrustData> oldData = adapter.getDataList();
                        if (oldData != null && oldData.size() > 0) {
                            for (QueryTodayEntrustData item : oldData) {
                                if (item.getWth().equals(revokeWth)) {
                                    item.setCanCancel("0");
                                }
                            }
                            PortfolioBroadcast.notifyDataChanged(QueryTodayEntrustActivity.this);
                            adapter.updateDataList(oldData);
                            // Shows the server message if there is one, otherwise "撤单成功" (cancel
                            // succeeded).
                            ToastUtil.showToast(QueryTodayEntrustActivity.this, TextUtils.isEmpty(data.getMessage()) ? "撤单成功" : data.getMessage());
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Common failure path. Clearing revoking lets the user try the cancel again, and an empty msg
     * falls back to "撤单失败".
     */
    private void showRevokeError(String msg) {
        ToastUtil.dismissProgressDialog();
        titleBar.stopRefreshAnimation();
        revoking = false;
        ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? "撤单失败" : msg);
    }
    
    private class TodayEntrustRefreshListener implements PullRefreshListener {
        
        @Override
        public void onRefresh() {
            // A refresh resets the request before sending, while get-more sends without a reset to
            // continue the current load.
            request.reset();
            request.send();
        }
        
        @Override
        public void onGetMore() {
            request.send();
        }
    }
    
    private TodayEntrustRefreshListener refreshListener = new TodayEntrustRefreshListener();
    
    private ListCallback<QueryTodayEntrustDto> callback = new ListCallback<QueryTodayEntrustDto>() {
        
        @Override
        public void onSuccess(boolean isRefresh, boolean hasNext) {
            // The title-bar refresh view is always visible on this screen, so its animation is
            // stopped on every outcome.
            titleBar.stopRefreshAnimation();
            if (isRefresh) {
                hintView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
            adapter.notifyDataSetChanged();
            // Get-more stays enabled only while the server reports hasNext.
            listView.setGetMoreEnabled(hasNext);
        }
        
        @Override
        public void onError(int errCode, String msg, boolean isRefresh) {
            titleBar.stopRefreshAnimation();
            // A failed refresh keeps any rows already shown and adds a toast. On an empty list the
            // hint shows the server message or the generic find-error text.
            if (isRefresh) {
                listView.setGetMoreEnabled(false);
                listView.onRefreshComplete();
                if (!adapter.isEmpty()) {
                    hintView.setVisibility(View.GONE);
                    ToastUtil.showToast(QueryTodayEntrustActivity.this, getString(R.string.portfolio_find_error));
                }
                else {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(TextUtils.isEmpty(msg) ? getString(R.string.portfolio_find_error) : msg);
                }
            }
            else {
                listView.onGetMoreFailed();
            }
        }
        
        @Override
        public void onEmpty() {
            titleBar.stopRefreshAnimation();
            listView.setGetMoreEnabled(false);
            // Clears old rows before showing the no-entrust-data hint, so stale orders do not
            // remain after an empty refresh.
            adapter.clear();
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(getString(R.string.portfolio_no_today_entrust_data));
        }
    };
    
}
