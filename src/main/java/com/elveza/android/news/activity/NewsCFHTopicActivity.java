package com.elveza.android.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;

/**
 * A CFH (self-media) topic: NewsModule's "cfhTopic" page, the web page of the extra "url". The
 * page's own title goes into the title bar once it is known.
 */
public class NewsCFHTopicActivity extends BaseActivity {

    protected TextView titleView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_web);
        titleView = (TextView) findViewById(R.id.news_web_title);
        webView = (WebView) findViewById(R.id.news_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(titleView.getText())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        String url = pageUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The address of the page shown. */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
