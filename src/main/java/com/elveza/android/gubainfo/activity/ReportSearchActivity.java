/*
 * Searches guba users by nickname on the shared list screen, with its search bar made visible. The
 * base onCreate already calls load once, before input is set, so that first createRequest returns
 * null and nothing is sent. Each tap on the search button then calls load again with the current
 * words and replaces the rows.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.gubainfo.network.req.ReqSearchUser;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * Search in the guba: the users whose nickname holds the words typed; nothing is asked for
 * empty words. A tap opens the user's home.
 */
public class ReportSearchActivity extends GubaListActivity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.guba_ll_search).setVisibility(View.VISIBLE);
        input = (EditText) findViewById(R.id.guba_et_search);
        findViewById(R.id.guba_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_search_user_title;
    }

    @Override
    protected RequestFailure createRequest() {
        // input is still null during the first load from the base onCreate; blank or
        // whitespace-only words give null, which load takes as nothing to send and leaves the
        // status line as it was.
        String words = input == null ? "" : input.getText().toString().trim();
        return words.length() == 0 ? null : ReqSearchUser.createRequest(PAGE_SIZE, 1, words);
    }

    @Override
    protected void addRow(JSONObject item) {
        addUserRow(item);
    }

    @Override
    protected void onRowClick(String id) {
        openUser(id);
    }
}
