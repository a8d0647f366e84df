/*
 * Source-retained annotation whose two string constants, white and black, name the status bar
 * styles it accepts.
 */
package com.teldatro.weex.lib.anno;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 状态栏样式
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface StatusBarStyle {

    String WHITE = "white";
    String BLACK = "black";

}
