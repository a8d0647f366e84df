/*
 * Draws a loading overlay that shows either a percentage for a determinate load or a looping
 * animation with a fixed text for an indeterminate one. It inflates its layout and forwards both
 * progress and state to the embedded ProgressView. setState switches the mode, the overlay
 * background and the text, and setProgress only has an effect in the determinate mode. show and
 * hide change visibility, and hide also stops the ProgressView's animation.
 */
package com.elveza.android.lib.attachment.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.lib.attachment.R;

public class LoadingView extends FrameLayout {

    /**
     * These values are passed straight to ProgressView.setState, so they must stay equal to the
     * constants there.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_LOADING = 1;

    private ProgressView progressView;
    private TextView progressText;

    private int state = STATE_NEW;

    public LoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setProgress(int progress) {
        // Progress is ignored while loading or when outside 0..100; for example 101 or -1 changes
        // nothing.
        if (state == STATE_NEW && isValidProgress(progress)) {
            progressView.setProgress(progress);
            // For a progress of 42 the text becomes "42%".
            progressText.setText(String.valueOf(progress).concat("%"));
        }
    }

    public void setState(int state) {
        if (state == STATE_NEW) {
            this.state = STATE_NEW;

            progressView.setState(STATE_NEW);
            progressText.setText("0%");
            setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        } else if (state == STATE_LOADING) {
            this.state = STATE_LOADING;

            progressView.setState(STATE_LOADING);
            progressText.setText("正在加载...");
            setBackgroundColor(getResources().getColor(R.color.translucent_black));
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        // The ProgressView is set to the new state before cancelling, so the cancelled animation's
        // end callback does not start the loading loop again.
        progressView.setState(STATE_NEW);
        progressView.cancelAnimation();
    }

    private void init() {
        inflate(getContext(), R.layout.attachment_layout_loading, this);
        initViews();
        // Being clickable makes the overlay consume taps, so views beneath it do not receive them
        // while it is shown.
        setClickable(true);
    }

    private void initViews() {
        progressView = (ProgressView) findViewById(R.id.v_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
    }

    private boolean isValidProgress(int progress) {
        return progress >= 0 && progress <= 100;
    }
}
