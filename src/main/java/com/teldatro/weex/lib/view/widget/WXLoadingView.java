/*
 * Full-screen loading view for a mini program that switches between the animated LoadingDotView
 * and an error panel. A close button forwards its clicks to an optional OnCloseClickListener.
 * Views are looked up and the error panel is hidden in onFinishInflate, so the show and hide
 * methods need an inflated layout with those ids. Detaching from the window hides the loading
 * view, which stops its animation.
 */
package com.teldatro.weex.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;

/**
 * 小程序加载中界面
 */
public class WXLoadingView extends RelativeLayout{

    private LoadingDotView mLoadingView;
    private LinearLayout mLLError;
    private ImageView mIvClose;

    /**
     * Optional; while it is null, clicking the close button does nothing.
     */
    private OnCloseClickListener mOnCloseClickListener;

    public WXLoadingView(Context context) {
        this(context,null);
    }

    public WXLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WXLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding on detach stops the dots' infinite animator.
        hideLoading();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mLoadingView = (LoadingDotView) findViewById(R.id.loading_group);
        mLLError = (LinearLayout) findViewById(R.id.ll_error);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        // Starts with only the loading content able to show; the error panel appears only after
        // showError().
        mLLError.setVisibility(GONE);
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnCloseClickListener != null){
                    mOnCloseClickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * 显示Loading界面
     */
    public void showLoading(MiniProgramEntity entity){
        // Each show resets the dot animation and the displayed logo and name, and hides any error
        // left from an earlier failure.
        mLoadingView.show(entity);
        mLLError.setVisibility(GONE);
    }

    /**
     * 关闭Loading
     */
    public void hideLoading(){
        mLoadingView.hide();
        mLLError.setVisibility(GONE);
    }

    /**
     * 显示错误
     */
    public void showError(){
        // Stops the dots animation before swapping in the error panel.
        mLoadingView.hide();
        mLLError.setVisibility(VISIBLE);
    }

    /**
     * 关闭回调接口
     */
    public interface OnCloseClickListener{
        void onCloseClick();
    }
}
