package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/**
 * The remark names that changed since the last sync; an empty name means the remark was removed.
 */
public class RelatedUserInfoResponse extends Response {

    private List<RelatedUserInfo> relatedUsers;

    public List<RelatedUserInfo> getRelatedUsers() {
        return relatedUsers;
    }
}
