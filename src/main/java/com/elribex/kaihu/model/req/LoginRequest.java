/*
 * Socket message with Id 10 that carries a token and password in DATA.
 */
package com.elribex.kaihu.model.req;

public class LoginRequest extends BaseRequest {
    public LoginRequest(String token, String password) {
        super(10);
        DATA.put("token", token);
        DATA.put("password", password);
    }
}
