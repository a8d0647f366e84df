package com.elveza.live.ui;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.R;

/**
 * Short toasts of the live screens. One toast is kept and reused, so a new text replaces the one
 * showing; cancel hides it. The calls without a text show the network error text. The context is
 * the application given to init, else the app's context.
 */
public class ToastUtil {
    private static Context appContext;
    private static Toast toast;

    public static void init(Application application) {
        appContext = application;
    }

    private static Context context() {
        return appContext != null ? appContext : AppContext.getContext();
    }

    public static synchronized void show(String text) {
        Context context = context();
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void show(int resId) {
        Context context = context();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    /** The network error text. */
    public static void show() {
        show(R.string.network_error);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showDefault() {
        show();
    }

    public static void showError() {
        show();
    }

    public static void showErrorToast() {
        show();
    }

    public static void showNetworkError() {
        show();
    }

    public static synchronized void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void hideLoading() {
        cancel();
    }
}
