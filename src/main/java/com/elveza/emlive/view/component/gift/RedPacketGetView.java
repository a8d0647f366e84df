/*
 * Shows the result of claiming a red packet: an inflated layout with a diamond count line and a
 * sender line. setData fills the count, then passes the sender text through a chain of helpers
 * that picks one of three texts. The "me" text is used when the sender uid equals the logged-in
 * account's uid; otherwise it shows the sender's name, or the app name when that name is empty.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

/**
 * 红包领取成功
 * 
 */
public class RedPacketGetView extends LinearLayout {

    private TextView mDiamondCountView;
    private TextView mSenderNameView;

    public RedPacketGetView(Context context) {
        super(context);
        init();
    }

    public RedPacketGetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedPacketGetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setData(int diamond, String senderName, String senderUid) {
        // The diamond count is formatted into the add_diamond string resource.
        mDiamondCountView.setText(String.format(getResources().getString(R.string.add_diamond),
                Integer.valueOf(diamond)));
        Account mAccount = AccountManager.getAccount2();
        // With no account there is nothing to compare the uid with, so only the name is used.
        if (mAccount != null) {
            setNameViewOnAccountNotNull(senderName, senderUid, mAccount);
        } else {
            setNameViewWithName(senderName);
        }
    }

    private void setNameViewOnAccountNotNull(String senderName, String senderUid, Account mAccount) {
        // A null or empty uid skips the comparison and falls back to the name.
        if (TextUtils.isEmpty(senderUid)) {
            setNameViewWithName(senderName);
        } else {
            setNameViewOnUserIdNotNull(senderName, senderUid, mAccount);
        }
    }

    private void setNameViewOnUserIdNotNull(String senderName, String senderUid, Account mAccount) {
        // Matching the logged-in account's uid shows the packet as the viewer's own.
        if (senderUid.equals(mAccount.getUid())) {
            mSenderNameView.setText(String.format(getResources().getString(R.string.my_red_packet),
                    getResources().getString(R.string.me)));
        } else {
            setNameViewWithName(senderName);
        }
    }

    private void setNameViewWithName(String senderName) {
        // A null or empty sender name is replaced by the app name in the same string resource.
        if (TextUtils.isEmpty(senderName)) {
            mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet),
                    getResources().getString(R.string.app_name)));
        } else {
            mSenderNameView.setText(String.format(getResources().getString(R.string.user_s_red_packet),
                    senderName));
        }
    }

    private void init() {
        // Attaching to this layout makes the inflated children its own, so initViews can find them
        // by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_red_packet_getted,
                this, true);
        initViews();
    }

    private void initViews() {
        mDiamondCountView = (TextView) findViewById(R.id.diamond_count_view);
        mSenderNameView = (TextView) findViewById(R.id.sender_name_view);
    }
}
