/*
 * Shows one user's profile and posts on the shared list screen by sending two requests tagged by
 * requestType. The base onCreate sends the post list (TYPE_POSTS) through load, then this onCreate
 * sends the user info (TYPE_USER). onAnswer routes TYPE_USER answers to the title view and every
 * other answer to the base list handling.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.network.req.ReqUserInfo;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * A user's home (extra "uid"; the logged-in user when absent): the nickname and introduction at
 * the top, then the user's posts, newest first; a tap opens the post. An unknown user shows the
 * server's reason.
 */
public class UserHomePageActivity extends GubaListActivity {

    private static final short TYPE_USER = 1040;
    private static final short TYPE_POSTS = 1041;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // uid must be set before super.onCreate, because the base onCreate calls load and so
        // createRequest, which reads uid.
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = AccountManager.user.getUID();
        }
        super.onCreate(savedInstanceState);
        RequestFailure info = ReqUserInfo.createRequest(uid);
        // Tags the info request so its answer is kept apart from the post list in onAnswer.
        info.requestType = TYPE_USER;
        send(info);
    }

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_my_discuss_title;
    }

    @Override
    protected RequestFailure createRequest() {
        RequestFailure posts = new RequestFailure(UrlBaseList.createPageUrl(URLUtil.USER_POST_LIST_URL + "", PAGE_SIZE, 1, uid));
        posts.requestType = TYPE_POSTS;
        return posts;
    }

    @Override
    protected void onAnswer(short type, JSONObject answer) {
        // Post-list answers go to the base handling, which rebuilds the rows and the status line.
        if (type != TYPE_USER) {
            super.onAnswer(type, answer);
            return;
        }
        // A refusal of the user info shows its message in the status line through the base
        // onFailure, even when the post list has already loaded.
        if (!isOk(answer)) {
            onFailure(type, answer.optString("me"));
            return;
        }
        User user = User.parseData(answer.optJSONObject("user"));
        // The title becomes two lines, the nickname, then the introduction formatted by
        // gubainfo_user_intro, in place of the fixed title from getTitleRes; an unparsable user
        // leaves the title as it was.
        if (user != null) {
            ((TextView) findViewById(R.id.guba_tv_title)).setText(user.getUser_nickname() + "\n"
                    + getString(R.string.gubainfo_user_intro, user.getUser_introduce()));
        }
    }

    @Override
    protected void addRow(JSONObject item) {
        addPostRow(item);
    }

    @Override
    protected void onRowClick(String id) {
        openPost(id);
    }
}
