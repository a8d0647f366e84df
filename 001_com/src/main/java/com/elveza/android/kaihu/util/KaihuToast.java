package com.elveza.android.kaihu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 开户流程的提示。
 */
public class KaihuToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
