package com.elveza.emlive.sdk;

import android.text.TextUtils;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters every live API request carries: the platform and, once an account is signed in, its
 * tokens.
 */
public class BaseApi {

    protected static Map<String, Object> createBaseParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("plat", "Android");
        Account account = AccountManager.getAccount2();
        if (account != null) {
            addStringParam(params, "ctoken", account.getCtoken());
            addStringParam(params, "utoken", account.getUtoken());
        }
        return params;
    }

    /** An empty value is left out. */
    protected static void addStringParam(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /** A negative value means none and is left out. */
    protected static void addIntParam(Map<String, Object> params, String key, int value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }
}
