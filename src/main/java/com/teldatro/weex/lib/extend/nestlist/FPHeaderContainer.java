/*
 * A plain frame layout with the three standard view constructors. FPWXHeader uses it as its host
 * view, and FPWXCoor recognises children of this type and places them in its app bar rather than
 * in the pager.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.taobao.weex.ui.view.WXFrameLayout;

public class FPHeaderContainer extends WXFrameLayout{

    public FPHeaderContainer(@NonNull Context context) {
        super(context);
    }

    public FPHeaderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FPHeaderContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
