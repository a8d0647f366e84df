package com.elveza.service.hk.trade.request;

/**
 * The customer query (request code 4001, as the login verification): account type, account and
 * trade password.
 */
public class CustomerInfoRequest extends HkLoginVerifyRequest {

    public CustomerInfoRequest(String userIdLx, String userId, String jymm) {
        super(userIdLx, userId, jymm, null, null, null);
    }
}
