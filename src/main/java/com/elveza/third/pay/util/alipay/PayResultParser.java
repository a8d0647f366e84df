package com.elveza.third.pay.util.alipay;

import android.text.TextUtils;

/**
 * Reads the string the Alipay client returns, made of sections like
 * {@code resultStatus={9000};memo={...};result={...}}: the status code, and the result text that
 * holds the order's key="value" pairs joined by '&'.
 */
public class PayResultParser {

    private String resultStatus = "";
    private String memo = "";
    private String resultMessage = "";

    public void parse(String rawResult) {
        resultStatus = "";
        memo = "";
        resultMessage = "";
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String section : rawResult.split("\\};")) {
            if (section.startsWith("resultStatus=")) {
                resultStatus = valueOf(section, "resultStatus");
            } else if (section.startsWith("memo=")) {
                memo = valueOf(section, "memo");
            } else if (section.startsWith("result=")) {
                resultMessage = valueOf(section, "result");
            }
        }
    }

    private static String valueOf(String section, String key) {
        String prefix = key + "={";
        if (!section.startsWith(prefix)) {
            return "";
        }
        String value = section.substring(prefix.length());
        return value.endsWith("}") ? value.substring(0, value.length() - 1) : value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * The client marks a completed payment with success="true" next to the signature; a result
     * without both is not taken as paid.
     */
    public boolean isVerified() {
        return resultMessage.contains("success=\"true\"") && resultMessage.contains("sign=");
    }
}
