package com.elveza.android.kaihu.util;

import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;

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

    /** The signed-in passport user whose opening this is. */
    public User getUser() {
        return AccountManager.user;
    }

    /** How the opening was reached (its spread type, kept by the opening screen); share links carry it. */
    public String getOpenAccount() {
        return KaihuDataStore.getInstance().getInputText();
    }
}
