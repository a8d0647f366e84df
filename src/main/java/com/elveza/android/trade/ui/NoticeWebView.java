package com.elveza.android.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the layered notices (the IPO notice popup).
 */
public class NoticeWebView extends WebView {

    public NoticeWebView(Context context) {
        super(context);
    }

    public NoticeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
