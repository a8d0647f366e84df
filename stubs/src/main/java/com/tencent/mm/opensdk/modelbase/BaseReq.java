// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq of the WeChat open SDK (not served by any
// registry): a request WeChat hands to the app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
