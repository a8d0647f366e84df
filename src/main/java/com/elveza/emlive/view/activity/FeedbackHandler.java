package com.elveza.emlive.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.live.ui.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * The feedback form's picture upload outcome, on the main thread: msg.obj 1 is a success, which
 * needs nothing more (commit reads the kept paths), 0 a failure, told as the network error. A form
 * already gone hears nothing.
 */
class FeedbackHandler extends Handler {

    private final WeakReference<FeedbackActivity> activity;

    FeedbackHandler(FeedbackActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<FeedbackActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.get() == null || activity.get().isFinishing()) {
            return;
        }
        if (Integer.valueOf(0).equals(msg.obj)) {
            ToastUtil.showError();
        }
    }
}
