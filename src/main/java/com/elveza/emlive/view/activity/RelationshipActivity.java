/*
 * Shows a paged, pull-to-refresh list of users for one relationship type and user id, both read
 * from the launching intent. The presenter does the loading and calls back through the view
 * contract. onCreate builds the presenter and asks for data. onResume reloads after a short delay
 * while the presenter is still on its first page, and a swipe refresh reloads too. Scrolling to
 * the bottom asks for the next page only when the presenter reports the current page full. Each
 * callback either replaces the list, appends to it, shows the empty or no-network tip, or switches
 * the footer state, with retry wired into the footer.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.presenter.impl.RelationshipPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.adapter.RelationshipAdapter;
import com.elveza.emlive.view.contract.RelationshipView;
import com.elveza.emlive.view.component.recyclerview.EndlessRecyclerOnScrollListener;
import com.elveza.emlive.view.component.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.elveza.emlive.view.component.recyclerview.LoadingFooter;
import com.elveza.emlive.view.component.recyclerview.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

public class RelationshipActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RelationshipView {
    private static final String tag = RelationshipActivity.class.getSimpleName();

    RelationshipPresenter presenter;

    String relationshipType;
    String userId;

    private RelationshipAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;

    RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;

    private ImageView noContentTipImage;
    private TextView noContentTipText;

    /**
     * Footer retry sets the footer back to Loading and asks the presenter for the page again. It
     * is attached to the footer only in the TheEnd and NetWorkError cases below.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(RelationshipActivity.this, recyclerView, 50,
                    LoadingFooter.State.Loading, null);
            presenter.loadPage(relationshipType, userId);
        }
    };

    protected EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore() {
            // Returns early while a load is already showing in the footer, so repeated scroll
            // events at the bottom do not issue duplicate loadMore calls.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // A full current page means more may follow. A short page means the list is complete,
            // so the footer shows TheEnd without any request.
            if (presenter.isCurrentPageFull()) {
                RecyclerViewStateUtils.setFooterViewState(RelationshipActivity.this, recyclerView,
                        50, LoadingFooter.State.Loading, null);
                presenter.loadMore(relationshipType, userId);
            } else {
                RecyclerViewStateUtils.setFooterViewState(RelationshipActivity.this, recyclerView,
                        50, LoadingFooter.State.TheEnd, null);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras stay null when absent; a null type matches none of the type checks in this
        // class, so no title, analytics page or session order is set.
        if (getIntent() != null) {
            relationshipType = getIntent().getStringExtra("relationshipType");
            userId = getIntent().getStringExtra("userId");
        }

        Log.d(tag, "RelationshipActivity type:" + relationshipType);
        setContentView(R.layout.activity_relationship);
        presenter = new RelationshipPresenter(this);
        presenter.loadData(relationshipType, userId);


        if ("fans".equals(relationshipType)) {
            sessionData.setSessionOrder("");
        } else if ("follow".equals(relationshipType)) {
            sessionData.setSessionOrder("");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Delayed by 100 ms and gated on isFirstPage, so coming back to the screen reloads only
        // when the user has not paged further. It uses refreshLayout, so initViews must have run
        // before this fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter.isFirstPage()) {
                    refreshLayout.setRefreshing(true);
                    presenter.loadData(relationshipType, userId);
                }
            }
        }, 100L);

        // Paired with the pageEnd calls in onPause for the same two types.
        if ("fans".equals(relationshipType)) {
            AnalyticsManager.pageStart("");
        } else if ("follow".equals(relationshipType)) {
            AnalyticsManager.pageStart("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ("fans".equals(relationshipType)) {
            AnalyticsManager.pageEnd("");
        } else if ("follow".equals(relationshipType)) {
            AnalyticsManager.pageEnd("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is checked for null because it is only created in initListeners.
        presenter.release();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setTitleConfig() {
        // Matched case-insensitively here, while the lifecycle methods compare exactly; any other
        // value leaves the title unset.
        if (relationshipType != null && !relationshipType.isEmpty()) {
            if (relationshipType.equalsIgnoreCase("fans")) {
                setTitleRes(R.string.fan);
            } else if (relationshipType.equalsIgnoreCase("follow")) {
                setTitleRes(R.string.followed);
            }
        }
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.user_relationship_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        noContentTipImage = (ImageView) findViewById(R.id.no_content_tipImage);
        noContentTipText = (TextView) findViewById(R.id.no_content_tipText);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_list);
        // Drives paging through scrollListener's onLoadMore whenever the list reaches its end.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initListeners() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        noContentTipText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The list adapter starts empty and is wrapped so RecyclerViewStateUtils can attach a
        // footer. After data changes, both adapters are notified.
        adapter = new RelationshipAdapter(this, new ArrayList<>(), relationshipType);
        headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(headerAndFooterAdapter);
    }

    @Override
    public void onDataLoaded(List<UserSimple> data, boolean isFirstPage, String emptyTip) {
        Log.d(tag, "RelationshipActivity onLoadDataSuccess:" + data.size());
        // Branches first on the presenter's own first-page flag. The isFirstPage argument then
        // splits first-page deliveries. When it is true, only a non-empty list is applied, and the
        // spinner and tip are left alone. When it is false, the spinner stops, and an empty list
        // shows emptyTip and clears the adapter.
        if (presenter.isFirstPage()) {
            if (isFirstPage) {
                if (data != null && data.size() > 0) {
                    // 有数据
                    noContentTipText.setVisibility(View.GONE);
                    noContentTipImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    headerAndFooterAdapter.notifyDataSetChanged();
                }
            } else {
                refreshLayout.setRefreshing(false);
                if (data != null && data.size() > 0) {
                    // 有数据
                    noContentTipText.setVisibility(View.GONE);
                    noContentTipImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    headerAndFooterAdapter.notifyDataSetChanged();
                } else {
                    // 无数据
                    noContentTipImage.setVisibility(View.VISIBLE);
                    noContentTipText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    noContentTipText.setText(emptyTip);

                    adapter.clear();
                }
            }
        } else {
            // Later pages are appended to what is already shown. An empty page switches the footer
            // to TheEnd with the retry listener, so a tap asks again.
            if (data != null && data.size() > 0) {
                // 有数据
                adapter.addData(data);
                adapter.notifyDataSetChanged();

                headerAndFooterAdapter.notifyDataSetChanged();
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(this, recyclerView, 50,
                        LoadingFooter.State.TheEnd, retryClickListener);
            }
        }
    }

    @Override
    public void onSetupComplete() {
        // Treated as a network failure. On the first page it stops the spinner and shows the
        // no-network tip. On later pages it only switches the footer to NetWorkError with retry.
        if (presenter.isFirstPage()) {
            refreshLayout.setRefreshing(false);
            noContentTipImage.setVisibility(View.VISIBLE);
            noContentTipText.setText(R.string.no_network_tip);
            noContentTipText.setVisibility(View.VISIBLE);
        } else {
            // 网络错误
            RecyclerViewStateUtils.setFooterViewState(this, recyclerView, 50,
                    LoadingFooter.State.NetWorkError, retryClickListener);
        }
    }

    @Override
    public void onRefresh() {
        // The same loadData call as in onCreate and onResume; the layout's own spinner is already
        // showing when this is called.
        presenter.loadData(relationshipType, userId);
    }
}
