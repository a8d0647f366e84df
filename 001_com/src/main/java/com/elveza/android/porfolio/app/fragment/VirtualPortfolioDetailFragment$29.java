package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.PortfolioManager;

/**
 * Follow button click handler; the button's Boolean tag holds whether this portfolio is currently
 * followed.
 */
class VirtualPortfolioDetailFragment$29
  implements View.OnClickListener
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$29(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
  {
    fragment = paramVirtualPortfolioDetailFragment;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    EMLogEvent.logClick(paramView, "tzzh.guanzhu");
    // Unboxing throws if the tag was never set before the first click.
    boolean followed = (Boolean)fragment.followButton.getTag();
    VirtualPortfolioDetailFragment.access$13300(fragment, true);
    if (followed)
    {
      // When not logged in, the state is only saved locally as "0" and logged as event 5, with no
      // server call.
      if (!CodeValidator.isLoggedIn())
      {
        PortfolioManager.getInstance().saveFollowState(fragment.context, fragment.portfolioId, "0");
        PortfolioEventLogger.log((short)5, fragment.portfolioId);
        VirtualPortfolioDetailFragment.access$17800(fragment, "取消关注成功");
        return;
      }
      fragment.refreshFollowStatus();
      return;
    }
    // Same local-only path for following: saved as "1" and logged as event 4.
    if (!CodeValidator.isLoggedIn())
    {
      PortfolioManager.getInstance().saveFollowState(fragment.context, fragment.portfolioId, "1");
      PortfolioEventLogger.log((short)4, fragment.portfolioId);
      VirtualPortfolioDetailFragment.access$18000(fragment, "添加关注成功");
      return;
    }
    fragment.followRequest.request();
  }
}
