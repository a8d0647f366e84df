/*
 * Shows the account's same-day orders that can still be cancelled and sends a cancel request for
 * the one the user confirms. Setup in onActivityCreated builds a list model that loads the rows
 * and a cancel request; both are handed to addModel. The list view's pull and load-more events
 * drive the list model, whose callback updates the adapter, the hint text and the load-more
 * switch. Tapping a row opens a confirm dialog; confirming maps the buy or sell label and the code
 * prefix to request parameters, then submitCancel sends them. On success the matching row is
 * removed locally. A cancel broadcast makes the next fragment show reload the list.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.CancelOrderAdapter;
import com.elveza.android.porfolio.adapter.OnCancelOrderListener;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.CancelOrderListModel;
import com.elveza.android.porfolio.model.CancelOrderRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.QueryCancelOrderListData;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.QueryCancelOrderListDto;
import com.elveza.stock.bean.Stock;

import java.util.Iterator;
import java.util.List;

/**
 * 当日委托撤单页面
 */
public class EntrustCancelOrderFragment extends PortfolioModelFragment {

    /**
     * Inflated layout, kept so initListView can look up the list and hint views after onCreateView
     * has returned.
     */
    private View rootView;
    CancelOrderListModel listModel;
    CancelOrderAdapter adapter;
    PullToRefreshListView listView;
    TextView hintView;
    // 是否正在撤单
    boolean submitting = false;
    /**
     * Makes the first onFragmentShow skip the broadcast-driven reload, since initListView already
     * starts a refresh.
     */
    private boolean firstLoad = true ;
    private CancelOrderRequest cancelRequest;
    private String account;
    /**
     * Contract number of the cancel in flight; the success callback removes rows whose getWth
     * equals it.
     */
    String pendingWth;
    // 有撤单动作后是否刷新
    boolean needRefresh = false;

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action sets the flag; the reload itself waits until onFragmentShow, so a
            // broadcast while hidden costs nothing until the page is shown.
            if (intent.getAction().equals("com.action.gubainfo.portfolio.cancel_order")) {
                needRefresh = true;
            }
        }
    };

    private ResponseCallback<BaseDto> requestCallback = new ResponseCallback<BaseDto>() {

        @Override
        public void onSuccess(BaseDto result) {
            // Clearing the flag first lets the user start another cancel even if the list handling
            // below finds nothing.
            submitting = false;
            ToastUtil.dismissProgress();
            List<QueryCancelOrderListData> list = adapter.getDataList();
            // The success toast and the empty hint only appear when the adapter still holds rows;
            // with an empty list nothing is shown beyond dismissing the progress.
            if (list != null && list.size() > 0) {
                Iterator<QueryCancelOrderListData> iterator = list.iterator();
                // The iterator's own remove is used because removing from the list while looping
                // over it would break the iteration; every row with the same contract number is
                // dropped, not just the first.
                while (iterator.hasNext()) {
                    if (iterator.next().getWth().equals(pendingWth)) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
                // A server message, when present, replaces the default success text.
                ToastUtil.showToast(context, TextUtils.isEmpty(result.getMessage()) ?
                        "撤单成功" : result.getMessage());
                if (adapter.isEmpty()) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText("没有可以撤销的当日委托");
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            ToastUtil.dismissProgress();
            submitting = false;
            ToastUtil.showToast(context, TextUtils.isEmpty(message) ? "撤单失败" : message);
        }
    };

    /**
     * 当日委托列表查询回调
     */
    private ListCallback<QueryCancelOrderListDto> listCallback = new ListCallback<QueryCancelOrderListDto>() {

        @Override
        public void onEmpty() {
            // Every list outcome (empty, success or error) sends this notification, matching the
            // loading-start notification sent from onRefresh.
            PortfolioBroadcast.notifyPosition(context, 3);
            listView.onRefreshComplete();
            // No rows means nothing more to page in, so load-more is switched off along with
            // clearing the adapter.
            listView.setGetMoreEnabled(false);
            adapter.clear();
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("没有可以撤销的当日委托");
        }

        @Override
        public void onSuccess(boolean firstPage, boolean backListEmpty) {
            PortfolioBroadcast.notifyPosition(context, 3);
            adapter.notifyDataSetChanged();
            // Only a first-page load clears the hint and ends the pull-refresh animation; later
            // pages just append.
            if (firstPage) {
                hintView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
            // The flag from the model is passed through unchanged to decide whether the list may
            // ask for another page.
            listView.setGetMoreEnabled(backListEmpty);
        }

        @Override
        public void onError(int errorCode, String errorMessage, boolean firstPage) {
            PortfolioBroadcast.notifyPosition(context, 3);
            listView.setGetMoreEnabled(false);
            adapter.notifyDataSetChanged();
            // A first-page failure is shown in the hint view, while a failed later page only
            // reports the load-more failure so loaded rows stay visible.
            if (firstPage) {
                listView.onRefreshComplete();
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(TextUtils.isEmpty(errorMessage) ? "查询失败，请稍后再试..." : errorMessage);
            } else {
                listView.onGetMoreFailed();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_cancel_order_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so broadcasts only reach this fragment
        // between those two calls.
        PortfolioBroadcast.register(context, cancelReceiver);

        // The account must be read before the model is built, since both the list query and every
        // cancel use it.
        account = PortfolioManager.getInstance().getPortfolioId(context);
        listModel = new CancelOrderListModel(listCallback);
        listModel.setAccount(account);
        addModel(listModel);

        // Both models are created before initListView, which reads the list model's data and
        // installs listeners that use cancelRequest.
        cancelRequest = new CancelOrderRequest(requestCallback);
        addModel(cancelRequest);
        initListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PortfolioBroadcast.unregisterReceiver(context, cancelReceiver);
        ToastUtil.dismissProgress();
    }

    @Override
    protected void onFragmentShow() {
        // Reloads only when a cancel broadcast arrived and this is not the first show; the flag is
        // cleared before refreshing so one broadcast triggers one reload.
        if (needRefresh && !firstLoad) {
            needRefresh = false;
            listView.startRefresh();
        }
        firstLoad = false;
    }

    private void initListView() {
        adapter = new CancelOrderAdapter(context);
        // The adapter is given the list model's data list, and the list callbacks only notify the
        // adapter rather than passing rows.
        adapter.setDataList(listModel.getDataList());

        listView = (PullToRefreshListView) rootView.findViewById(R.id.portfolio_cancel_order_listview);
        hintView = (TextView) rootView.findViewById(R.id.portfolio_today_trade_listview_hint);
        hintView.setVisibility(View.GONE);

        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        // Load-more starts off and is turned on only by a successful page whose callback flag
        // allows it.
        listView.setGetMoreEnabled(false);

        listView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onRefresh() {
                PortfolioBroadcast.notifyLoadingStart(context, 3);
                listModel.request();
            }

            @Override
            public void onGetMore() {
                PortfolioBroadcast.notifyPosition(context, 3);
                listModel.requestMore();
            }
        });
        adapter.setOnCancelOrderListener(new OnCancelOrderListener() {

            @Override
            public void onCancelOrder(final QueryCancelOrderListData data) {
                // The submitting check stops a second cancel from opening a dialog while one
                // request is still pending.
                if (data == null)
                    return;
                if (submitting) {
                    ToastUtil.showToast(context, "正在提交，请稍后");
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.portfolio_dialog_revoke_layout, null);
                ToastUtil.showDialog(context, listView, dialogLayout);
                TextView revokeStockCode = (TextView) dialogLayout.
                        findViewById(R.id.portfolio_dialog_code);
                TextView revokeCodeName = (TextView) dialogLayout
                        .findViewById(R.id.portfolio_dialog_code_name);
                TextView revokeCN = (TextView) dialogLayout.findViewById(
                        R.id.portfolio_dialog_CN);
                Button cancelBnt = (Button) dialogLayout.
                        findViewById(R.id.portfolio_dialog_cancel_bnt);
                Button confirmBnt = (Button) dialogLayout.
                        findViewById(R.id.portfolio_dialog_confirm_bnt);
                revokeStockCode.setText("股票代码：" + data.getCode());
                revokeCodeName.setText("股票名称：" + data.getName());
                revokeCN.setText("合同号：" + data.getWth());
                cancelBnt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtil.dismissDialog();
                    }
                });
                confirmBnt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtil.dismissDialog();
                        String exchangeType = "";
                        String flag = "";
                        // The buy label maps to flag "0" and the sell label to "1"; any other
                        // label ends here silently without sending anything.
                        if (data.getMmflag().equals("买入")) {
                            flag = "0";
                        } else if (data.getMmflag().equals("卖出")) {
                            flag = "1";
                        } else {
                            return;
                        }
                        // Both SUCCESS and ERROR results supply the exchange type, so either lets
                        // the cancel go ahead; only FALSE stops it, silently.
                        String[] dataString = resolveCodeStatus(Stock.ConvertToLocStr(data
                                .getCode()));
                        if (dataString[0].equals("SUCCESS")) {
                            exchangeType = dataString[1];
                        } else if (dataString[0].equals("ERROR")) {
                            exchangeType = dataString[1];
                        } else if (dataString[0].equals("FALSE")) {
                            return;
                        }
                        // The progress shown here is dismissed by one of the request callbacks or
                        // by the parameter check in submitCancel.
                        ToastUtil.showProgress(context, "提交中，请稍后", true);
                        submitCancel(flag, exchangeType, data.getCode(), data.getWth());
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        listView.startRefresh();
    }

    /**
     * Synchronized so that setting pendingWth and submitting and sending the request happen as one
     * step. Any empty argument aborts with a failure toast and resets the progress and submitting
     * state instead of sending.
     */
    final synchronized void submitCancel(String flag, String exchange, String stock, String number) {
        if (TextUtils.isEmpty(flag) || TextUtils.isEmpty(exchange)
                || TextUtils.isEmpty(stock) || TextUtils.isEmpty(number)) {
            ToastUtil.dismissProgress();
            submitting = false;
            ToastUtil.showToast(context, "撤单失败");
            return;
        }
        pendingWth = number;
        submitting = true;
        cancelRequest.setParams(account, flag, exchange, stock, number);
        cancelRequest.send();
    }

    /**
     * Public entry for starting a reload from outside the fragment, reusing the pull-refresh path.
     */
    public void refreshList() {
        listView.startRefresh();
    }

    // 根据代码前缀判断市场：[0] 为校验结果，[1] 为市场类型（0 深圳，1 上海，-1 不支持）
    private String[] resolveCodeStatus(String stockCode) {
        // Prefixes are tested in order and the first match wins. Example: "SH600000" gives
        // {"SUCCESS","1"}, "SZ159901" matches "SZ15" and gives {"ERROR","0"}, and a code with no
        // listed prefix gives {"FALSE","-1"}.
        String[] array = new String[2];
        if (stockCode.startsWith("SH60")) {
            array[0] = "SUCCESS";
            array[1] = "1";
        } else if (stockCode.startsWith("SZ00") || stockCode.startsWith("SZ30")) {
            array[0] = "SUCCESS";
            array[1] = "0";
        } else if (stockCode.startsWith("SZ20") || stockCode.startsWith("SZ15")
                || stockCode.startsWith("SZ16") || stockCode.startsWith("SZ18")
                || stockCode.startsWith("SZ100") || stockCode.startsWith("SZ101")
                || stockCode.startsWith("SZ109") || stockCode.startsWith("SZ111")
                || stockCode.startsWith("SZ112") || stockCode.startsWith("SZ119")
                || stockCode.startsWith("SZ125") || stockCode.startsWith("SZ131")) {
            array[0] = "ERROR";
            array[1] = "0";
        } else if (stockCode.startsWith("SH90") || stockCode.startsWith("SH50")
                || stockCode.startsWith("SH51") || stockCode.startsWith("SH52")
                || stockCode.startsWith("SH010") || stockCode.startsWith("SH019")
                || stockCode.startsWith("SH104") || stockCode.startsWith("SH105")
                || stockCode.startsWith("SH106") || stockCode.startsWith("SH110")
                || stockCode.startsWith("SH113") || stockCode.startsWith("SH120")
                || stockCode.startsWith("SH122") || stockCode.startsWith("SH124")
                || stockCode.startsWith("SH130") || stockCode.startsWith("SH201")
                || stockCode.startsWith("SH202") || stockCode.startsWith("SH203")
                || stockCode.startsWith("SH204") || stockCode.startsWith("SH75")) {
            array[0] = "ERROR";
            array[1] = "1";
        } else {
            array[0] = "FALSE";
            array[1] = "-1";
        }
        return array;
    }
}
