/*
 * Shows the hint text as the whole screen, then passes the intent's server address, port and
 * account to b.b(this).a; a missing port extra becomes 0 and missing strings arrive as null.
 */
package com.elveza.android.openacc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bairuitech.a.b;
import com.elveza.android.base.BaseActivity;

/**
 * 单向视频见证：以页面给的账号登录视频服务器(mIP/mPort)，提示语mHint，录制时长mStartTime~mEndTime秒。
 */
public class AnyChatLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText(getIntent().getStringExtra("mHint"));
        setContentView(hint);
        b.b(this).a(getIntent().getStringExtra("mIP"), getIntent().getIntExtra("mPort", 0),
                getIntent().getStringExtra("mStrName"), getIntent().getStringExtra("mStrPass"), null, -1);
    }
}
