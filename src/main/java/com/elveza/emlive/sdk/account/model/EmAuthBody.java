package com.elveza.emlive.sdk.account.model;

/**
 * The first sign-in of an authorised account: the nickname (URL-encoded) and gender chosen on the
 * authorisation page, with the context and time the account service gave it.
 */
public class EmAuthBody extends BaseLoginBody {
    private String displayName;
    private int uGender;
    private String apiContext;
    private String registerTime;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setuGender(int uGender) {
        this.uGender = uGender;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
