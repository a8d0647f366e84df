package com.elveza.android.kaihu.api;

import com.elveza.android.kaihu.service.KaihuApi;
import com.elveza.connect.RequestHandle;
import com.elveza.server.kaihu.api.RegistApi;

/**
 * The module's requests, sent through the account server's client (RegistApi).
 */
public class KaihuApiImpl implements KaihuApi {

    private final RegistApi registApi = com.elveza.server.kaihu.api.KaihuApiImpl.getInstance();

    @Override
    public RequestHandle uploadIdentityVideo(String baseUrl, String videoUrl) {
        return registApi.fetchRevisitQaList(baseUrl, videoUrl);
    }
}
