/*
 * Shows a numbered list of UserContribution entries for one key, loaded by ContributionPresenter
 * and drawn by ContributionAdapter inside a HeaderAndFooterRecyclerViewAdapter. onCreateView
 * builds the views and presenter, clears the adapter and starts the first load 100 ms later, and a
 * swipe reloads through onRefresh. The presenter answers through showContributions, showError and
 * showNetworkError, where isRefresh() decides whether a page replaces or extends the list. An
 * empty first page or an error swaps the list for the empty layout and clears the adapter.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.ContributionPresenter;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.view.adapter.ContributionAdapter;
import com.elveza.emlive.view.contract.ContributionView;
import com.elveza.emlive.view.component.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ContributionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ContributionView {

    /**
     * Ten entries per request, passed with key on each refresh.
     */
    int pageSize = 10;
    String key;
    /**
     * Reset to 1 on create and on refresh, but only read as the running counter inside
     * assignNumbers.
     */
    private int pageNo = 1;
    private static final String TAG = ContributionFragment.class.getSimpleName();
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ImageView emptyImage;
    private ContributionAdapter adapter;
    ContributionPresenter presenter;

    private List<UserContribution> contributions;
    /**
     * This wrapper is what the RecyclerView holds, so data changes are notified to it as well as
     * to the inner adapter.
     */
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private View emptyLayout;
    private int type;

    public ContributionFragment() {
    }

    public ContributionFragment(String key, int type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contribution, container, false);

        bindViews(rootView);
        setupViews();

        pageNo = 1;
        adapter.clear();
        adapter.notifyDataSetChanged();
        // The first load is posted 100 ms out with the spinner shown; it runs once per created
        // view, not on each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.refresh(key,pageSize);
            }
        },100);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_contribution);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contribution_swipe_refresh_layout);
        emptyLayout = view.findViewById(R.id.contribution_empty_layout);
        emptyText = (TextView) emptyLayout.findViewById(R.id.tv_empty);
        emptyImage = (ImageView) emptyLayout.findViewById(R.id.img_empty);
    }

    private void setupViews() {
        contributions = new ArrayList<>();
        presenter = new ContributionPresenter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContributionAdapter(getContext(), contributions);
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void showContributions(List<UserContribution> contributions, String tip) {
        refreshLayout.setRefreshing(false);
        this.contributions = contributions;

        // A first page with rows shows the list, numbers the rows and replaces the data, while an
        // empty first page shows the tip. A later page with rows is numbered and appended, and an
        // empty later page changes nothing.
        if (presenter.isRefresh()){
            if (contributions != null && contributions.size() > 0) {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                assignNumbers(contributions);
                adapter.setData(contributions);
                // Both adapters are notified because the RecyclerView observes the wrapper set on
                // it, not the inner adapter.
                adapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
            } else {
                showEmpty(tip, R.drawable.img_gift_default);
            }
        }else {
            if (contributions != null && contributions.size() > 0){
                assignNumbers(contributions);
                adapter.addData(contributions);
                adapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError(String tip) {
        showEmpty(tip, R.drawable.img_gift_default);
    }

    @Override
    public void showNetworkError() {
        showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        emptyText.setText(R.string.network_error);
    }

    @Override
    public void onRefresh() {
        // Only resets the counter and asks for the first page; during a swipe the spinner is
        // already shown by the layout itself.
        pageNo = 1;
        presenter.refresh(key,pageSize);
    }

    private void showEmpty(String tip, int imageResId) {
        // Hides the list behind the empty layout and clears the adapter, so the next refresh
        // starts from no rows.
        refreshLayout.setRefreshing(false);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(imageResId);
        recyclerView.setVisibility(View.GONE);
        emptyText.setText(tip);
        adapter.clear();
    }

    private void assignNumbers(List<UserContribution> contributions) {
        // Numbers each non-null entry from 1 in list order, using pageNo as the counter: for [a,
        // null, b], a gets 1, b gets 2 and pageNo ends at 3.
        pageNo = 1;
        for (int i = 0; i < contributions.size(); i++) {
            if (contributions.get(i) != null) {
                contributions.get(i).setNoId(pageNo++);
            }
        }
    }
}
