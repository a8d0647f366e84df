/*
 * Acts as an entry activity on AsyncMultiDexActivity. It supplies the welcome layout, names
 * SplashActivity as the component to launch, and goes fullscreen once install starts.
 * onActivityResult handles request 1 (authentication) and request 2 (login). A positive result
 * launches through the superclass, and a login intent returned by a failed authentication is
 * started as request 2. Any other outcome shows a failure toast and finishes.
 */
package com.elveza.android.berlin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.elveza.android.berlin.R;
import com.elveza.android.multidex.AsyncMultiDexActivity;

public class MainActivity extends AsyncMultiDexActivity {
    private final Handler handler = new Handler();
    /**
     * Removed when the authentication result arrives and in onDestroy, so a pending post cannot
     * fire after either point.
     */
    private final Runnable authFailedRunnable = new Runnable() {
        @Override
        public void run() {
            MainActivity.this.isLaunchEntry();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_welcome_multidex;
    }

    @Override
    protected ComponentName getLauncherComponent() {
        return new ComponentName(this, "com.elveza.android.berlin.activity.SplashActivity");
    }

    @Override
    protected void startInstall() {
        super.startInstall();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void launchLauncher(final boolean recreate) {
        super.launchLauncher(recreate);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the activity is finishing are ignored.
        if (!this.isFinishing()) {
            switch (requestCode) {
                case 1: // authentication result
                    this.handler.removeCallbacks(this.authFailedRunnable);
                    // A missing result intent counts as a failed authentication.
                    if (data == null) {
                        this.isLaunchEntry();
                    } else if (data.getBooleanExtra("authenticated", false)) {
                        super.launchLauncher(false);
                    } else {
                        // A failed authentication can still succeed if it carries a login intent;
                        // its result comes back as request 2.
                        final Intent loginIntent = data.getParcelableExtra("loginIntent");
                        if (loginIntent != null) {
                            this.startActivityForResult(loginIntent, 2);
                        } else {
                            this.isLaunchEntry();
                        }
                    }
                    break;
                case 2: // login result
                    if (resultCode == Activity.RESULT_OK) {
                        super.launchLauncher(false);
                    } else {
                        this.isLaunchEntry();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.authFailedRunnable);
    }

    /**
     * Despite its name, this is the failure path: it shows the authentication-failed toast and
     * closes the activity.
     */
    private void isLaunchEntry() {
        Toast.makeText(this, R.string.launcher_main_message_authenticate_failed, Toast.LENGTH_SHORT).show();
        this.finish();
    }
}
