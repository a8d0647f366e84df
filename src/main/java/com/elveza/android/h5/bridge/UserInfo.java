package com.elveza.android.h5.bridge;

/** The signed-in user's tokens and name as an H5 page sees them (UserInfoProvider). */
public class UserInfo {
    public String ctoken;
    public String utoken;
    public String displayName;
    public String uid;
}
