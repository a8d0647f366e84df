/*
 * Plain holder with only public mutable fields and no logic; callers set and read them directly,
 * and one field keeps a TextView alongside the text values.
 */
package com.elveza.android.gubainfo.adapter.util;

import android.widget.TextView;

public class Coc {
    public String uid;
    public String replyId;
    public String sourceReplyNickname;
    public String sourceReplyUserId;
    public String text;
    public String date;
    public String ip;
    public String iconV;
    public String name;
    public String replyIsLike;
    public String replyLikeCount;
    public TextView isLikeTv;
    public boolean showPanel;
    public String dialogId;
}
