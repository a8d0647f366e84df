package com.elveza.android.account.cache;

import android.text.TextUtils;

/**
 * 最近用户的账户信息，包含user id和user name。
 */
public class UserAccount {

    /**
     * 用户id
     */
    private String uid;

    /**
     * 用户名
     */
    private String userName;

    /**
     * get the user's id
     *
     * @return the user's id
     */
    public String getUid() {
        return uid;
    }

    /**
     * set the user's id
     *
     * @param uid the user's id
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * get the user name
     *
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * set the user name
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * whether the object has completed all the properties, false if any one is null or empty
     *
     * @return true if all the properties has value, otherwise false
     */
    public boolean isComplete() {
        return (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(userName));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UserAccount && uid != null) {
            UserAccount other = (UserAccount) o;
            return uid.equals(other.uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (uid == null) {
            return super.hashCode();
        }
        return uid.hashCode();
    }
}
