/*
 * Shows a pull-to-refresh list of one portfolio's transfer records, loaded by a
 * PortfolioTransferRequest. onViewCreated runs first: it finds the views, hides the loading view,
 * builds the adapter and request, and binds the adapter to the request's data list.
 * onActivityCreated then takes the Portfolio argument, shows the loading view and sends the first
 * request. TransferListCallback turns empty, error and success replies into list, adapter and
 * loading-view updates in the same way as the component list.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PortfolioTransferRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.PFTransfer;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.List;

public class PFTransferListFragment extends PortfolioModelFragment
{

    public PFTransferListFragment()
    {
        // Built in the constructor so refreshListener and transferCallback are non-null when
        // onViewCreated passes them on.
        refreshListener = new PFTransferRefreshListener(this, null);
        portfolio = null;
        transferCallback = new TransferListCallback(this);
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
            return;
        } else
        {
            return;
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.pf_fragment_transfer_list, viewgroup, false);
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        Bundle bundle1 = getArguments();
        if (bundle1 != null)
            portfolio = (Portfolio)bundle1.getParcelable("arg_data_pf");
        // A missing arguments bundle or a missing arg_data_pf entry closes the host activity
        // before any request is sent.
        if (portfolio == null)
        {
            getActivity().finish();
            return;
        } else
        {
            // Relies on onViewCreated having set loadingView and transferRequest, which the
            // fragment lifecycle guarantees by running it first.
            loadingView.showLoading();
            transferRequest.setAccount(portfolio.getZjzh());
            transferRequest.send();
            return;
        }
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        listView = (PullToRefreshListView)view.findViewById(R.id.list);
        loadingView = (PfLoadingView)view.findViewById(R.id.loading);
        // Unlike the component list, the loading view starts as View.GONE (8) here;
        // onActivityCreated then calls showLoading on it.
        loadingView.setVisibility(8);
        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        // Get-more stays off until a success callback passes flag1 true.
        listView.setGetMoreEnabled(false);
        listView.setOnRefreshListener(refreshListener);
        transferAdapter = new PFTransferAdapter(this, view.getContext());
        transferRequest = new PortfolioTransferRequest(transferCallback);
        addModel(transferRequest);
        // The adapter reads the request's data list directly; the callback below only calls
        // notifyDataSetChanged and never hands it items.
        transferAdapter.setData(transferRequest.getDataList());
        // Pull-to-refresh and the loading view's reload action share one listener.
        loadingView.setOnReloadListener(refreshListener);
        listView.setAdapter(transferAdapter);
    }

    PullToRefreshListView listView;
    PfLoadingView loadingView;
    PFTransferAdapter transferAdapter;
    PortfolioTransferRequest transferRequest;
    private PFTransferRefreshListener refreshListener;
    Portfolio portfolio;
    private ListCallback<DataResponse<List<PFTransfer>>> transferCallback;

    static class TransferListCallback implements ListCallback<DataResponse<List<PFTransfer>>>
    {

        TransferListCallback(PFTransferListFragment pftransferlistfragment)
        {
            fragment = pftransferlistfragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
    	public void onEmpty()
        {
            // An empty reply turns off get-more, ends the refresh, clears the adapter and puts a
            // fixed message in the loading view.
            fragment.listView.setGetMoreEnabled(false);
            fragment.listView.onRefreshComplete();
            fragment.transferAdapter.clear();
            fragment.loadingView.showMessage("\u6682\u65E0\u8C03\u4ED3\u6570\u636E");
        }

        @Override
    	public void onError(int i, String s, boolean flag)
        {
            // With flag true, the error goes to the loading view only when no rows are left,
            // otherwise to a toast so the rows stay visible; with flag false the list is just
            // redrawn and the refresh ended.
            if (flag)
            {
                fragment.listView.onRefreshComplete();
                fragment.listView.setGetMoreEnabled(false);
                fragment.transferAdapter.notifyDataSetChanged();
                if (fragment.transferAdapter.isEmpty())
                    fragment.loadingView.showMessage(s);
                else
                    ToastUtil.show(fragment.getActivity(), s);
            } else
            {
                fragment.transferAdapter.notifyDataSetChanged();
                fragment.listView.onRefreshComplete();
            }
        }

        @Override
    	public void onSuccess(boolean flag, boolean flag1)
        {
            // Only when flag is true are the refresh ended and the loading view hidden; flag1 sets
            // get-more on every success, so paging continues only while it is true.
            if (flag)
            {
                fragment.listView.onRefreshComplete();
                fragment.loadingView.hide();
            }
            fragment.transferAdapter.notifyDataSetChanged();
            fragment.listView.setGetMoreEnabled(flag1);
        }

        final PFTransferListFragment fragment;
    }
}
