/*
 * Keeps the Hong Kong trading user's state on top of the shared User type: a holder account list,
 * an id string, a quick-login key and several flag strings, overriding isQuickLoginOpen and clone
 * from User.
 */
package com.elveza.service.hk.trade.bean;

import android.text.TextUtils;

import com.elveza.service.trade.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 港股用户类
 */
public class HkUser extends User implements Serializable, Cloneable {
    /**
     * The constructor sets this to an empty list, so it is non-null until setHkHolderList stores
     * another reference.
     */
    private List<StockHolderAccount> mHolderList ;

    private String hsUserId ;

    private String mQuKey;
    /**
     * Starts as an empty string, unlike the other strings here, which start null.
     */
    private String mSfhqsshq = "";
    /** The HK and US stock authorisation flags that the HK trade pages take (null until known). */
    private String ggkrz;
    private String mgkrz;

    public HkUser(){
        mHolderList = new ArrayList<StockHolderAccount>();
    }

    public List<StockHolderAccount> getHkHolderList() {
        return mHolderList;
    }

    public void setHkHolderList(List<StockHolderAccount> mHolderList) {
        this.mHolderList = mHolderList;
    }

    public String getGgkrz() {
        return ggkrz;
    }

    public String getMgkrz() {
        return mgkrz;
    }

    public String getHsUserId() {
        return hsUserId;
    }

    public void setHsUserId(String hsUserId) {
        this.hsUserId = hsUserId;
    }

    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    public String getmQuKey() {
        return mQuKey;
    }

    public void setmQuKey(String quKey) {
        this.mQuKey = quKey;
    }

    @Override
    public boolean isQuickLoginOpen() {
       // TextUtils.isEmpty counts null and "" alike, so quick login is open only after setmQuKey
       // stores a non-empty key.
       if(!TextUtils.isEmpty(mQuKey)){
           return true;
       }

        return false;
    }

    @Override
    public Object clone() {
        // The cast works only if User's clone returns an object of this runtime class.
        return (HkUser)super.clone();
    }

}
