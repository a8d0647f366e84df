/*
 * Wraps a focusable, full-width PopupWindow that shows contentView as a drop-down below
 * anchorView. The constructor builds the window once, so show, dismiss and isShowing can be called
 * right away, and every dismissal, whether from dismiss() or an outside touch, reaches the
 * DismissCallback set at that moment.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elveza.android.fund.base.R;

public class PopupWindowHelper {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private DismissCallback dismissCallback;

    public PopupWindowHelper(Context context, View contentView, View anchorView) {
        this.context = context;
        this.contentView = contentView;
        this.anchorView = anchorView;
        // Must run before any other method, since show and isShowing use popupWindow without a
        // null check.
        initPopupWindow();
    }

    public void initPopupWindow() {
        // 下拉框区域为content区域，下拉框位置为锚点位置，下拉框宽度为包含父view的宽度
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationTopFade);
        // Fully transparent (alpha 0), so only contentView is visible inside the window area.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // 这个不设置，点击空白处控制框不会消失
        popupWindow.setOutsideTouchable(true);
        // popupWindow弹出的时候，保持软键盘当前状态
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // 软键盘弹出时调整窗口大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is read when the window closes, so a callback set after construction
                // still applies; with none set, dismissal is silent.
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
    }

    public void show() {
        popupWindow.showAsDropDown(anchorView);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
