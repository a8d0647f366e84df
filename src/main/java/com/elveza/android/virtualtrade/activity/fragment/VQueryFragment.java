/*
 * Shows the query menu of the simulated trading screens: four rows that each log a usage event and
 * ask the host VTabActivity to open a result page, plus a back button that switches to page
 * 100000. Everything is set up once in onActivityCreated, which casts the host and then builds the
 * views. No data is loaded here, so onLoadData and onNetworkUnavailable do nothing.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;

/**
 *虚拟交易查询页面
 *
 */
public class VQueryFragment extends VBaseFragment {
    private LayoutInflater inflater;
    private View contentView;

    private RelativeLayout todayTradeItem;
    private RelativeLayout todayEntrustItem;
    private RelativeLayout historyTradeItem;
    private RelativeLayout historyEntrustItem;

    VTabActivity tabActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast before initViews because every click listener calls its startPage.
        tabActivity = (VTabActivity)getHostActivity();
        initViews();
    }

    @Override
    protected void onLoadData() {

    }

    @Override
    protected void onNetworkUnavailable() {

    }

    private void initViews() {
        getTitleText().setText("查询");
        getRightButton().setVisibility(View.INVISIBLE);
        getProgressBar().setVisibility(View.INVISIBLE);
        // The title bar keeps only the title and back button; the progress bar and right controls
        // are hidden because this page has nothing to reload.
        getRightImageButton().setVisibility(View.INVISIBLE);
        getBackButton().setVisibility(View.VISIBLE);
        inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.virtual_query_layout, null);
        todayTradeItem = (RelativeLayout)contentView.findViewById(R.id.virtual_query_today_trade);
        todayEntrustItem = (RelativeLayout)contentView.findViewById(R.id.virtual_query_today_entrust);
        historyTradeItem = (RelativeLayout)contentView.findViewById(R.id.virtual_query_history_trade);
        historyEntrustItem = (RelativeLayout)contentView.findViewById(R.id.virtual_query_history_entrust);
        getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back does not finish the activity, unlike the asset page; it asks the host to
                // switch to page 100000.
                tabActivity.startPage(100000);
            }
        });

        todayTradeItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(tabActivity, "simulate.search.dangricj");

                // Today's trades and today's entrusts each open their own page with an empty
                // Bundle.
                tabActivity.startPage(100004, new Bundle());
            }
        });

        todayEntrustItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(tabActivity, "simulate.search.dangriwt");

                tabActivity.startPage(100005, new Bundle());
            }
        });

        historyTradeItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(tabActivity, "simulate.search.lishicj");

                Bundle bundle = new Bundle();
                // History trades and history entrusts open the same page 100006; the "id" extra, 1
                // here and 2 below, is the only difference between the two requests.
                bundle.putInt("id", 1);
                tabActivity.startPage(100006, bundle);
            }
        });

        historyEntrustItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(tabActivity, "simulate.search.lishiwt");

                Bundle bundle = new Bundle();
                bundle.putInt("id", 2);
                tabActivity.startPage(100006, bundle);
            }
        });
        // The inflated layout fills the base fragment's content area; because it was inflated with
        // a null parent, its size comes from these MATCH_PARENT parameters.
        getContentLayout().addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void handleException(Exception e, HttpHandler error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
