/*
 * Shows a short, non-scrolling list of one user's portfolios inside a LinearLayout, with a button
 * that opens the full list for that user. The user id comes from the fragment arguments under
 * KEY_USER_ID. onViewCreated builds the PortfolioListLoader with dataCallback, and
 * onActivityCreated, which runs later, gives it the id and starts the first load, so the loader
 * exists before it is used. Each result comes back through dataCallback, which redraws the rows
 * from the loader's data list. A broadcast with the refresh action starts another load.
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
import android.widget.LinearLayout;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.holder.PortfolioItemHolder;
import com.elveza.android.porfolio.model.PortfolioListLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.List;

public class GubaPortfolioListFragment extends PortfolioModelFragment {


    /**
     * Holds one row view per portfolio, with a one-pixel divider between rows; it is cleared and
     * rebuilt on each success or empty result.
     */
    private ViewGroup container;

    /**
     * Set from the arguments in onActivityCreated and stays null when the key is absent, in which
     * case the host activity is finished.
     */
    String userId;


    PortfolioListLoader portfolioModel;

    /**
     * Reloads the list when the refresh action arrives; it is registered in onActivityCreated only
     * when a user id is present, and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.action.gubainfo.refresh")){
                portfolioModel.refresh();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_guba_pf_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = (LinearLayout)view.findViewById(R.id.pf_container);

        view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is set only in onActivityCreated, so a click without an id does nothing.
                if(!TextUtils.isEmpty(userId)){
                    startActivity(IntentFactory.userPortfolios(userId));
                }
            }
        });

        // The loader is created here and not in onActivityCreated because that later method calls
        // setUserId and refresh on it.
        portfolioModel=new PortfolioListLoader(dataCallback);
        addModel(portfolioModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle=getArguments();
        if(bundle!=null){
            if(bundle.containsKey("KEY_USER_ID")){
                userId=bundle.getString("KEY_USER_ID");
            }
        }
        // An empty or missing id closes the host activity instead of loading anything, so neither
        // the loader nor the refresh receiver is set up in that case.
        if(TextUtils.isEmpty(userId)){
            activity.finish();
        }else{
            portfolioModel.setUserId(userId);
            portfolioModel.setType("2");
            portfolioModel.refresh();
            PortfolioBroadcast.registerRefreshReceiver(activity,refreshReceiver);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(refreshReceiver!=null){
            PortfolioBroadcast.unregisterReceiver(activity, refreshReceiver);
        }
    }

    /**
     * getView() returns null once the fragment's view is gone, so each branch checks it before
     * touching views.
     */
    ListCallback<DataResponse<List<Portfolio>>> dataCallback = new ListCallback<DataResponse<List<Portfolio>>>() {
        @Override
        public void onSuccess(boolean refresh, boolean hasMore) {
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
                showPortfolios(portfolioModel.getDataList());
            }
        }

        @Override
        public void onError(int errCode, String errMessage, boolean refresh) {
            // A failed load hides the whole fragment view instead of showing an error; a later
            // success sets it visible again.
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onEmpty() {
            // The empty case still redraws, and because showPortfolios removes all views first,
            // this clears rows left over from an earlier result.
            if (getView() != null) {
                showPortfolios(portfolioModel.getDataList());
            }
        }
    };

    /**
     * Rebuilds the rows from scratch. For three portfolios it adds row, divider, row, divider,
     * row, five children in all; a null or empty list leaves the container empty.
     */
    private void showPortfolios(List<Portfolio> portfolios) {
        container.removeAllViews();

        if (portfolios != null && portfolios.size() > 0) {
            LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
            for (int i = 0; i < portfolios.size(); i++) {
                // Final so that the click listener below can capture this item.
                final Portfolio portfolio = portfolios.get(i);
                PortfolioItemHolder holder = PortfolioItemHolder.PortfolioItemFactory.create(layoutInflater, container);
                holder.bind(portfolio);
                holder.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Opens the portfolio screen keyed by this item's Zuheflag and Zjzh
                        // values.
                        intent= IntentFactory.createPortfolioIntent(portfolio.getZuheflag(), portfolio.getZjzh());
                        new ActivityRequest(intent).start(getActivity());
                    }
                });

                container.addView(holder.getItemView());

                // No divider follows the last row, so dividers only separate rows.
                if (i != portfolios.size() - 1) {
                    View divider = createDivider();
                    container.addView(divider);
                }
            }
        }
    }

    /**
     * Builds a full-width, one-pixel-high view filled with the portfolio_cc colour.
     */
    private View createDivider() {
        View view = new View(activity);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.portfolio_cc);
        return view;
    }

}
