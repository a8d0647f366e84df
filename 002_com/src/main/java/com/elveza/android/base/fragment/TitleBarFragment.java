/*
 * Reads a titlebar_flag argument when the activity is created and applies it in setupTitleBar, so
 * setupTitleBar must run after onActivityCreated to see the flag. Flag 1 gives a centered title
 * with the logo, left button and title progress bar hidden; any other value sets a plain title. In
 * both cases the left button pops this fragment.
 */
package com.elveza.android.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.ui.TitleBar;

public class TitleBarFragment extends HttpListenerFragment {
    public int titleBarFlag = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleBarFlag = bundle.getInt("titlebar_flag", 0);
        }
    }

    public void setupTitleBar(TitleBar titleBar, String title) {
        titleBar.setActivity(hostActivity);
        if (titleBarFlag == 1) {
            titleBar.setLogoVisibility(View.GONE);
            titleBar.setLeftButtonVisibility(View.GONE);
            titleBar.setTitleNameCenter(title);
            titleBar.setProgressBarInTitle(false);
        } else {
            titleBar.setTitleName(title);
        }
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment();
            }
        });

    }
}
