/*
 * Extends the shared title bar with two right-hand buttons. One opens a search screen by class
 * name; the other starts a spinning refresh icon and notifies an optional OnRefreshListener. The
 * spin repeats without end, so whoever handles onRefresh has to call stopRefreshAnimation when
 * loading ends.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtil;

public class RefreshableTitleBar extends EMTitleBar {

    private OnRefreshListener refreshListener;

    public RefreshableTitleBar(Context context) {
        this(context, null);
    }

    public RefreshableTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClickListeners();
    }

    private void setupClickListeners() {
        Drawable rightDrawable = ColorUtil.getDrawable(R.drawable.em_search_button);
        setRightDrawable(rightDrawable).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target activity is named as a string, so a missing class surfaces only when
                // startActivity runs.
                intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                getContext().startActivity(intent);
            }
        });

        Drawable refreshDrawable = ColorUtil.getDrawable(R.drawable.shape_stock_refresh);
        setRightSecondaryDrawable(refreshDrawable).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin starts before the listener runs, so a listener that finishes at once
                // and calls stopRefreshAnimation still finds an animation to cancel.
                startRefreshAnimation();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    private void startRefreshAnimation() {
        final View refreshBtn = getRightSecondaryCtv();
        if (refreshBtn != null) {
            // An animation already attached to the button is restarted rather than replaced.
            if (refreshBtn.getAnimation() != null) {
                refreshBtn.getAnimation().startNow();
            } else {
                // The pivot is the given fraction of the button's width and half its height; each
                // turn takes 700ms, runs linearly and repeats forever.
                RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.4596354f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setRepeatMode(Animation.RESTART);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setDuration(700);
                refreshBtn.startAnimation(rotateAnim);
            }
        }
    }

    public void stopRefreshAnimation() {
        View refreshBtn = getRightSecondaryCtv();
        if (refreshBtn != null) {
            Animation anim = refreshBtn.getAnimation();
            if (anim != null) {
                // Does nothing when no animation has been started, and the listener is not told.
                anim.cancel();
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Only one listener is held; a later call replaces it, and with null a refresh click only
        // spins the icon.
        refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
