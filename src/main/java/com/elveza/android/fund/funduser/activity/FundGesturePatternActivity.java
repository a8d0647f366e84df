/*
 * Runs the screen where the user sets a gesture unlock pattern and then, optionally, turns on
 * fingerprint unlock. Touch input arrives through the LockPatternView listener, which stores the
 * first drawing in firstPattern, compares the second one against it and saves the result through
 * AccountManager. Delayed work goes through a HandlerManager handler that calls back into
 * obtainMsg: 10001 clears a wrong pattern, 10002 sends the user to login, 10003 finishes the page
 * and 10005 starts the fingerprint check. Each way off the page (skip, back, success, fingerprint
 * result) sends 10003, so proceedAfterLogin runs before finish.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.funduser.util.FundAccountHandleUtil;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.ConfirmDialog;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.fingerprint.FingerprintAuthenticator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.lockpattern.LockPatternThumb;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.fund.util.lockpattern.LockPatternUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.List;

import retrofit2.Response;

public class FundGesturePatternActivity extends BaseActivity implements MessageCallback {
    private LockPatternView lockPatternView;

    private LockPatternThumb lockPatternThumb;

    private TextView tipsText;

    /**
     * Decides which branch onPatternDetected takes. The draw-and-confirm branch runs while this is
     * true.
     */
    private boolean isDrawingNew = true;

    /**
     * Holds the first drawing as a pattern string. An empty string means no first drawing has been
     * accepted yet.
     */
    private String firstPattern = "";

    /**
     * Starts at 5 but is replaced in initViews by the count saved in preferences for the current
     * customer.
     */
    private int remainingAttempts = 5;

    private HandlerManager.MessageHandler handler;
    private Intent intent;

    /**
     * Message for the single-button dialog shown when the user declines fingerprint unlock in
     * checkFingerprintSetup.
     */
    public static String fingerprintSkipTip = "\u8bbe\u7f6e\u6307\u7eb9\u89e3\u9501\uff0c\u767b\u5f55\u66f4\u5b89\u5168\u4fbf\u6377\uff0c\u786e\u8ba4\u4e0d\u542f\u7528\uff1f\uff08\u8df3\u8fc7\u540e\u5982\u9700\u5f00\u542f\uff0c\u53ef\u5728\"\u8bbe\u7f6e-\u5b89\u5168\u4e2d\u5fc3\"\u4e2d\u8bbe\u7f6e\uff09";
    /**
     * Message for the single-button dialog shown after the user cancels fingerprint verification,
     * or cancels the dialog that reports a fingerprint error.
     */
    public static String fingerprintFailTip = "\u6307\u7eb9\u89e3\u9501\u5f00\u542f\u5931\u8d25\uff0c\u60a8\u53ef\u5728\"\u8bbe\u7f6e-\u5b89\u5168\u4e2d\u5fc3\"\u4e2d\u5f00\u542f";
    private ConfirmDialog loadingDialog;
    private SharedPreferences preferences;
    /**
     * Read from the "shouldReturn" extra, defaulting to true. It shows or hides the back view and
     * decides whether the back key finishes the page at once or asks first.
     */
    private boolean shouldReturn = true;
    /**
     * Set from the "openfinger" extra. When true, fingerprint verification starts without the
     * enable prompt, and acknowledging a failure finishes the page.
     */
    private boolean openFingerprint = false;
    private TextView wrongTipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.f_activity_gesture_pattern);

        // Called before the rest of setup, so openFingerprint is already set when onResume later
        // schedules the fingerprint check.
        getIntentData();

        handler = HandlerManager.getInstance().getMessageHandler(this);
        preferences = getPreference();
        // Must be assigned before getFromType is first called below, because getFromType reads
        // this field. If the field were still null, it would return "" and neither view would be
        // hidden.
        this.intent = getIntent();

        loadingDialog = new ConfirmDialog(this);

        findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip button asks for confirmation first. Only the right-hand button leaves
                // the page, by sending 10003 so the normal finish path (proceedAfterLogin then
                // finish) runs.
                fundDialogUtil.showMessageDialogWithResIds("\u6e29\u99a8\u63d0\u793a", "\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801\uff0c\u767b\u5f55\u66f4\u5b89\u5168\u5feb\u6377\uff0c\u786e\u8ba4\u8df3\u8fc7 ? ( \u8df3\u8fc7\u540e\u5982\u9700\u5f00\u542f\uff0c\u53ef\u5728\u201c\u5b89\u5168\u4e2d\u5fc3\u201d\u4e2d\u8bbe\u7f6e )", "\u53d6\u6d88", 0, "\u8df3\u8fc7",
                        getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                handler.sendEmptyMessage(10003);
                            }
                        }).show();

            }
        });
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(10003);

            }
        });

        shouldReturn = getIntent().getBooleanExtra("shouldReturn", true);
        backView.setVisibility(shouldReturn ? View.VISIBLE : View.GONE);
        // Called before initViews, which reads the saved fail count and pattern state for the
        // current user.
        AccountManager.initGestureState(this);
        // The try/catch only guards the extra lookups. getFromType falls back to "", so a missing
        // "from" extra leaves both views visible.
        try {
            if (getFromType().equals("setting")) {
                findViewById(R.id.jump).setVisibility(View.GONE);
            }

            if (getFromType().equals("login")) {
                findViewById(R.id.back).setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
        initViews();

    }
    @Override
    protected void getIntentData() {
        openFingerprint = getExtraFlag("openfinger");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getExtraFlag returns false when the extra is absent, so the check runs unless
        // "dont_fingerprint" is explicitly true. It is posted 500 ms later on every resume, and
        // checkFingerprintSetup skips the prompt while loadingDialog is already showing.
        if (!getExtraFlag("dont_fingerprint")) {
            handler.sendEmptyMessageDelayed(10005, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any fundDialogUtil dialog so it does not outlive the paused screen. The
        // fingerprint dialog is a separate ConfirmDialog and is closed in onDestroy.
        fundDialogUtil.dismissCurrentDialog();
    }

    private void initViews() {
        remainingAttempts = getFailCount();
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        lockPatternThumb = (LockPatternThumb) findViewById(R.id.lpt_lock);
        tipsText = (TextView) findViewById(R.id.tips);
        wrongTipsText = (TextView) findViewById(R.id.wrong_tips);
        // Tapping the wrong-pattern hint restarts the two-step setup: it clears the thumbnail and
        // the stored first drawing, so the next drawing counts as a new first attempt.
        wrongTipsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lockPatternThumb.setPattern(null);
                wrongTipsText.setVisibility(View.INVISIBLE);
                firstPattern = "";
                tipsText.setTextColor(getResources().getColor(R.color.white));
                tipsText.setText("\u7ed8\u5236\u624b\u52bf\u5bc6\u7801");
            }
        });

        tipsText.setText("\u7ed8\u5236\u624b\u52bf\u5bc6\u7801");

        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

                // Setup flow: the first drawing must have at least 4 cells and is stored as a
                // string. The second drawing must produce the same string. For example, a 3-cell
                // first drawing is rejected and cleared, firstPattern stays "", and the user draws
                // again as a first attempt.
                if (isDrawingNew) {
                    // The thumbnail mirrors every detected drawing, including one that is about to
                    // be rejected.
                    lockPatternThumb.setPattern(pattern);

                    if (firstPattern.equals("")) {
                        wrongTipsText.setVisibility(View.INVISIBLE);
                        if (pattern.size() < 4) {
                            tipsText.setTextColor(getResources().getColor(R.color.f_c1));
                            tipsText.setText("\u624b\u52bf\u5bc6\u7801\u81f3\u5c11\u9700\u8981\u8fde\u63a54\u4e2a\u70b9");
                            lockPatternView.clearPattern();

                        } else {
                            firstPattern = LockPatternUtils.patternToString(pattern);
                            tipsText.setTextColor(getResources().getColor(R.color.white));
                            tipsText.setText("\u518d\u6b21\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
                            lockPatternView.clearPattern();
                        }

                    } else {
                        // Drawings are compared through their string form from
                        // LockPatternUtils.patternToString, the same form saveLockPattern
                        // persists.
                        if (firstPattern.equals(LockPatternUtils.patternToString(pattern))) {
                            // Saving also resets the stored fail count to 5.
                            saveLockPattern(pattern);

                            tipsText.setTextColor(getResources().getColor(R.color.white));
                            tipsText.setText("\u8bbe\u7f6e\u6210\u529f");

                            Toast toast = Toast.makeText(FundGesturePatternActivity.this, " \u2713 \u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // 跳转
                            handler.sendEmptyMessageDelayed(10003, 1000);
                        } else {
                            // On a mismatch, firstPattern is kept, so the next drawing is compared
                            // against the same first drawing again. Input stays disabled until
                            // message 10001 re-enables it one second later.
                            lockPatternView.setClickable(false);

                            wrongTipsText.setVisibility(View.VISIBLE);
                            wrongTipsText.setText("\u91cd\u65b0\u8bbe\u7f6e\u624b\u52bf");
                            tipsText.setTextColor(getResources().getColor(R.color.f_c1));
                            tipsText.setText("\u4e0e\u4e0a\u6b21\u7ed8\u5236\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u7ed8\u5236");
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                            handler.sendEmptyMessageDelayed(10001, 1000);
                        }

                    }

                } else {
                    int matchPattern = checkPattern(pattern);
                    if (matchPattern == 1) {
                        isDrawingNew = true;
                        lockPatternView.clearPattern();
                        tipsText.setTextColor(getResources().getColor(R.color.white));
                        tipsText.setText("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
                        // A matching pattern switches back to drawing mode and restores the stored
                        // counter to 5.
                        saveFailCount(5);
                    } else {
                        remainingAttempts--;
                        saveFailCount(remainingAttempts);
                        if (remainingAttempts > 0) {
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            tipsText.setTextColor(getResources().getColor(R.color.f_c1));
                            tipsText.setText("\u5bc6\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8fd8\u53ef\u8f93\u5165" + remainingAttempts + "\u6b21");

                            handler.sendEmptyMessageDelayed(10001, 1000);
                        } else {

                            Toast.makeText(FundGesturePatternActivity.this, "\u8f93\u95195\u6b21,\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                            resetLockPattern();
                            final Message message = new Message();
                            message.what = 10002;

                            message.arg1 = 967;

                            handler.sendMessage(message);

                        }

                    }

                }
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }
        });

    }


    /**
     * 保存图案
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Stores the pattern string on the current AccountManager user, then resets that user's
        // fail counter to 5.
        AccountManager.getInstance().getUser().setLockPatten(this, LockPatternUtils.patternToString(pattern));
        saveFailCount(5);
    }

    public String getLockPattern() {
        return AccountManager.getInstance().getUser().getLockPatten(this);
    }

    public void saveFailCount(int failCount) {
        // The preference key is the customer number followed by a fixed suffix, so each customer
        // keeps a separate counter. apply() writes in the background without blocking the UI
        // thread.
        preferences.edit()
                .putInt(AccountManager.getInstance().getUser().getCustomerNo(this) + "lock_pwd_fail_frequency", failCount)
                .apply();
    }

    public int getFailCount() {
        // Returns 5 when nothing has been stored yet for this customer's key.
        return preferences.getInt(AccountManager.getInstance().getUser().getCustomerNo(this) + "lock_pwd_fail_frequency",
                5);
    }

    /**
     * 比较图案，一致返回1，不一致返回0，未设置返回-1
     */
    public int checkPattern(List<LockPatternView.Cell> pattern) {

        // Only an empty stored string yields -1. A stored pattern is compared with the drawing by
        // its string form.
        String patternString = getLockPattern();
        if (!patternString.equals("")) {
            if (patternString.equals(LockPatternUtils.patternToString(pattern))) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * 重置图案
     */
    public void resetLockPattern() {
        // Goes through saveLockPattern, so the fail counter is also reset to 5 along with the
        // stored pattern.
        this.saveLockPattern(null);
    }

    /**
     * 询问是否开启指纹解锁
     */
    public void checkFingerprintSetup() {
        // When checkFingerprintAllowed returns false, no prompt is shown. Verification still
        // starts directly if openFingerprint was requested, and the method returns either way.
        if (!FingerprintAuthenticator.getInstance().checkFingerprintAllowed(FundGesturePatternActivity.this,
                801, 903)) {

            if (openFingerprint) {
                startFingerprintVerify(false);
            }
            return;
        }
        // Skips everything while the verification dialog is already up. This keeps a repeated
        // 10005 from a later onResume from stacking a second prompt.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // 只有在指纹可用时，才进行询问
            if (openFingerprint) {
                startFingerprintVerify(false);
            } else {
                fundDialogUtil.showMessageDialogWithResIds(null, "\u662f\u5426\u5f00\u542f\u6307\u7eb9\u89e3\u9501?", "\u53d6\u6d88", 0, "\u5f00\u542f", getResources()
                        .getColor(R.color.f_c1), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining leads to one more informational dialog. Acknowledging it
                        // cancels any pending fingerprint authentication but leaves the page open.
                        fundDialogUtil.showSingleButtonDialog("\u6e29\u99a8\u63d0\u793a", fingerprintSkipTip, "\u77e5\u9053\u4e86",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                            FingerprintAuthenticator.cancelAuthentication();
                                        }

                                    }
                                }).show();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Accepting starts verification with isRestart false, so it returns early
                        // if the verification dialog is already showing.
                        startFingerprintVerify(false);
                    }
                }).show();
            }
        }

    }

    /**
     * 开始验证指纹
     */
    public void startFingerprintVerify(boolean isRestart) {
        // When getFingerprintStatus reports 103, no authentication is started. A dialog is shown
        // instead, and its right-hand button opens the system security settings via
        // Settings.ACTION_SECURITY_SETTINGS.
        if (FingerprintAuthenticator.getInstance().getFingerprintStatus(this) == 103) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            fundDialogUtil.showMessageDialogWithResIds("\u672a\u8bbe\u7f6e\u7cfb\u7edf\u6307\u7eb9", "\u8bf7\u5148\u524d\u5f80\u624b\u673a\u8bbe\u7f6e\u4e2d\u6dfb\u52a0\u6307\u7eb9,\u7136\u540e\u53ef\u5728\"\u8bbe\u7f6e-\u5b89\u5168\u4e2d\u5fc3\"\u4e2d\u8bbe\u7f6e", "\u77e5\u9053\u4e86", 0,
                    "\u8df3\u8f6c", getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            startActivity(intent);
                        }
                    }).show();
            return;
        } else {
            // isRestart lets the error-100 path below start a new attempt even though the
            // verification dialog is still on screen. Other callers return early in that case.
            if (loadingDialog != null && loadingDialog.isShowing() && !isRestart) {
                return;
            }
        }
        // Cancels any earlier authentication before starting a new one, so at most one fingerprint
        // session runs from this page.
        FingerprintAuthenticator.cancelAuthentication();

        FingerprintAuthenticator.getInstance().authenticate(this, false, new FingerprintAuthenticator.AuthCallback() {

            @Override
            public void onPrepared() {
                // The verification dialog has a single button, which ConfirmDialog reports as the
                // left click. onRightClick is left empty for that reason.
                loadingDialog.showDialog("\u8bf7\u9a8c\u8bc1\u6307\u7eb9\u4ee5\u5f00\u542f\u6307\u7eb9\u767b\u5f55", R.color.black, new String[]{"\u53d6\u6d88"}, new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onLeftClick() {
                        // Cancelling hides the dialog, stops authentication and shows the failure
                        // tip. Acknowledging that tip finishes the page only when openFingerprint
                        // was requested.
                        loadingDialog.dismiss();
                        FingerprintAuthenticator.cancelAuthentication();
                        fundDialogUtil.showSingleButtonDialog("\u6e29\u99a8\u63d0\u793a", fingerprintFailTip, "\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    FingerprintAuthenticator.cancelAuthentication();
                                    if (openFingerprint) {
                                        handler.sendEmptyMessage(10003);
                                    }
                                }
                            }
                        }).show();
                    }
                });
            }

            @Override
            public void onSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    Toast toast = Toast.makeText(FundGesturePatternActivity.this, " \u2713 \u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Fingerprint unlock is recorded on the user only after a successful match.
                    // The page finishes 1000 ms later through 10003, after the toast has shown.
                    AccountManager.getInstance().getUser().setFingerprint(FundGesturePatternActivity.this, true);
                    handler.sendEmptyMessageDelayed(10003, 1000);
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(int errorCode, int helpId, CharSequence helpStr) {
                // cancel is used here rather than dismiss. Either way, the error message below
                // reuses the same ConfirmDialog instance.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                String tip = "";
                boolean displayDialog = true;
                // Code 100 resets the stored fingerprint state and starts over, passing isRestart
                // true, without showing a dialog. Codes 104 and 106 show the text supplied by the
                // authenticator. Any code not listed leaves tip empty, and the dialog still shows
                // with no message.
                switch (errorCode) {
                    case 100:
                        AccountManager.resetFingerprintState(FundGesturePatternActivity.this);
                        startFingerprintVerify(true);
                        return;
                    case 101:
                        tip = "\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u6307\u7eb9";
                        break;
                    case 102:
                        tip = "\u5f53\u524d\u8bbe\u5907\u672a\u5904\u4e8e\u5b89\u5168\u4fdd\u62a4\u4e2d";
                        break;
                    case 103:
                        tip = "\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u6307\u7eb9\uff0c\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u8bbe\u7f6e\u6307\u7eb9";
                        break;
                    case 104:
                        tip = helpStr.toString();
                        // If the help text contains a particular substring, no dialog is shown and
                        // authentication is cancelled below. Any other 104 text is shown like the
                        // other errors.
                        if (!tip.contains("\u53d6\u6d88")) {
                        } else {
                            displayDialog = false;
                        }

                        break;
                    case 105:
                        tip = "\u6307\u7eb9\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
                        break;
                    case 106:
                        tip = helpStr.toString();
                        break;
                    default:
                        break;
                }
                if (displayDialog) {
                    // Closes any fundDialogUtil dialog first, so the error dialog is the only one
                    // on screen.
                    fundDialogUtil.dismissCurrentDialog();
                    loadingDialog.showDialog(tip, R.color.f_c1, new String[]{"\u53d6\u6d88"}, new ConfirmDialog.ButtonListener() {

                        @Override
                        public void onRightClick() {
                        }

                        @Override
                        public void onLeftClick() {
                            loadingDialog.dismiss();
                            FingerprintAuthenticator.cancelAuthentication();
                            fundDialogUtil.showSingleButtonDialog("\u6e29\u99a8\u63d0\u793a", fingerprintFailTip, "\u77e5\u9053\u4e86",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                                FingerprintAuthenticator.cancelAuthentication();
                                                if (openFingerprint) {
                                                    handler.sendEmptyMessage(10003);
                                                }
                                            }
                                        }
                                    }).show();
                        }
                    });
                    // Applied after showDialog, so the red color is set on the message view of the
                    // error dialog that was just filled.
                    loadingDialog.getMessageView().setTextColor(getResources().getColor(R.color.red));

                } else {
                    // 不显示取消弹窗后，直接取消相关操作
                    FingerprintAuthenticator.cancelAuthentication();
                }


            }
        });
    }

    /**
     * Checks the "from" extra first, then the "login" extra, then the "setting" extra, and returns
     * the value of the first one present. It returns "" when there is no intent, none are present,
     * or a lookup throws.
     */
    public String getFromType() {
        try {
            if (intent != null && intent.getStringExtra("from") != null) {
                return this.intent.getStringExtra("from");
            } else if (intent != null && intent.getStringExtra("login") != null) {
                return this.intent.getStringExtra("login");
            } else if (intent != null && intent.getStringExtra("setting") != null) {
                return this.intent.getStringExtra("setting");
            }
        } catch (Exception e) {

        }
            return "";
    }
    
    /**
     * Returns true only when the extra exists and is boolean true. Missing extras make extras.get
     * throw a NullPointerException, which is caught, so the result falls back to false.
     */
    private boolean getExtraFlag(String flag) {
        boolean ret = false;
        try {
            Bundle extras = getIntent().getExtras();
            if (extras.get(flag) != null) {
                ret = extras.getBoolean(flag, false);
            }
        } catch (Exception e) {

        }

        return ret;
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            // 重新登录
            case 10002:
                // Trims the activity back stack before starting login. The account key is read
                // before logoutAccount runs, so it belongs to the account being signed out. arg1
                // from the message is passed to login unchanged.
                ActivityBackStack.resizeStack(1);
                Intent intent = new Intent(this, FundLoginActivity.class);
                intent.putExtra("forget_geture_or_change_account", msg.arg1);
                intent.putExtra("account_key", AccountManager.getInstance().getUser().getCurrentKey(this));
                AccountManager.logoutAccount(this, true, true);
                startActivity(intent);
                finish();
                break;
            // 清除错误图案
            case 10001:
                lockPatternView.setClickable(true);
                // The field is only cleared if the user has not begun a new drawing during the
                // one-second wait. Otherwise that drawing would be wiped mid-stroke.
                if (!lockPatternView.isPatternInProgress()) {
                    lockPatternView.clearPattern();
                }
                break;
            // 检查指纹
            case 10005:
                checkFingerprintSetup();
                break;
            // 结束页面
            case 10003:
                // Must run before finish, because it may call setResult, which has to be set
                // before the activity finishes.
                proceedAfterLogin();

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The page finishes straight away only when it is returnable and not opened from
            // login. Otherwise the same skip confirmation as the skip button is shown. The key
            // event is still passed to super in every case.
            if (shouldReturn && !getFromType().equals("login")) {
                handler.sendEmptyMessage(10003);
            } else {
                fundDialogUtil.showMessageDialogWithResIds("\u63d0\u793a", "\u624b\u52bf\u5bc6\u7801\uff0c\u767b\u5f55\u66f4\u5b89\u5168\u5feb\u6377\uff0c\u786e\u8ba4\u8df3\u8fc7 ? ( \u8df3\u8fc7\u540e\u5982\u9700\u5f00\u542f\uff0c\u53ef\u5728\u5b89\u5168\u4e2d\u5fc3\u4e2d\u8bbe\u7f6e )", "\u53d6\u6d88", 0, "\u8df3\u8fc7",
                        getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handler.sendEmptyMessage(10003);
                            }
                        }).show();
            }

        }
        // Reached for every key, including back after the handling above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束页面前设置返回结果或跳转开户
     */
    private void proceedAfterLogin() {
        // With no extras, the page finishes without setting a result or starting account opening.
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        // The "root" extra must be present and true. The caller then gets RESULT_OK with "success"
        // set to true.
        if (extras.get("root") != null && extras.getBoolean("root", false)) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            setResult(RESULT_OK, intent);
        } else if (extras.containsKey("action") && extras.getString("action", "").equals("emopenaccount") && FundGlobalConfigManager.getInstance().isEnableStockSdk(this) && FundGlobalConfigManager.getInstance().isSecurityAsFund(this)) {
            final boolean isAddFamilyMemberOpenAccount = FamilyUtils.isFamilyAccount();
            // The account check is asynchronous, and finish is called right after this method
            // returns. So the result callbacks run after finish has been requested and use this
            // activity as their Context.
            FundAccountHandleUtil.checkSecuritiesAccount(FundGesturePatternActivity.this, AccountManager.getInstance().user.getID(FundGesturePatternActivity.this), new FundCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean bSDKUser) {
                    // Account opening starts only for a non-family account whose check returned
                    // false.
                    if (!isAddFamilyMemberOpenAccount && !bSDKUser)
                        EmSdkUtil.startKaihu(FundGesturePatternActivity.this, "4", true);
                }

                @Override
                public void onError(Response call, Throwable error) {
                    // Shows the error's own message when it has one, and a fixed network message
                    // otherwise.
                    Toast.makeText(FundGesturePatternActivity.this, error.getMessage() == null ? "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002" : error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the verification dialog only if it is still showing. The reference is cleared
        // only in that case.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }
    /**
     * Empty override, so the BaseActivity implementation does not run for this page.
     */
    @Override
    protected void checkRiskLevelZero() {

    }
    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    /**
     * Empty override, so the base status bar handling does not run for this page.
     */
    @Override
    protected void statusBarMode() {

    }
}
