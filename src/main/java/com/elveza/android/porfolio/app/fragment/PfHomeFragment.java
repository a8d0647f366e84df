/*
 * Shows today's simulated portfolio ranking as a paged list. The loader and the adapter are both
 * tied to PfRankType.VIRTUAL_TODAY, and the title bar's right text opens PfRankListFragment inside
 * PfShellActivity with that same rank type, so the full ranking starts on the tab shown here.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfRankTypeAdapter;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.RankItemPagedLoader;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * The portfolio home: today's best simulated portfolios; the title bar's right button opens the
 * full rankings.
 */
public class PfHomeFragment extends PfListBaseFragment<RankItemPagedLoader, PfRankTypeAdapter> {

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText(getString(R.string.pf_home_title));
        titleBar.setRightText(getString(R.string.pf_rank_entry));
        // The listener starts the activity from this fragment, so it needs the fragment to be
        // attached when tapped.
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PfShellActivity.class);
                // PfShellActivity is told which fragment to host by a Class extra; the rank type
                // travels as a second extra.
                intent.putExtra("fragment_class", PfRankListFragment.class);
                intent.putExtra("pf_rank_data", PfRankType.VIRTUAL_TODAY);
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same list layout as the other paged portfolio lists, so the base class's initView finds
        // the same views.
        return inflater.inflate(R.layout.pf_fragment_pf_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page once the activity exists, after initView has set up the list.
        refresh();
    }

    @Override
    protected void addListener(ListCallback callback) {
        // The loader takes the rank type's code as a string, and the base class's callback
        // receives each page.
        model = new RankItemPagedLoader(String.valueOf(PfRankType.VIRTUAL_TODAY.getCode()), callback);
    }

    @Override
    protected void initAdapter() {
        // The adapter gets the same rank type as the loader, so rows are drawn as the ranking that
        // was requested.
        adapter = new PfRankTypeAdapter(activity, PfRankType.VIRTUAL_TODAY);
    }
}
