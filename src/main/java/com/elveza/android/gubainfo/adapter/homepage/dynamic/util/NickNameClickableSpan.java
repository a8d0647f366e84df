/*
 * Clickable span for a nickname: clicks go to the listener given at construction, and the text is
 * drawn in the nickname colour with no underline.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ColorUtil;

/**
 * 昵称spannable
 */
public class NickNameClickableSpan extends ClickableSpan {

    private View.OnClickListener mListener;

    public NickNameClickableSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the click do nothing, and any exception the listener throws is
        // caught, so it does not escape the text view's click handling.
        try {
            if (mListener != null) {
                mListener.onClick(view);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds != null) {
            try {
                ds.setColor(ColorUtil.getColor(R.color.gb_qa_text_nick_name));
                ds.setUnderlineText(false);
            } catch (Exception e) {

            }

        }
    }
}
