package com.elveza.service.portfolio.bean;

/**
 * Whether a portfolio's hold changes are pushed to the user, with the portfolio's name and its
 * creation date (yyyyMMdd), filled by Gson. Only the exact text "1" in pushHoldMsg counts as on.
 */
public class PfPushState {
    private String pushHoldMsg;
    private String pfName;
    private String createTime;

    public boolean isOn() {
        return "1".equals(pushHoldMsg);
    }

    public String getPfName() {
        return pfName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
