package com.elveza.android.kaihu.util;

import android.util.Log;

/**
 * 开户流程的日志。
 */
public class KaihuLogger {
    private static final KaihuLogger INSTANCE = new KaihuLogger();

    public static KaihuLogger getInstance() {
        return INSTANCE;
    }

    public void info(String msg) {
        Log.i("kaihu", msg);
    }
}
