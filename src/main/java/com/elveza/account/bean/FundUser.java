/*
 * Holds one account session's four credentials plus binding, ad-id and title-display state in a
 * mutable object. setToken writes all four credentials together, isValidToken accepts them only
 * when every one is non-empty, and cloneUser copies just those four from another instance.
 * clearState and clearUnsrInfo reset the two groups separately, so a caller can drop binding state
 * while keeping credentials, or the reverse.
 */
package com.elveza.account.bean;

import android.text.TextUtils;

public class FundUser {
    private String ctoken;

    private String utoken;

    private String mobileKey;

    private String customerNo;

    private String mBindAccount = "";

    /**
     * -1 is the starting value before any binding is recorded, and clearState puts it back.
     */
    private int mBindState = -1; // 绑定状态

    private String mAdid = "";

    private boolean isSpacileTitle = false; // 是否需要显示特殊标题

    /**
     * Token设置，一次性设置所有token
     * 
     * @param ctoken
     *            cToken
     * @param utoken
     *            uToken
     * @param mobileKey
     *            手机识别标识
     * @param customerNo
     *            客户号
     */
    public void setToken(String ctoken, String utoken, String mobileKey, String customerNo) {
        this.ctoken = ctoken;
        this.utoken = utoken;
        this.mobileKey = mobileKey;
        this.customerNo = customerNo;
    }

    /**
     * 获取cToken
     * 
     * @return cToken
     */
    public String getCToken() {
        return ctoken;
    }

    /**
     * 获取uToken
     * 
     * @return uToken
     */
    public String getUToken() {
        return utoken;
    }

    public String getMobileKey() {
        return mobileKey;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setmBindAccount(String mBindAccount) {
        this.mBindAccount = mBindAccount;
    }

    public String getmBindAccount() {
        return mBindAccount;
    }

    public int getmBindState() {
        return mBindState;
    }

    public void setmBindState(int mBindState) {
        this.mBindState = mBindState;
    }

    public void setAdid(String adid) {
        // Null is stored as "", so getAdid never returns null; the initializer and clearState also
        // use "".
        this.mAdid = (adid == null) ? "" : adid;
    }

    public String getAdid() {
        return this.mAdid;
    }

    public void setSpacileTitle(boolean spacileTitle) {
        this.isSpacileTitle = spacileTitle;
    }

    public boolean isSpacileTitle() {
        return this.isSpacileTitle;
    }

    /**
     * Copies only the four credentials; this instance's binding account, bind state, ad id and
     * title flag stay as they are. A null argument leaves everything unchanged, and returning this
     * allows chaining such as new FundUser().cloneUser(other).
     */
    public FundUser cloneUser(FundUser user) {
        if (user != null) {
            this.setToken(user.getCToken(), user.getUToken(), user.getMobileKey(), user.getCustomerNo());
        }
        return this;
    }

    public void clearState() {

        this.mBindAccount = "";
        this.mBindState = -1;
        this.mAdid = "";
        this.isSpacileTitle = false;
    }

    public void clearUnsrInfo() {
        // Credentials become "" rather than null; isValidToken still reports false afterwards
        // because TextUtils.isEmpty treats null and "" alike.
        this.ctoken = "";
        this.utoken = "";
        this.mobileKey = "";
        this.customerNo = "";
    }

    /**
     * 校验token是否有效，判断某一token是否为null或"";
     * 
     * @return 是否有效
     */
    public boolean isValidToken() {
        // Checks stop at the first empty value, e.g. ctoken "a" with utoken "" returns false
        // without looking at mobileKey or customerNo.
        if (TextUtils.isEmpty(ctoken)) {
            return false;
        }
        if (TextUtils.isEmpty(utoken)) {
            return false;
        }
        if (TextUtils.isEmpty(mobileKey)) {
            return false;
        }
        if (TextUtils.isEmpty(customerNo)) {
            return false;
        }
        return true;
    }

}
