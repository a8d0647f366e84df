/*
 * A base for holding-detail screens that reads the portfolio code and name from its arguments,
 * titles the bar with the name, and loads the first page once the activity exists. Subclasses
 * choose the loader; the adapter is always a PfHoldItemAdapter.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfHoldItemAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * The holdings of one portfolio (arguments arg_pf_code and arg_pf_name, as PfNavigator
 * openHoldingDetail puts them): a list of its stocks with their share and profit. Subclasses make
 * the loader in addListener, using pfCode.
 */
public abstract class PfHoldDetailBaseFragment<M extends PagedRequest> extends PfListBaseFragment<M, PfHoldItemAdapter> {

    /**
     * Null when the fragment has no arguments, so a subclass building its loader must cope with a
     * null code.
     */
    protected String pfCode;
    protected String pfName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pfCode = args.getString("arg_pf_code");
            // Read in onCreate, which runs before initTitleBar needs the name.
            pfName = args.getString("arg_pf_name");
        }
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // With a name, the name is put in front of the fixed title string; without one, only the
        // fixed title shows.
        titleBar.setTitleText(pfName == null ? getString(R.string.pf_hold_detail_title)
                : pfName + getString(R.string.pf_hold_detail_title));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_pf_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after the base setup so the list's views are found in this layout.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so the list views exist before the first page
        // is asked for.
        refresh();
    }

    @Override
    protected void initAdapter() {
        adapter = new PfHoldItemAdapter(activity);
    }
}
