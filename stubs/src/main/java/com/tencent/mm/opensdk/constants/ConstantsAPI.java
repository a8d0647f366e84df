// Stand-in for com.tencent.mm.opensdk.constants.ConstantsAPI of the WeChat open SDK (not served
// by any registry): the command types of WeChat's requests and replies.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;
}
