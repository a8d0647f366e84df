/*
 * Gives the account layer SecurityTokenManager's G-token, returning an empty string instead of
 * null.
 */
package com.elveza.android.berlin.impl;

import com.elveza.account.callback.TokenProvider;
import com.elveza.android.berlin.runtime.SecurityTokenManager;

public class AccountInfoProvider implements TokenProvider {

    @Override
    public String getToken() {
        final String token = SecurityTokenManager.getInstance().getGToken();
        return token == null ? "" : token;
    }
}
