package com.elveza.plugin.plus;

/**
 * Device and session identity the plus plugin sends with its requests.
 */
public interface PlusInfoProvider {
    String getAppId();

    String getSessionToken();
}
