/*
 * Both bridge methods are called from the page's JavaScript on a WebView thread other than the
 * main one, so they look up the fragment's activity and hand the work to runOnUiThread. setTitle
 * goes through only to a BaseActivity, while openUrl accepts any activity. overrideTitle is
 * volatile so that a value written on the main thread is seen on the JavaScript thread.
 */
package com.elveza.emlive.presenter.impl;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elveza.emlive.presenter.JsBridgePresenter;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.fragment.H5Fragment;

/**
 * Runs the page's requests on the main thread of the fragment's host. Once a title was set by
 * openUrl (setOverrideTitle(true)), the page's own titles no longer replace it.
 */
public class JsBridgePresenterImpl implements JsBridgePresenter {

    private final H5Fragment fragment;
    private volatile boolean overrideTitle;

    public JsBridgePresenterImpl(H5Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOverrideTitle(boolean overrideTitle) {
        this.overrideTitle = overrideTitle;
    }

    @JavascriptInterface
    @Override
    public void setTitle(final String title) {
        final Activity activity = fragment.getActivity();
        // A null activity, as when the fragment is detached, also fails the instanceof check, so
        // no title is set.
        if (overrideTitle || !(activity instanceof BaseActivity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) activity).setTitleText(title);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openUrl(final String title, final String url) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.openUrl(title, url);
                }
            });
        }
    }
}
