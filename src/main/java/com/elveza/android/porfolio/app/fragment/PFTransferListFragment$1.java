package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.PFTransfer;

import java.util.List;

/**
 * Drives the transfer list and loading view from responses. The flags tell a refresh apart from a
 * get-more page.
 */
class PFTransferListFragment$1 implements ListCallback<DataResponse<List<PFTransfer>>>
{

    PFTransferListFragment$1(PFTransferListFragment pftransferlistfragment)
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
        // No rows means get-more is turned off, the adapter is emptied and a fixed message
        // replaces the list.
        fragment.listView.setGetMoreEnabled(false);
        fragment.listView.onRefreshComplete();
        fragment.transferAdapter.clear();
        fragment.loadingView.showMessage("\u6682\u65E0\u8C03\u4ED3\u6570\u636E");
    }

    @Override
	public void onError(int i, String s, boolean flag)
    {
        // flag true ends a refresh: with no rows the error fills the loading view, otherwise a
        // toast keeps the existing rows visible. flag false only ends get-more.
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
        // Only a refresh hides the loading view. flag1 decides whether further pages may be
        // fetched.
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
