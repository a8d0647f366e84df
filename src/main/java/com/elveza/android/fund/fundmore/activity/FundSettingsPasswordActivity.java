/*
 * Runs the security center screen: trade password change, a gesture lock switch, fingerprint
 * settings, device protection management and a single-device-login switch. The single-device
 * switch never commits directly: toggling it launches a password check for a result, with a
 * warning dialog first when turning it off. Only onActivityResult sends the SetSingleDeviceLogin
 * request, and that request's callback reverts the switch if the server refuses. When safety is
 * enabled in the global config, two form posts read the server state, and the three FundCallBack
 * fields map each reply onto the switch, the tip and the protection badge.
 */
package com.elveza.android.fund.fundmore.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundTradeOptResult;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintAuthenticator;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

/**
 * 设置
 */
public class FundSettingsPasswordActivity extends BaseActivity implements View.OnClickListener, OnCheckedChangeListener, GoBackListener {

    /**
     * Shows the server's single-device-login flag. Code changes it both from query results and to
     * undo failed or cancelled changes.
     */
    private SwitchButton singleDeviceSwitch;
    /**
     * Tip shown whenever the single-device switch ends up off and hidden whenever it ends up on.
     */
    private TextView singleDeviceTip;
    private TextView deviceProtectState;
    private ImageView deviceValidateImg;
    private SwitchButton gestureSwitch;
    /**
     * Created the first time the close confirmation is needed, then reused.
     */
    private DialogManager closeDeviceHelper;
    private Dialog confirmDialog;
    /**
     * Set only by the continue button. The dismiss listener reads it to decide whether to undo the
     * switch change.
     */
    private boolean confirmedClose = false;

