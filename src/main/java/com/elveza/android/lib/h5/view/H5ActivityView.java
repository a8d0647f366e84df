/*
 * Contract between H5 page logic and the screen hosting it. The page reads the title, toolbar
 * height, load progress, Activity and arguments, and drives the screen by setting the title,
 * loading state and status bar color, by navigating history, loading URLs and evaluating scripts,
 * and by showing messages or finishing the page.
 */
package com.elveza.android.lib.h5.view;

import android.app.Activity;
import android.os.Bundle;

public interface H5ActivityView {
    void setTitle(String title);

    void setSubtitle(String subtitle);

    int getToolbarHeight();

    void dismissDialog();

    String getTitle();

    void finishPage();

    void refresh();

    void setLoading(boolean isLoading);

    void setUrl(String url);

    void setStatusBarColor(int state);

    int getProgress();

    /**
     * 展示toast信息
     *
     * @param type 信息类型
     * @param msg
     */
    void showMessage(int type, String msg);

    /**
     * 获取Activity
     */
    Activity getActivity();

    /**
     * 获取参数
     */
    Bundle getArguments();

    boolean canGoBack();

    void loadUrl(String url);

    void clearHistory();

    void evaluateScript(String script, String sign);

    void onBackPressed();

}
