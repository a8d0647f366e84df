package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.List;

class UserPortfolioListFragment$3 implements ListCallback<DataResponse<List<Portfolio>>>
{
  final UserPortfolioListFragment fragment;

  UserPortfolioListFragment$3(UserPortfolioListFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  @Override
  public void onSuccess(boolean refresh, boolean hasMore)
  {
    this.fragment.accountNumText.setVisibility(0);
    this.fragment.accountNumText.setText(UserPortfolioListFragment.buildCountText("" + this.fragment.listAdapter.getCount()));
    if (AccountManager.user.getUID().equals(this.fragment.userId))
    {
      this.fragment.bottomBar.setVisibility(0);
      this.fragment.followHintView.setVisibility(8);
    }
    else
    {
      this.fragment.bottomBar.setVisibility(8);
      this.fragment.followHintView.setVisibility(8);
    }
    this.fragment.pullList.onRefreshComplete();
    this.fragment.listAdapter.notifyDataSetChanged();
    this.fragment.loadingView.hide();
  }

  @Override
  public void onError(int status, String message, boolean refresh)
  {
    this.fragment.pullList.onRefreshComplete();
    if (this.fragment.listAdapter.isEmpty())
    {
      this.fragment.bottomBar.setVisibility(8);
      this.fragment.followHintView.setVisibility(8);
      this.fragment.loadingView.showMessage(message);
      return;
    }
    this.fragment.loadingView.hide();
    ToastUtil.showToast(this.fragment.getActivity(), message);
  }

  @Override
  public void onEmpty()
  {
    this.fragment.pullList.onRefreshComplete();
    this.fragment.listAdapter.notifyDataSetChanged();
    this.fragment.accountNumText.setVisibility(8);
    if (AccountManager.user.getUID().equals(this.fragment.userId))
    {
      this.fragment.loadingView.hide();
      this.fragment.bottomBar.setVisibility(8);
      this.fragment.followHintView.show(true);
      return;
    }
    this.fragment.bottomBar.setVisibility(8);
    this.fragment.followHintView.setVisibility(8);
    this.fragment.loadingView.showMessage("");
  }
}
