package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.ReqPost;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.LocalBroadcastUtil;

import org.json.JSONObject;

/**
 * Writing a post to a bar: the bar's code ("intent_guba_code", else typed in), the text (from a
 * draft "intent_drafts_data", or a shared article's title and text). Once the server took it the
 * new post is announced ("com.eastmonet.android.gubainfo.success" with the post in "ARTICLE").
 */
public class GubaInfoProjPostActivity extends GubaComposeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        codeView.setVisibility(View.VISIBLE);
        String code = intent.getStringExtra("intent_guba_code");
        if (code != null) {
            codeView.setText(code);
        }
        DraftsData draft = (DraftsData) intent.getSerializableExtra("intent_drafts_data");
        if (draft != null && draft.getText() != null) {
            textView.setText(draft.getText());
        } else if (intent.getStringExtra("intent_post_text") != null) {
            String title = intent.getStringExtra("intent_post_title");
            textView.setText((title == null ? "" : title) + intent.getStringExtra("intent_post_text"));
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_post_title;
    }

    @Override
    protected RequestFailure createRequest(String text) {
        return ReqPost.createRequest(codeView.getText().toString().trim(), text, "");
    }

    @Override
    protected void onSent(JSONObject answer) {
        PostArticle article = new PostArticle();
        article.setPost_id(answer.optString("main_post_id"));
        Intent done = new Intent("com.eastmonet.android.gubainfo.success");
        done.putExtra("ARTICLE", article);
        LocalBroadcastUtil.sendBroadcast(this, done);
    }
}
