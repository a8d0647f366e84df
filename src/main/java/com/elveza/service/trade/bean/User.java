/*
 * Holds one user's session state in memory: identity and login fields, token and key material,
 * flags for login, timeout, quick login and credit queries, and the lists of stock holders and
 * credit accounts. Almost every member is a plain getter or setter over one field.
 * isQuickLoginOpen and getMainCreditAccount derive values from stored fields, and clone makes a
 * shallow copy. Serializing an instance with java.io needs the StockHolder and CreditAccount list
 * elements to be Serializable too, or writeObject throws NotSerializableException.
 */
package com.elveza.service.trade.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable, Cloneable {
    private String customID;
    private String displayName;
    private String hardwareinfo;
    private String key;
    private String khmc;
    private long logintime;
    private String mAssets;
    private List<StockHolder> mCreditHolderList;
    private byte[] mDesKey;
    private String mExtraMsgTips;
    private boolean mIsLogin;
    private boolean mQuickLogin;
    private String mRandomCode;
    private String mRapidKey;
    private String mToken;
    private String mac;
    private String mobile;
    private String password;
    private String sessionId;
    private short type;
    private String userId;
    private String uuid;
    private int versioncode;
    private String yybdm;
    /**
     * Starts at 86400 for every new User and keeps that value until setmTimeout replaces it.
     */
    private int mTimeout = 86400;
    private boolean mIsLoginTimeout = false;
    private boolean mShowAssets = true;
    /**
     * Both lists start empty rather than null, but their setters accept null, so readers such as
     * getMainCreditAccount still check for null; mCreditHolderList, by contrast, starts null.
     */
    private List<com.elveza.service.trade.bean.credit.CreditAccount> creditList = new ArrayList<>();
    private List<StockHolder> mHolderList = new ArrayList<>();
    /** The credit accounts were asked (1219), and whether the server refused that query. */
    private boolean mHasQueryCreditInfo;
    private boolean mQueryCreditInfoBusinessException;

    public String getmRapidKey() {
        return mRapidKey;
    }

    public void setmRapidKey(String mRapidKey) {
        this.mRapidKey = mRapidKey;
    }

    public boolean ismQuickLogin() {
        return mQuickLogin;
    }

    public void setmQuickLogin(boolean mQuickLogin) {
        this.mQuickLogin = mQuickLogin;
    }

    public String getmAssets() {
        return mAssets;
    }

    public void setmAssets(String mAssets) {
        this.mAssets = mAssets;
    }

    /**
     * The login and timeout flags are reached through setLoginStatus/getLoginStatus and
     * setLoginTimeoutStatus/getLoginTimeoutStatus, not through names built from the fields.
     */
    public void setLoginStatus(boolean mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    public boolean getLoginStatus() {
        return mIsLogin;
    }

    public void setLoginTimeoutStatus(boolean mIsLoginTimeout) {
        this.mIsLoginTimeout = mIsLoginTimeout;
    }

    public boolean getLoginTimeoutStatus() {
        return mIsLoginTimeout;
    }

    public void setmDesKey(byte[] mDesKey) {
        this.mDesKey = mDesKey;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this user's key;
     * setmDesKey likewise keeps the caller's array rather than a copy.
     */
    public byte[] getmDesKey() {
        return mDesKey;
    }

    public void setmTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    public int getmTimeout() {
        return mTimeout;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmRandomCode(String mRandomCode) {
        this.mRandomCode = mRandomCode;
    }

    public String getmRandomCode() {
        return mRandomCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getYybdm() {
        return yybdm;
    }

    public void setYybdm(String yybdm) {
        this.yybdm = yybdm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getHardwareinfo() {
        return hardwareinfo;
    }

    public void setHardwareinfo(String hardwareinfo) {
        this.hardwareinfo = hardwareinfo;
    }

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    /**
     * Returns the live list, so adding to the result changes this user's holders, and clones share
     * it too.
     */
    public List<StockHolder> getmHolderList() {
        return mHolderList;
    }

    public void setmHolderList(List<StockHolder> mHolderList) {
        this.mHolderList = mHolderList;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<com.elveza.service.trade.bean.credit.CreditAccount> getCreditList() {
        return creditList;
    }

    public void setCreditList(List<com.elveza.service.trade.bean.credit.CreditAccount> creditList) {
        this.creditList = creditList;
    }

    public boolean ismShowAssets() {
        return mShowAssets;
    }

    public void setmShowAssets(boolean mShowAssets) {
        this.mShowAssets = mShowAssets;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    /**
     * Returns true once mRapidKey holds at least one character; TextUtils.isEmpty counts both null
     * and an empty string as empty, so clearing the key either way turns quick login off.
     */
    public boolean isQuickLoginOpen() {
        return !TextUtils.isEmpty(mRapidKey);
    }

    public String getmExtraMsgTips() {
        return mExtraMsgTips;
    }

    public void setmExtraMsgTips(String mExtraMsgTips) {
        this.mExtraMsgTips = mExtraMsgTips;
    }

    // The main credit account is the one whose type is "0"
    public String getMainCreditAccount() {
        // Reads through getCreditList and walks the list in order, so if two accounts have type
        // "0", the first one's funcid wins.
        List<com.elveza.service.trade.bean.credit.CreditAccount> creditList = getCreditList();
        if (creditList != null && creditList.size() > 0) {
            for (com.elveza.service.trade.bean.credit.CreditAccount account : creditList) {
                // Calling equals on the literal keeps an account whose type is null from throwing;
                // that account simply does not match.
                if ("0".equals(account.getType())) {
                    return account.getFuncid();
                }
            }
        }
        // A null list, an empty list or a list with no type-"0" account all give an empty string,
        // never null.
        return "";
    }

    public List<StockHolder> getmCreditHolderList() {
        return mCreditHolderList;
    }

    public void setmCreditHolderList(List<StockHolder> mCreditHolderList) {
        this.mCreditHolderList = mCreditHolderList;
    }

    public boolean ismHasQueryCreditInfo() {
        return mHasQueryCreditInfo;
    }

    public void setmHasQueryCreditInfo(boolean mHasQueryCreditInfo) {
        this.mHasQueryCreditInfo = mHasQueryCreditInfo;
    }

    public boolean ismQueryCreditInfoBusinessException() {
        return mQueryCreditInfoBusinessException;
    }

    public void setmQueryCreditInfoBusinessException(boolean mQueryCreditInfoBusinessException) {
        this.mQueryCreditInfoBusinessException = mQueryCreditInfoBusinessException;
    }

    /**
     * Copies with Object.clone, which duplicates field values only: the copy shares the same
     * lists, byte array and other references, so changing a list through one User shows in the
     * other.
     */
    @Override
    public Object clone() {
        User user;
        try {
            user = (User) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }
}
