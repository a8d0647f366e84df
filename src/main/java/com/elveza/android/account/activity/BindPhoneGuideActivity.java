/*
 * Guides the user to bind a phone number and reports the outcome to the caller. The result is
 * always RESULT_OK with a boolean extra "BIND_PHONE_STATE". If the account already has a bound
 * phone, it reports true and finishes at once. Otherwise it shows back, skip and bind controls:
 * back and skip report false, while bind opens an H5 page for the binding URL and waits for its
 * reply. When that page returns with the expected code, the bind state is read fresh from the
 * account and passed back.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.util.SkinResourceCache;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.config.AccountConfig;
import com.elveza.home.config.AppConfigManager;

import skin.lib.SkinManager;

public class BindPhoneGuideActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "BindPhoneGuideActivity";

    /**
     * Request code that tags the H5 binding launch, so onActivityResult can pick out its reply
     * from other results.
     */
    private static final int REQUEST_BIND_PHONE = 0x74;
    /**
     * Intent extra key; the caller sets it to true to show the skip button, which stays hidden by
     * default.
     */
    public static final String DISPLAY_SKIP_FLAG = "displaySkipFlag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountManager.user.bindPhoneState()) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", true));
            this.finish();
        }
        setContentView(R.layout.account_activity_bind_phone_guide);

        initViews(getIntent().getBooleanExtra(DISPLAY_SKIP_FLAG, false));
    }

    @Override
    protected void adjustStatusBar(Activity activity) {
        // 暗黑模式下使用皮肤颜色作为状态栏颜色
        if (!isTranslucentSupported() || !SkinManager.getInstance().getThemeSuffix().endsWith("_blackmode")) {
            super.adjustStatusBar(activity);
        }else{
            ScreenUtil.setStatusBarColor(activity, SkinResourceCache.getSkinColor(R.color.em_skin_color_6));
        }

    }

    private void initViews(boolean displaySkipFlag) {
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.bind_tv).setOnClickListener(this);
        findViewById(R.id.skip_tv).setOnClickListener(this);
        findViewById(R.id.skip_tv).setVisibility(displaySkipFlag ? View.VISIBLE : View.GONE);
        // The "*" prefix is put in front of the reason text that comes from app config before it
        // is shown.
        String reportPhoneText = "*" + AppConfigManager.getInstance().getReportPhoneText();
        ((TextView) findViewById(R.id.bind_reason_tv)).setText(reportPhoneText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            // Back and skip give the caller the same answer: RESULT_OK with the state false.
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", false));
            this.finish();
        } else if (id == R.id.skip_tv) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", false));
            this.finish();
        } else if (id == R.id.bind_tv) {
            Intent intent = Modules.getService(H5ActivityHost.class).createIntent(this);
            Bundle bundle = new Bundle();
            bundle.putString("url", AccountConfig.bindmobile.get());
            // This flag is passed to the H5 page together with the binding URL in the same bundle.
            bundle.putBoolean("bind_phone_no_activity", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_BIND_PHONE);
            // Blocks repeat taps for 500 ms, so one quick double tap cannot start the bind page
            // twice.
            ViewUtil.disableClickTemporarily(v, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND_PHONE:
                // 绑定手机页面返回的结果码
                if (resultCode == 4096) {
                    // The state is read again from the account instead of from the returned data,
                    // so the caller gets whatever the bind page left on the account.
                    boolean state = AccountManager.user.bindPhoneState();
                    setResult(Activity.RESULT_OK, new Intent().putExtra("BIND_PHONE_STATE", state));
                    this.finish();
                }
                break;
        }
    }
}
