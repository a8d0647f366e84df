package com.elveza.emlive.sdk.account.model;

/** The answer to a request for the QQ sign-in page: code 0 with the page's address, else msg. */
public class GetLoginUrlForQQResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String thirdPartyLoginUrl;

        public String getThirdPartyLoginUrl() {
            return thirdPartyLoginUrl;
        }
    }
}
