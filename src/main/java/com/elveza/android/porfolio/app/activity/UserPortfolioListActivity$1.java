package com.elveza.android.porfolio.app.activity;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * Back button handler that closes the list screen.
 */
class UserPortfolioListActivity$1 implements View.OnClickListener {


    UserPortfolioListActivity$1(UserPortfolioListActivity activity)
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
