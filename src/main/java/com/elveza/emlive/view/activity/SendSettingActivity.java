/*
 * Hosts a SendSettingFragment in the activity_send_setting layout, swapping it into the
 * main_send_setting_layout container during onCreate. All the screen's content lives in that
 * fragment, so the title is set to a fixed text and the view and listener hooks need no work here.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.SendSettingFragment;

public class SendSettingActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_setting);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new SendSettingFragment();
        ft.replace(R.id.main_send_setting_layout, fragment);
        ft.commit();
    }

    @Override
    public void setTitleConfig() {
        setTitleText("");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

}
