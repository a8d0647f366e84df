package com.elveza.emlive.view.activity;

import android.os.Bundle;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.view.fragment.DMMessagePostFragment;

/**
 * The direct-message conversation page: a direct-message push opens it with the sender's "uid",
 * the live room's user card with the DMUser ("user"), the room ("channelId") and whether the user
 * is followed ("isFollow"). It shows DMMessagePostFragment, titled with the other side's nickname;
 * back first closes an open gift panel.
 */
public class DirectMsgPostActivity extends BaseActivity {

    private DMMessagePostFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_msg_post);
        fragment = new DMMessagePostFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }

    @Override
    public void setTitleConfig() {
        DMUser user = (DMUser) getIntent().getSerializableExtra("user");
        if (user != null) {
            setTitleText(user.getNickname());
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded() && fragment.showInsufficientBalanceDialog()) {
            fragment.initComponents();
            return;
        }
        super.onBackPressed();
    }
}
