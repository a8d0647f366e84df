/*
 * Shows a paged list of bank account day entries for a chosen date range. A search starts in
 * refreshBlocked, which checks the range, zeroes the offset and clears the list. sendQuery then
 * sends request 2011 with the range, queryOffset and pageSize. completed passes replies with
 * message id 2011 or 403 to a main-looper Handler, which runs updateView and then finishRefresh.
 * Scrolling to the bottom calls sendQuery again with the offset that updateView stored, so pages
 * are appended until a short or empty page arrives.
 */
package com.elveza.android.trade.fragment.bank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankDayAccountAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.req.bank.BankDayAccountRequest;
import com.elveza.service.trade.response.bank.BankDayAccountResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BankBalanceFragment extends TradeBaseFragment {


    private static final String TAG = "BankBalanceFragment";
    private static final int MSG_QUERY_DONE = 1;
    private View rootView;
    private TimeChooseQueryView timeChooseView;
    private TradeListViewV3 listView;
    private BankDayAccountAdapter adapter;
    private List<BankDayAccount> accounts;
    private TextView emptyView;
    private ListHeadView headView;

    /**
     * Paging cursor sent with each request. Zero means the first page; updateView sets it from the
     * last row of each full page.
     */
    private int queryOffset;
    /**
     * Rows asked for per request. A page with fewer rows than this ends paging.
     */
    private int pageSize = 10;

    /**
     * Bound to the main looper, so updateView and finishRefresh touch views on the main thread
     * whatever thread completed runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_QUERY_DONE) {

                // In the shown code only completed posts MSG_QUERY_DONE, and it always attaches a
                // BankDayAccountResponse, so this cast holds.
                updateView((BankDayAccountResponse) msg.obj);

                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_balance, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (TradeListViewV3) rootView.findViewById(R.id.bank_balance_list);
        emptyView = (TextView) rootView.findViewById(R.id.empty_list);
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        headView.setTitles(new String[]{
                getString(R.string.trade_list_title_time),
                getString(R.string.trade_list_title_transfer_fund),
                getString(R.string.trade_list_title_fund_balance),
                getString(R.string.trade_list_title_direction_state)});

        accounts = new ArrayList<>();
        adapter = new BankDayAccountAdapter(accounts,getActivity());
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);

        // Auto load-more fires onLoadMore. Pull-down refresh at the header is off, so a new search
        // comes only from the time view's query button.
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        listView.setHeaderRefreshEnabled(false);
        listView.setOnRefreshListener(new TradeListViewV3.RefreshListener() {
            @Override
            public void onLoadMore() {
                // Load-more is the one path that calls sendQuery without resetting the offset, so
                // it fetches the page after the last full one.
                sendQuery();
            }

            @Override
            public void onRefresh4() {

            }
        });
        listView.setParentView(mScrollView);

        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                BankBalanceFragment.this.refresh();
            }
        });


        Bundle bundle = getArguments();
        // An optional "time" argument in yyyy-MM-dd HH:mm:ss sets both start and end from the same
        // parsed moment. A string that fails to parse is ignored, and the view keeps its own
        // range.
        if (bundle != null && bundle.containsKey("time")) {
            String time = bundle.getString("time", "");
            if(!TextUtils.isEmpty(time)) {
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    timeChooseView.setStartTimeFromCalendar(calendar);
                    timeChooseView.setEndTimeFromCalendar(calendar);
                }catch (ParseException e){
                }

            }
        }
    }




    @Override
    protected void refreshBlocked() {
        // The checks run in order, and either failure shows an error and returns with the list and
        // offset untouched.
        if(!timeChooseView.isTimeValid()) {
            TradeUtils.showDateSetError(getContext());
            return;
        }

        if (timeChooseView.isDatePeriodBig(100)) {
            TradeUtils.showDayLimitError(getContext());
            return;
        }

        // The offset must be zero before sendQuery so the first page is fetched and updateView
        // treats an empty reply as "no rows" rather than as end of data.
        queryOffset = 0;
        resetListView();
        sendQuery();

    }

    /**
     * 重置ListView显示
     */
    private void resetListView() {
        // Skips the reset when the views are not yet bound.
        if(listView!=null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            accounts.clear();
            adapter.notifyDataSetChanged();
            listView.removeFooter();
            listView.initFooterView();
            listView.refreshStart();
        }
    }


    private void sendQuery(){
        // The short 2011 is the message id that completed matches on the reply.
        BinaryWriter writer = new BankDayAccountRequest((short) 2011, timeChooseView.getStartTimeString(), timeChooseView.getEndTimeString(), queryOffset, pageSize).build();
        sendRequest(new TradeRequest(writer, 0, null, false));
    }




    @Override
    protected void completed(HttpResponseParser response){
        if (response instanceof TradeResponse) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Logger2.log(TAG, tradeResponse.getHeader().getmPkgSize() + ">>>>>>>" + tradeResponse.getHeader().getmMsgId());
            // Replies with id 2011 and 403 take the same path. Any other id, or a response that is
            // not a TradeResponse, is dropped, and finishRefresh is not called for it.
            if (tradeResponse.getHeader().getmMsgId() == 2011) {
                BankDayAccountResponse resp = new BankDayAccountResponse(tradeResponse);

                Message msg = Message.obtain();
                msg.obj = resp;
                msg.what = MSG_QUERY_DONE;
                handler.sendMessage(msg);
            } else if (tradeResponse.getHeader().getmMsgId() == 403) {
                BankDayAccountResponse resp = new BankDayAccountResponse(tradeResponse);

                Message msg = Message.obtain();
                msg.obj = resp;
                msg.what = MSG_QUERY_DONE;
                handler.sendMessage(msg);
            }
        }
    }




    @Override
    protected void exception(Exception exception, HttpHandler httpHandler) {
        exception.printStackTrace();
    }

    /**
     * 完成刷新动作
     */
    private void finishRefresh() {
        // The broadcast reaches BankFrameFragment's title-bar receiver, which marks its refresh
        // indicator as done.
        hideProgressDialog();
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContext.getContext(), intent);
    }




    private void updateView(BankDayAccountResponse response){
        Logger2.log(TAG,"updateView " + response.getStatus() + ">>>>>>>" + response.isSuccess());
        if (response.isSuccess()) {
            List<BankDayAccount> result = response.getBankDayAccounts();
            // A null row list returns without changing any view; finishRefresh still runs from the
            // handler afterwards.
            if(result==null){
                return;
            }
            if (result.size() == 0) {
                // On the first page an empty reply shows the empty view. On a later page it only
                // closes the footer with the count of rows already shown.
                if(queryOffset==0){
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    listView.showNoMoreData(String.format(getActivity().getResources().getString(R.string.query_list_bottom_history_day_account), accounts.size()));
                }
            } else {
                // Clearing on the first page drops rows left from an earlier load; load-more pages
                // are appended.
                if(queryOffset==0){
                    accounts.clear();
                }
                accounts.addAll(result);

                boolean enableGetMore = true;
                // Example with pageSize 10: a first page of 10 rows keeps load-more on and stores
                // the last row's getDwc value as the next offset. A second page of 7 rows is
                // appended, and the footer reports 17 rows.
                if(result.size()<pageSize){
                    enableGetMore = false;
                }else {
                    queryOffset = result.get(result.size()-1).getDwc();
                }

                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                if(enableGetMore){
                    listView.setGetMoreEnabled(true);
                }else {
                    listView.showNoMoreData(String.format(getActivity().getResources().getString(R.string.query_list_bottom_history_day_account), accounts.size()));
                }

            }

        }else {
            // A failed reply hides both the list and the empty view. finishRefresh here runs in
            // addition to the call the handler makes after updateView.
            hideListView();
            finishRefresh();
        }

    }

    private void hideListView(){
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
