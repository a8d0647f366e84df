/*
 * Shows the portfolios created by one user. The title bar gets a back button and a title that says
 * whether the list belongs to the current user. UserPortfolioListFragment is placed in the content
 * container and receives this intent's extras as its arguments.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.UserPortfolioListFragment;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

public class UserPortfolioListActivity extends BaseActivity {
    private PortfolioTitleBar titleBar;

    public UserPortfolioListActivity() {
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pf_activity_user_pf_list);
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) this.findViewById(R.id.portfolio_title);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.getBackView().setVisibility(View.VISIBLE);

        titleBar.getBackView().setOnClickListener(new BackClickListener(this));


        titleBar.getRightTvView().setVisibility(View.GONE);
        // The viewed user's id comes from the "arg_user" extra; if it is missing, equals returns
        // false and the other-user title is shown.
        String userId = this.getIntent().getStringExtra("arg_user");
        if (AccountManager.user.getUID().equals(userId)) {
            titleBar.getTitileView().setText("我创建的组合");
        } else {
            titleBar.getTitileView().setText("他创建的组合");
        }
        FragmentManager fragMan = getSupportFragmentManager();
        // On recreation the fragment manager restores the earlier fragment into this container, so
        // adding another would stack a duplicate on top of it.
        if (fragMan.findFragmentById(R.id.portfolio_detail_content) != null) {
            return;
        }
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        Fragment fragment = new UserPortfolioListFragment();
        // The fragment receives the whole extras bundle, including "arg_user", rather than single
        // values.
        fragment.setArguments(getIntent().getExtras());
        fragTransaction.add(R.id.portfolio_detail_content, fragment);
        // commitAllowingStateLoss does not throw when state has already been saved; in that case
        // the add can be lost if the activity is later restored.
        fragTransaction.commitAllowingStateLoss();
    }

    static class BackClickListener implements View.OnClickListener {


        BackClickListener(UserPortfolioListActivity activity)
        {
            this.activity = activity;
            // Never true; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }

        final UserPortfolioListActivity activity;
    }
}
