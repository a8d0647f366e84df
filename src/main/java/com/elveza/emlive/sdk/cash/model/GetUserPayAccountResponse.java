package com.elveza.emlive.sdk.cash.model;

/**
 * The cash service's answer with the pay account the user withdraws to: result 1 with the
 * account, or its message.
 */
public class GetUserPayAccountResponse {
    private int result;
    private String message;
    private PayAccount data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public PayAccount getData() {
        return data;
    }

    /** The holder's identity (name, certificate number) and the Alipay account and its name. */
    public static class PayAccount {
        private String certificateName;
        private String certificateNo;
        private String payAccountNo;
        private String payAccountName;

        public String getCertificateName() {
            return certificateName;
        }

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getPayAccountNo() {
            return payAccountNo;
        }

        public String getPayAccountName() {
            return payAccountName;
        }
    }
}
