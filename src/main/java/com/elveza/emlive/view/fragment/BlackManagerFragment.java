/*
 * Shows a paged list of users from BlackUserPresenter, with pull-to-refresh and adapter-driven
 * load-more. onCreateView binds the views and builds the presenter and adapter. After that,
 * onResume, a swipe or a successful action asks the presenter for the first page, and the
 * adapter's load-more callback asks for the next one. The presenter answers through the
 * UserListView callbacks, where isRefresh() decides whether a result replaces the list (or shows
 * the empty view) or appends rows (or adds an end or network-error footer). The callbacks rely on
 * onCreateView having run, because the presenter, adapter and views are created there.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.BlackUserPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.adapter.UserRelationAdapter;
import com.elveza.emlive.view.contract.UserListView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BlackManagerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, UserListView {
    private static final String TAG = BlackManagerFragment.class.getSimpleName();
    /**
     * The spinner is started by onResume, onRefresh or a swipe, and stopped by the result
     * callbacks, except after a load-more network error.
     */
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Kept from onCreateView to inflate the end and error footers later; it is null until the view
     * exists.
     */
    private LayoutInflater inflater;
    private String targetId;
    /**
     * Starts as the empty list handed to the adapter, then showUsers replaces it with each page
     * the presenter delivers.
     */
    private List<UserSimple> users;
    /**
     * Passed to every refresh and loadMore call and to openLoadMore, so the presenter and adapter
     * share a page of 20.
     */
    private final int pageSize = 20;
    private int delayMillis = 100;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Created in setupViews and released in onDestroy; onResume and the load-more runnable use it
     * without a null check.
     */
    BlackUserPresenter presenter;

    UserRelationAdapter adapter;

    public BlackManagerFragment() {

    }

    public BlackManagerFragment(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_black, container, false);
        this.inflater = inflater;

        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from another screen, reloads the first page after 100
        // ms and shows the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.refresh(pageSize);
            }
        },100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_black);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.black_swipe_refresh_layout);
    }

    private void setupViews() {
        users = new ArrayList<>();
        presenter = new BlackUserPresenter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new UserRelationAdapter(getContext(),R.layout.item_user_relationship,users);
        adapter.setOnLoadMoreListener(this);
        // Enables load-more with a page size of 20; showUsers enables it again after each refresh
        // so that a list stopped by an empty load-more can page again.
        adapter.openLoadMore(pageSize, true);
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        setupEmptyView();
        recyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        // The empty view's text and image are kept so that showEmpty can set the tip and picture
        // per case, such as the content image or the network-error signal image.
        emptyText = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmpty(String tip, int imageResId) {
        emptyText.setText(tip);
        emptyImage.setImageResource(imageResId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showUsers(List<UserSimple> users, String tip) {
        // Keeps only this page; the rows on screen come from what is handed to the adapter below.
        this.users = users;
        refreshLayout.setRefreshing(false);

        if (presenter.isRefresh()){
            if (users != null && users.size() > 0) {
                hideEmpty();
                // Removing footers first clears any end or error footer left by an earlier
                // load-more, and reopening load-more undoes the stop set when a page came back
                // empty.
                adapter.removeAllFooterView();
                adapter.setNewData(users);
                adapter.openLoadMore(pageSize, true);
            } else {
                // An empty first page only replaces the list when there is no empty view or the
                // adapter counts at most one item; with 5 rows showing, itemCount is above 1 and
                // the old rows stay.
                if (adapter.getEmptyView() == null || adapter.getItemCount() <= 1) {
                    adapter.setNewData(new ArrayList<UserSimple>());
                    showEmpty(tip, R.drawable.img_content_default);
                }
            }
        }else {
            if (users != null && users.size() > 0){
                adapter.notifyDataChangedAfterLoadMore(users, true);
            }else {
                // An empty load-more marks the end: load-more is stopped with false, an end footer
                // is added, and the adapter is set again and scrolled to its last position so the
                // footer comes into view.
                adapter.notifyDataChangedAfterLoadMore(false);
                View footerView = inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                adapter.addFooterView(footerView);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }
    @Override
    public void showLoadMoreError(String tip) {
        refreshLayout.setRefreshing(false);

        // At most one item means no user rows are showing, so the tip goes to the empty view;
        // otherwise load-more stops and a retry footer is added.
        if (adapter.getItemCount() <= 1) {
            showEmpty(tip, R.drawable.img_content_default);
        } else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View footerView = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the error footer before retrying keeps a second failure from
                    // stacking another footer below it.
                    adapter.removeAllFooterView();
                    presenter.loadMore(pageSize);
                }
            });
            adapter.addFooterView(footerView);
        }

        // Only after a load-more with more items than headers plus footers is the adapter set
        // again and scrolled to the end, so the new footer is visible.
        if (!presenter.isRefresh() && adapter.getItemCount() > (adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount())) {
            JLog.i("@Jiao loadmore setadapter");
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    @Override
    public void showNetworkError() {
        // A failed first-page load shows the signal image in the empty view; a failed load-more
        // gets a retry footer instead and leaves the spinner as it is.
        if (presenter.isRefresh()){
            refreshLayout.setRefreshing(false);
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        }else {
            adapter.notifyDataChangedAfterLoadMore(false);
            View footerView = inflater.inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.removeAllFooterView();
                    presenter.loadMore(pageSize);
                }
            });
            adapter.addFooterView(footerView);
        }

        if (!presenter.isRefresh()&& adapter.getItemCount() > (adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount())) {
            JLog.i("@Jiao loadmore setadapter");
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }

    @Override
    public void onActionSuccess(String message) {
        // After a successful action the list is redrawn, the first page is reloaded through
        // onRefresh's guard, and the message is shown as a toast.
        adapter.notifyDataSetChanged();
        onRefresh();
        ToastUtil.show(message);
    }

    @Override
    public void showError(String message) {
        Log.e(TAG, message);
        ToastUtil.show(message);
    }

    @Override
    public void onErrorReset(String message) {
        adapter.notifyDataSetChanged();
        Log.e(TAG, message);
        ToastUtil.show(message);
    }

    @Override
    public void showNetworkToast() {
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onNetworkFailure() {
        adapter.notifyDataSetChanged();
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onRefresh() {
        // Skips the request while the presenter reports a load in flight, so a swipe during a
        // running request starts no second one.
        if (presenter != null && !presenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            presenter.refresh(pageSize);
        }
    }

    // Load-more callback from the adapter
    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page after 1000 ms, through a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(pageSize);
            }
        }, 1000);
    }
}
