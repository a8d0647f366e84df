package com.elveza.emlive.view.fragment;

import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.component.ChatLayout;
import com.jiongbull.jlog.JLog;

class RTMPBaseFragment$20
  implements ChatLayout.MsgListener
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$20(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClickSwitch()
  {
    // The session order picks the statistics event; other orders, or null sessionData, log
    // nothing.
    if ((this.fragment.sessionData != null) && ("page.zbzbj".equals(this.fragment.sessionData.getSessionOrder()))) {
      StatisticsManager.getInstance().logEvent("zbzbj.dm");
    } else if ((this.fragment.sessionData != null) && ("page.kzbj".equals(this.fragment.sessionData.getSessionOrder()))) {
      StatisticsManager.getInstance().logEvent("kzbj.dm");
    }
  }
  
  public void onShowTextMsg()
  {
    // Sets hasResumed so that the next keyboard show in RTMPBaseFragment$19 runs its one-time
    // step.
    this.fragment.hasResumed = true;
    if ((this.fragment.sessionData != null) && ("page.zbzbj".equals(this.fragment.sessionData.getSessionOrder()))) {
      StatisticsManager.getInstance().logEvent("zbzbj.fy");
    }
  }
  
  public void onSendTextMsg(String text)
  {
    // Text is sent as the JSON of a UserMessage with type 0; with no roomPresenter, it is only
    // logged and dropped.
    if (this.fragment.roomPresenter != null)
    {
      UserMessage message = new UserMessage();
      message.setType(0);
      message.setContent(text);
      this.fragment.roomPresenter.sendMessage(this.fragment.channelId, JsonUtil.toJson(message));
    }
    else
    {
      JLog.wtf("messagePresenter is null send msg fail");
      Log.d(RTMPBaseFragment.TAG, "IM not enter channel, send msg fail");
    }
  }
  
  public void onSendDanmuMsg(String text)
  {
    // Danmu goes through channelPresenter, which must be non-null here.
    this.fragment.channelPresenter.sendDanmu(text, this.fragment.channelId);
  }
}
