package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One friend from the linked weibo account, filled from the server's rows by RespSinaFriend.
 */
public class SinaFriend implements Serializable {

    public String uId;
    public String nickName;
    public String userPic;
}
