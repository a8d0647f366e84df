/*
 * Composes a question for the Q&A server: the title names the user being asked when a name is
 * given, and the typed text is posted together with the question type, answerer id and reward, all
 * taken from the launching intent.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;
import com.elveza.config.QAConfig;

/**
 * Asking a question (extras "QuestionType", the one asked "AnswererId" / "AnswererName", the
 * reward "QuestionMoney"): sent to the question server's add-question address.
 */
public class WenDaAddQuestionActivity extends GubaComposeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answerer = getIntent().getStringExtra("AnswererName");
        // With no answerer name the title is left as it is; otherwise the name follows the ask
        // title after a space.
        if (!TextUtils.isEmpty(answerer)) {
            ((TextView) findViewById(R.id.guba_tv_title)).setText(getString(R.string.gubainfo_qa_ask_title) + " " + answerer);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.gubainfo_qa_ask_title;
    }

    @Override
    protected RequestFailure createRequest(String text) {
        RequestFailure request = new RequestFailure(QAConfig.addQuestionUrl.get());
        // The reward is sent as a plain integer, 0 when the extra is absent, so a reward of 50
        // gives "&money=50"; the other three values go through ParamEncoder.
        request.params = "type=" + ParamEncoder.encode(getIntent().getStringExtra("QuestionType"))
                + "&answerer=" + ParamEncoder.encode(getIntent().getStringExtra("AnswererId"))
                + "&money=" + getIntent().getIntExtra("QuestionMoney", 0)
                + "&text=" + ParamEncoder.encode(text);
        return request;
    }
}
