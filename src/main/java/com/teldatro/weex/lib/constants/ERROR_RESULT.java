/*
 * Declares a source-retained annotation type holding two int error codes, 101 and 102; only the
 * constants outlive compilation.
 */
package com.teldatro.weex.lib.constants;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 注解,指定参数范围
 *
 */

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface ERROR_RESULT {
    int FILE_NOT_EXIST = 101;
    int SAVE_FILE_FAIL = 102;
}
