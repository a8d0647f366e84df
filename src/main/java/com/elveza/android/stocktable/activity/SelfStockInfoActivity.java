/*
 * Shows one of three self-stock screens, chosen by the "OPEN_INFO_FLAG" extra: 0 gives
 * SelfMoneyFlowFragment, 1 gives the home fragment of the NewsTabFactory service, and 2 gives a
 * fragment loaded reflectively by class name. The flag is clamped to 0–2. It sets the title and
 * decides whether createFragment fills fragContent or a hint text takes its place, because the
 * current SelfStockSettings mode has nothing for that screen. The title bar also has a search
 * button that starts an activity by class name.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.fragments.NewsTabFactory;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfMoneyFlowFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.selfstock.SelfStockSettings;

public class SelfStockInfoActivity extends BaseActivity {

    private EMTitleBar titleBar;
    private TextView hintText;
    /**
     * Stays 0 without extras and lies in 0–2 after onCreate. getTitleText, createFragment and
     * onResume all switch on it.
     */
    public String title;
    public int openFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_layout);

        if (getIntent() != null && getIntent().getExtras() != null) {
            openFlag = getIntent().getExtras().getInt("OPEN_INFO_FLAG", 0);
            // Clamping example: 5 becomes 2 and -3 becomes 0, so getTitleText and createFragment
            // always hit one of their cases.
            openFlag = openFlag > 2 ? 2 : openFlag;
            openFlag = openFlag < 0 ? 0 : openFlag;
        }

        title = getTitleText();

        initViews();

        // Flag 0 is blocked in modes 7, 4 and 6, and flag 1 in modes 5 and 6. When blocked, no
        // fragment is created at all. Flag 2 is never blocked.
        if ((openFlag == 0) && (SelfStockSettings.isMode7() || SelfStockSettings.isMode4() || SelfStockSettings.isMode6())) {
            hintText.setText("该分类暂无资金流数据");
            hintText.setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
        } else if ((openFlag == 1) && (SelfStockSettings.isMode5() || SelfStockSettings.isMode6())) {
            hintText.setText("该分类暂无资讯");
            hintText.setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
        } else {
            hintText.setVisibility(View.GONE);
            findViewById(R.id.fragContent).setVisibility(View.VISIBLE);
            // On recreation the fragment manager restores the earlier fragment, so a new one is
            // created only on a fresh start.
            Fragment fragment = savedInstanceState == null ? createFragment() : null;
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Tagged with the fragment's canonical class name.
                fragmentTransaction.add(R.id.fragContent, fragment, fragment.getClass().getCanonicalName());
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the flag 2 title depends on login state, so it is recomputed on every resume to
        // follow a login or logout.
        if (openFlag == 2) {
            titleBar.setTitleText(getTitleText());
        }
    }

    /**
     * 初始化顶部
     */
    private void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        setupTitleBar(titleBar, title);
        hintText = (TextView) findViewById(R.id.hint_tv);
    }


    public void setupTitleBar(EMTitleBar titleBar, String title) {
        titleBar.setTitleText(title).setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightDrawable(ColorUtil.getDrawable(R.drawable.em_search_button)).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SelfStockInfoActivity.this, "com.elveza.android.berlin.activity.SearchActivity");
                // Sends a "selectIndex" of 0 to the search activity.
                intent.putExtra("selectIndex", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns an empty string for any flag outside 0–2, which the clamp in onCreate rules out.
     */
    private String getTitleText() {
        String temp = "";
        switch (openFlag) {
            case 0:
                temp = "资金流向";
                break;
            case 1:
                temp = "资讯";
                break;
            case 2:
                temp = AccountManager.isLoggedIn() ? "股吧" : "热门股吧";
                break;
        }

        return temp;
    }

    /**
     * 创建Fragment
     */
    private Fragment createFragment() {
        Fragment fragment = null;
        // Every created fragment gets this bundle as its arguments, but only flag 1 puts a value
        // in it.
        Bundle bundle = new Bundle();
        switch (openFlag) {
            case 0:
                fragment = new SelfMoneyFlowFragment();
                break;
            case 1:
                bundle.putBoolean("fromSelfStock", true);
                fragment = ModuleFacade.getService(NewsTabFactory.class).getHomeFragment();
                break;
            case 2:
                // Uses the class's no-argument constructor. Any failure is printed and leaves
                // fragment null, so onCreate adds nothing and fragContent stays empty.
                try {
                    fragment = (AbsSelfStockFragment) Class.forName("com.elveza.android.gubainfo.fragment.SelfGubaFragment")
                            .getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        if (fragment != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }
}
