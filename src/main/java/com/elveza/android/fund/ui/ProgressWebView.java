package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the fund's agreement and disclaimer pages (layouts name it); the pages set
 * their own clients, so it adds nothing to WebView but its place in the layouts.
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context) {
        super(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
