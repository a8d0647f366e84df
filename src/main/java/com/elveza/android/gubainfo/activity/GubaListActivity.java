package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.GubaTextRowAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the guba screens that show one list the guba server answers ("re" items): posts (a tap
 * opens the post) or users (a tap opens the user's home). The server's refusal or a failed request
 * shows its message in place of the list; an empty list says so.
 */
public abstract class GubaListActivity extends GubaRequestActivity {

    protected static final int PAGE_SIZE = 20;

    protected TextView statusView;
    protected ListView listView;
    protected GubaTextRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gubainfo_activity_list);
        ((TextView) findViewById(R.id.guba_tv_title)).setText(getTitleRes());
        statusView = (TextView) findViewById(R.id.guba_tv_status);
        listView = (ListView) findViewById(R.id.guba_list);
        adapter = new GubaTextRowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(adapter.getId(position));
            }
        });
        load();
    }

    /** Asks for the list again. */
    protected void load() {
        RequestFailure request = createRequest();
        if (request == null) {
            return;
        }
        statusView.setText(R.string.gubainfo_loading);
        statusView.setVisibility(View.VISIBLE);
        send(request);
    }

    @Override
    protected void onAnswer(short type, JSONObject answer) {
        if (!isOk(answer)) {
            onFailure(type, answer.optString("me"));
            return;
        }
        adapter.clear();
        JSONArray items = answer.optJSONArray("re");
        for (int i = 0; items != null && i < items.length(); i++) {
            addRow(items.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            statusView.setText(R.string.gubainfo_empty);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFailure(short type, String message) {
        statusView.setText(message);
        statusView.setVisibility(View.VISIBLE);
    }

    /** A row for a post: its title, its author and its comments; a tap opens it. */
    protected void addPostRow(JSONObject item) {
        PostArticle post = PostArticle.parseData(item);
        if (post == null) {
            return;
        }
        User author = post.getPost_user();
        adapter.add(post.getPost_id(), post.getPost_title(),
                (author == null ? "" : author.getUser_nickname() + " · ")
                        + getString(R.string.gubainfo_comment_count, post.getPost_comment_count()));
    }

    /** A row for a user: the nickname and the introduction; a tap opens the user's home. */
    protected void addUserRow(JSONObject item) {
        User user = User.parseData(item);
        if (user == null) {
            return;
        }
        adapter.add(user.getUser_id(), user.getUser_nickname(), user.getUser_introduce());
    }

    /** Opens the post, with the extras StartActivityUtils.startGubaContent gives it. */
    protected void openPost(String postId) {
        Intent intent = new Intent(this, GubaContentActivity.class);
        intent.putExtra("mainpostid", postId);
        intent.putExtra("type", "0");
        startActivity(intent);
    }

    /** Opens the user's home, with the extras StartActivityUtils.startUserHomePage gives it. */
    protected void openUser(String uid) {
        Intent intent = new Intent(this, UserHomePageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("anchor", 1);
        startActivity(intent);
    }

    protected abstract int getTitleRes();

    protected abstract RequestFailure createRequest();

    protected abstract void addRow(JSONObject item);

    protected abstract void onRowClick(String id);
}
