/*
 * Turns numeric report codes into Chinese display text and a status color for report listings. It
 * holds three text tables (post report reasons, user report reasons and report status), a status
 * color lookup and a helper that falls back when a string is blank. Codes outside a table give an
 * empty string for text, or the gray color.
 */
package com.elveza.android.gubainfo.fragment.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;

public class ReportUtil {

    /**
     * Covers codes 0 to 7 only; for example, type 8 or -1 falls through the switch and returns "".
     */
    public static String getResonByType(int type) {
        String reason = "";
    switch (type) {
      case 0:
        reason = "默认";
        break;

      case 1:
        reason = "垃圾广告";
        break;

      case 2:
        reason = "色情低俗";
        break;

      case 3:
        reason = "人身攻击";
        break;

      case 4:
        reason = "激进的政治话题";
        break;

      case 5:
        reason = "谣言";
        break;

      case 6:
        reason = "侵权";
        break;

      case 7:
        reason = "恶意灌水";
        break;
    }
    return reason;
  }


  public static String getUserResonByType(int type) {
    String reason = "";
    switch (type) {
      case 0:
        reason = "默认";
        break;

      case 1:
        reason = "多次发布垃圾垃圾广告";
        break;

      case 2:
        reason = "多次发布色情低俗内容";
        break;

      case 3:
        reason = "多次发布人身攻击内容";
        break;

      case 4:
        reason = "激进的政治话题";
        break;

      case 5:
        reason = "多次发布有害信息";
        break;

      case 6:
        reason = "多次发布不实信息";
        break;

      case 7:
        reason = "侵犯他人合法权益";
        break;
    }
    return reason;
  }

  /**
   * 0 is in progress, 1 is success and 2 is failure; any other code returns "".
   */
  public static String getStateByType(int type) {
    String state = "";
    switch (type) {
      case 0:
        state = "处理中";
        break;

      case 1:
        state = "举报成功";
        break;

      case 2:
        state = "举报失败";
        break;
    }
    return state;
  }

  /**
   * Goes by resource id: status 1 gives report_search_blue, 2 gives report_search_orange, and 0 or
   * any other value keeps report_search_gray. All three colors are read on every call, whatever
   * the type.
   */
  public static int getStateColorByType(Context context, int type) {
    int color = context.getResources().getColor(R.color.report_search_gray);
    int greenColor = context.getResources().getColor(R.color.report_search_orange);
    int redColor = context.getResources().getColor(R.color.report_search_blue);
    switch (type) {
      case 1:
        color = redColor;
        break;

      case 2:
        color = greenColor;
        break;
    }
    return color;
  }

  public static String getText(String str, @NonNull String text) {
    if (!StringUtil.isNotBlank(str)) {
      str = text;
    }
    return str;
  }
}
