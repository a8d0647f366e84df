/*
 * Lets the user rename a device handed over in the launching intent's "device" extra. onCreate
 * reads that bean, makes the title bar's right button the save action and the left one back, then
 * initView fills the input with the current name. Save checks the trimmed text, shows a progress
 * dialog, and modifyDeviceName posts a form request. The shared callback closes the dialog and, on
 * a confirmed result, returns the trimmed text as "newName" with RESULT_OK and finishes. setGoBack
 * records this class name under "back2" in ActivityBackStack.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundDeviceBean;
import com.elveza.android.fund.fundmore.bean.FundTradeOptResult;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundModifyDeviceNameActivity extends BaseActivity implements GoBackListener {

    /**
     * Assigned only in onCreate from the "device" extra and left null when that extra is absent;
     * modifyDeviceName then returns without sending anything.
     */
    private FundDeviceBean deviceBean;

    private ClearEditText deviceNameInput;

    private GTitleBar titleBar;

    /**
     * One callback serves every rename request. Both branches first close the progress dialog that
     * the save click opened before the request.
     */
    private FundCallBack callback = new FundCallBack() {

        @Override
        public void onError(Response response, Throwable t) {
            closeProgressDialog();
            ToastUtil.show(FundModifyDeviceNameActivity.this, "网络不给力，请重试！");
        }

        @Override
        public void onSuccess(Object response) {
            closeProgressDialog();
            if(response!=null){
               FundTradeOptResult fundTradeOptResult= JsonUtil.fromJson(response.toString(),FundTradeOptResult.class);
               // Success needs all three: a parsed result, isSuccess() and isData(). Any other
               // outcome, including a null response, shows the failure toast and keeps the screen
               // open so the user can retry.
               if(fundTradeOptResult!=null&&fundTradeOptResult.isSuccess()&&fundTradeOptResult.isData() ){
                   //成功
                   Intent intent = new Intent();
                   // The result is taken from the input again at response time, not from the name
                   // that was sent. Both are trimmed, so they match unless the text was edited
                   // while the request was running.
                   intent.putExtra("newName", deviceNameInput.getText().toString().trim());
                   setResult(RESULT_OK, intent);
                   ToastUtil.show(FundModifyDeviceNameActivity.this, "保存成功");
                   finish();
               }else{
                   //失败
                   ToastUtil.show(FundModifyDeviceNameActivity.this, "操作失败，请重试");
               }
            }else {
                //失败
                ToastUtil.show(FundModifyDeviceNameActivity.this, "操作失败，请重试");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_modify_device_name);
        Intent receivedIntent = getIntent();
        if (receivedIntent != null && receivedIntent.getSerializableExtra("device") != null) {
            deviceBean = (FundDeviceBean) receivedIntent.getSerializableExtra("device");
        }
        titleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "设备名称");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        // Resource id 0 clears the button's background drawable, so only the "save" text shows.
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton().setText("保存");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundModifyDeviceNameActivity.this,"sbgl.edit.name.confirm");
                // Empty or whitespace-only input is rejected with a toast before any request is
                // made.
                if (deviceNameInput.getText() != null && deviceNameInput.getText().toString() != null && !deviceNameInput.getText().toString().trim().equals("")) {
                    // A null stored name counts as different, so any non-blank text is sent.
                    // Example: stored "Phone" and input " Phone " trim to equal strings, so the
                    // "names cannot be the same" toast shows instead.
                    if (deviceBean.getDeviceName()==null || !deviceNameInput.getText().toString().trim().equals(deviceBean.getDeviceName())) {
                        //修改name
                        showProgressDialog("保存中...");
                        String newName = deviceNameInput.getText().toString().trim();
                        modifyDeviceName(newName);
                    } else {
                        ToastUtil.show(FundModifyDeviceNameActivity.this, "设备名称不能相同！");
                    }
                } else {
                    ToastUtil.show(FundModifyDeviceNameActivity.this, "设备名称不能为空！");
                }
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    @Override
    public void onBackPressed() {
        // The cancel event is logged after the default back handling, which also runs for the left
        // title bar button.
        super.onBackPressed();
        EventLogger.logClick(FundModifyDeviceNameActivity.this,"sbgl.edit.name.cancel");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state is checked again on every resume, not only on first creation.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
     protected void initView() {
        deviceNameInput = (ClearEditText) findViewById(R.id.f_edittext_devicename);
        deviceNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundModifyDeviceNameActivity.this,"sbgl.edit.name.shuru");
            }
        });
        if (deviceBean != null && deviceBean.getDeviceName() != null) {
            deviceNameInput.setText(deviceBean.getDeviceName());
            // Puts the cursor after the prefilled text; a 5-character name gives selection index
            // 5.
            deviceNameInput.setSelection(deviceBean.getDeviceName().length());
        }

        deviceNameInput.setClearImgClickListener(new ClearEditText.OnClearImgClickListener() {
            @Override
            public void onClearImgClick() {
                EventLogger.logClick(FundModifyDeviceNameActivity.this,"sbgl.edit.name.clear");
            }
        });
        // The 500 ms delay lets the view settle before the inherited mInputMethodManager toggles
        // the soft keyboard's current state.
        deviceNameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    private void modifyDeviceName(String newName) {

        if (newName == null || deviceBean == null) {
            return;
        }

        // The endpoint is the action name appended to the account base URL.
        String requestUrl = FundApiUrls.accountHomeUrl + "ModifyDeviceName";
        Hashtable<String, String> params = new Hashtable<>();
        // Hashtable throws NullPointerException on null values, so the customer number and device
        // info id must both be non-null here.
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("DeviceInfoId", deviceBean.getDeviceInfoId());
        params.put("DeviceName", newName);
 	   // The params pass through TradeUrlUtil.fillParamsMap before the form post. addRequest ties
 	   // the call to the shared callback, which handles every outcome.
 	   addRequest(FundRetrofit.getDefaultService().postForm(requestUrl, TradeUrlUtil.fillParamsMap(this, params)), callback);
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void setGoBack() {
        // The bundle holds only this activity's class name, stored under "back2" as the back-stack
        // record.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
