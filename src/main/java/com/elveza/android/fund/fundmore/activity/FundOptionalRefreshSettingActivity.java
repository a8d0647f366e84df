/*
 * Shows the watchlist settings screen with five switches, each saved as a boolean in shared
 * preferences and logged as a click event when toggled. Tapping a row (rather than its switch)
 * opens a help dialog for that option. Turning auto-sync on only saves the setting when the
 * account is logged in and has a non-empty customer number. Otherwise the screen records itself on
 * ActivityBackStack and starts another screen for a result, and onActivityResult re-checks the
 * account to decide the final switch state. On back, the result code sent to the caller comes from
 * the static auto-sync flag read in onCreate.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundOptionalRefreshSettingActivity extends BaseActivity implements GoBackListener {

    private GTitleBar titleBar;
    private View refreshSettingRow;
    private View holdingSettingRow;
    private View autoSynSettingRow;
    private View newsHintRow;
    private View topicDiscussHintRow;
    private SwitchButton autoSynSwitch;
    private SwitchButton newsHintSwitch;
    private SwitchButton topicDiscussSwitch;

    /**
     * Request code for the round trip started by enableAutoSync; onActivityResult reacts only to
     * results that carry this value.
     */
    public static final int importRequestCode = 2;

    /**
     * Static, so every instance shares it. In this class only onCreate assigns it, from the stored
     * preference. onBackPressed reads it to choose the result code.
     */
    public static boolean autoSynEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_optional_refresh_setting);

        titleBar = findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, titleBar, 10, "自选设置");
        // The title-bar back button goes through onBackPressed, so it sets the same result code as
        // the hardware back key.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SwitchButton refreshSwitch = findViewById(R.id.optional_refresh_setting_swtich);
        // The refresh, holding, news and discussion switches all default to true when the key has
        // never been written, so they start on for a new user.
        refreshSwitch.setChecked(SharedPrefsHelper.getPreferences(this).getBoolean("porfolio_update_button", true));
        refreshSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.refresh");
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // other screens read the new value right away.
                SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_update_button", isChecked)
                        .apply();
            }
        });

        SwitchButton holdingSwitch = findViewById(R.id.optional_holding_setting_swtich);
        holdingSwitch.setChecked(SharedPrefsHelper.getPreferences(this).getBoolean("porfolio_holding_button", true));
        holdingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.holding");
                SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_holding_button", isChecked)
                        .apply();
            }
        });

        //默认不开启
        autoSynEnabled = SharedPrefsHelper.getPreferences(this).getBoolean("porfolio_autosyn_button", false);
        autoSynSwitch = findViewById(R.id.auto_syns_setting_swtich);
        // The switch starts from the static flag read just above, so the flag and the switch agree
        // when the screen opens.
        autoSynSwitch.setChecked(autoSynEnabled);
        autoSynSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.sync");

                //如果点击打开
                if (isChecked) {
                    // Turning the switch on is not saved here; enableAutoSync saves it only when
                    // the account check passes, or hands the decision to onActivityResult.
                    enableAutoSync(isChecked);
                } else {
                    // Turning auto-sync off needs no account check and is saved at once.
                    SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_autosyn_button", isChecked)
                            .apply();
                }
            }
        });

        newsHintSwitch = findViewById(R.id.newshint_swtich);
        newsHintSwitch.setChecked(SharedPrefsHelper.getPreferences(this).getBoolean("porfolio_newshint", true));
        newsHintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_newshint", isChecked)
                        .apply();
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.news");
            }

        });

        topicDiscussSwitch = findViewById(R.id.topicdiscusshint_swtich);
        topicDiscussSwitch.setChecked(SharedPrefsHelper.getPreferences(this).getBoolean("porfolio_discuss", true));
        topicDiscussSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_discuss", isChecked)
                        .apply();
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.talks");
            }

        });

        // Each row gets the shared itemClickListener, which opens that row's help dialog. The
        // field is set when the instance is constructed, so it is already non-null here.
        refreshSettingRow = mFindViewById(R.id.rl_optional_refresh_setting);
        refreshSettingRow.setOnClickListener(itemClickListener);
        holdingSettingRow = mFindViewById(R.id.rl_optional_holding_setting);
        holdingSettingRow.setOnClickListener(itemClickListener);
        autoSynSettingRow = mFindViewById(R.id.rl_auto_syns_setting);
        autoSynSettingRow.setOnClickListener(itemClickListener);
        newsHintRow = mFindViewById(R.id.rl_newshint);
        newsHintRow.setOnClickListener(itemClickListener);
        topicDiscussHintRow = mFindViewById(R.id.rl_topicdiscusshint);
        topicDiscussHintRow.setOnClickListener(itemClickListener);
    }

    /**
     * 开启自动同步持仓到自选
     */
    public void enableAutoSync(boolean isChecked) {
        // Same account test as onActivityResult: the user must be logged in and have a non-empty
        // customer number before auto-sync is saved as on.
        if (AccountManager.getInstance().hasLogined(this) && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(this))) {

            SharedPrefsHelper.getPreferences(this).edit().putBoolean("porfolio_autosyn_button", isChecked)
                    .apply();
        } else {
            // When ActivityUtil.isLocked reports true, nothing is saved and no screen is started,
            // so the preference keeps its old value.
            if (!ActivityUtil.isLocked(this)) {
                //设置跳转
                setGoBack();
                // This runs after setGoBack has pushed this screen onto the back stack. The
                // importselffund flag travels in the bundle, this class's own name is passed as
                // the target, and the result returns under importRequestCode.
                Bundle bundle = new Bundle();
                bundle.putBoolean("importselffund", true);
                NavigationHelper.startActivityForResultChecked(this, getClass().getName(), bundle, importRequestCode);
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; the account is checked again instead. For example, if
        // the user logged in on the other screen, the preference and switch become true; otherwise
        // both become false.
        if (requestCode == importRequestCode) {
            if (AccountManager.getInstance().hasLogined(FundOptionalRefreshSettingActivity.this) && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(FundOptionalRefreshSettingActivity.this))) {
                SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_autosyn_button", true).apply();
                // Writing the preference before updating the switch keeps the stored value and the
                // visible state in step.
                autoSynSwitch.setChecked(true);
            } else {
                SharedPrefsHelper.getPreferences(FundOptionalRefreshSettingActivity.this).edit().putBoolean("porfolio_autosyn_button", false).apply();
                autoSynSwitch.setChecked(false);
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each row shows an explanation dialog with a single confirm button, then logs the
            // switch's event name with ".info" added.
            if (view.getId() == R.id.rl_optional_refresh_setting) {//自动刷新
                // The refresh row shows the dialog layout as inflated, with its default image and
                // hint.
                View dialogView = LayoutInflater.from(FundOptionalRefreshSettingActivity.this).inflate(R.layout.f_dialog_porfolio_refresh, null);
                FundOptionalRefreshSettingActivity.this.fundDialogUtil.showDialog(fundDialogUtil
                        .showViewDialog(null, dialogView, "知道了", getResources().getColor(R.color.f_c1), null, 0, null, null));
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.refresh.info");
            } else if (view.getId() == R.id.rl_optional_holding_setting) {//持有标记
                // The holding, news and discussion rows reuse the same layout and only swap the
                // image and hint text.
                View dialogView = LayoutInflater.from(FundOptionalRefreshSettingActivity.this).inflate(R.layout.f_dialog_porfolio_refresh, null);
                ((ImageView) dialogView.findViewById(R.id.content)).setImageResource(R.drawable.f_porfolio_holding_hint);
                ((TextView) dialogView.findViewById(R.id.hint)).setText("开启后，将为您标记出持有基金。");
                FundOptionalRefreshSettingActivity.this.fundDialogUtil.showDialog(fundDialogUtil
                        .showViewDialog(null, dialogView, "知道了", getResources().getColor(R.color.f_c1), null, 0, null, null));
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.holding.info");
            } else if (view.getId() == R.id.rl_auto_syns_setting) {//自动同步
                // The auto-sync row has no image, so it shows a plain text message dialog instead.
                FundOptionalRefreshSettingActivity.this.fundDialogUtil.showDialog(fundDialogUtil
                        .showMessageDialogWithResIds(null, "开启后，将为您自动导入持仓到自选。", "知道了", getResources().getColor(R.color.f_c1), null, 0, null, null));
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.sync.info");
            } else if (view.getId() == R.id.rl_newshint) {//新资讯提醒
                View dialogView = LayoutInflater.from(FundOptionalRefreshSettingActivity.this).inflate(R.layout.f_dialog_porfolio_refresh, null);
                ((ImageView) dialogView.findViewById(R.id.content)).setImageResource(R.drawable.f_porfolio_newshint);
                ((TextView) dialogView.findViewById(R.id.hint)).setText("开启后，自选有新资讯时，将第一时间知道。");
                FundOptionalRefreshSettingActivity.this.fundDialogUtil.showDialog(fundDialogUtil
                        .showViewDialog(null, dialogView, "知道了", getResources().getColor(R.color.f_c1), null, 0, null, null));
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.news.info");
            } else if (view.getId() == R.id.rl_topicdiscusshint) {//话题提醒
                View dialogView = LayoutInflater.from(FundOptionalRefreshSettingActivity.this).inflate(R.layout.f_dialog_porfolio_refresh, null);
                ((ImageView) dialogView.findViewById(R.id.content)).setImageResource(R.drawable.f_porfolio_dishint);
                ((TextView) dialogView.findViewById(R.id.hint)).setText("开启后，自选有新讨论时，将第一时间知道。");
                FundOptionalRefreshSettingActivity.this.fundDialogUtil.showDialog(fundDialogUtil
                        .showViewDialog(null, dialogView, "知道了", getResources().getColor(R.color.f_c1), null, 0, null, null));
                EventLogger.logClick(FundOptionalRefreshSettingActivity.this, "favor.set.talks.info");
            }
        }
    };

    /**
     * These BaseActivity hooks are left empty because all view setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void onBackPressed() {
        // Result code 0 when the flag read at creation was true, 1 otherwise. It is set before
        // super.onBackPressed so it is in place when the activity finishes.
        if (autoSynEnabled) {
            setResult(0);
        } else {
            setResult(1);
        }
        super.onBackPressed();
    }

    @Override
    public void setGoBack() {
        // Pushes a record under key "back2" holding this class name. enableAutoSync calls this
        // before starting another screen, so that screen can return here through
        // ActivityBackStack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
