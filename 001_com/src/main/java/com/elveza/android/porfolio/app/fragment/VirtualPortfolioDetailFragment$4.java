package com.elveza.android.porfolio.app.fragment;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.service.portfolio.bean.PortfolioDetailNewData;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailNewDto;

/**
 * Callback for the portfolio detail request; fills the fragment fields that the later requests
 * read.
 */
class VirtualPortfolioDetailFragment$4
  extends ListCallback<PortfolioDetailNewDto>
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$4(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
  {
    fragment = paramVirtualPortfolioDetailFragment;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onEmpty()
  {
    fragment.showError("暂无数据");
  }

  @Override
  public void onSuccess(boolean paramBoolean1, boolean paramBoolean2)
  {
    // Only the first item is used, and get(0) throws if the list is empty.
    PortfolioDetailNewData localData = (PortfolioDetailNewData)fragment.detailRequest.getData().get(0);
    if (localData == null)
    {
      fragment.showError("");
      return;
    }
    // ownerUid and zuheCode must be set before the owner check and the load below, which read
    // them.
    fragment.ownerUid = localData.getUserid();
    fragment.followState = localData.getIfConserned();
    fragment.zuheCode = localData.getIndexCode();
    VirtualPortfolioDetailFragment.access$11900(fragment, localData);
    // Another user's portfolio: prefer the locally saved position code
    if (!AccountManager.user.getUID().equals(fragment.ownerUid))
    {
      // The key is per owner ("Portfolio_yk_position" + ownerUid); an empty saved value keeps the
      // server's index code.
      String localPosition = PreferenceUtil.getString("Portfolio_yk_position" + fragment.ownerUid, "");
      if (!TextUtils.isEmpty(localPosition)) {
        fragment.zuheCode = localPosition;
      }
    }
    String rateMaxStkName = localData.getRateMaxStkName();
    if (TextUtils.isEmpty(rateMaxStkName))
    {
      // 8 is View.GONE and 0 is View.VISIBLE.
      fragment.stockSettingNameView.setVisibility(8);
    }
    else
    {
      fragment.stockSettingNameView.setVisibility(0);
      fragment.stockSettingNameView.setText(VirtualPortfolioDetailFragment.buildValueHtml("最赚钱股票", rateMaxStkName));
    }
    fragment.showGubaFragment(fragment.ownerUid, fragment.portfolioId);
    // false marks the first load; the reload paths pass true.
    VirtualPortfolioDetailFragment.access$12900(fragment, fragment.zuheCode, fragment.sortType, false);
    fragment.scrollView.postDelayed(new VirtualPortfolioDetailFragment$4$1(this), 10L);
  }

  @Override
  public void onError(int paramInt, String paramString, boolean paramBoolean)
  {
    fragment.showError(paramString);
  }
}
