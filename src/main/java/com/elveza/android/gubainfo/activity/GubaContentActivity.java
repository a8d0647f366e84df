/*
 * Loads a post and its replies with two requests sent together, told apart in onAnswer by their
 * requestType. The answers may arrive in either order, and each fills only its own views. The
 * author's id and nickname, kept from the content answer, feed the author link and the reply
 * screen. Before that answer, a tap on the author does nothing and the reply screen gets no name.
 * A reply screen ending with RESULT_OK reloads both.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.GubaTextRowAdapter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.network.req.ReqArticleContent;
import com.elveza.android.gubainfo.network.req.ReqMainPostReplyList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

import java.util.List;

/**
 * A post (extra "mainpostid", its type in "type"): its title, author, text and comment count,
 * then its replies, oldest first. The author opens the author's home; "reply" opens the reply page
 * for the post, and the post and replies load again once a reply was sent. A post the server does
 * not know shows the server's reason.
 */
public class GubaContentActivity extends GubaRequestActivity {

    /**
     * Tags set on each request so onAnswer knows which answer it holds.
     */
    private static final short TYPE_CONTENT = 1005;
    private static final short TYPE_REPLIES = 1006;
    /**
     * Request code of the reply screen, checked in onActivityResult.
     */
    private static final int REQUEST_REPLY = 1;

    private String postId;
    private String type;
    private String authorId;
    private String authorName;
    private TextView titleView;
    private TextView authorView;
    private TextView contentView;
    private TextView countView;
    private TextView statusView;
    private GubaTextRowAdapter replies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gubainfo_activity_content);
        postId = getIntent().getStringExtra("mainpostid");
        type = getIntent().getStringExtra("type");
        // Callers may give the post's type under "type" or "posttype"; "type" wins when both are
        // set.
        if (type == null) {
            type = getIntent().getStringExtra("posttype");
        }
        titleView = (TextView) findViewById(R.id.guba_tv_title);
        authorView = (TextView) findViewById(R.id.guba_tv_author);
        contentView = (TextView) findViewById(R.id.guba_tv_content);
        countView = (TextView) findViewById(R.id.guba_tv_comment_count);
        statusView = (TextView) findViewById(R.id.guba_tv_status);
        ListView list = (ListView) findViewById(R.id.guba_list);
        replies = new GubaTextRowAdapter(this);
        list.setAdapter(replies);
        // A tap on a reply opens that reply's own thread, keyed by the reply id at the same
        // adapter position.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GubaContentActivity.this, GubaInfoCommentOfCommentActivity.class);
                intent.putExtra("mainReplyId", replies.getId(position));
                startActivity(intent);
            }
        });
        authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // authorId stays null until the content answer arrives, and also when the post has
                // no user.
                if (authorId != null) {
                    Intent intent = new Intent(GubaContentActivity.this, UserHomePageActivity.class);
                    intent.putExtra("uid", authorId);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.guba_btn_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DraftsData draft = new DraftsData();
                // The draft passes the author's nickname to the reply screen, and that nickname is
                // null before the content has loaded.
                draft.setAtText(authorName);
                // The extras of StartActivityUtils.getStartReplyDialogIntent.
                Intent intent = new Intent(GubaContentActivity.this, ReplyDialogActivity.class);
                intent.putExtra("intent_id", postId);
                intent.putExtra("intent_t_type", 1);
                intent.putExtra("intent_hid", authorId);
                // With no name yet, the hint reads 评论的发言.
                intent.putExtra("intent_hint_text", "评论" + (authorName == null ? "" : authorName) + "的发言");
                intent.putExtra("intent_draftsdata", draft);
                startActivityForResult(intent, REQUEST_REPLY);
            }
        });
        load();
    }

    private void load() {
        // The status line shows loading until a content answer hides it; a reply-list answer alone
        // leaves it shown.
        statusView.setText(R.string.gubainfo_loading);
        statusView.setVisibility(View.VISIBLE);
        RequestFailure content = ReqArticleContent.createRequest(postId, type);
        content.requestType = TYPE_CONTENT;
        send(content);
        // Sent right after the content request without waiting for it, so nothing orders the two
        // answers.
        RequestFailure list = ReqMainPostReplyList.createRequest(postId, 1, 1, 20, 1);
        list.requestType = TYPE_REPLIES;
        send(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply screen leaves the shown post and replies as they are.
        if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            load();
        }
    }

    @Override
    protected void onAnswer(short requestType, JSONObject answer) {
        // A refused answer of either kind puts the server's "me" text in the status line, while
        // the other answer can still fill its part.
        if (!isOk(answer)) {
            onFailure(requestType, answer.optString("me"));
            return;
        }
        if (requestType == TYPE_CONTENT) {
            PostArticle post = PostArticle.parseData(answer.optJSONObject("post"));
            // A missing or unparsable "post" object leaves the views and the loading status
            // untouched.
            if (post == null) {
                return;
            }
            User author = post.getPost_user();
            authorId = author == null ? null : author.getUser_id();
            authorName = author == null ? null : author.getUser_nickname();
            titleView.setText(post.getPost_title());
            authorView.setText(authorName);
            contentView.setText(post.getPost_content());
            countView.setText(getString(R.string.gubainfo_comment_count, post.getPost_comment_count()));
            statusView.setVisibility(View.GONE);
        } else {
            PostReplyList list = PostReplyList.parseData(answer.toString());
            // Clearing first makes a reload after a reply replace the rows instead of adding to
            // them.
            replies.clear();
            List<PostReplyPoint> re = list.getRe();
            // A null reply list leaves the adapter empty.
            for (int i = 0; re != null && i < re.size(); i++) {
                PostReplyPoint reply = re.get(i);
                User user = reply.getReply_user();
                // The subtitle is "nickname · publish time", or just the time for a reply without
                // a user.
                replies.add(reply.getReply_id(), reply.getReply_text(),
                        (user == null ? "" : user.getUser_nickname() + " · ") + reply.getReply_publish_time());
            }
            replies.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFailure(short requestType, String message) {
        // Made visible again because a content answer may already have hidden it.
        statusView.setText(message);
        statusView.setVisibility(View.VISIBLE);
    }
}
