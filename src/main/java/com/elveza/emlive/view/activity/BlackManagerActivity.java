/*
 * Screen that hosts a BlackManagerFragment for the user id from the "mUserId" extra and titles the
 * page. Its layout is set before the fragment transaction, so the black_manager_layout container
 * exists inside the base frame when replace runs.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.BlackManagerFragment;

public class BlackManagerActivity extends BaseActivity {
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_manager);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        userId = getIntent().getStringExtra("mUserId");
        BlackManagerFragment blackManagerFragment = new BlackManagerFragment(userId);
        transaction.replace(R.id.black_manager_layout,blackManagerFragment);
        transaction.commit();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setTitleConfig() {
        setTitleText("黑名单管理");
    }
}
