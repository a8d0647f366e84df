package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.view.fragment.FriendMsgFragment;
import com.elveza.emlive.view.fragment.StrangerMsgFragment;

/**
 * The direct-message conversations page: a tab of all conversations (FriendMsgFragment) and one
 * of the conversations with users not followed (StrangerMsgFragment); the title counts the unread
 * messages.
 */
public class DirectMessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_message);
        show(new FriendMsgFragment());
    }

    @Override
    public void setTitleConfig() {
        updateUnreadCount();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        findViewById(R.id.dm_tab_friend).setOnClickListener(this);
        findViewById(R.id.dm_tab_stranger).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dm_tab_friend) {
            show(new FriendMsgFragment());
        } else if (v.getId() == R.id.dm_tab_stranger) {
            show(new StrangerMsgFragment());
        }
    }

    /** Shows the unread messages of all conversations in the title. */
    public void updateUnreadCount() {
        int unread = DirectMessageManager.getUnreadCount();
        setTitleText(unread > 0 ? getString(R.string.direct_msg_title_unread, unread) : getString(R.string.direct_msg_title));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.dm_list_container, fragment).commit();
    }
}
