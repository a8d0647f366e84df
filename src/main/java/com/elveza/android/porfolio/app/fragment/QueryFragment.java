/*
 * Shows a menu of four query rows and a title bar whose back button finishes the host activity.
 * Each row logs an event, then opens a query screen for the current portfolio id, which
 * PortfolioManager supplies when the row is clicked. The two "today" rows open their own
 * activities. The two history rows share QueryHistorySelectTimeActivity and pass ACTIVITY_TYPE to
 * tell it which one was chosen. Views are looked up in onActivityCreated from the layout saved in
 * onCreateView.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.QueryHistorySelectTimeActivity;
import com.elveza.android.porfolio.app.activity.QueryTodayEntrustActivity;
import com.elveza.android.porfolio.app.activity.QueryTodayTradeActivity;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

public class QueryFragment extends PortfolioBaseFragment {
    private PortfolioTitleBar titleBar;
    private RelativeLayout todayTradeView , todayEntrustView ,
            historyTradeView , historyEntrustView;
    /**
     * Kept so initViews, which runs later in onActivityCreated, can find the child views.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_query_layout , container , false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already set here.
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        titleBar.getTitileView().setText(getResString(R.string.portfolio_query));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        // The right-hand text of the title bar is not used on this screen.
        titleBar.getRightTvView().setVisibility(View.GONE);

        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is the host activity held by the base fragment.
                activity.finish();
            }
        });

        todayTradeView = (RelativeLayout) rootView.findViewById(R.id.portfolio_query_today_trade);
        todayEntrustView = (RelativeLayout) rootView.findViewById(R.id.portfolio_query_today_entrust);
        historyTradeView = (RelativeLayout) rootView.findViewById(R.id.portfolio_query_history_trade);
        historyEntrustView = (RelativeLayout) rootView.findViewById(R.id.portfolio_query_history_entrust);

        todayTradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(activity, "simulate.search.dangricj");
                Bundle b = new Bundle();
                // The id is read on each click rather than cached, so the opened screen gets the
                // portfolio selected at that moment.
                b.putString("ARG_ID", PortfolioManager.getInstance().getPortfolioId(activity));
                ActivityNavigator.start(activity, QueryTodayTradeActivity.class, b);
            }
        });

        todayEntrustView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(activity, "simulate.search.dangriwt");
                Bundle b = new Bundle();
                b.putString("ARG_ID", PortfolioManager.getInstance().getPortfolioId(activity));
                ActivityNavigator.start(activity, QueryTodayEntrustActivity.class, b);
            }
        });

        historyTradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(activity, "simulate.search.lishicj");
                Bundle b = new Bundle();
                b.putString("ARG_ID", PortfolioManager.getInstance().getPortfolioId(activity));
                // Type 1 marks the history-trade query, so the shared time-selection screen can
                // tell it from the history-entrust row.
                b.putInt("ACTIVITY_TYPE",1);
                ActivityNavigator.start(activity,QueryHistorySelectTimeActivity.class,b);
            }
        });


        historyEntrustView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(activity, "simulate.search.lishiwt");
                Bundle b = new Bundle();
                b.putString("ARG_ID", PortfolioManager.getInstance().getPortfolioId(activity));
                // Type 2 marks the history-entrust query on the same shared screen.
                b.putInt("ACTIVITY_TYPE",2);
                ActivityNavigator.start(activity,QueryHistorySelectTimeActivity.class,b);
            }
        });

    }
}
