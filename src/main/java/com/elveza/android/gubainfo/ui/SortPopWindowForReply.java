package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

/**
 * The sort choice of a reply list, dropped under its anchor: "最早" (the oldest replies first) or
 * "最新" (the newest first); the one in force is marked.
 */
public class SortPopWindowForReply extends PopupWindow {
    private final TextView mTxtReply;
    private final TextView mTxtPost;

    public SortPopWindowForReply(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.guba_pop_sort_for_reply, null),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTxtReply = (TextView) getContentView().findViewById(R.id.txt_sort_reply);
        mTxtPost = (TextView) getContentView().findViewById(R.id.txt_sort_post);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** "最早" was chosen. */
    public void setReplyOnClickListener(View.OnClickListener listener) {
        mTxtReply.setOnClickListener(listener);
    }

    /** "最新" was chosen. */
    public void setPostOnClickListener(View.OnClickListener listener) {
        mTxtPost.setOnClickListener(listener);
    }

    /** Shows the choice under the anchor, "最新" marked when newestFirst, else "最早". */
    public void show(View anchor, boolean newestFirst) {
        mTxtPost.setSelected(newestFirst);
        mTxtReply.setSelected(!newestFirst);
        showAsDropDown(anchor);
    }
}
