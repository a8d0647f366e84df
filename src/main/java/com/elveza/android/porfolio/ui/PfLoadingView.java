package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while its data load (showLoading) or when there is only a message to show
 * (showMessage, e.g. nothing found or a failure); tapping the message asks the listener to load
 * again. hide() uncovers the list.
 */
public class PfLoadingView extends FrameLayout {

    /** Told when the user taps the message to load again. */
    public interface ReloadListener {
        void onReload();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private ReloadListener reloadListener;

    public PfLoadingView(Context context) {
        this(context, null);
    }

    public PfLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        setClickable(true);
    }

    public void setOnReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }

    public void showMessage(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
