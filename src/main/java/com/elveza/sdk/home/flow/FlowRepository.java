/*
 * Contract for home-flow data access. Each fetch method starts a request and returns a
 * RequestHandle for it. markRead records the id of an item already seen, and getReadIds reads
 * those ids back.
 */
package com.elveza.sdk.home.flow;

import com.elveza.connect.RequestHandle;

import java.util.Set;

public interface FlowRepository {

    RequestHandle fetchFlow(String uri);

    RequestHandle fetchList(String uid, String deviceId, String versionName, int pi, int ps, String type);


	RequestHandle fetchDetail(String promptName, String venusToken, String uid, String pageType, String pageId);


	RequestHandle fetchExtra(String promptName, String venusToken, String uid, String pageType, String pageId);

    void markRead(String key);

	Set<String> getReadIds();

	RequestHandle fetchHomeFlow();
}
