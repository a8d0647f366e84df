/*
 * Shows a reminder screen whose layout depends on the "FailReason" intent extra. Value 1 shows an
 * "update the test package" prompt that opens a download page; any other value offers a button
 * that starts FundBingoActivity for a result. The resendTime that activity returns is kept and
 * sent back on the next launch. The icon copies the device ID to the clipboard through a confirm
 * dialog, and the download text opens a download URL. While networkDialogPending is true, each
 * onResume checks connectivity and warns when offline; getIntentData must run before initView
 * because initView branches on failReason.
 */
package com.elveza.android.fund.fundmore.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundFriendlyRemindActivity extends BaseActivity implements OnClickListener, GoBackListener {

    /**
     * FailReason value that selects the expired-package layout; every other value, including the
     * -1 default when the extra is absent, gets the identity-verification layout.
     */
    private static final int expiredReason = 1;

    /*
     * 跳转到碰运气的请求码
     */
    public static final int bingoRequestCode = 0;

    /*
     * 唯一码信息
     */
    private String uniqueCodeMessage = "";

    /**
     * app商店url
     */
    private String appStoreUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.elveza.android.fund&g_f=993863#opened";
    /**
     * 测试包默认下载页url
     */
    private String officialUrl = "http://test-builds.example/apptest/index.html";

    /**
     * 测试包下载地址
     */
    private String testDownloadUrl;
    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * 失败的原因
     */
    private int failReason;
    /**
     * 恢复页面时是否检查网络
     */
    private boolean networkDialogPending;

    /**
     * 从碰运气页面带回的 SavedResendTime
     */
    private int resendTime = -1;

    /**
     * Sets networkDialogPending to true here, so the first onResume after creation runs the
     * connectivity check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 沉浸式状态栏下修改状态栏字体颜色
        CommonUtils.setStatusBarTint(getWindow(),this);

        setContentView(R.layout.f_activity_friendly_remind);
        // Must come before initView, which reads failReason to choose which layout to configure.
        getIntentData();
        networkDialogPending = true;
        initView();
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void statusBarMode() {
    }

    @Override
    protected void initView() {
        ImageView ivCopyUniqueCode = (ImageView) findViewById(R.id.iv_icon);
        TextView tvDownLoadAndTryTest = (TextView) findViewById(R.id.tv_download_official);

        // Built once per initView; the copy action reads the device ID again instead of parsing
        // this text.
        uniqueCodeMessage = "您的唯一码是:" + DeviceIdUtil.getDeviceId(this) + "\n" + "将唯一码发送给管理员,获得测试权限";
        ivCopyUniqueCode.setOnClickListener(this);
        tvDownLoadAndTryTest.setOnClickListener(this);
        TextView tvHint1 = (TextView) findViewById(R.id.tv_hint_one);
        TextView tvHint2 = (TextView) findViewById(R.id.tv_hint_two);
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        TextView tvVerificationOfTheIdentity = (TextView) findViewById(R.id.tv_verify_identity);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version_and_compile_time);

        if (failReason == expiredReason) {
            ViewGroup.MarginLayoutParams firstTextViewParams = (ViewGroup.MarginLayoutParams) tvHint1.getLayoutParams();
            // MarginLayoutParams margins are raw pixels, so 24 here and 56 below are not scaled by
            // screen density.
            firstTextViewParams.topMargin = 24;
            tvHint1.setLayoutParams(firstTextViewParams);
            tvHint1.setText("您的测试包已经过时");
            tvHint2.setText("请更新测试包");
            tvHint.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams verificationOfTheIdentityParams = (ViewGroup.MarginLayoutParams) tvVerificationOfTheIdentity.getLayoutParams();
            verificationOfTheIdentityParams.topMargin = 56;
            tvVerificationOfTheIdentity.setLayoutParams(verificationOfTheIdentityParams);
            tvVerificationOfTheIdentity.setText("更新测试包");
            tvVerificationOfTheIdentity.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens TestDownloadUrl, or officialUrl when that extra is missing or judged
                    // empty by isEmptyValue.
                    openUrl(testDownloadUrl, officialUrl);
                }

            });
        } else {
            tvVerificationOfTheIdentity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before leaving, records this activity's class name under "back2" in
                    // ActivityBackStack.
                    setGoBack();
                    Intent intent = new Intent(FundFriendlyRemindActivity.this, FundBingoActivity.class);
                    // Sends -1 on the first trip; later trips send the value FundBingoActivity
                    // returned in onActivityResult.
                    intent.putExtra("SavedResendTime", resendTime);
                    FundLogger.debug("SavedResendTime=");
                    // The result arrives in onActivityResult, matched by bingoRequestCode.
                    startActivityForResult(intent, bingoRequestCode);
                }

            });
        }

        tvVersion.setText("V" + CommonUtils.getAppVersionName(this) + "  编译时间：2019/04/17 18:02");
        ivCopyUniqueCode.setOnClickListener(this);
        tvDownLoadAndTryTest.setOnClickListener(this);
    }

    /**
     * 检查网络
     */
    private void checkNetworkAndShowDialog() {
        // When the network is available, no dialog is shown and networkDialogPending is left
        // unchanged, so every later onResume checks again.
        if (!CommonUtils.isNetworkAvailable(this)) {
            Dialog dialog = fundDialogUtil.showSingleButtonTextDialog(null, "网络联接已断开。请关闭APP，联网后再试", "知道了",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                                // The flag is cleared only in this button handler. Until the user
                                // taps it, each onResume repeats the check and can show the dialog
                                // again.
                                networkDialogPending = false;
                            }
                        }

                    });
            dialog.show();

            // Styling only applies when the helper returns a CustomDialog; any other Dialog
            // keeps its default look.
            if (dialog instanceof CustomDialog) {
                CustomDialog customDialog = (CustomDialog) dialog;
                styleDialog(customDialog);
                customDialog.setSecondBackground(getResources().getDrawable(R.drawable.f_bg_blue_dialog_round_corner));
                customDialog.findSecondButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                customDialog.findSecondButton().setTextColor(getResources().getColor(R.color.blue_00aaff));
            }
        }
    }

    /**
     * Applies the blue rounded theme: container and second-button backgrounds, blue 13dp content
     * text with 44px top and bottom margins, a blue divider line and a blue 17dp second button.
     */
    private void styleDialog(CustomDialog customDialog) {
        customDialog.setContainerBackground(getResources().getDrawable(R.drawable.f_bg_blue_dialog_round_corner));
        TextView contentView = customDialog.findContentView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = 44;
        layoutParams.bottomMargin = 44;
        contentView.setLayoutParams(layoutParams);
        contentView.setTextColor(getResources().getColor(R.color.blue_00aaff));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        customDialog.setLineBackgroundResource(R.color.blue_00aaff);
        customDialog.setSecondBackground(getResources().getDrawable(R.drawable.f_bg_blue_dialog_round_corner));
        customDialog.findSecondButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        customDialog.findSecondButton().setTextColor(getResources().getColor(R.color.blue_00aaff));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks connectivity each time the screen returns to the foreground, including after
        // FundBingoActivity or a browser closes.
        if (networkDialogPending) {
            checkNetworkAndShowDialog();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the extra is absent, which selects the non-expired layout. The URL extras
            // stay null in that case, and openUrl then falls back.
            failReason = intent.getIntExtra("FailReason", -1);
            downloadUrl = intent.getStringExtra("DownloadUrl");
            testDownloadUrl = intent.getStringExtra("TestDownloadUrl");
        }
    }

    /**
     * Sends ACTION_VIEW for downloadUrl, or for otherUrl when downloadUrl is empty per
     * isEmptyValue. startActivity throws ActivityNotFoundException when no app handles the URI,
     * and that exception is not caught here.
     */
    private void openUrl(String downloadUrl, String otherUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(DisplayFormatUtil.isEmptyValue(downloadUrl) ? Uri.parse(otherUrl) : Uri.parse(downloadUrl));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // isRapidClick debounces repeated taps so at most one dialog opens per burst of clicks.
        if (v.getId() == R.id.iv_icon) {
            if (!CommonUtils.isRapidClick()) {
                // The first button ("复制") copies the device ID; the second ("取消") only dismisses
                // the dialog.
                Dialog dialog = new DialogManager(this).showMessageDialog((String) null, (CharSequence) uniqueCodeMessage,
                        "复制", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            ((ClipboardManager) FundFriendlyRemindActivity.this.getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setText(DeviceIdUtil.getDeviceId(FundFriendlyRemindActivity.this));
                            dialog.dismiss();
                            ToastUtil.showToastWithGravity(FundFriendlyRemindActivity.this, "唯一码:" + DeviceIdUtil.getDeviceId(FundFriendlyRemindActivity.this) + "已复制", Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

                // Orange-red styling is applied only when the dialog is a CustomDialog.
                if (dialog instanceof CustomDialog) {
                    CustomDialog customDialog = (CustomDialog) dialog;
                    customDialog.setFirstBackgroundResource(R.drawable.bg_button_orange_red);
                    customDialog.setFirstTextColor(getResources().getColor(R.color.white));
                    customDialog.setSecondTextColor(getResources().getColor(R.color.normal_text));
                    customDialog.hideLineMargins();
                }
            }
        } else if (v.getId() == R.id.tv_download_official) {
            if (!CommonUtils.isRapidClick()) {
                // Opens DownloadUrl from the intent, or appStoreUrl when it is empty.
                openUrl(downloadUrl, appStoreUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When FundBingoActivity finishes without result data, resendTime keeps its previous
        // value.
        if (data != null) {
            switch (requestCode) {
                case bingoRequestCode:
                    // Stores -1 when the returned data lacks "SavedResendTime", so the next launch
                    // starts from the default again.
                    resendTime = data.getIntExtra("SavedResendTime", -1);
                    FundLogger.debug("SavedResendTime==", resendTime + "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setGoBack() {
        // Pushes a bundle naming this class under "back2" onto ActivityBackStack, so that a later
        // goBack can return to this screen.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
