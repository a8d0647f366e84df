// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI of the WeChat open SDK (not served by any
// registry): the app's link to WeChat. The stand-in is never installed and registers nothing.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();
}
