/*
 * Answers the plus plugin's identity queries from SecurityTokenManager, with the device ID as app
 * ID and the G-token as session token, passed on unchanged.
 */
package com.elveza.android.berlin.impl;

import com.elveza.android.berlin.runtime.SecurityTokenManager;
import com.elveza.plugin.plus.PlusInfoProvider;

public class PlusInfoProviderImpl implements PlusInfoProvider {

    @Override
    public String getAppId() {
        return SecurityTokenManager.getInstance().getDeviceId();
    }

    @Override
    public String getSessionToken() {
        return SecurityTokenManager.getInstance().getGToken();
    }

}
