/*
 * Shows a privacy switch and an entry to the blacklist page. On creation, loadSetting reads the
 * current state from OpenSelectFundGet; each toggle sends the new state to OpenSelectFundSet. Both
 * requests share settingCallback and the requesting flag, so one runs at a time. The callback sets
 * the switch from the server's value on success and flips it back on any failure.
 */
package com.elveza.android.fund.fundbar.activity.community;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.retrofit.bean.FundBarOpenSelectFundBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

import retrofit2.Response;

// 隐私设置
public class FundBarCommunityPrivacySettingActivity extends BaseActivity implements BaseNavigationCallback,
        GoBackListener {
    private GTitleBar titleBar;
    private SwitchButton privacySwitch;
    private RelativeLayout blacklistEntry;

    /**
     * Guards both loadSetting and updateSetting, and is cleared in both callback paths. A toggle
     * made while it is true sends no request.
     */
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fundbar_community_privacy_setting);
        initView();
    }


    @Override
    public void onLeftButtonClick() {
        finishPage();
    }

    @Override
    protected void initView() {
        initTitleBar();

        privacySwitch = (SwitchButton) mFindViewById(R.id.sw_selffund);
        blacklistEntry = (RelativeLayout) mFindViewById(R.id.rl_blacklist);

        // Every checked change logs a click and sends the new state.
        privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.logClick(FundBarCommunityPrivacySettingActivity.this, "grzy.yssz.gkzxjj");
                updateSetting(isChecked);
            }
        });


        blacklistEntry = (RelativeLayout) mFindViewById(R.id.rl_blacklist);
        blacklistEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarCommunityPrivacySettingActivity.this, "grzy.yssz.hmdan");
                FundNavigator.startNamedActivity(FundBarCommunityPrivacySettingActivity.this,
                        FundBarCommunityBlacklistActivity.class.getName());
            }
        });

        // Runs after the listener is attached. The callback's setChecked(..., false) calls are how
        // the server value is shown.
        loadSetting();
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "隐私设置");

    }

    /**
     * IsOpen is sent as the text "true" or "false" from String.valueOf. The reply goes to the same
     * callback as the initial load.
     */
    private void updateSetting(boolean checked) {
        if (requesting) {
            return;
        }
        requesting = true;
        startProgress();

        Hashtable<String, String> h = new Hashtable<>();
        h.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        h.put("PassportID", FundUserManager.getInstance().getUser().getUid());
        h.put("IsOpen", String.valueOf(checked));
        TradeParamUtil.fillTradeParams(this, h, true);
        addRequest(FundRetrofit.getService(FundBarApi.class)
                .getOpenSelectFundList(UrlConfig.getFundMcNewUrl() + "OpenSelectFundSet", h), settingCallback);
    }

    /**
     * Overrides the base progress to a dialog with a submitting text, used for both the load and
     * the update.
     */
    @Override
    public void startProgress() {
        showProgressDialog("提交中");
    }

    @Override
    public boolean closeProgress() {
        closeProgressDialog();
        return false;
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    private void finishPage() {
        EventLogger.logClick(this, "grzy.yssz.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One callback serves the load and every update, so both handle errors the same way.
     */
    private FundCallBack<FundBarBaseBean<FundBarOpenSelectFundBean>> settingCallback = new FundCallBack<FundBarBaseBean<FundBarOpenSelectFundBean>>() {
        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
            requesting = false;
            // A network failure flips the switch back. Example: the user turns it on, the request
            // fails, and the switch returns to off. On a failed initial load this flips whatever
            // state the switch was created with.
            privacySwitch.setChecked(!privacySwitch.isChecked(), false);
        }

        @Override
        public void onSuccess(FundBarBaseBean<FundBarOpenSelectFundBean> result) {
            closeProgress();
            requesting = false;
            if (result.isSuccess() && result.getData() != null) {
                FundLogger.debug("AAA", "result-->" + result.getData());
                // On success the switch shows the state the server returned, not the one the user
                // asked for.
                privacySwitch.setChecked(result.getData().isIsOpen(), false);
            } else {
                // A failure reported by the server flips the switch back as on a network error,
                // and also shows the first error in a dialog.
                privacySwitch.setChecked(!privacySwitch.isChecked(), false);
                fundDialogUtil.showErrorDialog(result.getFirstError());
            }
            FundLogger.debug("AAA", "result-->" + result);
        }
    };

    /**
     * Reads the saved state with the same two user ids as updateSetting, minus IsOpen. It returns
     * at once if a request is already running.
     */
    public void loadSetting() {
        if (requesting) {
            return;
        }
        requesting = true;
        startProgress();
        Hashtable<String, String> h = new Hashtable<>();
        h.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        h.put("PassportID", FundUserManager.getInstance().getUser().getUid());
        TradeParamUtil.fillTradeParams(this, h, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).getOpenSelectFund(UrlConfig.getFundMcNewUrl() + "OpenSelectFundGet", h),
                settingCallback);
    }
}
