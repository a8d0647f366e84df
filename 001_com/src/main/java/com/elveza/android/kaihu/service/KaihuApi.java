package com.elveza.android.kaihu.service;

/**
 * The account-opening module's service, as KaihuModule registers it (KaihuApiImpl) for other
 * modules to look up.
 */
public interface KaihuApi {
}
