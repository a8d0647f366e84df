/*
 * Shows the about-us screen: it loads a layout and places an AboutUsFragment into its
 * main_about_us container. The title comes from setTitleConfig, and the view and listener hooks
 * that BaseActivity requires are left empty.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.AboutUsFragment;

/**
 * 关于我们页面。
 */
public class AboutUsActivity extends BaseActivity {

    public AboutUsActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        // Returning here skips only the transaction. setContentView has already run, so the
        // container exists for the fragment the system restores.
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AboutUsFragment frag = new AboutUsFragment();
        // Adds the fragment on first creation only; the FragmentManager restores it afterwards.
        transaction.add(R.id.main_about_us, frag);
        // commit schedules the add to run later on the main thread rather than running it
        // immediately.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.about_us);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }
}
