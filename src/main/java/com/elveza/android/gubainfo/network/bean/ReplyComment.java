/*
 * Parses one JSON string into two string fields, a numeric replyId and a nested PostReplyPoint,
 * all set in the constructor.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子-回复点赞数据
 */
public class ReplyComment implements Serializable {

    private static final long serialVersionUID = 1L;
    public String rc;
    public String me;
    public long replyId;
    public PostReplyPoint reply;
    
    public ReplyComment(String jsonStr) {
        // A null or empty string leaves every field at its default: null strings, replyId 0 and
        // reply null.
        if (jsonStr == null || jsonStr.equals("")) {
            return;
        }

        try {
            // Malformed text throws here, before any field is set, so the caught case also leaves
            // every field at its default.
            JSONObject json = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, not null.
            this.rc = json.optString("rc");
            this.me = json.optString("me");
            // optLong gives 0 when reply_id is missing or not a number.
            this.replyId = json.optLong("reply_id");
            // reply becomes null when the key is missing, because PostReplyPoint.parseData returns
            // null for a null object.
            reply = PostReplyPoint.parseData(json.optJSONObject("reply"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
}
