/*
 * Settings screen with a single push-notification switch. initViews wires the title bar, loading
 * view, tips text and switch, runs InitViewsTask, then attaches the change listener. HTTP results
 * come back through httpCompleted or exception. For request id 30002, a successful reply saves the
 * switch state in the "fundPM" preferences and tells PmSwitchController to turn push on or off.
 * Both paths end by running a UI task.
 */
package com.elveza.android.pm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.res.LayoutIds;
import com.elveza.android.res.ViewIds;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.SharedPrefsUtil;
import com.elveza.android.network.http.HttpError;
import com.elveza.android.network.http.HttpJsonResult;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.pm.PmSwitchController;
import com.elveza.android.pm.util.PmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FundPMSettingActivity extends BaseActivity {
    SwitchButton pushSwitch;
    FundLoadingView loadingView;
    TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.f_activity_fundpm_setting);
        initViews();
    }

    protected void initViews() {
        TitleBarHelper.initTitleBar(this, (GTitleBar) findViewById(ViewIds.titleBar),
                10, "推送设置");
        loadingView = (FundLoadingView) findViewById(ViewIds.loadingView);
        loadingView.setTips("载入中...");
        tipsView = (TextView) findViewById(ViewIds.textview_tips);
        pushSwitch = (SwitchButton) findViewById(ViewIds.slipbutton_pm);
        // When called on the main thread, as it is here from onCreate, runOnUiThread runs the task
        // at once, so InitViewsTask finishes before the listener is attached on the next line.
        runOnUiThread(new InitViewsTask(this));
        pushSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initViews
     * attaches it.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(this);

    public void exception(Exception ex, HttpError statusCode) {
        // From a background thread, runOnUiThread posts the task to the main thread; on the main
        // thread it runs it directly.
        runOnUiThread(new ExceptionTask(this));
    }

    public void httpCompleted(PacketResponse response) throws JSONException {
        if (response instanceof HttpJsonResult) {
            HttpJsonResult jsonResult = (HttpJsonResult) response;

            switch (jsonResult.requestId) {
                case 30002:
                    // The switch position is read before the reply is handled, and this value is
                    // what gets saved and applied below.
                    boolean pmState = pushSwitch.isChecked();
                    PmUtil.handleResponse(jsonResult.content);
                    // Malformed content throws JSONException out of this method, so CompletedTask
                    // is not queued for that reply.
                    JSONObject jsonOb = new JSONObject(jsonResult.content);
                    // A missing "Succeed" key counts as failure, which leaves both the stored
                    // preference and the controller untouched.
                    boolean bSucceed = jsonOb.optBoolean("Succeed", false);
                    if (bSucceed==true){
                		SharedPreferences sharedPreferences = SharedPrefsUtil.getSharedPreferences(
                                "fundPM", this, 0);
                        sharedPreferences.edit()
                                .putBoolean("fund_sp_key_pm_switch", pmState).commit();
                    }
                    // Runs only when the request succeeded.
                    if (bSucceed) {
                        PmSwitchController controller = new PmSwitchController(this);
                        if (pmState) {
                            controller.onSwitchOn();
                        } else {
                            controller.onSwitchOff();
                        }
                    }
                    break;
            }
            // Queued for every HttpJsonResult, whatever its requestId, but for no other response
            // type.
            runOnUiThread(new CompletedTask(this));
        }
    }
}
