package com.elveza.android.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一些View相关的辅助类
 */
public class ViewUtil
{
    /**
     * 使View在指定时距内禁用Click事件
     *
     * @param view
     * @param delayMs
     */
    public static void disableClickTemporarily(final View view, int delayMs) {
        // A null view is ignored. The view is re-enabled after delayMs by a task posted to it, and
        // any exception is swallowed.
        if (view != null) {
            try {
                view.setClickable(false);
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setClickable(true);
                            view.setEnabled(true);
                        } catch (Exception e) {
                        }
                    }
                }, delayMs);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 拦截View的连续点击事件
     *
     * @param view
     * @param delayMs
     * @return
     */
    public static boolean interceptViewClick(final View view, int delayMs) {
        if (view != null) {
            // A keyed tag is used so the plain tag stays free. A true return means a click is
            // already within its window, and the caller should drop the click.
            Object flag = view.getTag(R.id.util_intercept_view_click);

            // 已经有点击事件进行中
            if (flag != null && flag instanceof Boolean && (Boolean) flag) {
                return true;
            }

            // The flag is set before the reset is posted. Each call that is not intercepted
            // schedules exactly one reset.
            view.setTag(R.id.util_intercept_view_click, true);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setTag(R.id.util_intercept_view_click, false);
                }
            }, delayMs);
        }
        return false;
    }

    /**
     * 设置所有视图的Visibillity
     *
     * @param visibility
     * @param views
     */
    public static void setVisibilityAll(int visibility, View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * 设置图标亮度
     *
     * @param imageView
     * @param brightness
     *            (大于0)
     */
    public static void setBrightness(ImageView imageView, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        // The 4x5 matrix adds brightness to the red, green and blue offsets and leaves alpha
        // unchanged. Channels clamp at 255.
        cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });

        // Set the ImageView's ColorFilter to a ColorMatrixColorFilter
        // that uses our ColorMatrix
        ColorMatrixColorFilter cmF = new ColorMatrixColorFilter(cMatrix);
        imageView.setColorFilter(cmF);
    }

    /**
     * 设置背景
     *
     * @param view
     *            View
     * @param cornerRadius
     *            圆角度数，传入-1为保持不变
     * @param bgColor
     *            背景颜色，传入-1为保持不变
     * @param lineWidth
     *            线条粗细，传入-1为保持不变
     * @param lineColor
     *            线条颜色
     */
    public static void setBackgroundStyle(View view, float cornerRadius, int bgColor, int lineWidth, int lineColor) {
        try {
            // The background must be a GradientDrawable. Otherwise the cast throws, the exception
            // is caught, and nothing changes. The corner radius and line width are applied only
            // when greater than zero, and the background color unless it is -1.
            GradientDrawable drawable = ((GradientDrawable) view.getBackground());
            if (cornerRadius > 0) {
                drawable.setCornerRadius(cornerRadius);
            }
            if (bgColor != -1) {
                drawable.setColor(bgColor);
            }
            if (lineWidth > 0) {
                drawable.setStroke(lineWidth, lineColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TextView boldText(TextView text) {
        TextPaint tp = text.getPaint();
        // Fake bold thickens strokes without a bold typeface. The same TextView is returned so
        // calls can be chained.
        tp.setFakeBoldText(true);
        return text;
    }

    /**
     * 进行缩放的动画
     *
     * @param view
     *            动画效果关联的View
     * @param durationMs
     *            动画时长
     * @param animationListener
     *            动画监听回调
     * @param scale
     *            缩放动画发生时，具体的缩放效果值
     */
    public static void animateScale(final View view, int durationMs, Animator.AnimatorListener animationListener, float... scale) {
        // The scale values are keyframes, and at least one is needed. Each frame applies the same
        // value to X and Y.
        ValueAnimator va = ValueAnimator.ofFloat(scale);
        va.setDuration(durationMs);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((Float) animation.getAnimatedValue());
                view.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        if (animationListener != null) {
            va.addListener(animationListener);
        }
        va.start();
    }

    /**
     * 获取子View相对于父布局的位置
     *
     * @param childView
     *            子View
     * @param parentView
     *            父布局
     * @return int数组，左边为X坐标，右边为Y坐标
     */
    public static int[] getRelativeLocation(View childView, View parentView) {
        int[] location = {0, 0};
        location[0] = childView.getLeft();
        location[1] = childView.getTop();

        ViewParent parent = childView.getParent();
        // Walks up the tree adding each ancestor's offset, with that ancestor's scroll subtracted.
        // At parentView only its scroll is subtracted. If parentView is not an ancestor, the
        // result is relative to the root.
        while (parent instanceof View) {
            View parentView1 = (View) parent;
            // 滑动距离单独处理
            location[0] -= parentView1.getScrollX();
            location[1] -= parentView1.getScrollY();
            if (parentView1 == parentView) {
                break;
            }
            location[0] += parentView1.getLeft();
            location[1] += parentView1.getTop();
            parent = parentView1.getParent();
        }
        return location;
    }


    /** Disables the view (against a second tap) and enables it again after the given milliseconds. */
    public static void disableTemporarily(final View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

}
