package com.elveza.android.fund.fundbar.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;

import java.util.TimerTask;

/** Brings up the keyboard on the new topic's text once the page has been laid out. */
class FundbarPostDelayTask extends TimerTask {
    private final FundbarPostArticleActivity activity;

    FundbarPostDelayTask(FundbarPostArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.contentEdit.requestFocus();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(activity.contentEdit, 0);
            }
        });
    }
}

/**
 * A new topic's outcome: only the server's "ok" counts as posted. A topic posted
 * from a bar's topic page opens that fund's bar (openFundByName); from anywhere else the page goes
 * back. A failed post stays on the page.
 */
class FundbarPostResultRunnable implements Runnable {
    private final FundbarPostArticleActivity activity;
    private final NetworkResponse response;

    FundbarPostResultRunnable(FundbarPostArticleActivity activity, NetworkResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        String content = response.content == null ? "" : response.content.trim();
        if (!content.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, "发布失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
        if ("article".equals(activity.fromSource)) {
            activity.openFundByName(activity.stockId, activity.stockName);
        } else {
            ActivityBackStack.goBack(activity);
        }
    }
}
