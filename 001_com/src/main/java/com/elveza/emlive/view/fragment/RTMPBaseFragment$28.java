package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.R;
import com.elveza.live.ui.ToastUtil;
import com.tencent.bugly.crashreport.BuglyLog;

class RTMPBaseFragment$28
  implements Runnable
{
  final RTMPBaseFragment fragment;
  final String messageJson;
  
  RTMPBaseFragment$28(RTMPBaseFragment fragment, String messageJson)
  {
    this.fragment = fragment;
    this.messageJson = messageJson;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void run()
  {
    // Only a type 0 message shows a toast with its content. Bad JSON or a null parse result throws
    // and is logged to Bugly.
    if (this.fragment.isAdded()) {
      try
      {
        UserMessage message = (UserMessage)JsonUtil.fromJson(this.messageJson, UserMessage.class);
        if (message.getType() == 0) {
          ToastUtil.show(String.format(this.fragment.getString(R.string.send_message_failed), new Object[] { message.getContent() }));
        }
      }
      catch (Exception e)
      {
        BuglyLog.e(RTMPBaseFragment.TAG, e.getMessage());
      }
    }
  }
}
