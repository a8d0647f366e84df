package com.elveza.android.berlin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elveza.android.analyse.SessionManager;
import com.elveza.android.berlin.R;
import com.elveza.android.constants.ActivityNames;

/**
 * Splash screen started by MainActivity: opens a usage session, shows the splash and hands on to
 * the home screen (named by ActivityNames.homeActivity) as soon as it has been shown.
 */
public class SplashActivity extends Activity {
    private final Handler handler = new Handler();
    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                Intent intent = new Intent();
                intent.setClassName(SplashActivity.this, ActivityNames.homeActivity);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SessionManager.onAppStart();
        handler.post(openHome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(openHome);
    }

    @Override
    public void onBackPressed() {
        // the splash hands on by itself
    }
}
