// Stand-in for the bank-card auth plug-in's Utils (com.valbedor.authplugin.util): resource look-up
// by name in the host's R, the auth XML's transport encoding (Base64), the secure PIN keyboard
// (a plain dialog here) and the plug-in's answers to the merchant (result intent, then finish).
package com.valbedor.authplugin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbedor.authplugin.other.KeyboardState;

import java.nio.charset.Charset;

public class Utils {

    public static String packageName = "";
    public static String sessionData = "";
    /** True while the plug-in is entered by the merchant (DebitCardAuth opened with its auth XML). */
    public static boolean isEntry = true;

    private static Context context;
    public static long lastClickTime;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The id of resource type/name in the R class of package pkg, or 0. */
    public static int getResourceId(String pkg, String type, String name) {
        try {
            return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The merchant hands the auth XML over Base64-encoded (UTF-8). */
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    /** True for a tap within 500 ms of the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Answers the merchant with an error and leaves the plug-in. */
    public static void returnError(Activity activity, String code, String msg, String detail) {
        Intent data = new Intent();
        data.putExtra("respCode", code);
        data.putExtra("respMsg", msg);
        data.putExtra("respDetail", detail);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    /** The user leaves the plug-in: the merchant gets a cancel. */
    public static void exitAuth(Activity activity) {
        returnError(activity, "9901", "用户取消", null);
    }

    /**
     * Shows the PIN keyboard titled title; the digits typed (at most count) become the text of
     * target when confirmed.
     */
    public static void showKeyboardDialog(Activity activity, final View target, int targetId, int count,
                                          boolean random, Object a, Object b, String title, int style, int layout) {
        final Dialog dialog = new Dialog(activity, style);
        dialog.setContentView(layout);
        ((TextView) dialog.findViewById(getResourceId(packageName, "id", "tv_keyboard_title"))).setText(title);
        final EditText input = (EditText) dialog.findViewById(getResourceId(packageName, "id", "et_keyboard_input"));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        dialog.findViewById(getResourceId(packageName, "id", "btn_keyboard_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target instanceof TextView) {
                    ((TextView) target).setText(input.getText().toString());
                }
                KeyboardState.isShowing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
