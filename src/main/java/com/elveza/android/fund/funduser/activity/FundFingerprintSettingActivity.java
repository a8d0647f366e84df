/*
 * Settings screen with two fingerprint switches, one for login (btnacc) and one for trading
 * (btntrade), both stored on the AccountManager user. Turning a switch on or off first checks that
 * a system fingerprint is enrolled. It then opens a password check through UserNavigator with a
 * request code per switch and direction: 8791/8792 for login on/off, 8793/8794 for trade on/off.
 * onActivityResult then runs fingerprint authentication when enabling, or disables directly.
 * syncSwitchStates re-reads the stored flags on resume and after every change or cancel, so any
 * switch flip that was not saved is undone.
 */
package com.elveza.android.fund.funduser.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.ConfirmDialog;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.FundNavigator.AdPageNavigator;
import com.elveza.android.fund.util.FundNavigator.UserNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintAuthenticator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundFingerprintSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, GoBackListener {
    private TextView serviceText;

    private SwitchButton accSwitch, tradeSwitch;
    /**
     * Recreated on each verifyFingerprint call, and reused by the callbacks for both the prompt
     * and the error message.
     */
    ConfirmDialog loadingDialog;

    private View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View widget) {
            // The current time in milliseconds is appended as "t", so each open requests a
            // different URL.
            String url = FundApiUrls.helpMobUrl + FundApiUrls.pdfViewerUrlSix + "&t=" + System.currentTimeMillis();
            AdPageNavigator.openWebPageWithTitle(FundFingerprintSettingActivity.this, url, "用户服务协议");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_settings_fingerprint);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "指纹");
        initView();
    }

    @Override
    protected void initView() {

        serviceText = (TextView) findViewById(R.id.fuwu);
        // A transparent highlight hides the tap highlight on the agreement link.
        serviceText.setHighlightColor(getResources().getColor(R.color.transparent));

        SpannableString text = new SpannableString("开通即视为同意 《用户服务协议》");
        // Span 8 to 16 covers the bracketed agreement title: index 7 is the space, and the
        // 16-character text ends after the closing bracket.
        text.setSpan(new LinkClickableSpan(agreementClickListener), 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceText.setText(text);
        serviceText.setMovementMethod(LinkMovementMethod.getInstance());

        accSwitch = (SwitchButton) findViewById(R.id.btnacc);
        tradeSwitch = (SwitchButton) findViewById(R.id.btntrade);

        accSwitch.setOnCheckedChangeListener(this);
        tradeSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);

        // Views are assigned in initView; the check skips syncing if they are not yet bound.
        if (accSwitch == null || tradeSwitch == null)
            return;
        syncSwitchStates();
    }

    @Override
    protected void onDestroy() {
        // Stops any running fingerprint listen when the screen goes away.
        FingerprintAuthenticator.cancelAuthentication();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.btnacc) {
            if (isChecked) {
                // Enabling with an enrolled fingerprint goes to the password check. Without one,
                // the switch is flipped back off after the setup dialog is shown.
                if (canUseFingerprint(isChecked, R.id.btnacc)) {
                    navigateTo(8791);
                } else {
                    accSwitch.setChecked(false, false);
                }
            } else {
                // Disabling with no enrolled fingerprint skips the password check and clears the
                // flag at once. For example, turning login off then saves false, resyncs, and
                // shows the "关闭成功" toast.
                if (canUseFingerprint(isChecked, R.id.btnacc)) {
                    navigateTo(8792);
                } else {
                    setFingerprintEnabled(accSwitch, false, true);
                }
            }
        } else if (buttonView.getId() == R.id.btntrade) {
            if (isChecked) {
                if (canUseFingerprint(isChecked, R.id.btntrade)) {
                    navigateTo(8793);
                } else {
                    tradeSwitch.setChecked(false, false);
                }
            } else {
                if (canUseFingerprint(isChecked, R.id.btntrade)) {
                    navigateTo(8794);
                } else {
                    setFingerprintEnabled(tradeSwitch, false, true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK proceeds only when the "success" extra is true; a false extra returns without
        // touching the switches. -1000 proceeds exactly like success. -1001 puts the switch back
        // to its state before the tap. Any other result code, such as a plain cancel, changes
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data.getExtras().getBoolean("success")) {
                    if (requestCode == 8791) {
                        verifyFingerprint(accSwitch, true, false);
                    } else if (requestCode == 8792) {
                        setFingerprintEnabled(accSwitch, false, true);
                    } else if (requestCode == 8793) {
                        verifyFingerprint(tradeSwitch, true, false);
                    } else if (requestCode == 8794) {
                        setFingerprintEnabled(tradeSwitch, false, true);
                    }
                } else {
                    return;
                }
                break;
            case -1000:
                if (requestCode == 8791) {
                    verifyFingerprint(accSwitch, true, false);
                } else if (requestCode == 8792) {
                    setFingerprintEnabled(accSwitch, false, true);
                } else if (requestCode == 8793) {
                    verifyFingerprint(tradeSwitch, true, false);
                } else if (requestCode == 8794) {
                    setFingerprintEnabled(tradeSwitch, false, true);
                }
                break;
            case -1001:
                if (requestCode == 8791) {
                    accSwitch.setChecked(false, false);
                } else if (requestCode == 8792) {
                    accSwitch.setChecked(true, false);
                } else if (requestCode == 8793) {
                    tradeSwitch.setChecked(false, false);
                } else if (requestCode == 8794) {
                    tradeSwitch.setChecked(true, false);
                }
                break;
        }
    }


    /**
     * The single place where switches are driven from stored state; other paths call it to undo a
     * flip that was not saved.
     */
    private void syncSwitchStates() {
        if (AccountManager.getInstance().getUser().getFingerprint(FundFingerprintSettingActivity.this)) {
            accSwitch.setChecked(true, false);
        } else {
            accSwitch.setChecked(false, false);
        }
        if (AccountManager.getInstance().getUser().getFingerprintTrade(FundFingerprintSettingActivity.this)) {
            tradeSwitch.setChecked(true, false);
        } else {
            tradeSwitch.setChecked(false, false);
        }
    }

    /**
     * Forwards clicks to the given listener. Because updateDrawState does not call the base
     * method, the link gets only a colour and no underline.
     */
    class LinkClickableSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        public LinkClickableSpan(View.OnClickListener clickListener) {
            super();
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        // Link color is R.color.f_c10
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.f_c10));
        }
    }

    /**
     * Only btnacc writes the login flag; any other button writes the trade flag. The switches are
     * then resynced from storage, and a centred toast shows success for on or off when asked.
     */
    private void setFingerprintEnabled(SwitchButton button, boolean isChecked, boolean showToast) {
        if (button.getId() == R.id.btnacc) {
            AccountManager.getInstance().getUser().setFingerprint(FundFingerprintSettingActivity.this, isChecked);
        } else {
            AccountManager.getInstance().getUser().setFingerprintTrade(FundFingerprintSettingActivity.this, isChecked);
        }

        syncSwitchStates();

        if (showToast) {
            Toast toast = Toast.makeText(this,
                    isChecked ? " ✓ 设置成功" : " ✓ 关闭成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Only status 103 blocks; every other status returns true and leaves errors to the
     * authenticator. The dialog appears only when enabling: its second button opens system
     * settings, and its first just closes.
     */
    private boolean canUseFingerprint(boolean isChecked, int id) {
        int status = FingerprintAuthenticator.getInstance().getFingerprintStatus(this);
        // 103: no fingerprint enrolled in the system
        if (status == 103) {
            if (isChecked) {

                fundDialogUtil
                .showMessageDialogWithResIds("未设置系统指纹",
                        "请先前往手机设置中添加指纹，再尝试开启指纹" + (id == R.id.btnacc ? "登录" : "交易"),
                        "取消", 0, "去添加", getResources()
                        .getColor(R.color.f_c1),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(
                                        Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        }).show();
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Passes the request code in both code positions; the result is always false and callers
     * ignore it.
     */
    private boolean navigateTo(int requestCode) {
        UserNavigator.startPasswordCheckWithReturn(this,requestCode,requestCode,null);
        return false;
    }

    /**
     * Starts fingerprint authentication for one switch and target state, cancelling any earlier
     * listen first so only one runs. The sure flag is passed straight to the authenticator and is
     * set to true on the 107 retry.
     */
    public void verifyFingerprint(final SwitchButton button, final boolean isChecked, final boolean sure) {
        loadingDialog = new ConfirmDialog(this);
        FingerprintAuthenticator.cancelAuthentication();
        FingerprintAuthenticator.getInstance().authenticate(this, sure, new FingerprintAuthenticator.AuthCallback() {
            @Override
            public void onPrepared() {
                // The prompt shows the action (enable or disable) and the feature (login or
                // trade). Its only button cancels authentication and resyncs, which reverts the
                // switch.
                loadingDialog.showDialog((isChecked ? "请验证指纹以开启指纹" : "请验证指纹以关闭指纹") + (button.getId() == R.id.btnacc ? "登录" : "交易"), R.color.black,
                        new String[]{"取消"}, new ConfirmDialog.ButtonListener() {

                            @Override
                            public void onRightClick() {
                            }

                            @Override
                            public void onLeftClick() {
                                loadingDialog.dismiss();
                                FingerprintAuthenticator.cancelAuthentication();
                                syncSwitchStates();
                            }
                        });
            }

            @Override
            public void onSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                try {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // The new state is saved only after a successful scan, and then the
                    // fingerprint counts are reset. Exceptions here are swallowed.
                    setFingerprintEnabled(button, isChecked, true);
                    //重置指纹验证
                    FingerprintAuthenticator.getInstance().resetFingerprintCounts(FundFingerprintSettingActivity.this);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(int errorCode, int helpCode, CharSequence errString) {
                loadingDialog.cancel();
                String text = "";
                boolean needDialog = true;
                // Code 100 retries when enabling and just disables otherwise; code 107 does the
                // same, but the retry passes sure as true. Code 104 shows the system message
                // unless it contains "取消", in which case the screen only resyncs. Unknown codes
                // show a dialog with empty text.
                switch (errorCode) {
                    case 100:
                        if (isChecked) {
                            verifyFingerprint(button, isChecked, false);
                        } else {
                            setFingerprintEnabled(button, isChecked, true);
                        }
                        return;
                    case 101:
                        text = "当前设备不支持指纹";
                        break;
                    case 102:
                        text = "当前设备未处于安全保护中,无法使用指纹";
                        break;
                    case 103:
                        text = "您还没有设置指纹，请到设置中设置指纹";
                        break;
                    case 105:
                        text = "指纹验证失败，请重试";
                        break;
                    case 104:

                        text = errString.toString();
                        if (text.contains("取消")) {
                            needDialog = false;
                        }
                        break;
                    case 106:
                        text = errString.toString();
                        break;
                    case 107:
                        if (isChecked) {
                            verifyFingerprint(button, isChecked, true);
                        } else {
                            setFingerprintEnabled(button, isChecked, true);
                        }
                        return;
                    default:
                        break;
                }
                if (needDialog) {
                    loadingDialog.showDialog(text, R.color.f_c1, new String[]{
                                    "取消"},
                            new ConfirmDialog.ButtonListener() {

                                @Override
                                public void onRightClick() {
                                }

                                @Override
                                public void onLeftClick() {
                                    loadingDialog.dismiss();
                                    FingerprintAuthenticator.cancelAuthentication();
                                    syncSwitchStates();
                                }
                            });
                } else {
                    FingerprintAuthenticator.cancelAuthentication();
                    syncSwitchStates();
                }
                // Runs whether or not a dialog was shown, and colours the message red.
                loadingDialog.getMessageView().setTextColor(getResources().getColor(R.color.red));
            }
        });
    }

    @Override
    public void setGoBack() {
        // Same back record shape as other screens: "back2" maps to this class's full name.
        Bundle backBundle = new Bundle();
        backBundle.putString("back2", getClass()
                .getName());
        ActivityBackStack.pushRecord(backBundle);
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
