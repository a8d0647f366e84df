/*
 * Shows an introduction screen with a title bar and a create button, and reports the user's choice
 * to the calling activity as its result code. The title bar's back view finishes with
 * RESULT_CANCELED and the create button finishes with RESULT_OK, so the caller can tell the two
 * apart by the code alone.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

public class IntroduceRealPortfolioFragment extends PortfolioBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_introduce_rpf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shared title bar is set up here with a fixed title, a visible back view and a hidden
        // right-hand text view.
        PortfolioTitleBar portfolioTitleBar = (PortfolioTitleBar)view.findViewById(R.id.title_bar);

        portfolioTitleBar.getTitileView().setText("实盘组合介绍");

        portfolioTitleBar.getBackView().setVisibility(View.VISIBLE);
        portfolioTitleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        portfolioTitleBar.getRightTvView().setVisibility(View.GONE);

        view.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent data goes with either result; only the result code differs.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }
}
