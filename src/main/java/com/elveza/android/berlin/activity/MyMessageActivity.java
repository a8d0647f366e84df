package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.ServiceMessageFragment;
import com.elveza.android.ui.TitleBar;

/**
 * The message centre (opened by name from the self-stock list's message button and from a notice
 * of several reports): the service messages sent to the user, each opening its link.
 */
public class MyMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        TitleBar titleBar = (TitleBar) findViewById(R.id.my_message_title_bar);
        titleBar.setTitleNameCenter(getString(R.string.my_message_title));
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_message_content, new ServiceMessageFragment()).commitNow();
        }
    }
}
