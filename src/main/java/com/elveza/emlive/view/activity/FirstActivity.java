/*
 * Splash screen that chooses where the app goes on launch. An intent with a scheme is parsed into
 * a PageSegue and opened directly; otherwise a delayed message 200 arrives after 2000 ms and
 * triggers the sign-in check. A signed-out user goes to login. A signed-in user gets the
 * presenter's startSetup, whose completion reaches onSetupComplete. An optional cached start image
 * can be shown meanwhile. The skip button and a tap on the image both set jumpClicked, and
 * onSetupComplete reads it together with startImageShown to decide whether to open home.
 */
package com.elveza.emlive.view.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.StringUtils;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.LifecyclePresenter;
import com.elveza.emlive.presenter.impl.MessagePresenter;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.util.IntentParser;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.component.CircleProgress;
import com.elveza.emlive.view.contract.SplashView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiongbull.jlog.JLog;

public class FirstActivity extends LoginBaseActivity implements SplashView {

    private static final String TAG = FirstActivity.class.getSimpleName();

    private LifecyclePresenter presenter;

    private TextView loadingText;
    private CircleProgress skipProgress;
    private SimpleDraweeView startImage;
    private View background;
    private Handler handler;

    CacheManager cache;
    /**
     * Set by the skip button or by tapping the start image, and reset in onRestart.
     */
    boolean jumpClicked = false;
    /**
     * True while a start image is on screen. onSetupComplete also uses it as a one-time flag, so
     * its first branch runs once.
     */
    boolean startImageShown = false;

    AsyncTask countdownTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_first);
        presenter = new MessagePresenter(this);
        presenter.onCreate();
        // Runs the deep-link or countdown decision once the presenter exists, because
        // checkLoginState later calls presenter.startSetup.
        dismissNotifyDialog();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.apply(this);
    }

    @Override
    protected void setDefaultBackground() {
        setBackgroundRes(R.drawable.splash);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JLog.i("@Sam onRestart");
        // Returning from the web page opened by the start image clears the click and reruns setup,
        // so onSetupComplete can now open home.
        jumpClicked = false;
        presenter.startSetup();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
        // Drops the pending 200 message, so the sign-in check cannot run after the page is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setTitleConfig() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        background = findViewById(R.id.background);
        loadingText = (TextView) findViewById(R.id.loading_text);
        skipProgress = (CircleProgress) findViewById(R.id.jump_in_progress);
        startImage = (SimpleDraweeView) findViewById(R.id.image_start);
        cache = CacheManager.getInstance(this);
    }

    @Override
    public void initListeners() {
        skipProgress.setType(2);
        skipProgress.setText(getString(R.string.jump_out_spread_page));
        // 2000 matches the 2000 ms delay used in startCountdown.
        skipProgress.setMaxProgress(2 * 1000);
        updateStartImage();

        skipProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpClicked = true;
                // Clearing this makes onSetupComplete take its first branch and go straight home,
                // even though jumpClicked is true.
                startImageShown = false;
                checkLoginState();
                if (countdownTask != null) {
                    countdownTask.cancel(true);
                }
            }
        });
    }

    /**
     * 处理启动界面跳转
     *
     * 启动图未展示时，直接进入首页
     * 启动图已展示时，取消倒计时；未点击启动图时进入首页
     */
    @Override
    public void onSetupComplete() {
        if (!startImageShown) {
            startImageShown = true;
            IntentNavigator.openHome(this);
            finish();
            return;
        }

        if (countdownTask != null) {
            countdownTask.cancel(true);
        }

        // Trace: the image is shown and the countdown ends without a click, so startImageShown is
        // true and jumpClicked is false, and home opens. After a tap on the image, jumpClicked is
        // true, so the page stays until onRestart reruns setup.
        if (!jumpClicked) {
            IntentNavigator.openHome(this);
            finish();
        }
    }

    private void updateStartImage() {
        // All three cache entries must exist, because tapping the image needs both the page URL
        // and its title.
        if (cache == null || cache.get("start_image_url") == null
                || cache.get("start_page_url") == null
                || cache.get("start_title") == null) {
            hideStartImage();
            return;
        }

        JLog.i(cache.get("start_image_url") + " ");

        String imageUrl = cache.get("start_image_url");
        // A present but empty image URL also hides the image and skip button.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            startImage.setImageURI(Uri.parse(cache.get("start_image_url")));
            showStartImage();
        } else {
            hideStartImage();
        }
    }

    private void showStartImage() {
        startImageShown = true;
        startImage.setVisibility(View.VISIBLE);
        skipProgress.setVisibility(View.VISIBLE);

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the click before leaving, so onSetupComplete does not also open home while
                // the web page is in front.
                jumpClicked = true;
                IntentNavigator.openWebPage(context, cache.get("start_page_url"), cache.get("start_title"));
            }
        });
    }

    private void hideStartImage() {
        startImage.setVisibility(View.GONE);
        skipProgress.setVisibility(View.GONE);
    }

    protected void dismissNotifyDialog() {
        // Only intents with a non-empty scheme are parsed as deep links; any other launch falls
        // through to the normal countdown.
        if (getIntent() != null && StringUtils.isNotEmpty(getIntent().getScheme())) {
            JLog.d(TAG, "getIntentData  scheme:" + getIntent().getScheme() + " uri:" + getIntent().getData());
            PageSegue pageSegue = IntentParser.parse(getIntent());
            // A parsed link without a destination class falls back to the countdown instead of
            // leaving the splash stuck.
            if (pageSegue != null && StringUtils.isNotEmpty(pageSegue.getDestClass())) {
                IntentNavigator.startPage(this, pageSegue);
                finish();
            }
            else {
                startCountdown();
            }
        } else {
            startCountdown();
        }
    }

    private void startCountdown() {
        if (handler == null) {
            handler = new StartHandler(this);
        }

        // Message code 200 is the only one StartHandler acts on.
        handler.sendEmptyMessageDelayed(200, 2 * 1000);
    }

    final void checkLoginState() {
        if (AccountManager.isLoggedIn()) {
            MessagePresenter.reset();
            // User info is loaded only when none is cached, and this happens before setup starts.
            if (UserManager.getUser2() == null)
                DirectMessageSender.getInstance().loadUserInfo(AccountManager.getAccount2().getUid());
            presenter.startSetup();
        } else {
            // A signed-out user skips setup entirely, so onSetupComplete does not run from this
            // path.
            IntentNavigator.openLogin(this);
            finish();
        }
    }

    /** Asks for the sign-in state when the countdown's message (200) comes, while the page lives. */
    static class StartHandler extends Handler {
        private final java.lang.ref.WeakReference<FirstActivity> page;

        StartHandler(FirstActivity page) {
            this.page = new java.lang.ref.WeakReference<FirstActivity>(page);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            FirstActivity activity = page.get();
            // A null activity means the page was already collected, and the message is dropped.
            if (msg.what == 200 && activity != null) {
                activity.checkLoginState();
            }
        }
    }
}
