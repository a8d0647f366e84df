package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The hint in place of an empty portfolio list of the signed-in user: show(true) for the list of
 * the portfolios the user created, show(false) for the list of those the user follows.
 */
public class PfFollowHintView extends TextView {

    public PfFollowHintView(Context context) {
        this(context, null);
    }

    public PfFollowHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void show(boolean created) {
        setText(created ? "还没有创建组合" : "还没有关注组合");
        setVisibility(VISIBLE);
    }
}