    /**
     * Request codes for the password check started by startPwdCheck: 8789 when the switch was
     * turned on and 8790 when turning it off was confirmed. onActivityResult uses them to decide
     * which value to send or restore.
     */
    public static final int REQUEST_SINGLE_DEVICE_OFF = 8789;
    public static final int REQUEST_SINGLE_DEVICE_ON = 8790;
    /**
     * Request code for the device management screen. Any result for it triggers a fresh
     * protected-device query.
     */
    public static final int REQUEST_DEVICE_MANAGE = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_settings_password);

        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, "安全中心");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked again every time the screen comes back into view.
        AppStatusHelper.checkLoginAndRedirect(this);
        // The gesture switch is on exactly when the stored lock pattern is non-empty. This
        // overrides whatever the user toggled before leaving.
        gestureSwitch.setChecked(!AccountManager.getInstance().getLockPattern(FundSettingsPasswordActivity.this).equals(""), false);

        // The modify-gesture row is offered only while a pattern exists.
        findViewById(R.id.f_modify_gesture_container).setVisibility(gestureSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void initView() {
        FingerprintAuthenticator fp = FingerprintAuthenticator.getInstance();
        // The fingerprint row is shown and given a click listener for any status other than 101.
        // With 101 it keeps its layout visibility.
        if (fp.getFingerprintStatus(this) != 101) {
            findViewById(R.id.f_fingerprint).setVisibility(View.VISIBLE);
            findViewById(R.id.f_fingerprint).setOnClickListener(this);
        }
        findViewById(R.id.f_modify_password_container).setOnClickListener(this);
        findViewById(R.id.f_modify_gesture_container).setOnClickListener(this);
        gestureSwitch = (SwitchButton) findViewById(R.id.f_gesture_switch);
        gestureSwitch.setOnCheckedChangeListener(this);

        singleDeviceSwitch = (SwitchButton) findViewById(R.id.f_sigle_device_online_switch);
        singleDeviceTip = (TextView) findViewById(R.id.f_single_device_tip);

        singleDeviceSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                // Reset on every toggle, so a confirmation left over from an earlier dialog cannot
                // suppress the undo.
                confirmedClose = false;
                if (!isOn) {// close single Device
                    if (closeDeviceHelper == null) {
                        closeDeviceHelper = new DialogManager(FundSettingsPasswordActivity.this);
                    }

                    // Turning off needs explicit confirmation. Cancel dismisses both this dialog
                    // and the DialogManager's current dialog; continue marks the close as
                    // confirmed and starts the password check.
                    confirmDialog = fundDialogUtil.createDialog((String) null,
                            (CharSequence) "关闭单设备在线后，账户安全性降低", "取消", "继续关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventLogger.logClick(FundSettingsPasswordActivity.this, "aqzx.dsbz.close.cancel");
                                    //点击取消
                                    dialog.dismiss();

                                    closeDeviceHelper.dismissCurrentDialog();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventLogger.logClick(FundSettingsPasswordActivity.this, "aqzx.dsbz.close.continue");
                                    dialog.dismiss();
                                    closeDeviceHelper.dismissCurrentDialog();
                                    // Setting the flag keeps the dismiss listener from flipping
                                    // the switch back.
                                    confirmedClose = true;
                                    startPwdCheck(isOn);
                                }
                            });
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal other than continue, such as cancel or back, flips the
                            // switch back to its prior state, here from off to on.
                            if (!confirmedClose){
                                boolean isChecked = singleDeviceSwitch.isChecked();
                                singleDeviceSwitch.setChecked(!isChecked,false);
                                confirmedClose = false;
                            }
                        }
                    });
                    confirmDialog.show();
                } else {
                    // Turning on skips the warning and goes straight to the password check.
                    startPwdCheck(isOn);
                }
                EventLogger.logClick(FundSettingsPasswordActivity.this, "aqzx.dsbzx");
            }
        });
        // Shows the switch as on with the tip hidden until querySingleDeviceLogin replies. If
        // safety is disabled the rows are hidden and this default stays.
        singleDeviceSwitch.setChecked(true, false);
        singleDeviceTip.setVisibility(View.GONE);

        findViewById(R.id.f_device_manage).setOnClickListener(this);
        deviceProtectState = (TextView) findViewById(R.id.f_device_protect_state);
        deviceValidateImg = (ImageView) findViewById(R.id.f_device_validate_img);

        // Both server queries run only when the safety feature is enabled. Otherwise the
        // single-device and device management rows are hidden.
        boolean isEnable = FundGlobalConfigManager.getInstance().isEnableSafety(this);
        if (isEnable) {
            findViewById(R.id.f_sigle_device_online).setVisibility(View.VISIBLE);
            findViewById(R.id.f_device_manage).setVisibility(View.VISIBLE);
            querySingleDeviceLogin();
            queryProtectedDevice();
        } else {
            findViewById(R.id.f_sigle_device_online).setVisibility(View.GONE);
            findViewById(R.id.f_device_manage).setVisibility(View.GONE);
        }

    }

    /**
     * Pushes a back record, then opens the password check screen with type 2 for a result. test is
     * the switch's new state: true chooses REQUEST_SINGLE_DEVICE_OFF and false chooses
     * REQUEST_SINGLE_DEVICE_ON.
     */
    private void startPwdCheck(boolean test) {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(FundSettingsPasswordActivity.this, "com.elveza.android.fund.funduser.activity.FundPwdCheckActivity");
        intent.putExtra("type", 2);
        if (test)
            startActivityForResult(intent, REQUEST_SINGLE_DEVICE_OFF);

        else
            startActivityForResult(intent, REQUEST_SINGLE_DEVICE_ON);
    }

    /**
     * Maps the IsSingleDeviceLogin reply onto the switch. Only a non-null body that parses to a
     * result with success true and data true shows it on. A null body, a failed parse, a false
     * flag or a network error shows it off with the tip.
     */
    private FundCallBack queryCallBack = new FundCallBack() {
        @Override
        public void onSuccess(Object object) {

            if (null != object) {
                FundTradeOptResult optResult = JsonUtil
                        .fromJson(object.toString(), FundTradeOptResult.class);
                if (optResult == null || !optResult.isSuccess() || !optResult.isData()) {
                    singleDeviceSwitch.setChecked(false, false);
                    singleDeviceTip.setVisibility(View.VISIBLE);
                } else {
                    singleDeviceSwitch.setChecked(true, false);
                    singleDeviceTip.setVisibility(View.GONE);
                }
            } else {
                singleDeviceSwitch.setChecked(false, false);
                singleDeviceTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Response call, Throwable error) {
            singleDeviceSwitch.setChecked(false, false);
            singleDeviceTip.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Handles the SetSingleDeviceLogin reply. onActivityResult has already moved the switch and
     * tip, so success does nothing. Any failure calls revertSingleDeviceSwitch, first showing the
     * server's first error text if it has one, or a generic retry toast on a network error.
     */
    private FundCallBack setCallBack = new FundCallBack() {
        @Override
        public void onSuccess(Object object) {

            if (null != object) {
                FundTradeOptResult optResult = JsonUtil.fromJson(object.toString(), FundTradeOptResult.class);
                if (optResult == null || !optResult.isSuccess() || !optResult.isData()) {
                    if (optResult != null) {
                        if (optResult.getFirstError() != null && optResult.getFirstError().length() > 0) {
                            ToastUtil.showToast(FundSettingsPasswordActivity.this, optResult.getFirstError());
                        }
                    }
                    revertSingleDeviceSwitch();
                }
            } else {
                revertSingleDeviceSwitch();
            }
        }

        @Override
        public void onError(Response call, Throwable error) {
            revertSingleDeviceSwitch();
            ToastUtil.showToast(FundSettingsPasswordActivity.this, "操作失败，请重试");
        }
    };

    /**
     * Maps the HasProtectedUsualDevice reply onto the badge using the same success-and-data test
     * as queryCallBack. Anything else shows not protected.
     */
    private FundCallBack protectedDeviceCallBack = new FundCallBack() {
        @Override
        public void onSuccess(Object object) {

            if (null != object) {
                FundTradeOptResult optResult = JsonUtil.fromJson(object.toString(), FundTradeOptResult.class);
                if (optResult == null || !optResult.isSuccess() || !optResult.isData()) {
                    updateProtectState(false);
                } else {
                    updateProtectState(true);
                }
            } else {
                updateProtectState(false);
            }

        }

        @Override
        public void onError(Response call, Throwable error) {
            updateProtectState(false);
        }
    };

    private void querySingleDeviceLogin() {
        // Each of the three account calls posts the customer number as UserId to accountHomeUrl
        // plus an action name, with common parameters added by TradeUrlUtil.fillParamsMap.
        String url = FundApiUrls.accountHomeUrl + "IsSingleDeviceLogin";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundSettingsPasswordActivity.this));
        addRequest(FundRetrofit.getDefaultService().postForm(url,
                TradeUrlUtil.fillParamsMap(FundSettingsPasswordActivity.this, params)), queryCallBack);
    }

    private void setSingleDeviceLogin(boolean tag) {
        String url = FundApiUrls.accountHomeUrl + "SetSingleDeviceLogin";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundSettingsPasswordActivity.this));
        // Sent as the text true or false through string concatenation.
        params.put("On", tag + "");
        addRequest(FundRetrofit.getDefaultService().postForm(url,
                TradeUrlUtil.fillParamsMap(FundSettingsPasswordActivity.this, params)), setCallBack);
    }

    /**
     * Undoes a change by flipping whatever the switch shows now, not by restoring a saved value.
     * For example, if onActivityResult set it on and sent true, a refusal turns it off and shows
     * the tip.
     */
    private void revertSingleDeviceSwitch() {

        if (singleDeviceSwitch.isChecked()) {
            singleDeviceSwitch.setChecked(false, false);
            singleDeviceTip.setVisibility(View.VISIBLE);
        } else {
            singleDeviceSwitch.setChecked(true, false);
            singleDeviceTip.setVisibility(View.GONE);
        }
    }

    private void queryProtectedDevice() {
        String url = FundApiUrls.accountHomeUrl + "HasProtectedUsualDevice";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundSettingsPasswordActivity.this));
        addRequest(FundRetrofit.getDefaultService().postForm(url,
                TradeUrlUtil.fillParamsMap(FundSettingsPasswordActivity.this, params)), protectedDeviceCallBack);
    }

    /**
     * Both states make the label and icon visible, so only the text (已保护 or 未保护) and the drawable
     * differ.
     */
    private void updateProtectState(boolean isProtect) {
        if (FundSettingsPasswordActivity.this == null)
            return;
        if (isProtect) {
            if (deviceProtectState != null) {
                deviceProtectState.setVisibility(View.VISIBLE);
                deviceProtectState.setText("已保护");
            }
            if (deviceValidateImg != null) {
                deviceValidateImg.setVisibility(View.VISIBLE);
                deviceValidateImg.setImageResource(R.drawable.icon_show_safe);
            }
        } else {
            if (deviceProtectState != null) {
                deviceProtectState.setVisibility(View.VISIBLE);
                deviceProtectState.setText("未保护");
            }
            if (deviceValidateImg != null) {
                deviceValidateImg.setVisibility(View.VISIBLE);
                deviceValidateImg.setImageResource(R.drawable.f_qt_030_2);
            }
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode first and only then on requestCode, so the same result code
        // means a different action for each of the two single-device requests.
        switch (resultCode) {
            // Cancelled or -1001: the switch goes back to its state before the toggle, off for the
            // turn-on request and on for the turn-off request.
            case RESULT_CANCELED:
            case -1001:
                if (requestCode == REQUEST_SINGLE_DEVICE_OFF) {
                    singleDeviceSwitch.setChecked(false, false);
                    singleDeviceTip.setVisibility(View.VISIBLE);
                } else if (requestCode == REQUEST_SINGLE_DEVICE_ON) {
                    singleDeviceSwitch.setChecked(true, false);
                    singleDeviceTip.setVisibility(View.GONE);
                }
                System.out.println("****cancle");
                break;
            // -1000 commits the change: the turn-on request sends true and the turn-off request
            // sends false. setCallBack undoes the switch if the server refuses.
            case -1000:
                if (requestCode == REQUEST_SINGLE_DEVICE_OFF) {
                    setSingleDeviceLogin(true);
                    singleDeviceTip.setVisibility(View.GONE);
                } else if (requestCode == REQUEST_SINGLE_DEVICE_ON) {
                    setSingleDeviceLogin(false);
                    singleDeviceTip.setVisibility(View.VISIBLE);
                }
                System.out.println("****cancle");
                break;
            case 7978:
                break;
            // Result 122342 with valid true in the extras opens the gesture pattern screen, marked
            // as coming from settings and with fingerprint turned off, under request code 200.
            case 122342:
                if (data.getExtras().getBoolean("valid")) {
                    Intent intent = new Intent();
                    intent.setClassName(FundSettingsPasswordActivity.this, "com.elveza.android.fund.funduser.activity.FundGesturePatternActivity");
                    intent.putExtra("from", "setting");
                    intent.putExtra("dont_fingerprint", true);
                    startActivityForResult(intent, 200);
                }
                break;
            default:
                break;
        }

        // Checked independently of resultCode, so returning from device management in any way
        // refreshes the badge.
        if (requestCode == REQUEST_DEVICE_MANAGE) {//设备保护管理
            queryProtectedDevice();
        }

    }


    /**
     * Gesture switch listener: instead of changing the lock itself, it starts a password check
     * with request and type 8787 when switched on and 8788 when switched off. onResume later
     * re-syncs the switch from the stored pattern.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

        EventLogger.logClick(this, "trade.zhanghu.switch");

        if (isChecked) {
            FundNavigator.UserNavigator.startPasswordCheckWithReturn(FundSettingsPasswordActivity.this,
                    8787, 8787, null);
        } else {
            FundNavigator.UserNavigator.startPasswordCheckWithReturn(FundSettingsPasswordActivity.this,
                    8788, 8788, null);
        }
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        if (id == R.id.f_modify_password_container) {
            EventLogger.logClick(FundSettingsPasswordActivity.this, "aqzx.jymm");
            FundNavigator.UserNavigator.startModifyPassword(FundSettingsPasswordActivity.this);

        } else if (id == R.id.f_modify_gesture_container) {
            EventLogger.logClick(FundSettingsPasswordActivity.this, "aqzx.ssmm");

            // Opens the password check with type and request code 8787, and only while the gesture
            // switch is on.
            if (gestureSwitch.isChecked()) {
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(FundSettingsPasswordActivity.this, "com.elveza.android.fund.funduser.activity.FundPwdCheckActivity");
                startActivityForResult(intent.putExtra("type", 8787), 8787);
            }

        } else if (id == R.id.f_device_manage) {//设备保护管理

            setGoBack();
            Intent intent = new Intent();
            // Started for a result so that onActivityResult can refresh the protection badge on
            // return.
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundDeviceManageActivity");
            startActivityForResult(intent, REQUEST_DEVICE_MANAGE);
            EventLogger.logClick(FundSettingsPasswordActivity.this, "aqzx.sbgl");

        } else if (id == R.id.f_fingerprint) {//指纹
            setGoBack();
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.funduser.activity.FundFingerprintSettingActivity");
            startActivity(intent);

        }
    }

    @Override
    public void toNeedFake() {

    }
}
