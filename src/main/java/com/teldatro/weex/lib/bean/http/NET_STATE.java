/*
 * Source-retained annotation that serves as a namespace for int network result codes, with 0 for
 * success and -1 for a generic error.
 */
package com.teldatro.weex.lib.bean.http;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络状态码管理类
 */

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface NET_STATE {
    int SUCCESS = 0;//成功
    int ERROR=-1;//错误
    /**
     * 408 equals the HTTP "Request Timeout" status code.
     */
    int TIME_OUT = 408;//timeout超时
    int NET_ERROR = 602;//网络异常
    int NO_FILE = 603;//找不到文件
    int CANCEL_NET = 601;//取消网络请求
}
