/*
 * Loads one configured page into a CFTH5View under a fixed title, with a back button that closes
 * the screen. The activity's lifecycle callbacks and activity results are passed on to that view.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.config.LimitUpConfig;

/**
 * 涨停表现: the limit-up page at LimitUpConfig.limitUpExposeH5Url. With no address configured the
 * page stays empty.
 */
public class LimitUpExposeActivity extends BaseActivity {

    private CFTH5View pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_activity_h5_page);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("涨停表现");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // pageView is set on every path through onCreate, so the callbacks below use it without a
        // null check.
        pageView = (CFTH5View) findViewById(R.id.wv_h5_page);
        String url = LimitUpConfig.limitUpExposeH5Url.get();
        if (StringUtil.isNotBlank(url)) {
            pageView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is resumed, paused and destroyed together with the screen.
        pageView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageView.onActivityResult(requestCode, resultCode, data);
    }
}
