/*
 * Shows the HTML text of the PROTOCOL_CONTENT extra as styled text in a padded, scrolling view
 * built in code.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;

/**
 * Shows a protocol text (HTML) given as the PROTOCOL_CONTENT extra.
 */
public class ProtocolContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("PROTOCOL_CONTENT");
        TextView text = new TextView(this);
        // This is 16dp in pixels, e.g. density 2.0 gives 32; a missing extra leaves the text
        // empty.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(content == null ? "" : Html.fromHtml(content));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
