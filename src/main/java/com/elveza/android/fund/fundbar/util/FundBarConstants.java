/*
 * Holds fixed integer request codes and a debug log tag as static constants for the Fund Bar
 * screens.
 */
package com.elveza.android.fund.fundbar.util;

/**
 * function: 基金吧相关常量
 */

public class FundBarConstants {

    public static final String DEBUG_TAG = "FundBarDebug";

    /**
     * 评论回复|删除|点赞|举报，请求码
     */
    public static final int REQUEST_CODE_REPLY = 5004;
    public static final int REQUEST_CODE_LIKE = 5006;
    public static final int REQUEST_CODE_DELETE = 5007;
    public static final int REQUEST_CODE_REPORT = 5009;
    /**
     * 发帖|发回复|发评论，请求码
     */
    public static final int REQUEST_CODE_COMMENT = 1003;
}
