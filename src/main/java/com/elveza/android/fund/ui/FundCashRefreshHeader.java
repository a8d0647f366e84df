/*
 * A pull-to-refresh header that shows a rider image and changes it as the content is pulled. While
 * the user drags short of the refresh offset, onUIPositionChange picks one of fifteen still frames
 * by pull distance. When refreshing starts, a looping frame animation replaces them; when
 * refreshing completes, the first still frame returns. The frame sends these callbacks because
 * FundCashRefreshFrameLayout registers this view as its UI handler.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.fund.base.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 自定义骑手header
 */
public class FundCashRefreshHeader extends FrameLayout implements PtrUIHandler {
    /**
     * Read from the ptr_rotate_ani_time attribute in initView, with 150 as the default.
     */
    private int rotateAniTime = 150;
    /**
     * 骑士
     */
    private ImageView riderImage;
    /**
     * 骑士动画
     */
    private AnimationDrawable animation;

    public FundCashRefreshHeader(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public FundCashRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FundCashRefreshHeader(Context context) {
        super(context);
        initView(null);
    }

    protected void initView(AttributeSet attrs) {
        // Works with null attrs, as passed by the one-argument constructor; the lookup then yields
        // the default value.
        TypedArray arr = getContext().obtainStyledAttributes(attrs,
                R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            rotateAniTime = arr.getInt(
                    R.styleable.PtrClassicHeader_ptr_rotate_ani_time,
                    rotateAniTime);
            arr.recycle();
        }
        // Inflating with a root attaches the layout and returns this view, so headView is the
        // header itself and the rider is found among the inflated children.
        headView = LayoutInflater.from(getContext()).inflate(
                R.layout.f_headview, this);
        riderImage = (ImageView) headView.findViewById(R.id.iv_rider);
    }
    private View headView;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        startAnim();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopAnim();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator ptrIndicator) {
        // Example with an offset of 175: the thresholds run from 175/1.75 = 100 to 175/1.05 ≈
        // 166.7. A position of 110 fails every check up to 175/1.6 ≈ 109.4 and passes 175/1.55 ≈
        // 112.9, so frame f_00004 is shown.
        int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh) {
            // Frames change only while the finger is down and status is 2; between offset/1.05 and
            // the offset no branch matches, so the last frame stays.
            if (isUnderTouch && status == 2) {
                if (currentPos < mOffsetToRefresh / 1.75) {
                    riderImage.setBackgroundResource( R.drawable.f_00000 );
                } else if (currentPos < mOffsetToRefresh / 1.7) {
                    riderImage.setBackgroundResource( R.drawable.f_00001 );
                } else if (currentPos < mOffsetToRefresh / 1.65) {
                    riderImage.setBackgroundResource( R.drawable.f_00002 );
                } else if (currentPos < mOffsetToRefresh / 1.6) {
                    riderImage.setBackgroundResource( R.drawable.f_00003);
                } else if (currentPos < mOffsetToRefresh / 1.55) {
                    riderImage.setBackgroundResource( R.drawable.f_00004);
                } else if (currentPos < mOffsetToRefresh / 1.5) {
                    riderImage.setBackgroundResource( R.drawable.f_00005 );
                } else if (currentPos < mOffsetToRefresh / 1.45) {
                    riderImage.setBackgroundResource( R.drawable.f_00006 );
                } else if (currentPos < mOffsetToRefresh / 1.4) {
                    riderImage.setBackgroundResource( R.drawable.f_00007 );
                } else if (currentPos < mOffsetToRefresh / 1.35) {
                    riderImage.setBackgroundResource( R.drawable.f_00008 );
                } else if (currentPos < mOffsetToRefresh / 1.3) {
                    riderImage.setBackgroundResource( R.drawable.f_00009 );
                } else if (currentPos < mOffsetToRefresh / 1.25) {
                    riderImage.setBackgroundResource( R.drawable.f_00010 );
                } else if (currentPos < mOffsetToRefresh / 1.2) {
                    riderImage.setBackgroundResource( R.drawable.f_00011);
                } else if (currentPos < mOffsetToRefresh / 1.15) {
                    riderImage.setBackgroundResource( R.drawable.f_00012 );
                } else if (currentPos < mOffsetToRefresh / 1.1) {
                    riderImage.setBackgroundResource( R.drawable.f_00013 );
                } else if (currentPos < mOffsetToRefresh / 1.05) {
                    riderImage.setBackgroundResource( R.drawable.f_00014 );
                }
            }
        }
        // 开始刷新
        if (currentPos >= mOffsetToRefresh || lastPos < mOffsetToRefresh) {

            // When this move carries the position from at or below the offset to beyond it under
            // touch, the image resets to the first frame.
            if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh
                    && isUnderTouch
                    && status == 2) {
                riderImage.setBackgroundResource( R.drawable.f_00000 );
            }
        }
    }

    /**
     * 开始进行动画
     */
    public void startAnim() {
        try {
            // The background must be an AnimationDrawable for the cast below; setOneShot(false)
            // makes it loop until stopAnim.
            riderImage.setBackgroundResource(R.drawable.f_cash_refresh);
            animation = (AnimationDrawable) riderImage.getBackground();
            animation.setOneShot(false);
            animation.start();
        } catch (Exception e) {
            // Any exception along the way leaves the still frame f_00010 shown instead of an
            // animation.
            riderImage.setBackgroundResource(R.drawable.f_00010);
        }
    }

    /**
     * 停止动画，把动画图片设为0
     */
    public void stopAnim() {
        // The background is replaced first; the stored animation reference still points to the old
        // drawable, which is then stopped if it is running.
        riderImage.setBackgroundResource(R.drawable.f_00000);
        if (animation.isRunning()){
            animation.stop();
        }

    }
}
