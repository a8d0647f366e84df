package com.elveza.android.fund.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundScreenBean;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.teldatro.weex.lib.extend.permission.PermissionAssistFragment;
import com.teldatro.weex.lib.extend.permission.PermissionCallback;

/**
 * The fund app's start screen. Every fund screen that lacks one of the base's permissions
 * ({@link BaseActivity#perms}) clears its back stack and comes here: the splash starts the splash-ad
 * service (which fetches the global config that holds the splash ads), asks for the permissions,
 * shows the current splash ad of the config for its show time and goes on to the fund home. Without
 * the permissions it stays and offers the app's settings.
 */
public class FundSplashActivity extends BaseActivity {

    static final String SPLASH_AD_SERVICE = "com.elveza.android.fund.centralis.activity.FundSplashAdService";
    /** The ad shows this long when the config gives no show time. */
    static final int DEFAULT_SHOW_SECONDS = 3;

    protected ImageView adView;
    protected TextView skipView;
    protected FundScreenBean screenAd;
    private final Handler goOnHandler = new Handler();
    private boolean goneOn;
    private final Runnable goOnTask = new Runnable() {
        @Override
        public void run() {
            goOnOnce();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSplash = true;
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.f_activity_fund_splash);
        adView = (ImageView) findViewById(R.id.f_splash_ad);
        skipView = (TextView) findViewById(R.id.f_splash_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOnOnce();
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenAd != null && screenAd.getLink() != null) {
                    goOnHandler.removeCallbacks(goOnTask);
                    goOnOnce();
                    LinkRouter.open(FundSplashActivity.this, screenAd.getLink());
                }
            }
        });
        startSplashAdService();
        PermissionAssistFragment.requestPermissions(this, perms, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                showSplashAd();
            }

            @Override
            public void onPermissionsDenied() {
                showDeniedDialog(getString(R.string.mp_permission_denied_title),
                        getString(R.string.mp_permission_denied_message));
            }
        });
    }

    protected void startSplashAdService() {
        Intent service = new Intent();
        service.setClassName(this, SPLASH_AD_SERVICE);
        startService(service);
    }

    /** Shows the ad the config picks for this start and records it as shown; none goes on at once. */
    protected void showSplashAd() {
        screenAd = FundGlobalConfigManager.getInstance().getSplashScreenAd(this, new ImageLoader2(), getPreference());
        if (screenAd == null) {
            goOnOnce();
            return;
        }
        String shown = getPreference().getString("splashadinfo", "");
        getPreference().edit().putString("splashadinfo",
                shown + screenAd.getStorage() + "@@" + System.currentTimeMillis() + ",").apply();
        Drawable cached = new ImageLoader2().loadWithListener(this, screenAd.getImageUrl(), false, true,
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable drawable, String url, String path) {
                        if (drawable != null && adView != null) {
                            adView.setImageDrawable(drawable);
                        }
                    }
                });
        if (cached != null) {
            adView.setImageDrawable(cached);
        }
        adView.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        int seconds = screenAd.getShowTime() > 0 ? screenAd.getShowTime() : DEFAULT_SHOW_SECONDS;
        goOnHandler.postDelayed(goOnTask, seconds * 1000L);
    }

    private void goOnOnce() {
        if (goneOn || isFinishing()) {
            return;
        }
        goneOn = true;
        goOn();
    }

    /** The fund home, in place of the splash. */
    protected void goOn() {
        Intent intent = new Intent();
        intent.setClassName(this, ActivityClassNames.FUND_ROOT_ACTIVITY);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        goOnHandler.removeCallbacks(goOnTask);
        super.onDestroy();
    }
}
