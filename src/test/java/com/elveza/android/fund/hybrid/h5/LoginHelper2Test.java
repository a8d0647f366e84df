/*
 * Builds third-party sign-in requests through LoginHelper2.buildThirdPartyLoginRequest and parses
 * each body as JSON. For WEIXIN the OpenId and At fields come from the WeChat preferences file,
 * not from the arguments. For QQ the OpenId is the second argument. The @After hook clears those
 * preferences so stored values do not carry into the next test.
 */
package com.elveza.android.fund.hybrid.h5;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.weixin.WeChatShareHelper;
import com.elveza.android.network.http.TextRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The third-party sign-in request of the H5 pages' login: a WeChat sign-in sends the union id and
 * token that WeChat's sign-in stored (the caller's account name is ignored); another account type
 * sends the caller's account name.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelper2Test {

    /**
     * Opens the preferences file by WeChatShareHelper.PREFS_NAME, the one that clearWeixinPrefs
     * empties after each test.
     */
    private SharedPreferences weixinPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(WeChatShareHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void forgetTheSignIn() {
        WeChatShareHelper.clearWeixinPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWeChatSignInSendsTheStoredUnionIdAndToken() throws Exception {
        // apply updates the in-memory preferences at once, so the request built next already sees
        // both values.
        weixinPrefs().edit().putString("unionid", "u-778").putString("access_token", "tok-1").apply();
        // The second argument would be the OpenId for other types; the assertions below show the
        // stored union id is sent instead.
        TextRequest request = LoginHelper2.buildThirdPartyLoginRequest(FundConst.ServerLevelCodes.WEIXIN, "ignored", "张三");
        JSONObject body = new JSONObject(request.body);
        // ThirdAccountType is sent as the string 500 for WEIXIN and as 100 for QQ.
        assertEquals("500", body.getString("ThirdAccountType"));
        assertEquals("u-778", body.getString("OpenId"));
        assertEquals("tok-1", body.getString("At"));
    }

    @Test
    public void aQqSignInSendsTheCallersAccountName() throws Exception {
        TextRequest request = LoginHelper2.buildThirdPartyLoginRequest(FundConst.ServerLevelCodes.QQ, "qq-open-1", "李四");
        JSONObject body = new JSONObject(request.body);
        assertEquals("100", body.getString("ThirdAccountType"));
        // For QQ the OpenId is the second argument as passed; no stored value is involved.
        assertEquals("qq-open-1", body.getString("OpenId"));
    }
}
