/*
 * Contract for user requests: four asynchronous methods return a RequestHandle, while
 * requestUserSync blocks and returns the server Response directly.
 */
package com.elveza.emlive.sdk.user.service;

import com.elveza.emlive.sdk.Response;
import com.elveza.connect.RequestHandle;

public interface UserApi {
    Response requestUserSync(String uid, String ctoken, String utoken, int type, String content);

    RequestHandle requestUserAction(String userId);

    RequestHandle requestFollow(String userId, int followStatus);

    RequestHandle requestUserInfo(String userId, String targetUids, int gtype);

    RequestHandle requestUserInfoById(String userId);
}
