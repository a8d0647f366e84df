/*
 * Guides the user through turning on quick login: first enable gesture or fingerprint login, then
 * verify the chosen account's password. Arguments supply the market (sourceType), the account id
 * (funcid) and whether gesture setup is wanted, and the same keys are written to the saved state
 * as a fallback. updateButtons enables the setting button only while neither gesture nor
 * fingerprint login is on, and the verify button only once one of them is. The setting button
 * opens the fingerprint/gesture screen under request 0 or 1, and its result can chain into account
 * verification under request 2, whose success closes the host activity. The nested StepAdapter
 * draws step rows in a one-action or two-action layout, and buildSteps fills three such steps.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TouchChangeAlphaButton;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速登录指引页面
 */
public class TradeQuickLoginGuideFragment extends TradeBaseFragment implements View.OnClickListener {
    private View rootView;

    private TouchChangeAlphaButton settingBtn;
    private TouchChangeAlphaButton verifyBtn;

    /**
     * Step rows built by buildSteps; the list instance is reused across calls.
     */
    private List<StepAdapter.Step> steps;
    private StepAdapter adapter;

    /**
     * Market key from the arguments or saved state. "hkUsa" picks the HK flag for the fingerprint
     * screen, and null makes openVerifyAccount do nothing.
     */
    private String sourceType;

    private String accountId;// 选择登录的账户

    /**
     * Read from isOpenGestureOpen. When true, the setting button starts gesture setup with request
     * 0 instead of fingerprint setup with request 1.
     */
    private boolean isGestureOpen = false;

    private boolean hasLoginMethod;

    private boolean fromLoginSettingPage; // 从快速登录设置页面跳到当前页面


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login_guide, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are loaded here rather than in onCreate so that the saved Bundle is available
        // as a fallback.
        loadArguments(savedInstanceState);

