package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

/**
 * The reply to a follow request.
 */
public class AddFollowResponse extends Response {
}
