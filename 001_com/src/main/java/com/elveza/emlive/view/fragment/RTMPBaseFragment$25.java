package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class RTMPBaseFragment$25
  implements View.OnClickListener
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$25(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(View view)
  {
    // Without an anchor there is nothing to follow, so this returns before the loading state
    // shows.
    if ((this.fragment.channel == null) || (this.fragment.channel.getAnchor() == null)) {
      return;
    }
    this.fragment.followButton.showLoading();
    // A followed anchor is unfollowed; otherwise it is followed, and isDanmuEnabled is set if it
    // was off. initExtras runs either way.
    if (this.fragment.channel.getAnchor().isIsFollow())
    {
      this.fragment.channelPresenter.unfollow();
    }
    else if (!this.fragment.isDanmuEnabled)
    {
      this.fragment.channelPresenter.follow(this.fragment.channelId);
      this.fragment.isDanmuEnabled = true;
    }
    else
    {
      this.fragment.channelPresenter.follow(this.fragment.channelId);
    }
    this.fragment.initExtras();
  }
}
