/*
 * A handler callback for b_2 that routes two message codes. Code 1 reports an error using arg1 and
 * the obj string; code 4000 delivers a Bundle. Both first drop pending message 4 on b_2's handler
 * i.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class c implements Handler.Callback
{
  final b_2 a;

  c(b_2 paramOwner)
  {
    this.a = paramOwner;
  }

  public final boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      this.a.i.removeMessages(4);
      com.unionpay.utils.h.b("uppay", "msg error");
      b_2.access$7500(this.a, paramMessage.arg1, (String)paramMessage.obj);
      break;
    case 4000:
      this.a.i.removeMessages(4);
      b_2.access$7600(this.a, (Bundle)paramMessage.obj);
      break;
    default:
      break;
    }
    // Returning false lets the Handler's own handleMessage run after this callback.
    return false;
  }
}
