package com.elveza.android.berlin.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;

/**
 * The H5 page's activity (H5ModuleFactory.createIntent, the "h5" route): it shows H5Fragment with
 * the intent's extras as the fragment's arguments ("url", "title", ...). Back goes back in the
 * page; the page closes the activity when it has no history left.
 */
public class WebH5Activity extends BaseActivity {

    private H5Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        fragment = new H5Fragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            fragment.forwardIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.getWebView() != null) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
