/*
 * Builds the settings screen, where each row goes to one click handler that logs an event and then
 * opens a sub-screen, a web page or a cache-clearing dialog. WebCacheManager fills the cache size
 * label asynchronously when the screen is created, and the label is set to 0.00KB after a
 * confirmed clear. The font size label is refreshed in onResume, so a change made on the font
 * screen shows on return. Before opening most sub-screens, setGoBack pushes this class name onto
 * ActivityBackStack so navigation can come back here.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.ui.ClearCacheDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.WebCacheManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 设置
 */
public class FundSettingsActivity extends BaseActivity implements View.OnClickListener, GoBackListener {

    /**
     * Spinner shown while cache clearing runs. It is hidden again when clearing finishes or when
     * the activity pauses.
     */
    private ProgressBar progressBar;
    /**
     * Holds the computed cache size. Both the size callback and the clear callback write to it.
     */
    private TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_settings);

        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, "设置");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.f_settings_optional_container).setOnClickListener(this);
        findViewById(R.id.f_settings_font_size_container).setOnClickListener(this);
        findViewById(R.id.f_settings_cache_container).setOnClickListener(this);
        findViewById(R.id.f_settings_cost_price_container).setOnClickListener(this);
        // The label is looked up before calculateCacheSize is called, because the callback writes
        // to it.
        cacheSizeText = (TextView) findViewById(R.id.f_settings_cache);
        WebCacheManager.getInstance().calculateCacheSize(this, new WebCacheManager.CacheSizeCallback() {
            @Override
            public void onSizeCalculated(String size) {
                cacheSizeText.setText(size);
            }
        });
        findViewById(R.id.f_settings_feedback_container).setOnClickListener(this);
        findViewById(R.id.f_settings_help_container).setOnClickListener(this);
        findViewById(R.id.f_settings_about_container).setOnClickListener(this);
        findViewById(R.id.f_settings_intro_container).setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume rather than once in onCreate, so returning from the font screen
        // shows the new size.
        updateFontSizeLabel();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner when leaving, so a clear still in progress does not leave it showing
        // on return.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Maps the stored article font level to a label: 1 is small (小), 2 is standard (标准), 3 is
     * large (大) and 4 is extra large (特大). Any other value, such as 0 or 5, falls back to
     * standard.
     */
    private void updateFontSizeLabel() {
        final TextView fontSizeText = (TextView) findViewById(R.id.f_settings_font_size);
        int articleFontSize = FontSizeUtil.getArticleFontSize();
        if (articleFontSize == 3) {
            fontSizeText.setText("大");
        } else if (articleFontSize == 4) {
            fontSizeText.setText("特大");
        } else if (articleFontSize == 2) {
            fontSizeText.setText("标准");
        } else if (articleFontSize == 1) {
            fontSizeText.setText("小");
        } else {
            fontSizeText.setText("标准");
        }
    }


    @Override
    public void setGoBack() {
        // Records this activity's class name under the key back2, so the back stack can return to
        // this screen from whichever page is opened next.
        Bundle backBundle = new Bundle();
        backBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(backBundle);
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that come too soon after a previous one, so a double tap cannot open the
        // same screen twice.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        Intent intent;
        final int id = view.getId();
        if (id == R.id.f_settings_optional_container) {
            EventLogger.logClick(this, "more.favor");
            setGoBack();
            intent = new Intent(this, FundOptionalRefreshSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.f_settings_font_size_container) {
            EventLogger.logClick(this, "more.font");
            setGoBack();
            intent = new Intent();
            intent.setClass(this, FundFontSettingActivity.class);
            startActivity(intent);

        } else if (id == R.id.f_settings_cache_container) {
            EventLogger.logClick(this, "more.clear");
            // Clearing starts only after the user confirms in the dialog. Cancel does nothing and
            // leaves the size label as it is.
            ClearCacheDialog clearDialog = new ClearCacheDialog(FundSettingsActivity.this);
            clearDialog.setListener(new ClearCacheDialog.ClearCacheListener() {
                @Override
                public void onConfirm() {
                    EventLogger.logClick(FundSettingsActivity.this, "clear.done");
                    progressBar.setVisibility(View.VISIBLE);
                    WebCacheManager.getInstance().clearCache(FundSettingsActivity.this, new WebCacheManager.ClearCallback() {
                        @Override
                        public void onCleared() {
                            progressBar.setVisibility(View.GONE);
                            // Sets the label to zero directly instead of recalculating the size.
                            cacheSizeText.setText("0.00KB");
                            ToastUtil.showDefaultToast(FundSettingsActivity.this, "清理成功");
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            clearDialog.show();
        } else if (id == R.id.f_settings_feedback_container) {
            EventLogger.logClick(this, "more.feedback");
            setGoBack();
            intent = new Intent(this, FundFeekbackTestActivity.class);
            intent.putExtra("feedstyle", "1");
            startActivity(intent);
        } else if (id == R.id.f_settings_help_container) {
            EventLogger.logClick(this, "more.help");
            // Help and the update intro open pages through FundNavigator and do not call
            // setGoBack, unlike the other rows.
            FundNavigator.AdPageNavigator.openCommonQuestions(this);

        } else if (id == R.id.f_settings_about_container) {
            EventLogger.logClick(this, "more.contact");
            setGoBack();
            intent = new Intent(this, FundAboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.f_settings_cost_price_container) {
            EventLogger.logClick(this, "more.cost");
            setGoBack();
            intent = new Intent();
            // Started by a class name string rather than a class reference, so the target is
            // resolved only at run time. A wrong name fails only when the row is tapped.
            intent.setClassName(this, "com.elveza.android.fund.fundmarket.activity.detail.FundDetailCostPriceSettingsActivity");
            startActivity(intent);
        } else if (id == R.id.f_settings_intro_container) {
            EventLogger.logClick(this, "more.update");
            // Opens a titled page with a null title, showing the upgrade description taken from
            // the global config.
            FundNavigator.AdPageNavigator.openTitledPage(this, null, FundGlobalConfigManager.getInstance().getUpgradeDesc(this));

        }
    }

}
