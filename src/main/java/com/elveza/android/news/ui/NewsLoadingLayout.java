package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.news.R;

/**
 * The loading state over a news list: status 0 shows a spinner (loading), 1 the "failed, tap to
 * retry" text (the owner sets the click listener that retries), 2 hides the layout (loaded).
 */
public class NewsLoadingLayout extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView failedText;
    private int status = -1;

    public NewsLoadingLayout(Context context) {
        this(context, null);
    }

    public NewsLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failedText = new TextView(context);
        failedText.setText(R.string.load_faild_try_againt);
        addView(failedText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStatus(0);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        setVisibility(status == 2 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        failedText.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }
}
