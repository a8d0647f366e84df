/*
 * Shows the simulated trading account's funds and its paged stock holdings. They are refreshed by
 * pull-down, by a toolbar button, or after a buy/sell flag is seen when the fragment's visibility
 * changes. Queries go out through TradeService, and replies come back as TradeEvent objects that
 * acceptEvent filters to three codes and handleEvent parses. Parsed results become Message codes
 * posted to a main-looper Handler, which alone updates the text fields, the list adapter and the
 * tip text. A successful account reply triggers the first holdings page, so account figures are
 * drawn before holdings load.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.util.StringUtil;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.NumberUtil;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.helper.NetworkChecker;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;
import com.elveza.trade.service.TradeService;
import com.elveza.trade.model.AccountInfo;
import com.elveza.trade.bean.HoldingItem;
import com.elveza.trade.parser.AccountParser;
import com.elveza.trade.parser.HoldingParser;
import com.elveza.trade.event.TradeEvent;

import java.util.List;

/**
 * 我的资产页面
 *
 */
public class VMyAssetFragment extends VBaseFragment {



    private LayoutInflater inflater;
    private View contentView;

    NewsPullToRefreshListView_circle listView;

    HoldingAdapter adapter;

    VTabActivity tabActivity;

    private TextView tipText;
    private TextView balanceText;   //资金余额
    private TextView availableText; //可用资金
    private TextView marketValueText;   //市值
    private TextView costText;  //资金成本
    private TextView profitLossText;    //总盈亏
    private TextView profitRateText;    //盈亏比例

    /**
     * Cache preferences read for the "BUYORSELL" flag; it stays null until onActivityCreated,
     * which is why onHiddenChanged checks it first.
     */
    private SharedPreferences prefs;

