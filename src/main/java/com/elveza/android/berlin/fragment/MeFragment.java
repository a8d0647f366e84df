package com.elveza.android.berlin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.util.ProductUtil;
import com.elveza.android.activity.settingactivity.NoficationSettingActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.MeUserTitle;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.AboutMeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.AppUtil;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.bean.me.SignedReply;
import com.elveza.sdk.home.flow.FlowRepositoryImpl;

import de.greenrobot.event.EventBus;

/**
 * 我: the user header (MeUserTitle) over the rows of the settings and the about page. The header
 * shows the logged-in user, or the login prompt; tapping it opens the login page, or the account
 * manager once logged in. For a logged-in user it asks the sign info and shows 签到 or 已签到 from
 * the answer; 签到 sends the sign-in.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private MeUserTitle userTitle;
    /** The logged-in user's sign-in state as last answered. */
    private MeUserTitle.Status signStatus = MeUserTitle.Status.LOGIN_UNSIGNED;
    /** The sign info's and the sign-in's request ids, which their events carry in errorCode. */
    private int infoRequestId = -1;
    private int signRequestId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.app_fragment_me, container, false);
        userTitle = (MeUserTitle) root.findViewById(R.id.me_user_title);
        userTitle.accountLayout.setOnClickListener(this);
        userTitle.setOnSignClickListener(this);
        root.findViewById(R.id.me_item_notification).setOnClickListener(this);
        root.findViewById(R.id.me_item_news_setting).setOnClickListener(this);
        root.findViewById(R.id.me_item_about).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            bindUser();
        }
    }

    private void bindUser() {
        if (userTitle == null) {
            return;
        }
        if (AccountManager.isLoggedIn()) {
            userTitle.bindStatus(signStatus);
            infoRequestId = FlowRepositoryImpl.getInstance().fetchExtra(ProductUtil.getProductType(), AccountManager.user.getPI(),
                    AccountManager.user.getCToken(), AccountManager.user.getUToken(), AppUtil.getVersionName()).requestId;
        } else {
            signStatus = MeUserTitle.Status.LOGIN_UNSIGNED;
            userTitle.showUnlogin();
        }
    }

    /** The answers of the sign info (607) and of the sign-in (606) asked here. */
    public void onEvent(HomeEvent event) {
        SignedReply reply = event.data instanceof SignedReply ? (SignedReply) event.data : null;
        if (event.resultCode == HomeEvent.HomeEventCode.FLOW_TYPE_607 && event.errorCode == infoRequestId) {
            if (reply != null && reply.isSuccess() && reply.getResult() != null && AccountManager.isLoggedIn()) {
                signStatus = reply.getResult().isSigned() ? MeUserTitle.Status.LOGON_SIGNED : MeUserTitle.Status.LOGIN_UNSIGNED;
                userTitle.bindStatus(signStatus);
            }
        } else if (event.resultCode == HomeEvent.HomeEventCode.FLOW_TYPE_606 && event.errorCode == signRequestId) {
            if (reply != null && reply.isSuccess()) {
                signStatus = MeUserTitle.Status.LOGON_SIGNED;
                // A sign info still on its way was asked before this sign-in.
                infoRequestId = -1;
                userTitle.showSigned();
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), reply == null ? "签到失败" : reply.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == userTitle.accountLayout) {
            String page = AccountManager.isLoggedIn() ? "account-manager" : "login";
            ModuleFacade.openPage(getActivity(), ModuleNames.accountModule, page, new Bundle());
        } else if (v == userTitle.signedText) {
            signRequestId = FlowRepositoryImpl.getInstance().fetchDetail(ProductUtil.getProductType(), AccountManager.user.getPI(),
                    AccountManager.user.getCToken(), AccountManager.user.getUToken(), AppUtil.getVersionName()).requestId;
        } else if (id == R.id.me_item_notification) {
            startActivity(new Intent(getActivity(), NoficationSettingActivity.class));
        } else if (id == R.id.me_item_news_setting) {
            ModuleFacade.openPage(getActivity(), ModuleNames.newsModule, "newsSetting", new Bundle());
        } else if (id == R.id.me_item_about) {
            startActivity(new Intent(getActivity(), AboutMeActivity.class));
        }
    }
}
