package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.dto.DiscoverDto;

/**
 * Data callback for the ranking list.
 */
class VirtualPortfolioListFragment$1
  implements ListCallback<DiscoverDto>
{
  final VirtualPortfolioListFragment fragment;

  VirtualPortfolioListFragment$1(VirtualPortfolioListFragment paramVirtualPortfolioListFragment)
  {
    fragment = paramVirtualPortfolioListFragment;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onEmpty()
  {
    fragment.listView.setGetMoreEnabled(false);
    fragment.listView.onRefreshComplete();
    fragment.adapter.notifyDataSetChanged();
    fragment.loadingView.showMessage("暂无数据");
  }

  @Override
  public void onError(int paramInt, String paramString, boolean paramBoolean)
  {
    // When true, the error ends a refresh: the message replaces an empty list, or shows as a toast
    // over existing rows. Otherwise only the load-more footer is marked failed.
    if (paramBoolean)
    {
      fragment.listView.setGetMoreEnabled(false);
      fragment.listView.onRefreshComplete();
      if (fragment.adapter.isEmpty())
      {
        fragment.loadingView.showMessage(paramString);
        return;
      }
      ToastUtil.show(fragment.getActivity(), paramString);
      return;
    }
    fragment.listView.onGetMoreFailed();
  }

  @Override
  public void onSuccess(boolean paramBoolean1, boolean paramBoolean2)
  {
    // Only a refresh hides the loading view. The second flag turns load-more on or off.
    if (paramBoolean1)
    {
      fragment.loadingView.hide();
      fragment.listView.onRefreshComplete();
    }
    fragment.adapter.notifyDataSetChanged();
    fragment.listView.setGetMoreEnabled(paramBoolean2);
  }
}
