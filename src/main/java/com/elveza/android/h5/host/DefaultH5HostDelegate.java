package com.elveza.android.h5.host;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.callback.AccountProvider;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.callback.JsBridgeHandler;
import com.elveza.android.lib.modules.Modules;

/**
 * The H5HostDelegate service (registered by H5Module). The modules' factories and providers go to
 * H5Manager; the page itself (fragment, activity intent, integral manager) comes from the
 * H5ActivityHost service that the shell registers (H5ModuleFactory).
 */
public class DefaultH5HostDelegate implements H5HostDelegate {

    private H5ActivityHost pageHost() {
        H5ActivityHost host = Modules.getService(H5ActivityHost.class);
        if (host == null) {
            throw new IllegalStateException("no H5ActivityHost registered");
        }
        return host;
    }

    @Override
    public EastmoenyBaseH5Fragment getFragment() {
        return pageHost().getFragment();
    }

    @Override
    public Intent getIntent() {
        return pageHost().getIntent();
    }

    @Override
    public Class getFragmentClass() {
        return pageHost().getFragmentClass();
    }

    @Override
    public void setClientFactory(H5ClientFactory factory) {
        H5Manager.getInstance().registerJsMethods(factory);
    }

    @Override
    public IH5IntegralManager getIntegralManager() {
        return pageHost().getIntegralManager();
    }

    @Override
    public void setAccountProvider(AccountProvider accountProvider) {
        H5Manager.getInstance().setClientCallback(accountProvider);
    }

    @Override
    public void setJsBridgeHandler(JsBridgeHandler jsBridgeHandler) {
        H5Manager.getInstance().setJsBridgeHandler(jsBridgeHandler);
    }

    @Override
    public Intent getLaunchIntent() {
        return getIntent();
    }

    @Override
    public Intent createIntent(Context from) {
        return pageHost().createIntent(from);
    }

    @Override
    public Intent createPlainIntent() {
        return getIntent();
    }
}
