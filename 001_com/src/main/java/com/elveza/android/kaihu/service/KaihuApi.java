package com.elveza.android.kaihu.service;

import com.elveza.connect.RequestHandle;

/**
 * The account-opening module's service, as KaihuModule registers it (KaihuApiImpl) for other
 * modules to look up. Each request returns at once; its outcome arrives later as a KaihuResult
 * event carrying the request's task id.
 */
public interface KaihuApi {

    /** Uploads the recorded identity video (videoUrl) of the password reset; task 30002. */
    RequestHandle uploadIdentityVideo(String baseUrl, String videoUrl);
}
