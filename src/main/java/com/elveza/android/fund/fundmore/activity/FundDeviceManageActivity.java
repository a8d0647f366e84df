/*
 * Shows the signed-in user's frequently used devices and a switch for verification on unusual
 * devices. On creation the switch is set off with its tip shown, then two form requests go out:
 * one for the protection status and one for the device list, each sending the customer number as
 * UserId. Their callbacks parse the JSON reply into result beans and update the switch or rebuild
 * the device rows. Turning the switch off needs confirmation in a dialog, and turning it on sends
 * the change at once; any failed change puts the switch back. Deleting a row goes through a
 * confirmation dialog and a delete request, and a RESULT_OK from the detail screen reloads the
 * list.
 */
package com.elveza.android.fund.fundmore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundDeviceBean;
import com.elveza.android.fund.fundmore.bean.FundDeviceResult;
import com.elveza.android.fund.fundmore.bean.FundTradeOptResult;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundDeviceManageActivity extends BaseActivity implements GoBackListener {
    private GTitleBar titleBar;
    private TextView validateTip;
    private LinearLayout deviceList;
    private SwitchButton validateSwitch;

    /**
     * Holds the list from the latest non-empty list response. It is replaced whole on each such
     * response, and removeDeletedDevice removes from it in place before rebuilding the rows.
     */
    private ArrayList<FundDeviceBean> devices = new ArrayList<FundDeviceBean>();
    /**
     * Row views in the order they were added, refilled by showDevices; setEditMode walks this list
     * to show or hide each row's delete button.
     */
    private ArrayList<View> deviceViews = new ArrayList<View>();
    /**
     * Also read by createDeviceView, so rows built after a toggle (for example after a delete or
     * reload) get the matching delete-button visibility.
     */
    private boolean editMode = false;

    private Dialog dialog;
    private DialogManager dialogHelper;
    /**
     * Read by the close dialog's dismiss listener: while false, dismissing the dialog flips the
     * switch back. Only the "continue" button sets it to true.
     */
    private boolean protectConfirmed = false;

    /**
     * The switch is shown on only when the reply parses and both isSuccess and isData are true; a
     * null body, a parse failure, false data or a request error all show the off state with the
     * tip.
     */
    private FundCallBack protectStatusCallBack = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            updateSwitchState(false);
        }

        @Override
        public void onSuccess(Object t) {
            if (t != null) {
                FundTradeOptResult result = JsonUtil.fromJson(t.toString(), FundTradeOptResult.class);
                if (result != null && result.isSuccess() && result.isData()) {
                    updateSwitchState(true);
                } else {
                    updateSwitchState(false);
                }
            } else {
                updateSwitchState(false);
            }
        }
    };

    /**
     * Only a non-empty device list replaces devices and rebuilds the rows; an empty list, null
     * data or a request error leaves the current rows as they are.
     */
    private FundCallBack deviceListCallBack = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
        }

        @Override
        public void onSuccess(Object t) {
            if (t != null) {
                FundDeviceResult result = JsonUtil.fromJson(t.toString(), FundDeviceResult.class);
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().getDevices() != null && result.getData().getDevices().size() > 0) {
                    devices = result.getData().getDevices();
                    showDevices(result.getData().getDevices());
                }
            }
        }
    };

    /**
     * By the time this runs the switch already shows the state the user asked for, so a failure
     * inverts it back to the state before the request, while success only updates the tip.
     */
    private FundCallBack setProtectCallBack = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            // Example: the user turned the switch on and the request fails, so the switch is found
            // checked and is set back to off with the tip shown.
            ToastUtil.show(FundDeviceManageActivity.this, "操作失败，请重试");
            if (validateSwitch.isChecked()) {
                validateSwitch.setChecked(false, false);
                validateTip.setVisibility(View.VISIBLE);
            } else {
                validateSwitch.setChecked(true, false);
                validateTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(Object t) {
            if (t != null) {
                FundTradeOptResult result = JsonUtil.fromJson(t.toString(), FundTradeOptResult.class);
                if (result != null && result.isSuccess() && result.isData()) {
                    if (validateSwitch.isChecked()) {
                        validateTip.setVisibility(View.GONE);
                    } else {
                        validateTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The server's first error text is shown only when present and non-empty; the
                    // switch is reverted either way.
                    if (result != null && result.getFirstError() != null && result.getFirstError().length() > 0) {
                        ToastUtil.show(FundDeviceManageActivity.this, result.getFirstError());
                    }
                    restoreSwitchState();
                }
            } else {
                restoreSwitchState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_device_manage);

        initView();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        // The right title button toggles editMode and swaps its label between "edit" and "done".
        TitleBarHelper.setup(this, titleBar, 10, "设备管理");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton().setText("编辑");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.edit");
                if (editMode) {
                    setEditMode(false);
                    titleBar.getRightButton().setText("编辑");
                } else {
                    setEditMode(true);
                    titleBar.getRightButton().setText("完成");
                }
            }
        });
        validateSwitch = (SwitchButton) findViewById(R.id.f_device_validate_switch);
        validateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // Cleared on every change so a confirmation given for an earlier dialog cannot
                // carry over to this one.
                protectConfirmed = false;
                EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.button");
                // Turning protection off must be confirmed first; turning it on (the else branch)
                // sends the request immediately.
                if (!b) {
                    if (dialogHelper == null) {
                        dialogHelper = new DialogManager(FundDeviceManageActivity.this);
                    }
                    // Warns that closing the check lowers account security; the negative button
                    // cancels and the positive one continues.
                    dialog = fundDialogUtil.buildDialog((String) null, (CharSequence) "关闭非常用设备验证后，账户安全性降低", "取消", "继续关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.close.cancel");
                            dialog.dismiss();
                            // protectConfirmed stays false here, so the dismiss listener flips the
                            // switch back to on.
                            dialogHelper.dismissCurrentDialog();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.close.continue");
                            dialog.dismiss();
                            dialogHelper.dismissCurrentDialog();
                            // Setting this after dismiss() still works because Android delivers
                            // the dismiss callback through the dialog's handler, after this click
                            // handler has returned.
                            protectConfirmed = true;
                            setProtectRequest(b);
                        }
                    });
                    // Any dismissal without confirmation, whether by the cancel button, the back
                    // key or a touch outside, reverts the switch with the two-argument setChecked.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!protectConfirmed) {
                                boolean checkedStatus = validateSwitch.isChecked();
                                validateSwitch.setChecked(!checkedStatus, false);
                                protectConfirmed = false;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    setProtectRequest(b);
                }
            }
        });
        validateTip = (TextView) findViewById(R.id.f_device_validate_tip);
        deviceList = (LinearLayout) findViewById(R.id.f_device_list);

        // Starting state shown until the status reply arrives; loadProtectStatus then corrects it.
        validateSwitch.setChecked(false, false);
        validateTip.setVisibility(View.VISIBLE);
        // The status and list requests are sent one after the other without waiting, so their
        // replies may arrive in either order; each touches only its own views.
        loadProtectStatus();

        loadDevices();
    }

    /**
     * Every request in this class posts a form to accountHomeUrl plus an endpoint name, with
     * UserId set to the customer number and the map completed by TradeUrlUtil.fillParamsMap.
     */
    private void loadProtectStatus() {
        String url = FundApiUrls.accountHomeUrl + "HasProtectedUsualDevice";
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(this, params)), protectStatusCallBack);
    }

    /**
     * Keeps the tip visible exactly when the switch is off.
     */
    private void updateSwitchState(boolean isProtected) {
        if (isProtected) {
            validateSwitch.setChecked(true, false);
            validateTip.setVisibility(View.GONE);
        } else {
            validateSwitch.setChecked(false, false);
            validateTip.setVisibility(View.VISIBLE);
        }
    }

    private void setEditMode(boolean editMode) {
        // The flag is stored before the early return, so rows built later still honour it even
        // when no rows exist yet.
        this.editMode = editMode;
        if (devices == null || devices.size() == 0 || deviceViews == null || deviceViews.size() == 0) {
            return;
        }
        for (View view : deviceViews) {
            if (editMode) {
                view.findViewById(R.id.f_device_deletebtn).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.f_device_deletebtn).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just at creation.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    /**
     * 获取常用设备列表
     */
    private void loadDevices() {
        String url = FundApiUrls.accountHomeUrl + "GetFreUsedDevices";
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(this, params)), deviceListCallBack);
    }

    private void setProtectRequest(boolean protect) {
        String url = FundApiUrls.accountHomeUrl + "SetProtectUsualDevice";
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        // Sent as the text "true" or "false".
        params.put("On", protect + "");
        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(this, params)), setProtectCallBack);
    }

    /**
     * Inverts whatever the switch shows now, which undoes the user's toggle because the switch
     * still displays the requested value when a set request fails.
     */
    private void restoreSwitchState() {
        if (validateSwitch.isChecked()) {
            validateSwitch.setChecked(false, false);
            validateTip.setVisibility(View.VISIBLE);
        } else {
            validateSwitch.setChecked(true, false);
            validateTip.setVisibility(View.GONE);
        }
    }

    /**
     * 显示设备列表
     */
    private void showDevices(ArrayList<FundDeviceBean> devices) {
        // Rebuilds the whole list: the container and deviceViews are cleared first, and null
        // entries are skipped, so a row's index in deviceViews can differ from its index in the
        // list.
        if (deviceList == null || devices == null) {
            return;
        }
        deviceList.removeAllViews();
        deviceViews.clear();
        for (int i = 0; i < devices.size(); i++) {
            FundDeviceBean device = devices.get(i);
            View view = createDeviceView(device, i);
            if (view != null) {
                // Each row is 60 dp tall, converted to pixels for this screen's density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(this, 60.0F));
                view.setLayoutParams(params);
                deviceList.addView(view);
                deviceViews.add(view);
            }
        }
    }

    /**
     * Returns null for a null device. The captured position is the device's index when the row was
     * built and is passed on to confirmDelete.
     */
    private View createDeviceView(final FundDeviceBean device, final int position) {
        if (device == null) {
            return null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.f_view_device_list_item, null);
        RelativeLayout validateLayout = (RelativeLayout) view.findViewById(R.id.f_device_validate);
        TextView nameView = (TextView) view.findViewById(R.id.f_device_name);
        TextView recentlTimeView = (TextView) view.findViewById(R.id.f_device_recently_time);

        nameView.setText(device.getDeviceName());
        recentlTimeView.setText("最近登录：" + device.getLastTime());

        validateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this screen in the back stack before the detail screen opens.
                setGoBack();
                Intent intent = new Intent(FundDeviceManageActivity.this, FundDeviceDetailActivity.class);
                intent.putExtra("device", device);
                // Request code 1001 is matched in onActivityResult to reload the list.
                startActivityForResult(intent, 1001);
                EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.details");
            }
        });

        TextView deleteButton = (TextView) view.findViewById(R.id.f_device_deletebtn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.details.delete");
                confirmDelete(device, position);
            }
        });
        // Uses the current editMode so a rebuilt row matches the other rows.
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 设备详情页返回成功后刷新设备列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the detail request reloads the list; cancelling there leaves the
        // rows unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadDevices();
        }
    }

    private void confirmDelete(final FundDeviceBean device, final int position) {
        // Devices without an id are ignored, because the id is required for the delete request.
        if (device == null || device.getDeviceInfoId() == null) {
            return;
        }
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(FundDeviceManageActivity.this);
        }
        String message = "确定要将“" + device.getDeviceName() + "”从常用设备中删除";
        // The negative button only dismisses; the positive button sends the delete request.
        dialog = fundDialogUtil.buildDialog((String) null, (CharSequence) message, "取消", "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.details.delete.cancel");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventLogger.logClick(FundDeviceManageActivity.this, "sbgl.details.delete.confirm");
                deleteDevice(device, position);
            }
        });
        dialog.show();
    }

    private void deleteDevice(FundDeviceBean device, final int position) {
        // The progress dialog is closed in every branch of deleteDeviceCallBack.
        showProgressDialog("删除中...");
        String url = FundApiUrls.accountHomeUrl + "DeleteUsualDevice";
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("DeviceInfoId", device.getDeviceInfoId());
        retrofit2.Call request = FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(this, params));
        // The shared callback receives no device, so the target is remembered here; these fields
        // hold only the device of the most recent delete request.
        this.pendingDevice = device;
        this.pendingPosition = position;
        addRequest(request, deleteDeviceCallBack);
    }

    private FundCallBack deleteDeviceCallBack = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            closeProgressDialog();
            ToastUtil.show(FundDeviceManageActivity.this, "删除失败，请重试");
        }

        @Override
        public void onSuccess(Object t) {
            closeProgressDialog();
            if (t != null) {
                FundTradeOptResult result = JsonUtil.fromJson(t.toString(), FundTradeOptResult.class);
                // Success needs isSuccess and isData both true; anything else shows the same
                // failure toast and keeps the row.
                if (result != null && result.isSuccess() && result.isData()) {
                    removeDeletedDevice();
                } else {
                    ToastUtil.show(FundDeviceManageActivity.this, "删除失败，请重试");
                }
            } else {
                ToastUtil.show(FundDeviceManageActivity.this, "删除失败，请重试");
            }
        }
    };

    private FundDeviceBean pendingDevice;
    private int pendingPosition = -1;

    /**
     * ArrayList.remove(Object) removes the first element equal to pendingDevice; the full rebuild
     * that follows reapplies editMode to the new rows.
     */
    private void removeDeletedDevice() {
        if (pendingDevice != null && devices != null) {
            devices.remove(pendingDevice);
            showDevices(devices);
        }
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundDeviceManageActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
