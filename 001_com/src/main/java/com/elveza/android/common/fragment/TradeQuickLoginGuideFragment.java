/*
 * Guides the user through quick-login setup: first a gesture or fingerprint must be set, then the
 * account is verified. The arguments, or saved state when they leave the account id or source type
 * null, supply the account id, the source type and which setup process to launch. The setting
 * button is enabled only while neither gesture nor fingerprint is set, and the verify button only
 * once one of them is. Setup screens use request codes 0 and 1 and verification uses 2. A setup
 * result can chain straight into verification, and a successful verification closes the host
 * activity.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.config.TradeLoginConfig;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

/**
 * 快速登录设置指导界面
 */
public class TradeQuickLoginGuideFragment extends TradeBaseFragment implements View.OnClickListener {

    private View rootView;

    private String sourceType;

    private String funcId;

    private boolean fromLoginSettingPage;

    /**
     * Chooses which setup process the setting button launches: the gesture process when true, the
     * fingerprint process when false.
     */
    private boolean gestureOpen;

    private TouchChangeAlphaButton settingButton;

    private TouchChangeAlphaButton verifyButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login_guide, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Must run before the buttons are wired, because the button handlers read sourceType,
        // funcId and gestureOpen.
        restoreState(savedInstance);
        // 标题栏控件
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_quick_login_online));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRight();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        settingButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_setting_btn);
        verifyButton = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_verify_btn);
        updateButtonStates();
    }

    private void updateButtonStates() {
        // The two buttons exclude each other. With nothing set, only setting works; once either a
        // gesture or a fingerprint exists, only verify works. The listeners are attached again on
        // every call, and this happens after each setup result.
        if (!TradeLoginConfig.isGestureSet(getContext()) && !TradeLoginConfig.isFingerprintSet(getContext())) {
            settingButton.setEnabled(true);
            verifyButton.setEnabled(false);
        } else {
            settingButton.setEnabled(false);
            verifyButton.setEnabled(true);
        }
        settingButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_setting_btn) {
            // Gesture setup uses request code 0 and fingerprint setup uses code 1. Only code 0
            // gets the extra key-invalidation handling in onActivityResult.
            if (gestureOpen) {
                Intent intent = new Intent(getContext(), FingerprintGestureActivity.class);
                intent.putExtra("process", "process_gesture_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 0);
            } else {
                final Intent intent = new Intent(getContext(), FingerprintGestureActivity.class);
                intent.putExtra("process", "process_fingerprint_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.guide_verify_btn) {
            startVerifyAccount();
        }
    }

    private void startVerifyAccount() {
        // Verification is not started without both an account id and a source type. This also
        // applies when a setup screen asks for verification.
        if (funcId == null || sourceType == null) return;
        Intent intent = new Intent(getContext(), VerifyAccountActivity.class);
        if (getArguments() != null) {
            // The arguments are copied first and sourceType and funcid are written after them, so
            // the restored values replace any same-named keys in the arguments.
            intent.putExtras(getArguments());
        }
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("funcid", funcId);
        startActivityForResult(intent, 2);
    }

    private void putFingerprintExtras(Intent intent) {
        // Market flag: "hkUsa" sends "fg_flag_gm", and any other source type, including null,
        // sends "fg_flag_hs".
        if ("hkUsa".equals(sourceType)) {
            intent.putExtra("fg_key_flag", "fg_flag_gm");
        } else {
            intent.putExtra("fg_key_flag", "fg_flag_hs");
        }
        // The account and need-verify extras are sent only when an account id is known; with an
        // empty or null funcId the setup screen gets only the market flag.
        if (!TextUtils.isEmpty(funcId)) {
            intent.putExtra("fg_key_account", funcId);
            intent.putExtra("fg_key_is_need_verify_account", true);
            if (!TradeLoginConfig.isFingerprintSet(getContext())
                    && !TradeLoginConfig.isGestureSet(getContext())) { // 只有在指纹和手势同时未设置的情况下，才需要传达给指纹或手势页面
                intent.putExtra("fg_key_is_need_both_set", true); // 是否需要同时设置指纹和手势密码
            }
        }
    }

    private void restoreState(Bundle savedInstance) {
        if (getArguments() != null) {
            sourceType = getArguments().getString("sourceType");
            funcId = getArguments().getString("funcid");
            fromLoginSettingPage = getArguments().getBoolean("isFromLoginSettingPage");
            gestureOpen = getArguments().getBoolean("isOpenGestureOpen");
        }

        // Saved state is read only when the arguments leave funcId or sourceType null, and
        // gestureOpen is then replaced too. For example, arguments with sourceType "agu" but no
        // "funcid" take both strings and the gesture flag from the saved bundle.
        if ((funcId == null || sourceType == null) && savedInstance != null) {
            funcId = savedInstance.getString("funcid");
            sourceType = savedInstance.getString("sourceType");
            gestureOpen = savedInstance.getBoolean("isOpenGestureOpen");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These keys match the ones read back in restoreState.
            outState.putString("funcid", funcId);
            outState.putString("sourceType", sourceType);
            outState.putBoolean("isOpenGestureOpen", gestureOpen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // If a gesture setup result reports an invalidated fingerprint key while no gesture is
            // set, quick login is turned off for every HK user and every A-share user.
            if (data != null && data.getBooleanExtra("fg_key_result_code_is_fingerprint_key_invalidated", false)) {
                if (!TradeLoginConfig.isGestureSet(getContext())) {// 当手势未开启时
                    HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
                    UserInfo.getInstance().closeAllUserQuickLogin();
                }
            }
            // Both setup request codes then refresh the buttons and may go on to verification.
            handleFingerprintResult(data);
        } else if (requestCode == 1) {
            handleFingerprintResult(data);
        } else if (requestCode == 2) {
            // RESULT_OK closes the host activity. A result of 10 opens the login settings for this
            // source type and also closes it. Any other result leaves the guide open.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            } else if (resultCode == 10) {
                Intent intent = new Intent(getActivity(), TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * The buttons are refreshed first, so verify becomes enabled once setup has succeeded.
     * Verification starts only when the setup screen returns the need-verify flag as true; a null
     * result intent counts as false.
     */
    private void handleFingerprintResult(Intent data) {
        updateButtonStates();
        boolean startVerify = false;
        if (data != null) {
            startVerify = data.getBooleanExtra("fg_key_result_code_is_need_verify_account", false);
        }
        if (startVerify) {
            startVerifyAccount();
        }
    }
}
