package com.elveza.android.berlin.impl;

import android.app.Application;

import com.elveza.android.berlin.runtime.SecurityTokenManager;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.provider.ValueProvider;
import com.elveza.plugin.plus.PlusInfoProvider;
import com.elveza.plugin.plus.PlusPopFactory;
import com.elveza.security.api.SecurityEnvService;

/**
 * The shell's security-token service: the token manager is attached to the application and turned
 * on, PlusInfoProviderImpl answers PlusInfoProvider (the tracker's session token) and
 * PlusServiceFactory answers PlusPopFactory (the trade config's plugin host), and the token SDK's
 * event report answers SecurityEnvService (an H5 page's security environment).
 */
public class PlusInfoModule extends Module {

    @Override
    protected void onCreate(Application application) {
        SecurityTokenManager.getInstance().attach(application);
        SecurityTokenManager.getInstance().setEnabled(true);
        registerService(PlusInfoProvider.class, new ValueProvider<PlusInfoProvider>(new PlusInfoProviderImpl()));
        registerService(PlusPopFactory.class, new ValueProvider<PlusPopFactory>(new PlusServiceFactory()));
        // An H5 page's security environment is the token SDK's event report.
        registerService(SecurityEnvService.class, new ValueProvider<SecurityEnvService>(new SecurityEnvService() {
            @Override
            public String getContent() {
                return SecurityTokenManager.getInstance().getDeviceId();
            }
        }));
    }
}