        TradeTitleBar titleBar = (TradeTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.updateTitle(getString(R.string.trade_quick_login_online));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });
        settingBtn = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_setting_btn);
        verifyBtn = (TouchChangeAlphaButton) rootView.findViewById(R.id.guide_verify_btn);
        // Runs only after both buttons are found, because it also attaches their click listeners.
        updateButtons();
    }

    /**
     * Called on creation and after every setup result, so the buttons follow the current settings.
     * With neither gesture nor fingerprint on, only the setting button is enabled; with either one
     * on, only the verify button is enabled.
     */
    private void updateButtons() {
        if (!TradeLoginSettings.isGestureLogin(getContext()) && !TradeLoginSettings.isFingerprintLogin(getContext())) { // 没开快速登录
            settingBtn.setEnabled(true);
            verifyBtn.setEnabled(false);
        } else {
            settingBtn.setEnabled(false);
            verifyBtn.setEnabled(true);
        }
        settingBtn.setOnClickListener(this);
        verifyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Gesture setup uses request 0 and fingerprint setup uses request 1. onActivityResult
        // checks the fingerprint-key-invalidated flag only for request 0.
        if (v.getId() == R.id.guide_setting_btn) {
            if (isGestureOpen) { // 去设置手势登录
                Intent intent = new Intent(getContext(), FingerprintGestureActivity.class);
                intent.putExtra("process", "process_gesture_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(getContext(), FingerprintGestureActivity.class);
                intent.putExtra("process", "process_fingerprint_setting");
                putFingerprintExtras(intent);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.guide_verify_btn) {
            openVerifyAccount();
        }
    }

    private void openVerifyAccount() {
        // Without both an account id and a market there is nothing to verify, so the call returns
        // without starting anything.
        if (accountId == null || sourceType == null)
            return;

        Intent intent = new Intent(getContext(), VerifyAccountActivity.class);
        if (getArguments() != null) {
            // All original arguments are forwarded first, and then sourceType and funcid are set,
            // so these two override any same-named keys from the arguments.
            intent.putExtras(getArguments());
        }
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("funcid", accountId);
        // The result for request 2 is handled in onActivityResult: RESULT_OK closes the host, and
        // 10 opens the login settings screen.
        startActivityForResult(intent, 2);
    }

    private void putFingerprintExtras(Intent intent) {
        // Only "hkUsa" selects fg_flag_gm. Any other market, including null, gets fg_flag_hs.
        if ("hkUsa".equals(sourceType)) {
            intent.putExtra("fg_key_flag", "fg_flag_gm");
        } else {
            intent.putExtra("fg_key_flag", "fg_flag_hs");
        }
        // With no account id, the setup screen gets only the market flag, and no account or
        // verification request.
        if (!TextUtils.isEmpty(accountId)) {
            intent.putExtra("fg_key_account", accountId);
            intent.putExtra("fg_key_is_need_verify_account", true);
            if (!TradeLoginSettings.isFingerprintLogin(getContext())
                && !TradeLoginSettings.isGestureLogin(getContext())) {
                // 没有设置指纹与手势,则需要两者都设置
                intent.putExtra("fg_key_is_need_both_set", true);
            }
        }
    }

    /**
     * Arguments take priority. The saved Bundle is read only when an id or market is still
     * missing, and it then replaces all three values, including isGestureOpen. For example,
     * arguments with funcid but no sourceType fall back to the saved funcid, sourceType and
     * gesture flag.
     */
    private void loadArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            sourceType = getArguments().getString("sourceType");
            accountId = getArguments().getString("funcid");
            fromLoginSettingPage = getArguments().getBoolean("isFromLoginSettingPage");
            isGestureOpen = getArguments().getBoolean("isOpenGestureOpen");
        }
        if ((accountId == null || sourceType == null) && savedInstanceState != null) {
            accountId = savedInstanceState.getString("funcid");
            sourceType = savedInstanceState.getString("sourceType");
            isGestureOpen = savedInstanceState.getBoolean("isOpenGestureOpen");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These are the same keys loadArguments reads in its saved-state fallback, so the
            // three values round-trip through recreation.
            outState.putString("funcid", accountId);
            outState.putString("sourceType", sourceType);
            outState.putBoolean("isOpenGestureOpen", isGestureOpen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fingerprint setup result (request 1) goes straight to handleSetupResult.
        if (requestCode == 1) {
            handleSetupResult(data);
        } else if (requestCode == 0) {
            // If the gesture screen reports the fingerprint key invalidated and gesture login is
            // not on, quick login is closed for all HK and A-share users before the buttons
            // refresh.
            if (data != null && data.getBooleanExtra("fg_key_result_code_is_fingerprint_key_invalidated", false)) {
                if (!TradeLoginSettings.isGestureLogin(getContext())) {
                    HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
                    UserInfo.getInstance().closeAllUserQuickLogin();
                }
            }
            handleSetupResult(data);
        } else if (requestCode == 2) {
            // Verification success closes the host activity. Result 10 opens the settings screen
            // for this market and also closes the host, and any other result leaves the guide
            // open.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            } else if (resultCode == 10) {
                // 跳转快速登录设置页面
                Intent intent = new Intent(getActivity(), TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
                getActivity().finish();
            }
        }

    }

    private void handleSetupResult(Intent data) {
        // The buttons are refreshed first, because setup may have just turned gesture or
        // fingerprint login on.
        updateButtons();
        // The setup screen asks for account verification through this extra, and a null Intent
        // counts as no.
        final boolean isOpenVerify = (data != null && data.getBooleanExtra("fg_key_result_code_is_need_verify_account", false));
        if (isOpenVerify) {
            // openVerifyAccount still does nothing when the account id or market is missing.
            openVerifyAccount();
        }
    }



    // 各个条目
    private void buildSteps() {
        // The list is cleared and reused, so repeated calls always leave exactly three steps.
        if (steps == null) {
            steps = new ArrayList<>();
        } else {
            steps.clear();
        }
        StepAdapter.Step step1 = new StepAdapter.Step();
        step1.title = getString(R.string.trade_first_step);
        step1.fingerprintDesc = getString(R.string.trade_open_fingerprint_login);
        // Each setup row shows either the already-set string or the go-now string, based on the
        // current setting. getView compares a row's action text with the already-set string to
        // decide whether the row is greyed out and unclickable.
        if (TradeLoginSettings.isFingerprintLogin(getContext())) {
            step1.fingerprintAction = getString(R.string.trade_already_set);
        } else {
            step1.fingerprintAction = getString(R.string.trade_immediate_go);
        }
        step1.gestureDesc = getString(R.string.trade_open_gesture_login);
        if (TradeLoginSettings.isGestureLogin(getContext())) {
            step1.gestureAction = getString(R.string.trade_already_set);
        } else {
            step1.gestureAction = getString(R.string.trade_immediate_go);
        }
        // Step 1 uses the two-row layout, with fingerprint on top and gesture on the bottom.
        step1.layoutType = StepAdapter.TYPE_DOUBLE;

        // layoutType is left at its default 0, so steps 2 and 3 use TYPE_SINGLE.
        StepAdapter.Step step2 = new StepAdapter.Step();
        step2.title = getString(R.string.trade_second_step);
        step2.verifyDesc = getString(R.string.trade_valid_account_password);
        step2.verifyAction = getString(R.string.trade_go_to_verify);
        step2.showAction = true;
        // Step 2's verify action is clickable only once gesture or fingerprint login is on, which
        // matches the rule for the verify button in updateButtons.
        if (TradeLoginSettings.isGestureLogin(getContext()) || TradeLoginSettings.isFingerprintLogin(getContext())) {
            step2.actionEnabled = true;
        }

        StepAdapter.Step step3 = new StepAdapter.Step();
        step3.title = getString(R.string.trade_third_step);
        // showAction stays false for step 3, so getView clears its arrow and attaches no action.
        step3.verifyDesc = getString(R.string.trade_quick_login_open);

        steps.add(step1);
        steps.add(step2);
        steps.add(step3);
    }

    private void reloadSetupState() {
    }


    // 步骤条的适配器
    private static class StepAdapter extends BaseAdapter {
        public static final int TYPE_SINGLE = 0; // 只有一种快速登录方式
        public static final int TYPE_DOUBLE = 1; // 有手势和指纹两种快速登录方式
        private static final int TYPE_EXTRA = 2; // 占位type
        private Context context;
        private List<Step> steps;
        /**
         * Receives clicks on enabled actions; while it is null, those clicks do nothing.
         */
        StepActionListener stepListener;

        public StepAdapter(Context context, List<Step> steps) {
            this.steps = steps;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return steps == null ? 0 : steps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes straight from the step, so every layoutType must be 0 or 1 to stay
            // below getViewTypeCount.
            return steps.get(position).layoutType;
        }

        @Override
        public int getViewTypeCount() {
            // Returns 2, which covers TYPE_SINGLE (0) and TYPE_DOUBLE (1). ListView requires every
            // getItemViewType value to be below this count, and it recycles views separately for
            // each type.
            return TYPE_EXTRA;
        }

        /**
         * Plain data for one row. Single rows use the verify fields, showAction and actionEnabled,
         * and double rows use the fingerprint and gesture fields.
         */
        public static class Step {
            int layoutType;
            String title;
            String fingerprintDesc;
            String fingerprintAction;
            String gestureDesc;
            String gestureAction;
            String verifyDesc;
            String verifyAction;
            boolean showAction;
            boolean actionEnabled;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Because ListView only hands back a convertView of the same view type, the tag casts
            // below get the matching holder kind.
            int layoutType = getItemViewType(position);
            final SingleItemHolder singleItemHolder;
            final DoubleItemHolder doubleItemHolder;
            View view;
            // 根据类型来判断显示单条目还是双条目
            if (convertView == null) {
                if (layoutType == TYPE_SINGLE) {
                    singleItemHolder = new SingleItemHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.view_time_line_single_item, parent, false);
                    singleItemHolder.titleView = (TextView) view.findViewById(R.id.step_title);
                    singleItemHolder.topLine = view.findViewById(R.id.top_line);
                    singleItemHolder.bottomLine = view.findViewById(R.id.bottom_line);
                    singleItemHolder.leftText = (TextView) view.findViewById(R.id.single_left_tv);
                    singleItemHolder.rightText = (TextView) view.findViewById(R.id.single_right_tv);
                    singleItemHolder.arrow = (ImageView) view.findViewById(R.id.right_arrow);
                    view.setTag(singleItemHolder);
                    doubleItemHolder = null;
                } else {
                    doubleItemHolder = new DoubleItemHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.view_time_line_double_item, parent, false);
                    doubleItemHolder.titleView = (TextView) view.findViewById(R.id.step_title);
                    doubleItemHolder.topLine = view.findViewById(R.id.top_line);
                    doubleItemHolder.bottomLine = view.findViewById(R.id.bottom_line);
                    doubleItemHolder.topLeftText = (TextView) view.findViewById(R.id.top_left_tv);
                    doubleItemHolder.topRightText = (TextView) view.findViewById(R.id.top_right_tv);
                    doubleItemHolder.bottomLeftText = (TextView) view.findViewById(R.id.bottom_left_tv);
                    doubleItemHolder.bottomRightText = (TextView) view.findViewById(R.id.bottom_right_tv);
                    doubleItemHolder.topRightArrow = (ImageView) view.findViewById(R.id.top_right_arrow);
                    doubleItemHolder.bottomRightArrow = (ImageView) view.findViewById(R.id.bottom_right_arrow);
                    view.setTag(doubleItemHolder);
                    singleItemHolder = null;
                }

            } else {
                if (layoutType == TYPE_SINGLE) {
                    singleItemHolder = (SingleItemHolder) convertView.getTag();
                    view = convertView;
                    doubleItemHolder = null;
                } else {
                    doubleItemHolder = (DoubleItemHolder) convertView.getTag();
                    view = convertView;
                    singleItemHolder = null;
                }
            }

            // The step is read after the holder is resolved, and it is final so the click
            // listeners below capture this bind's row.
            final Step step = steps.get(position);
            if (layoutType == TYPE_SINGLE) {
                singleItemHolder.titleView.setText(step.title);
                singleItemHolder.leftText.setText(step.verifyDesc);
                if (step.showAction) { // 需要显示操作跳转按钮

                    if (step.actionEnabled) { // 显示为蓝色可以跳转和点击，点击调用stepListener
                        singleItemHolder.arrow.setImageResource(R.drawable.guide_rigth_arrow_blue);
                        singleItemHolder.rightText.setText(step.verifyAction);
                        singleItemHolder.rightText.setTextColor(context.getResources().getColor(R.color.trade_blue));
                        singleItemHolder.rightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (stepListener != null) { // 让实现类来处理具体操作
                                    stepListener.onSingleActionClick(position, step);
                                }
                            }
                        });

                    } else {
                        // The disabled branch clears the listener, because a recycled view may
                        // still hold one from an enabled step.
                        singleItemHolder.rightText.setTextColor(context.getResources().getColor(R.color.color_999));
                        singleItemHolder.arrow.setImageResource(R.drawable.guide_rigth_arrow_gray);
                        singleItemHolder.rightText.setText(step.verifyAction);
                        singleItemHolder.rightText.setOnClickListener(null);
                    }
                } else { // 不需要显示箭头和跳转按钮
                    // Resource 0 clears the arrow image.
                    singleItemHolder.arrow.setImageResource(0);
                }

                // 首尾两个条目需要把顶部分割线或者底部分割线隐藏
                if (position == 0) {
                    // The first row hides its top connector and the last row hides its bottom one.
                    // In a one-step list the single row hides both.
                    singleItemHolder.topLine.setVisibility(View.INVISIBLE);
                } else {
                    singleItemHolder.topLine.setVisibility(View.VISIBLE);
                }
                if (position == steps.size() - 1) {
                    singleItemHolder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    singleItemHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                doubleItemHolder.titleView.setText(step.title);
                doubleItemHolder.topLeftText.setText(step.fingerprintDesc);
                doubleItemHolder.topRightText.setText(step.fingerprintAction);
                doubleItemHolder.bottomLeftText.setText(step.gestureDesc);
                doubleItemHolder.bottomRightText.setText(step.gestureAction);
                // A row counts as set only when its action text equals the already-set string. It
                // is then greyed out and loses both its listener and its arrow.
                if (context.getString(R.string.trade_already_set).equals(step.fingerprintAction)) {// 已经设置好了
                    doubleItemHolder.topRightText.setTextColor(context.getResources().getColor(R.color.color_999));
                    doubleItemHolder.topRightText.setOnClickListener(null);
                    doubleItemHolder.topRightArrow.setImageResource(0);
                } else {
                    doubleItemHolder.topRightText.setTextColor(context.getResources().getColor(R.color.trade_blue));
                    doubleItemHolder.topRightArrow.setImageResource(R.drawable.guide_rigth_arrow_blue);
                    doubleItemHolder.topRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stepListener != null) { // 让实现类来处理具体操作
                                // position and step are captured at bind time, so the callback
                                // reports the row this view was last bound to.
                                stepListener.onTopActionClick(position, step);
                            }
                        }
                    });
                }
                // The gesture half follows the same already-set test as the fingerprint half,
                // independently of it.
                if (context.getString(R.string.trade_already_set).equals(step.gestureAction)) { // 已经设置好了
                    doubleItemHolder.bottomRightText.setTextColor(context.getResources().getColor(R.color.color_999));
                    doubleItemHolder.bottomRightText.setOnClickListener(null);
                    doubleItemHolder.bottomRightArrow.setImageResource(0);
                } else {
                    doubleItemHolder.bottomRightText.setTextColor(context.getResources().getColor(R.color.trade_blue));
                    doubleItemHolder.bottomRightArrow.setImageResource(R.drawable.guide_rigth_arrow_blue);
                    doubleItemHolder.bottomRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stepListener != null) {// 让实现类来处理具体操作
                                stepListener.onBottomActionClick(position, step);
                            }
                        }
                    });
                }
                // 首尾两个条目需要把顶部分割线或者底部分割线隐藏
                if (position == 0) {
                    // Same rule for connector lines as in the single layout: no top line on the
                    // first row, no bottom line on the last.
                    doubleItemHolder.topLine.setVisibility(View.INVISIBLE);
                } else {
                    doubleItemHolder.topLine.setVisibility(View.VISIBLE);
                }
                if (position == steps.size() - 1) {
                    doubleItemHolder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    doubleItemHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * Until this is called, taps on enabled actions reach no handler.
         */
        public void setStepListener(StepActionListener stepListener) {
            this.stepListener = stepListener;
        }

        // 点击箭头或者跳转时的回调接口
        public interface StepActionListener {
            void onTopActionClick(int position, Step step);

            void onBottomActionClick(int position, Step step);

            void onSingleActionClick(int position, Step step);
        }

        // 单条目ViewHolder
        private static class SingleItemHolder {
            TextView titleView;
            TextView leftText;
            TextView rightText;
            View topLine;
            View bottomLine;
            ImageView arrow;
        }

        // 双条目ViewHolder
        private static class DoubleItemHolder {
            TextView titleView;
            TextView topLeftText;
            TextView topRightText;
            TextView bottomLeftText;
            TextView bottomRightText;
            View topLine;
            View bottomLine;
            ImageView topRightArrow;
            ImageView bottomRightArrow;
        }
    }
}
