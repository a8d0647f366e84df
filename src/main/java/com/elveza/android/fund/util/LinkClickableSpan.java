/*
 * Draws a link in a configurable color with no underline. On click, it either passes its URL to a
 * registered OnLinkClickListener or starts the ad page activity, named by class string, with the
 * URL in the "commonurl" extra. Before starting that activity it calls setGoBack when the context
 * implements GoBackListener.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.navigation.GoBackListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 超链接点击处理
 */
public class LinkClickableSpan extends ClickableSpan {
    /**
     * When set, this listener handles the click completely and no activity is started.
     */
    private OnLinkClickListener listener;
    private String url;
    /**
     * Color.parseColor parses this on every draw, so it must be a form that method accepts, such
     * as "#rrggbb", or drawing throws.
     */
    private String textColor = "#ff4400";
    private Context context;

    public LinkClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public LinkClickableSpan(Context context, String url, String color) {
        this.context = context;
        this.url = url;
        this.textColor = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(url);
        } else {
            if (context instanceof GoBackListener)
                ((GoBackListener) context).setGoBack();
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("commonurl", url);
            context.startActivity(intent);
        }
    }

    public void setClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor(textColor));
        // super applies the default link color and underline, and both are then overridden here.
        ds.setUnderlineText(false);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
}
