package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;

/**
 * Answering a question of the H5 question page (extras "questionId", "summary", and "api": the
 * address the page takes answers at): the question's summary is the title; an answer shorter than
 * 20 characters is refused here.
 */
public class QAReplyActivity extends GubaComposeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String summary = getIntent().getStringExtra("summary");
        if (!TextUtils.isEmpty(summary)) {
            setTitle(summary);
            ((android.widget.TextView) findViewById(R.id.guba_tv_title)).setText(summary);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_qa_reply_title;
    }

    @Override
    protected int getMinLength() {
        return 20;
    }

    @Override
    protected int getTooShortRes() {
        return R.string.gubainfo_qa_too_short;
    }

    @Override
    protected RequestFailure createRequest(String text) {
        String api = getIntent().getStringExtra("api");
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        RequestFailure request = new RequestFailure(api);
        request.params = "id=" + ParamEncoder.encode(getIntent().getStringExtra("questionId"))
                + "&text=" + ParamEncoder.encode(text);
        return request;
    }
}
