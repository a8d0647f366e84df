package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * The reply to a post request, filled by RespReplyPost.
 */
public class ReplyPost implements Serializable {

    public String replyId;
}
