/*
 * Abstract base for list screens of entrust details for one stock. onCreateView inflates a layout
 * with a stock name and code header. onActivityCreated lets the subclass read its arguments, then
 * builds a ListScreen with this fragment as its ListScreenConfig, shows loading and makes the
 * first request. The base also supplies the adapter, an EntrustDetailAdapter unless createAdapter
 * is overridden, and sets up the RecyclerView with dividers and a vertical linear layout.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.screen.ListScreen;
import com.elveza.android.display.screen.ListScreenConfig;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.EntrustDetailAdapter;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.ui.DividerItemDecoration;

public abstract class PfAdjustDayDetailBaseFragment<M extends PagedRequest> extends PfModelFragment
        implements ListScreenConfig {

    /**
     * Shared fields for subclasses to fill in readArguments; this class does not read them.
     */
    protected String stockCode;
    protected String stockName;
    protected String startDate;
    protected String endDate;

    /**
     * Header views found in onCreateView for subclasses to fill; this class does not set their
     * text.
     */
    protected TextView stockNameView;
    protected TextView stockCodeView;

    /**
     * Delegates to createAdapter so subclasses can override that method with a narrower return
     * type.
     */
    @Override
    public ListAdapter2 onCreateAdapter() {
        return createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.cpf_fragment_adjust_day_detail, container, false);

        stockNameView = (TextView) main.findViewById(R.id.tv_title_stock_name);
        stockCodeView = (TextView) main.findViewById(R.id.tv_title_stock_code);

        return main;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments no ListScreen is built and no request is made.
        if(args == null) {
            return;
        }
        readArguments(args);

        // 展示和请求数据
        ListScreen screen = new ListScreen<>(this);
        // The screen is bound to the fragment's root view before its state view shows loading and
        // its model makes the first request.
        screen.bindView(getView());

        screen.getStateView().showLoading();
        screen.getModel().request();
    }

    /**
     * Called before the ListScreen is built or any request is made.
     */
    protected abstract void readArguments(Bundle args);

    @Override
    public String getHintText() {
        // No hint text is supplied.
        return null;
    }

    public EntrustDetailAdapter createAdapter() {
        return new EntrustDetailAdapter();
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        // Dividers go between rows and after the last row, but not above the first.
        DividerItemDecoration decor = new DividerItemDecoration(1);
        decor.setDividerColor(R.color.em_skin_color_10);
        decor.setDrawFirstEdge(false);
        decor.setDrawLastDivider(true);

        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
