/*
 * Shows whether an update exists by comparing "newerVersionCode" in the "fund" preferences with
 * the installed version code. It sets a status text and a red dot to match. saveNewVersion copies
 * that newer code and name into the "newVersionCode" and "newVersionName" keys.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.log.FundLogger;

public class VersionHintHelper {

    /**
     * 将保存的可升级最高版本号与当前版本号比较，更新版本提示文字和小红点。
     * @param context
     * @param tv 版本提示文字，可为null
     * @param imageView 小红点，为null时不处理
     */
    public static void updateVersionHint(Context context,TextView tv,ImageView imageView) {
        // With no imageView, nothing is updated, not even tv.
        if(imageView != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("fund", Activity.MODE_PRIVATE);
                // Missing keys read as 0. newVersionCode is only logged and takes no part in the
                // decision.
                int newVersionCode = sp.getInt("newVersionCode", 0);
                int newerVersionCode = sp.getInt("newerVersionCode", 0);
                int crrentVersionCode = CommonUtils.getVersionCode(context);

                FundLogger.debug("newVersionCode:"+newVersionCode+" newerVersionCode:"+newerVersionCode);
                if (tv != null) {
                    tv.setVisibility(View.VISIBLE);
                }
                // The dot drawable is set on every call, and only its visibility depends on the
                // result.
                imageView.setImageResource(R.drawable.f_red_dot_ff7748);
                // The comparison is strictly greater, so equal codes count as up to date. Example:
                // with nothing stored, newerVersionCode is 0, so against an installed code of 120
                // the else branch runs.
                if (newerVersionCode > crrentVersionCode) {//新版本号与当前版本号比较，有新版本则显示小红圆点
                    if (tv != null) {
                        tv.setText("\u65b0\u7248\u672c");
                    }
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    if (tv != null) {
                        tv.setText("v"+ CommonUtils.getAppVersionName(context)+"\u5df2\u662f\u6700\u65b0\u7248");
                    }
                    imageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        }
    }

    public static void saveNewVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fund", Activity.MODE_PRIVATE);
        int newerVersionCode =  sp.getInt("newerVersionCode", 0);
        String  newerVersionName = sp.getString("newerVersionName", "");
        // apply() writes to disk asynchronously, while the in-memory preferences see the new
        // values at once.
        sp.edit().putInt("newVersionCode", newerVersionCode).putString("newVersionName", newerVersionName).apply();
    }
}
