/*
 * Lists the replies that answer one reply, using GubaListActivity, which sends the request built
 * by createRequest and hands each item to addRow. Each row is keyed by its writer's user id, so a
 * tap opens that user.
 */
package com.elveza.android.gubainfo.activity;

import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.network.req.ReqCommentOfComment;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * A reply and the replies that answer it (extra "mainReplyId"); a tap opens the one who wrote it.
 */
public class GubaInfoCommentOfCommentActivity extends GubaListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_reply_title;
    }

    @Override
    protected RequestFailure createRequest() {
        return ReqCommentOfComment.createInitRequest(PAGE_SIZE, getIntent().getStringExtra("mainReplyId"));
    }

    @Override
    protected void addRow(JSONObject item) {
        // An item that does not parse gives no row, and a reply without a user gets a null id and
        // an empty subtitle.
        PostReplyPoint reply = PostReplyPoint.parseData(item);
        User user = reply == null ? null : reply.getReply_user();
        if (reply != null) {
            adapter.add(user == null ? null : user.getUser_id(), reply.getReply_text(),
                    user == null ? "" : user.getUser_nickname());
        }
    }

    @Override
    protected void onRowClick(String id) {
        // Rows with a null id, from replies without a user, open nothing.
        if (id != null) {
            openUser(id);
        }
    }
}
