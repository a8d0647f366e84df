/*
 * Lists one user's created portfolios page by page. addListener builds the loader from the "uid"
 * argument, and onActivityCreated asks for the first page after initView has set up the list.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfRankTypeAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.UserPfListLoader;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * The portfolios that one user (argument "uid") created, page by page; a tap opens a portfolio.
 */
public class UserCreatePfListFragment extends PfListBaseFragment<UserPfListLoader, PfRankTypeAdapter> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the paged list layout the base class's initView expects.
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
        // Runs after onViewCreated, so the list exists before rows arrive.
        refresh();
    }

    @Override
    protected void addListener(ListCallback callback) {
        Bundle arg = getArguments();
        // Without arguments the loader gets a null uid; what it then loads is up to the loader.
        model = new UserPfListLoader(arg == null ? null : arg.getString("uid"), callback);
    }

    @Override
    protected void initAdapter() {
        // A user's own portfolios are simulated ones.
        adapter = new PfRankTypeAdapter(activity, PfRankType.VIRTUAL_TODAY);
    }
}