    /**
     * Holdings page length sent with each query; showHoldings also compares a reply's size with it
     * to decide whether more pages can be pulled.
     */
    private final int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a VTabActivity and is kept for preferences, the adapter, logging and
        // finishing; it is set before initViews because the adapter is built with it.
        tabActivity = (VTabActivity)getHostActivity();
        prefs = tabActivity.getSharedPreferences("eastmoney_cache", Activity.MODE_PRIVATE);
        initViews();
        // The tip stays visible until a non-empty holdings page arrives and showHoldings hides it,
        // or an error or empty result replaces its text.
        showTip("加载中...");
        showLoading();
        // Only the account is queried here; holdings follow from handleAccountResult once the
        // account reply succeeds.
        loadAccount();
    }

    /**
     * 初始化页面
     */
    private void initViews(){
        showContent();
        inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.virtual_my_asset_layout, null);
        getTitleText().setText("我的资产");
        getRightButton().setVisibility(View.INVISIBLE);
        getProgressBar().setVisibility(View.INVISIBLE);
        getRightImageButton().setVisibility(View.VISIBLE);
        getRightImageButton().setBackgroundResource(R.drawable.rfesh);
        getBackButton().setVisibility(View.VISIBLE);

        adapter = new HoldingAdapter(this, tabActivity);

        costText = (TextView)contentView.findViewById(R.id.virtual_my_asset_zjc);
        marketValueText = (TextView)contentView.findViewById(R.id.virtual_my_asset_zsz);
        availableText = (TextView)contentView.findViewById(R.id.virtual_my_asset_kyzj);
        balanceText = (TextView)contentView.findViewById(R.id.virtual_my_asset_zjye);
        profitLossText = (TextView)contentView.findViewById(R.id.virtual_my_asset_zyk);
        profitRateText = (TextView)contentView.findViewById(R.id.virtual_my_asset_ykbl);
        tipText = (TextView)contentView.findViewById(R.id.virtual_my_asset_tv);
        listView = (NewsPullToRefreshListView_circle)contentView.findViewById(R.id.pull_refresh_list);
        // Paging from the bottom starts disabled and is only enabled by showHoldings when a full
        // page arrives.
        listView.setBottomEnable(false);
        listView.setRefreshValid(true);
        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                showLoading();
                loadHoldings(0);
            }

            @Override
            public void onGetDown() {
                showLoading();
                // Loading more uses the number of rows already held as the offset, e.g. 20 shown
                // rows request rows starting at 20, ten at a time.
                loadHoldings(adapter.getCount());
            }
        });
        getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tabActivity.finish();
            }
        });
        getRightImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logs the tap, then reloads the account, which on success reloads holdings from
                // offset 0.
                EMLogEvent.w(tabActivity, "simulate.nav.refresh");

                showLoading();
                loadAccount();
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);

            }
        });
        listView.setAdapter(adapter);
        getContentLayout().addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(prefs != null) {
            // A true "BUYORSELL" flag asks for an account reload; the flag is cleared only when
            // the network is available, so while offline it stays set and is checked again on the
            // next hide or show.
            if(prefs.getBoolean("BUYORSELL", false)) {
                if(NetworkChecker.isNetworkAvailable(tabActivity)) {
                    prefs.edit().putBoolean("BUYORSELL", false).commit();
                    showLoading();
                    loadAccount();
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onNetworkUnavailable() {
        // With no network the spinner and pull state are cleared and the list is shown without a
        // tip, leaving any earlier rows in place.
        showContent();
        listView.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        stopRefresh();

    }

    /**
     * The loading and content states swap the progress bar with the refresh image button, so only
     * one of them is visible.
     */
    final void showLoading(){
        getProgressBar().setVisibility(View.VISIBLE);
        getRightImageButton().setVisibility(View.GONE);
    }

    final void showContent(){
        getProgressBar().setVisibility(View.GONE);
        getRightImageButton().setVisibility(View.VISIBLE);
    }

    final void stopRefresh(){
        listView.onRefreshComplete();
    }

    /**
     * 查询资金账户信息
     * */
    final void loadAccount(){
        // Nothing is sent when the session id or capital account is empty; a reply arrives later
        // as a TradeEvent with code 10004.
        if (!TextUtils.isEmpty(getSid()) &&
            !TextUtils.isEmpty(getCapAccount()))
        TradeService.getInstance().queryAccount(getCapAccount(), getSid());
    }

    /**
     * 查询股票持仓数据
     *
     * */
    private void loadHoldings(int begin){
        // begin is the row offset and pageSize the row count; the reply arrives as a TradeEvent
        // with code 10021 or 10022.
        if (!TextUtils.isEmpty(getSid()) &&
            !TextUtils.isEmpty(getCapAccount()))
        TradeService.getInstance().queryHoldings(getCapAccount(), begin, pageSize, getSid());

    }



    /**
     * 查询股票持仓返回处理
     */
    private void handleHoldingsResult(int what, String ret){
        // A non-empty list is forwarded under the event's own code so the handler knows whether to
        // replace or append. A null or empty list becomes 9002 (the "no holdings" tip) when the
        // adapter is empty or this was a 10021 reply, and 9001 (a "no more data" toast) otherwise.
        List<HoldingItem> list = HoldingParser.parse(ret);
        if(list != null && list.size() > 0) {
            postMessage(what, list);
        } else {
            if(adapter.getCount() == 0 || what == 10021) {
                postMessage(9002, null);
            } else {
                postMessage(9001, null);
            }
        }
    }

    private void handleAccountResult(String ret){
        AccountInfo info = AccountParser.parse(ret);
        // A null parse and an error status both go to 9000; the null case carries the fixed
        // failure text, the error case the message from the reply.
        if(info == null){
            postMessage(9000, "查询资金账户失败，请稍后再试...");
        } else if(StringUtil.isErrorCode(info.getStatusCode())) {
                postMessage(9000, info.getErrorMessage());
        } else {
            postMessage(10004, info);
            loadHoldings(0);
        }
    }

    private void postMessage(int what, Object obj){
        // Packs a code and payload for the main-looper handler, so the UI changes run on the main
        // thread whichever thread calls this.
        Message msg = new Message();
        msg.what = what;
        msg.obj =obj;
        handler.sendMessage(msg);
    }

    /**
     * Applies every posted result to the views: 9000 to 9002 are errors and empty results, 10004
     * is account data, and 10021 or 10022 are holdings pages.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case 9000:
                showContent();
                stopRefresh();
                // Error text is shown only when no holdings are listed, so a failed reload keeps
                // existing rows; a null or empty message falls back to the default failure text.
                if(adapter.getCount() == 0) {
                    String errorMsg = null;
                    if(msg.obj != null && msg.obj instanceof String) {
                        errorMsg = (String)msg.obj;
                    }
                    if(StringUtil.isEmpty(errorMsg)) {
                        errorMsg = "查询资金账户失败，请稍后再试...";
                    }
                    showTip(errorMsg);
                }
                break;
            case 9001: //股票持仓没数据
                showContent();
                listView.setBottomEnable(false);
                ToastUtil.show(tabActivity, "已经没有数据了");
                stopRefresh();
                break;
            case 9002: //股票持仓没数据
                showContent();
                listView.setBottomEnable(false);
                showTip("当前没有股票持仓数据");
                stopRefresh();
                break;
            case 10004:
                AccountInfo info = (AccountInfo)msg.obj;
                showAccount(info);
                break;
            case 10021:
            case 10022:
                @SuppressWarnings("unchecked")
                List<HoldingItem> list = (List<HoldingItem>)msg.obj;
                // 10021 replaces the adapter's rows and 10022 appends to them.
                if(msg.what == 10021) {
                    showHoldings(list, true);
                }

                if(msg.what == 10022) {
                    showHoldings(list, false);
                }
                break;
            default:
                break;
            }
        }

    };

    private void showAccount(AccountInfo info){
        if(info != null) {
            balanceText.setText(info.getBalance());
            availableText.setText(info.getAvailable());
            marketValueText.setText(info.getMarketValue());
            // The cost field is filled with total assets, and total profit or loss is total assets
            // minus initial capital, computed by NumberUtil.
            costText.setText(info.getTotalAsset());
            profitLossText.setText(NumberUtil.subtract(info.getTotalAsset(), info.getInitialCapital()));
            // Empty or "0" initial capital shows 0.000% and avoids dividing by zero. Otherwise
            // rate = (total - initial) * 100 / initial, e.g. 110000 and 100000 give 10, shown as
            // "10.000%". Numbers that fail to parse also fall back to 0.000%.
            if(TextUtils.isEmpty(info.getInitialCapital())
                || "0".equals(info.getInitialCapital())) {
                profitRateText.setText("0.000%");
            } else {
                try {
                    double ta = Double.parseDouble(info.getTotalAsset());
                    double ic = Double.parseDouble(info.getInitialCapital());
                    profitRateText.setText((NumberUtil.formatDecimal((ta-ic)*100/ic + "", 3) + "%"));
                } catch(Exception e) {
                    profitRateText.setText("0.000%");
                }
            }

        }
    }

    private void showTip(String text){
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(text);
    }

    private void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    private void showHoldings(List<HoldingItem> list, boolean refresh){
        if(list != null && list.size() > 0) {
            // A short page marks the end: 7 rows of 10 disables bottom paging, while exactly 10
            // keeps it on, so the next pull may come back empty and show the "no more data" toast.
            if(list.size() < pageSize) {
                listView.setBottomEnable(false);
            } else {
                listView.setBottomEnable(true);
            }
            hideTip();
            if(refresh){
                adapter.setData(list);
            } else {
                adapter.appendData(list);
            }
        } else {
            showTip("当前没有股票持仓数据");
            listView.setBottomEnable(false);
        }
        stopRefresh();
        showContent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void handleException(Exception e, HttpHandler error) {

    }

    @Override
    public boolean acceptEvent(TradeEvent event) {
        // Only account (10004) and holdings (10021, 10022) events reach handleEvent.
        if(event.code == 10021 ||
           event.code == 10022 ||
           event.code == 10004) {
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void handleEvent(TradeEvent event, boolean fromCache) {
        // A cached event is not used as data; it triggers a fresh query instead, with holdings
        // starting from the current row count.
        if(fromCache) {
            switch(event.code) {
                case 10021:
                case 10022:
                    loadHoldings(adapter.getCount());
                    break;
                case 10004:
                    loadAccount();
                    break;
                default:
                    break;
            }
        } else {
            int type = event.code;
            switch(event.code) {
                case 10021:
                case 10022:
                    // Status 0 is the success path; any other status posts 9000 with no text, so
                    // the default failure message shows if the list is empty.
                    if(event.status == 0) {
                        handleHoldingsResult(type, event.data);
                    } else {
                        postMessage(9000, null);
                    }
                    break;
                case 10004:
                    if(event.status == 0) {
                        handleAccountResult(event.data);
                    } else {
                        postMessage(9000, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
