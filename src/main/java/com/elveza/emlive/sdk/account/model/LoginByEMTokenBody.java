package com.elveza.emlive.sdk.account.model;

/**
 * A sign-in with the tokens of the app's own account.
 */
public class LoginByEMTokenBody extends BaseLoginBody {
    private String eMCToken;
    private String eMUToken;

    public void seteMCToken(String eMCToken) {
        this.eMCToken = eMCToken;
    }

    public void seteMUToken(String eMUToken) {
        this.eMUToken = eMUToken;
    }
}
