package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.RequestFailure;

import org.json.JSONObject;

/**
 * Base of the guba screens where the user writes something and sends it: an empty text (or one
 * shorter than getMinLength) is refused here with a message, without asking the server; the
 * server's refusal shows its reason; what the server took ends the screen with RESULT_OK.
 */
public abstract class GubaComposeActivity extends GubaRequestActivity {

    protected EditText codeView;
    protected EditText textView;
    protected TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gubainfo_activity_compose);
        ((TextView) findViewById(R.id.guba_tv_title)).setText(getTitleRes());
        codeView = (EditText) findViewById(R.id.guba_et_code);
        textView = (EditText) findViewById(R.id.guba_et_text);
        statusView = (TextView) findViewById(R.id.guba_tv_status);
        codeView.setVisibility(View.GONE);
        String hint = getIntent().getStringExtra("intent_hint_text");
        if (hint != null) {
            textView.setHint(hint);
        }
        findViewById(R.id.guba_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String text = textView.getText().toString().trim();
        if (text.length() == 0) {
            statusView.setText(R.string.gubainfo_text_empty);
            return;
        }
        if (text.length() < getMinLength()) {
            statusView.setText(getTooShortRes());
            return;
        }
        RequestFailure request = createRequest(text);
        if (request != null) {
            statusView.setText(R.string.gubainfo_loading);
            send(request);
        }
    }

    @Override
    protected void onAnswer(short type, JSONObject answer) {
        if (!isOk(answer)) {
            onFailure(type, answer.optString("me"));
            return;
        }
        onSent(answer);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onFailure(short type, String message) {
        statusView.setText(message);
    }

    protected int getMinLength() {
        return 1;
    }

    protected int getTooShortRes() {
        return R.string.gubainfo_text_empty;
    }

    /** Tells whoever waits for it that the server took what was written. */
    protected void onSent(JSONObject answer) {
    }

    protected abstract int getTitleRes();

    protected abstract RequestFailure createRequest(String text);
}
