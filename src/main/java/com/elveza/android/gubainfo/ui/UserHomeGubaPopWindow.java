package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

/**
 * The page choice of a user's guba page, dropped under its label: the user's posts or the user's
 * comments; the page in force is marked.
 */
public class UserHomeGubaPopWindow extends PopupWindow {
    private final TextView mTxtPost;
    private final TextView mTxtReply;

    public UserHomeGubaPopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.guba_pop_user_home_guba, null),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTxtPost = (TextView) getContentView().findViewById(R.id.txt_user_home_post);
        mTxtReply = (TextView) getContentView().findViewById(R.id.txt_user_home_reply);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public TextView getTxtPost() {
        return mTxtPost;
    }

    public TextView getTxtReply() {
        return mTxtReply;
    }

    /** The posts were chosen. */
    public void setPostOnClickListener(View.OnClickListener listener) {
        mTxtPost.setOnClickListener(listener);
    }

    /** The comments were chosen. */
    public void setReplyOnClickListener(View.OnClickListener listener) {
        mTxtReply.setOnClickListener(listener);
    }

    /** Shows the choice under the anchor, the posts marked when postsShown, else the comments. */
    public void show(View anchor, boolean postsShown) {
        mTxtPost.setSelected(postsShown);
        mTxtReply.setSelected(!postsShown);
        showAsDropDown(anchor);
    }
}
