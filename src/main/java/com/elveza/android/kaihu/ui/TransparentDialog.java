/*
 * Dialog subclass in which every constructor ends by calling setupWindow. As a result, any
 * instance has no title, a fullscreen flag and a transparent window and decor background. Its
 * window is sized to the screen width and to the screen height minus the status bar.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.ScreenUtil;

public class TransparentDialog extends Dialog {
    public TransparentDialog(Context context) {
        super(context);
        setupWindow(context);
    }

    protected TransparentDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupWindow(context);
    }

    public TransparentDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow(context);
    }
    
    private void setupWindow(Context context) {
        // requestWindowFeature must run before any content is set, which holds because setupWindow
        // runs inside the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ColorDrawable dw = new ColorDrawable(0x0);
        getWindow().setBackgroundDrawable(dw);
        getWindow().getDecorView().setBackgroundColor(0x0);
        
        // 设置窗口尺寸
        Window window = getWindow();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1920px display with a 72px status bar gives a 1848px window; the 1.0
        // factors only widen to double and leave the size unchanged.
        lp.height = (int) (display.getHeight() * 1.0 - ScreenUtil.getStatusBarHeight(getContext())); // 高度为屏幕高度减去状态栏高度
        lp.width = (int) (display.getWidth() * 1.0); // 宽度设置为屏幕的宽度
        window.setAttributes(lp);
    }

}
