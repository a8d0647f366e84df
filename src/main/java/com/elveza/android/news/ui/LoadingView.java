/*
 * A placeholder that shows either a progress bar while loading or a tip text on error, and acts as
 * a retry button in the error state. showLoading and showError make the view visible and switch
 * between the two children, while hideLoading hides the whole view. A click calls the
 * OnReloadListener only while the progress bar is GONE, as showError leaves it, and switches back
 * to loading first so further taps do nothing until the next error. reSkin picks the tip and
 * background colours for the black theme or the default one.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.util.StringUtil;

import skin.lib.SkinListener;
import skin.lib.SkinTheme;

/**
 * 页面数据加载进度view
 */
public class LoadingView extends LinearLayout implements SkinListener {
    private ProgressBar progressBar;
    private TextView tipText;
    private TextView logoView;

    private OnReloadListener reloadListener;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Attached to this layout, so the inflated children become direct content and can be found
        // with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_page_loading, this, true);

        progressBar = (ProgressBar) findViewById(R.id.pb_tip_progress);
        tipText = (TextView) findViewById(R.id.txt_tip_fail);
        logoView = (TextView) findViewById(R.id.txt_tip_logo);

        // Setting a click listener makes the view clickable; setOnReloadEnable can switch that off
        // again.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null && progressBar.getVisibility() == GONE) {
                    showLoading();
                    reloadListener.onReload();
                }
            }
        });
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tipText.setVisibility(GONE);
    }

    public void hideLoading() {
        // Only the whole view is hidden; the children keep their state until showLoading or
        // showError sets it.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public void showError(String errorMessage) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipText.setVisibility(VISIBLE);
        // A message that StringUtil.isBlank rejects falls back to the string resource.
        tipText.setText(StringUtil.isBlank(errorMessage) ? getResources().getString(R.string.load_faild_try_againt) : errorMessage);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        setThemeColor(skinTheme);
    }

    @Deprecated
    public void setLoadingImgRes(int resId) {
        logoView.setBackgroundResource(resId);
    }

    public void setLoadingImgVisibility(int visibility) {
        logoView.setVisibility(visibility);
    }

    public void setThemeColor(SkinTheme skinTheme) {
        // Only SkinTheme.BLACK gets the black background; every other theme uses the default
        // colours.
        if (skinTheme == SkinTheme.BLACK) {
            tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8e8e93));
            setBackgroundColor(Color.BLACK);
        } else {
            tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_646464));
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.em_skin_color_6));
        }
    }

    public void setTipTextSize(int textSizeDp) {
        // The size is taken in dp and converted by TextView.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
    }

    public void setTipTextColor(int textColor) {
        tipText.setTextColor(textColor);
    }

    public void setOnReloadEnable(boolean isEnable){
        // With false, taps no longer reach the click listener, so reload cannot be triggered.
        this.setClickable(isEnable);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
