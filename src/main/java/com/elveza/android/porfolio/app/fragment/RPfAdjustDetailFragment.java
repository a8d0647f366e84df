/*
 * Lists one account's adjust records in a RecyclerView driven by RecyclerListPresenter, with this
 * fragment as its contract. The fragment supplies the adapter, the RecyclerView setup and the
 * request, and receives load results back. Selection changes in the adapter ask the presenter to
 * redraw, and a row's detail action opens the per-stock adjust screen.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.list.RecyclerListContract;
import com.elveza.android.display.list.RecyclerListPresenter;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustDetailMultiAdapter;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.request.PfAdjustItemLoader;
import com.elveza.android.ui.DividerItemDecoration;

public class RPfAdjustDetailFragment extends PfModelFragment implements RecyclerListContract {

    private String uid;
    private String zjzh;

    private RecyclerListPresenter<PfAdjustItemLoader, AdjustDetailMultiAdapter> presenter;

    @Override
    public PagedRequest createRequest(ListCallback listener) {
        return createDetailPresenter(listener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rpf_fragment_adjust_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // uid and zjzh are read before the presenter is built, because createAdapter and
        // createDetailPresenter use them and are reached through the contract methods.
        Bundle arguments = getArguments();
        if (arguments != null) {
            uid = arguments.getString("uid");
            zjzh = arguments.getString("zjzh");
        }

        presenter = new RecyclerListPresenter<>(this);
        presenter.bindView(getView());

        // The first load starts here behind the loading view, once the presenter is bound to the
        // fragment's view.
        presenter.getLoadingView().showLoading();
        presenter.getLoader().load();
    }

    @Override
    public ListAdapter2 createListAdapter() {
        return createAdapter();
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        DividerItemDecoration decor = new DividerItemDecoration(1);
        decor.setDividerColor(R.color.em_skin_color_10);
        // Dividers are drawn between rows and after the last row, but not before the first.
        decor.setDrawFirstEdge(false);
        decor.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public AdjustDetailMultiAdapter createAdapter() {
        AdjustDetailMultiAdapter result = new AdjustDetailMultiAdapter();
        result.setUid(uid);
        result.setListener(new AdjustDetailMultiAdapter.AdjustActionListener() {
            @Override
            public void onSelectionChanged() {
                presenter.notifyDataChanged();
            }

            @Override
            public void onDetailClick(String stockName, String stockCode) {
                // Passes uid and zjzh from the arguments along with the tapped stock.
                PfNavigator.openAdjustDayDetail(getContext(), uid, zjzh, stockName, stockCode);
            }
        });
        return result;
    }

    public PfAdjustItemLoader createDetailPresenter(ListCallback listener) {
        PfAdjustItemLoader result = new PfAdjustItemLoader(listener);
        // The request is keyed by the account id only; the second parameter is null.
        result.setParams(zjzh, null);
        getModelManager().addHandler(result);
        return result;
    }

    @Override
    public String getEmptyText() {
        return null;
    }

    @Override
    public void onSuccess(boolean isRefresh, boolean hasMoreData, boolean isEmpty) {
        // After a refresh the list returns to the top; later pages keep the scroll position.
        if (isRefresh) {
            presenter.getRecyclerHelper().scrollToTop();
        }
    }

    @Override
    public void onError(int errCode, String errMsg, boolean isRefresh) {

    }

    @Override
    public void onNoData() {

    }
}
