package com.elveza.android.fund.fundbar.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.TimerTask;

/** Brings up the keyboard on the reply's text once the page has been laid out. */
class ReplyTimerTask extends TimerTask {
    private final FundbarReplyActivity activity;

    ReplyTimerTask(FundbarReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.contentInput.requestFocus();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(activity.contentInput, 0);
            }
        });
    }
}

/** A reply's outcome (1 sent, -1 failed): a sent reply goes back to the topic, a failed one stays. */
class ReplyResultRunnable implements Runnable {
    private final FundbarReplyActivity activity;
    private final int result;

    ReplyResultRunnable(FundbarReplyActivity activity, int result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.closeProgress();
        if (result == 1) {
            Toast.makeText(activity, "回复成功", Toast.LENGTH_SHORT).show();
            ActivityBackStack.goBack(activity);
        } else {
            Toast.makeText(activity, "回复失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
