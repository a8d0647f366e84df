/*
 * Overlay that shows either a progress spinner or an error hint, and reloads on tap. showLoading
 * and showError make the whole view visible; hideLoading hides it. A tap calls the reload listener
 * only while the spinner is gone, so taps during loading are ignored.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.StringUtil;

public class InvestLoadingView extends FrameLayout {

    private TextView hintText;
    private ProgressBar progressBar;
    private OnReloadListener reloadListener;

    public InvestLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public InvestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InvestLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        hintText.setVisibility(GONE);
    }

    /**
     * Hides the view and the spinner but leaves hintText's visibility as it was; the next
     * showLoading hides the hint.
     */
    public void hideLoading() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        progressBar.setVisibility(GONE);
    }

    // 当显示错误提示时，该view自动显示
    public void showError(String errorMsg) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        hintText.setVisibility(VISIBLE);
        // A blank message falls back to the invest_load_failure string.
        hintText.setText(StringUtil.isBlank(errorMsg) ? getResources().getString(R.string.invest_load_failure) : errorMsg);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.invest_layout_loading, this, true);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        hintText = (TextView) findViewById(R.id.tv_hint);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner check limits reloads to the error state. After hideLoading the whole
                // view is gone, so it gets no taps then.
                if (reloadListener != null && progressBar.getVisibility() == GONE) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public interface OnReloadListener {
        void onReload();
    }
}
