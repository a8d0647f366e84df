package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.req.ReqReplyCommon;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.LocalBroadcastUtil;

import org.json.JSONObject;

/**
 * Replying to a post (extra "intent_tid" or "intent_id", the user answered in "intent_hid", the
 * draft in "intent_draftsdata" starting the text with "@name "). Once the server took the reply
 * it is announced ("com.eastmonet.android.gubainfo.reply" with the post's tid).
 */
public class ReplyDialogActivity extends GubaComposeActivity {

    private String postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        postId = intent.getStringExtra("intent_tid");
        if (postId == null) {
            postId = intent.getStringExtra("intent_id");
        }
        DraftsData draft = (DraftsData) intent.getSerializableExtra("intent_draftsdata");
        if (draft != null && draft.getText() != null) {
            textView.setText(draft.getText());
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_reply_title;
    }

    @Override
    protected RequestFailure createRequest(String text) {
        String answered = getIntent().getStringExtra("intent_hid");
        return ReqReplyCommon.createRequest(postId, 1, answered == null ? "" : answered, text, false, 1);
    }

    @Override
    protected void onSent(JSONObject answer) {
        Intent done = new Intent("com.eastmonet.android.gubainfo.reply");
        done.putExtra("isSuccess", true);
        done.putExtra("tid", postId);
        LocalBroadcastUtil.sendBroadcast(this, done);
    }
}
