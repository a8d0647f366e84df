/*
 * A TSM connection listener for b_2. On connect it logs and calls b_2.b(). On disconnect it
 * reports through b_2 with its d and e fields, ERROR_NONE and a disconnect message.
 */
package com.unionpay.b;

import android.util.Log;

import com.unionpay.UPSEInfoResp;
import com.unionpay.tsmservice.UPTsmAddon;

final class d
  implements UPTsmAddon.UPTsmConnectionListener
{
  final b_2 a;

  d(b_2 paramOwner)
  {
    this.a = paramOwner;
  }

  public final void onTsmConnected()
  {
    com.unionpay.utils.h.b("uppay", "TsmService connected.");
    this.a.b();
  }

  public final void onTsmDisconnected()
  {
    Log.e("uppay", "TsmService disconnected.");
    b_2.access$7700(this.a, this.a.d, this.a.e, UPSEInfoResp.ERROR_NONE, "Tsm service disconnect");
  }
}
