package com.elveza.android.berlin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.settingactivity.NoficationSettingActivity;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.MeUserTitle;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.AboutMeActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;

/**
 * 我: the user header (MeUserTitle) over the rows of the settings and the about page. The header
 * shows the logged-in user, or the login prompt; tapping it opens the login page, or the account
 * manager once logged in.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private MeUserTitle userTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.app_fragment_me, container, false);
        userTitle = (MeUserTitle) root.findViewById(R.id.me_user_title);
        userTitle.accountLayout.setOnClickListener(this);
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
            userTitle.bindStatus(MeUserTitle.Status.LOGIN_UNSIGNED);
        } else {
            userTitle.showUnlogin();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == userTitle.accountLayout) {
            String page = AccountManager.isLoggedIn() ? "account-manager" : "login";
            ModuleFacade.openPage(getActivity(), ModuleNames.accountModule, page, new Bundle());
        } else if (id == R.id.me_item_notification) {
            startActivity(new Intent(getActivity(), NoficationSettingActivity.class));
        } else if (id == R.id.me_item_news_setting) {
            ModuleFacade.openPage(getActivity(), ModuleNames.newsModule, "newsSetting", new Bundle());
        } else if (id == R.id.me_item_about) {
            startActivity(new Intent(getActivity(), AboutMeActivity.class));
        }
    }
}
