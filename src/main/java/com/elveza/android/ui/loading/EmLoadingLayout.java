/*
 * Shows a centered spinner and a failure text stacked in one box over a page, and only setStatus
 * decides which of them, and the overlay itself, is visible. Owners switch states with setStatus
 * and attach the retry action with setOnClickListener, whose override keeps taps tied to the
 * failure state.
 */
package com.elveza.android.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page while its data loads. Status 0 shows the spinner, 1 shows the failure text (the
 * owner's click listener retries), 2 hides the layout.
 */
public class EmLoadingLayout extends FrameLayout {
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_DONE = 2;

    private final ProgressBar progressBar;
    private final TextView failedText;
    /**
     * Starts as loading, and the constructor's setStatus call applies this to the child views.
     */
    private int status = STATUS_LOADING;

    public EmLoadingLayout(Context context) {
        this(context, null);
    }

    public EmLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        failedText = new TextView(context);
        failedText.setText("加载失败，点击重试");
        failedText.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(failedText);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Applies the loading state to the freshly built children, so a new layout shows only the
        // spinner and takes no taps.
        setStatus(STATUS_LOADING);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // A value other than the three constants leaves the layout visible with both the spinner
        // and the text hidden.
        setVisibility(status == STATUS_DONE ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        failedText.setVisibility(status == STATUS_FAILED ? View.VISIBLE : View.GONE);
        // Only the failure state takes clicks, so a retry can't start while loading.
        setClickable(status == STATUS_FAILED);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // View.setOnClickListener makes the view clickable, so the status rule is applied again
        // here; without it, a listener set while loading would take taps.
        setClickable(status == STATUS_FAILED);
    }
}
