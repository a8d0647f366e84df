package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

/**
 * The portfolio screens' title bar: a back button, the title, a right text button and a refresh
 * button on the right that turns into a spinner while a refresh runs.
 */
public class PortfolioTitleBar extends LinearLayout {

    private View backView;
    private TextView titleView;
    private TextView rightTvView;
    private View rightBarView;
    private View refreshLayout;
    private View refreshIcon;
    private View refreshProgress;

    public PortfolioTitleBar(Context context) {
        super(context);
        init(context);
    }

    public PortfolioTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pf_layout_title_bar, this);
        backView = findViewById(R.id.pf_title_back);
        titleView = (TextView) findViewById(R.id.pf_title_text);
        rightBarView = findViewById(R.id.pf_title_right_bar);
        rightTvView = (TextView) findViewById(R.id.pf_title_right_text);
        refreshLayout = findViewById(R.id.pf_title_refresh);
        refreshIcon = findViewById(R.id.pf_title_refresh_icon);
        refreshProgress = findViewById(R.id.pf_title_refresh_progress);
        stopRefreshAnimation();
    }

    public View getBackView() {
        return backView;
    }

    public TextView getTitileView() {
        return titleView;
    }

    public TextView getRightTvView() {
        return rightTvView;
    }

    public View getRightRefrushView() {
        return refreshLayout;
    }

    public View getmTitleRightRefrushView() {
        return refreshLayout;
    }

    public View getmTitleRightBarView() {
        return rightBarView;
    }

    /** Shows the spinner in place of the refresh icon. */
    public void showRefreshing() {
        refreshIcon.setVisibility(GONE);
        refreshProgress.setVisibility(VISIBLE);
    }

    /** Shows the refresh icon again in place of the spinner. */
    public void hideRefreshing() {
        stopRefreshAnimation();
    }

    public void stopRefreshAnimation() {
        refreshProgress.setVisibility(GONE);
        refreshIcon.setVisibility(VISIBLE);
    }
}
