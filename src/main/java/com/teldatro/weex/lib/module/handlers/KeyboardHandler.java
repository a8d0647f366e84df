/*
 * Closes the soft keyboard of the activity that hosts a weex page, through one shared instance.
 */
package com.teldatro.weex.lib.module.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.weex.WXSDKInstance;

/**
 * Hides the soft keyboard of the page's activity.
 */
public class KeyboardHandler {

    private static KeyboardHandler instance = new KeyboardHandler();

    public static KeyboardHandler getInstance() {
        return instance;
    }

    public void hideKeyboard(WXSDKInstance wxInstance) {
        // A null instance or a context that is no Activity ends the call without effect, since
        // only an activity supplies a focused view and a window.
        Context context = wxInstance == null ? null : wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view still gives the window's token.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
