// Stand-in for the social SDK's WeChat link holder: hands out the WeChat stand-in's link.
package com.vellebex.android.socialsdk;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class d {

    public static IWXAPI a() {
        return WXAPIFactory.createWXAPI(null, "", false);
    }
}
