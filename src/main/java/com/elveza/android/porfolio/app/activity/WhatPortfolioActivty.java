/*
 * Shows a static page from portfolio_what_layout, with a title taken from a string resource and a
 * back button that closes the activity. It keeps no state and loads no data.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

public class WhatPortfolioActivty extends BaseActivity {
    private PortfolioTitleBar titleBar;

    public WhatPortfolioActivty() {
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.portfolio_what_layout);
        initViews();

    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) this.findViewById(R.id.portfolio_title);
        // The title comes from the string resource portfolio_what_tzzh, not from a literal.
        titleBar.getTitileView().setText(getResources().getString(R.string.portfolio_what_tzzh));

        titleBar.getBackView().setVisibility(View.VISIBLE);

        // The static BackClickListener holds the activity passed in and finishes it when the back
        // view is tapped.
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass, since the page has no content to refresh.
        super.onResume();
    }

    static class BackClickListener implements View.OnClickListener {


        BackClickListener(WhatPortfolioActivty activity)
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

        final WhatPortfolioActivty activity;
    }
}
