/*
 * Shows the transfer-in fund taken from the host activity's extras as a header, and lists the
 * user's cash-balance holdings that can be transferred out of. The list is loaded by a form POST
 * when the view is first built, on pull-to-refresh and on the loading view's retry. All three go
 * through loadBalanceDetails and the shared requestCallback, which drops the transfer-in fund from
 * the reply and switches loadingView between content, empty and error states. Tapping a row opens
 * fund detail pages over every listed fund. Tapping its transfer button starts
 * FundCashTransferMainActivity with both funds unless they share a code.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.TransferOutAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceDetailBean;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceResult;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class FundCashTransferOutFragment extends FundBaseFragment {
    /**
     * Transfer-in fund from the activity extras; while null the header stays unfilled, nothing is
     * filtered from the list and transfer-out taps do nothing.
     */
    private FundCashRechargeBean rechargeBean;
    private View rootView;
    private FundMoreRecyclerView recyclerView;
    private List<FundCashBalanceDetailBean> balanceList;
    private TransferOutAdapter adapter;
    private FundSwipeRefreshLayout refreshLayout;
    private FundRefreshView loadingView;
    private TextView fundNameText;
    private TextView fundCodeText;
    private TextView maxProfitText;
    private TextView profitDateText;
    private TextView fuduText;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because initViews hands this list to the adapter's
        // constructor.
        balanceList = new ArrayList<>();
        readIntentData();
    }
    private void readIntentData(){
        // The fragment is attached during onCreate, so getActivity() is available; with no extras
        // rechargeBean stays null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            rechargeBean = (FundCashRechargeBean) bundle.getSerializable(FundConst.SelectedTypeKeys.KEY_FUND_IN);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initViews and the first load run once per fragment
        // instance, even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_cash_transfer_out, null);
            initViews(rootView);
        }

        // A cached view may still be attached to a previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    protected void initViews(View view) {
        fundNameText = (TextView) view.findViewById(R.id.in_fund_name);
        fundCodeText = (TextView) view.findViewById(R.id.in_fund_code);
        maxProfitText = (TextView) view.findViewById(R.id.fund_max_profit);
        profitDateText = (TextView) view.findViewById(R.id.f_profit_date);
        fuduText = (TextView) view.findViewById(R.id.fund_max_fudu);
        refreshLayout = (FundSwipeRefreshLayout) view.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadBalanceDetails();
            }
        });
        loadingView = (FundRefreshView) view.findViewById(R.id.loading_board);
        loadingView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBalanceDetails();
            }
        });
        recyclerView = (FundMoreRecyclerView) view.findViewById(R.id.item_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TransferOutAdapter(getActivity(), balanceList);
        recyclerView.setAdapter(adapter);
        // Auto load-more is off because one request returns the whole list.
        recyclerView.setAutoLoadMoreEnable(false);
        if (rechargeBean != null) {
            fundNameText.setText(rechargeBean.getFundName());
            fundCodeText.setText(rechargeBean.getFundCode());
            // Unit accrual and the 7-day annualized value are both shown to four decimals, the
            // latter followed by "%".
            maxProfitText.setText(DisplayFormatUtil.formatFourDecimalsString(rechargeBean.getUnitAccrual()));
            profitDateText.setText("7日年化 " + rechargeBean.getNavDate());
            fuduText.setText(DisplayFormatUtil.formatFourDecimalsString(rechargeBean.getAnnual7D()) + "%");
        }
        adapter.setOnTransferOutListener(new TransferOutAdapter.OnTransferOutListener() {
            @Override
            public void onItemClick(int position) {
                if (CommonUtils.isRapidClick())
                    return;
                ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
                // Builds the list from every current item in adapter order, so the tapped position
                // indexes the same fund in the detail pager.
                for (FundCashBalanceDetailBean bean : adapter.getItems()) {
                    FundInfo info = new FundInfo();
                    info.setCode(bean.getFundCode());
                    info.setName(bean.getFundName());
                    funds.add(info);
                }
                FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), funds, position, FundNavigator.FundDetailNavigator.tabTenThousandYield);
                EventLogger.logClick(getActivity(), "hqb.conversion.zhuanchu.detail");
            }

            @Override
            public void onTransferOutClick(int position) {
                if (CommonUtils.isRapidClick())
                    return;
                // Logged before the null check, so the event is recorded even when no screen
                // opens.
                EventLogger.logClick(getActivity(), "hqb.conversion.zhuanchu.turnout");
                if (rechargeBean == null)
                    return;
                // Copies this activity's intent, so its other extras carry over. KEY_FUND_IN is
                // then replaced with a FundInfo instead of the recharge bean.
                Intent intent = new Intent(getActivity().getIntent());
                intent.setClassName(getActivity(), FundCashTransferMainActivity.class.getName());
                FundInfo outFund = new FundInfo();
                // position indexes adapter.getItems(), the same list the rows are bound from.
                outFund.setCode(adapter.getItems().get(position).getFundCode());
                outFund.setName(adapter.getItems().get(position).getFundName());
                intent.putExtra(FundConst.SelectedTypeKeys.KEY_FUND_OUT, outFund);
                FundInfo inFund = new FundInfo();
                inFund.setCode(rechargeBean.getFundCode());
                inFund.setName(rechargeBean.getFundName());
                intent.putExtra(FundConst.SelectedTypeKeys.KEY_FUND_IN, inFund);
                // The intent is built first but started only when the out code differs from the in
                // code; otherwise a toast is shown and nothing opens.
                if (outFund.getCode().equals(rechargeBean.getFundCode())) {
                    Toast.makeText(getActivity(), "转入转出基金不能相同", Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().startActivity(intent);
                    setGoBack();

                }
            }
        });
        // Only the first load shows the full-screen progress; refresh and retry reuse
        // loadingView's current state.
        loadingView.startProgress();
        loadBalanceDetails();
    }
    /**
     * Posts UserId as the customer number and Ascending as "true", plus whatever
     * TradeUrlUtil.fillParamsMap adds. Hashtable rejects null values, so a null customer number
     * throws NullPointerException here. The cast needs fillParamsMap to return a Hashtable, or a
     * ClassCastException follows.
     */
    private void loadBalanceDetails() {
        String hqbBalanceDetailUrl = FundApiUrls.hqbBalanceDetailUrl;
        Hashtable<String, String> mapFill = new Hashtable<>();
        mapFill.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        mapFill.put("Ascending", "true");
        mapFill = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getActivity(), mapFill);
        addRequest(FundRetrofit.getDefaultService().postForm(hqbBalanceDetailUrl, mapFill), requestCallback);
    }

    /**
     * One callback serves the initial load, pull-to-refresh and retry, so every reply updates the
     * same list and loadingView.
     */
    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
        }

        @Override
        public void onSuccess(@NonNull Object t) {
            if (t != null) {
                FundCashBalanceResult result = JsonUtil.fromJson(t.toString(), FundCashBalanceResult.class);
                if (result != null && result.isSuccess()) {
                    // A null data object, a null list and an empty list all end in the same
                    // empty-state message.
                    if (result.getData() != null && result.getData().getHqbBalanceDetailList() != null && result.getData().getHqbBalanceDetailList().size() > 0) {
                        if(rechargeBean != null){
                            // At most the first entry matching the transfer-in code is removed. It
                            // is removed through the list itself while iterating, so the loop
                            // breaks at once: advancing the iterator after that removal can throw
                            // ConcurrentModificationException.
                            Iterator<FundCashBalanceDetailBean> iterator = result.getData().getHqbBalanceDetailList().iterator();
                            while(iterator.hasNext()){
                                FundCashBalanceDetailBean bean = iterator.next();
                                if (bean != null && bean.getFundCode() != null && rechargeBean.getFundCode() != null
                                        && rechargeBean.getFundCode().equals(bean.getFundCode())) {// 转入基金本身不出现在转出列表中
                                    result.getData().getHqbBalanceDetailList().remove(bean);
                                    break;
                                }
                            }
                        }
                        // Checked again after filtering. Example: the reply holds only fund A and
                        // the transfer-in fund is A, so A is removed, the size is 0 and the empty
                        // message shows instead of an empty list.
                        if (result.getData().getHqbBalanceDetailList().size() == 0) {
                            loadingView.dismissProgressByEmpty(" ", "您暂时没有可供转出的活期宝资产");
                        } else {
                            loadingView.dismissProgress();
                            // The adapter takes the filtered reply list in place of what it held
                            // before.
                            adapter.setItems(result.getData().getHqbBalanceDetailList());
                            adapter.notifyDataSetChanged();
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        loadingView.dismissProgressByEmpty(" ", "您暂时没有可供转出的活期宝资产");
                    }

                } else {
                    // A reply that fails to parse or reports no success shows the error view,
                    // whose retry calls loadBalanceDetails again.
                    loadingView.dismissProgressByError();
                }
            } else {
                loadingView.dismissProgressByError();
            }
            // Every success branch ends the pull-to-refresh indicator, whatever state loadingView
            // was set to.
            stopRefresh();
        }

        @Override
        public void onError(@NonNull Response call, @NonNull Throwable t) {
            stopRefresh();
            loadingView.dismissProgressByError();
        }
    };

    private void stopRefresh() {
        // Only a refresh in progress is stopped; the initial load never started one.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
