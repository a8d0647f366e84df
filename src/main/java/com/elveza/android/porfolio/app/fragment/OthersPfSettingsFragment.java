/*
 * Settings screen for receiving push notifications about another account's portfolio.
 * onActivityCreated reads the fund account from the arguments and closes the activity if there is
 * none; otherwise it starts a PfPushStateLoader, and pushStateCallback fills in the name, the date
 * and the switch from the first returned state. Flipping the switch to a value other than switchOn
 * shows a loading dialog and gives the portfolio id and the new value to the toggle task.
 * settingCallback then either records the new value in switchOn or puts the switch back to it.
 * switchOn is the state the switch should show, and every path reads or writes it.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.request.PfPushStateLoader;
import com.elveza.android.porfolio.request.PortfolioToggleTask;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfLDR;

/**
 * 设置 - 他人组合页面
 */
public class OthersPfSettingsFragment extends PfModelFragment {

    /**
     * Comes from the "arg_fund_acc" argument; it is both the code for the push-state load and the
     * portfolio id for the toggle task.
     */
    private String fundAccount;

    private TextView pfNameView;
    private TextView dateView;
    private UISwitch receiveSwitch;

    private PortfolioToggleTask settingModel;//组合接收推送设置请求
    /**
     * Last state known to be in effect, true until the push-state load answers; failed toggles
     * reset the switch to it, and a tap only sends a request when the new position differs from
     * it.
     */
    private boolean switchOn = true;

    /**
     * The key here must match the one read in onActivityCreated, otherwise fundAccount stays null
     * and the activity finishes.
     */
    public static Bundle createArguments(String fundAccount) {
        Bundle args = new Bundle();
        args.putString("arg_fund_acc", fundAccount);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_others_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here, before the switch delegate below can fire, and registered with the model
        // manager in the same way as the loader.
        settingModel = new PortfolioToggleTask(settingCallback);
        getModelManager().addHandler(settingModel);

        pfNameView = (TextView) view.findViewById(R.id.tv_name);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        receiveSwitch = (UISwitch) view.findViewById(R.id.sw_receive);
        // Shows the default true until pushStateCallback replaces it with the loaded value.
        receiveSwitch.setStateAndRedraw(switchOn);
        receiveSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                // Blocks the switch for one second so quick repeated taps do not stack up
                // requests.
                ViewUtil.disableTemporarily(receiveSwitch, 1000);
                EMLogEvent.w(receiveSwitch, "zxzh.shezhi.trzh.tuisong");

                // Nothing is sent when the switch lands back on the known state, for example after
                // being flipped off and on again.
                if (isOn != switchOn) {

                    LoadingHelper.showLoading(activity,
                            getResources().getString(R.string.pf_submiting), true, true);
                    //设置组合ID，
                    settingModel.setPortfolioId(fundAccount);

                    // The id is set first; settingCallback later reads getEnabled() back from this
                    // task as the new known state.
                    settingModel.setEnabled(isOn);
                }
            }
        });

        TextView whatPfView = (TextView) view.findViewById(R.id.tv_what_pf);
        whatPfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openUrl(getContext(),
                        "http://pages.example/helper/qlist_07.html");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            fundAccount = getArguments().getString("arg_fund_acc");
        }

        // With no fund account there is nothing to load or toggle, so the host activity is closed.
        if (fundAccount == null) {
            getActivity().finish();
        } else {
            PfPushStateLoader pushStateLoader = new PfPushStateLoader(pushStateCallback);
            getModelManager().addHandler(pushStateLoader);
            pushStateLoader.setPfCode(fundAccount);
            pushStateLoader.startRequest();
            //这里显示加载框
            LoadingHelper.showLoading(activity, "数据加载中...", true, true);
        }
    }

    private DataCallback<PfDR> settingCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR result) {
            applySettingResult(result);
        }

        public void applySettingResult(PfDR result) {

            LoadingHelper.dismissLoading();
            if (getActivity() != null) {
                // The new state is only stored while the fragment is still attached, and it is
                // read from the task rather than from the switch.
                switchOn = settingModel.getEnabled();
                LoadingHelper.showToast(getActivity(), getString(R.string.pf_setting_success));
            }
        }

        @Override
        public void onError(int errorCode, String error) {

            LoadingHelper.dismissLoading();
            // Puts the switch back to the last known state so the screen does not show a setting
            // that failed.
            receiveSwitch.setStateAndRedraw(switchOn);
            LoadingHelper.showToast(getActivity(), error);
        }
    };

    private DataCallback<PfLDR<PfPushState[]>> pushStateCallback = new DataCallback<PfLDR<PfPushState[]>>() {
        @Override
        public void onSuccess(PfLDR<PfPushState[]> result) {
            applyPushState(result);
        }

        public void applyPushState(PfLDR<PfPushState[]> result) {
            LoadingHelper.dismissLoading();
            // Only the first entry is used; a null or empty array leaves the name, the date and
            // the switch as they were.
            if (result.getData() != null && result.getData().length > 0) {
                PfPushState state = result.getData()[0];
                switchOn = state.isOn();
                receiveSwitch.setStateAndRedraw(switchOn);
                pfNameView.setText(state.getPfName());
                String createTime = state.getCreateTime();
                // An eight-character value is split 4-2-2 with hyphens, so "YYYYMMDD" becomes
                // "YYYY-MM-DD"; a null value or any other length leaves the date view unchanged.
                if (createTime != null && createTime.length() == 8) {
                    dateView.setText(createTime.substring(0, 4) + "-" +
                                             createTime.substring(4, 6) + "-" +
                                             createTime.substring(6, 8));
                }
            }
        }

        @Override
        public void onError(int errorCode, String error) {
            // A failed load leaves the switch at its default position and only reports the error.
            LoadingHelper.dismissLoading();
            LoadingHelper.showToast(getActivity(), error);
        }
    };
}
