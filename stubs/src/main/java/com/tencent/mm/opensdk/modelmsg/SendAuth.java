// Stand-in for com.tencent.mm.opensdk.modelmsg.SendAuth of the WeChat open SDK (not served by any
// registry): the sign-in through WeChat; its reply carries the code the app trades for a token.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    /** A sign-in request: the scope asked for and the state WeChat hands back. */
    public static class Req extends com.tencent.mm.opensdk.modelbase.BaseReq {

        public String scope;

        public String state;
    }

    public static class Resp extends BaseResp {

        public String code;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
