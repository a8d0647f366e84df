/*
 * Shows the about screen: version labels, a copyable account name, entries for two agreements and
 * a manual update check. The presenter is created in onCreate, before the view exists, and
 * released in onDestroy. onCreateView looks up the child views and then fills labels and attaches
 * click handlers. onClick routes clicks by view id. The version row asks the presenter to check
 * for an update, and the answer comes back through onVersionCheck, the AboutUsView callback.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppStateUtil;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.AboutUsPresenter;
import com.elveza.emlive.presenter.impl.AboutUsPresenterImpl;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.contract.AboutUsView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.ToastUtil;

/**
 * des:关于我们
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener,AboutUsView {
    private static final String TAG = AboutUsFragment.class.getSimpleName();
    private MsgView copyWechatView;
    private View protocolLayout;
    private View secretProtocolLayout;
    private View versionLayout;
    private TextView versionText;
    private TextView eastmoneyVersionText;
    private TextView wechatNameText;

    private AboutUsPresenter presenter;

    public AboutUsFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, null);
        // initViews must run first, because initData dereferences every field it fills.
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the fragment's end on to the presenter. The presenter is set because onCreate
        // runs before onDestroy.
        presenter.onDestroy();
    }

    private void initData() {
        // The resource string is a format pattern that receives the version name. The second label
        // shows the bare version name.
        versionText.setText(String.format(getResources().getString(R.string.setting_version), AppStateUtil.getVersionName()));
        eastmoneyVersionText.setText(AppStateUtil.getVersionName());

        copyWechatView.setOnClickListener(this);

        protocolLayout.setOnClickListener(this);
        secretProtocolLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    private void initViews(View view) {
        copyWechatView = (MsgView) view.findViewById(R.id.about_us_copy);

        protocolLayout = view.findViewById(R.id.layout_protocol);
        secretProtocolLayout = view.findViewById(R.id.layout_secret_protocal);
        versionLayout = view.findViewById(R.id.layout_version);

        versionText = (TextView) view.findViewById(R.id.about_us_version);
        eastmoneyVersionText = (TextView) view.findViewById(R.id.eastmoney_version);
        wechatNameText = (TextView) view.findViewById(R.id.wechat_name_copy);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AboutUsPresenterImpl(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Copies the text shown in wechatNameText, not the clicked view's text, to the clipboard
        // and confirms with a toast.
        if (id == R.id.about_us_copy) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboard.setText(wechatNameText.getText());
            ToastUtil.showToast(getResources().getString(R.string.alreay_copy_wechat));
        } else if (id == R.id.layout_protocol) {
            // The second argument picks the agreement to open: 0 for the protocol row and 1 for
            // the secret-protocol row.
            IntentNavigator.openAgreement(getContext(), 0);
        } else if (id == R.id.layout_secret_protocal) {
            IntentNavigator.openAgreement(getContext(), 1);
        } else if (id == R.id.layout_version) {
            initExtras();
        }
    }

    private void initExtras() {
        // check update
        presenter.checkVersion(DeviceIdUtil.getDeviceId());
    }

    @Override
    public void onVersionCheck(VersionCheck versionCheck) {
        // For a newer version the update dialog appears only if the host activity is a
        // BaseActivity; with any other host nothing is shown. When there is no newer version, a
        // toast says the app is up to date.
        if (versionCheck.isNew()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).showUpdateDialog(versionCheck);
        } else {
            ToastUtil.showToast(R.string.update_already);
        }
    }
}
