package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One pinned post title of a guba, filled from the server's rows by RespTopPostTitleData.
 */
public class TopPostTitleData implements Serializable {

    public String postId;
    public String postTitle;
    public String stockBarCode;
    public String stockBarName;
    public String postClickCount;
}
