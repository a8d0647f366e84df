/*
 * Hosts one portfolio's screen with three bottom tabs, 1 entrust, 2 query and 3 more, each backed
 * by a fragment in portfolio_main_tab_content. onCreate looks up any fragments restored under the
 * tags entrust, query and message. It then reads the portfolio id, name, rate, code and the
 * starting tab from the extras, and finishes when the id or name is empty. Otherwise it marks the
 * portfolio as current and builds the tabs. switchTab hides the existing fragments, recolours the
 * icons and labels, logs the tab event, shows or creates the chosen fragment and records its
 * position.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.EntrustFragment;
import com.elveza.android.porfolio.app.fragment.MessageFragment;
import com.elveza.android.porfolio.app.fragment.QueryFragment;
import com.elveza.android.porfolio.util.PortfolioManager;
import skin.lib.SkinManager;

public class TabFrameActivity extends BaseActivity {

    /**
     * Current tab, starting at 1, replaced by FRAGMENT_POSITION when given and rewritten by every
     * switchTab call; the tab clicks read it through getCurrentTab.
     */
    private int fragmentPosition = 1;
    /**
     * Passed unchanged to EntrustFragment as ENTRUST_POSITION; it stays 1 when the extra is
     * absent.
     */
    private int entrustPosition = 1;
    private String portfolioName;
    private String portfolioRate;
    private String code;

    private FragmentManager fragmentManager = null;

    private EntrustFragment entrustFragment = null;

    private QueryFragment queryFragment = null;

    private MessageFragment messageFragment = null;


    private ImageView wtIcon;
    private ImageView cxIcon;
    private ImageView gdIcon;

    private TextView wtText;
    private TextView cxText;
    private TextView gdText;

    private String argId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_main_tab);
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager still holds the fragments added earlier, so they are found
        // by tag here; without this, switchTab would see null fields and add a second copy of
        // each.
        entrustFragment = (EntrustFragment) fragmentManager.findFragmentByTag("entrust");
        queryFragment = (QueryFragment) fragmentManager.findFragmentByTag("query");
        messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("message");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ENTRUST_POSITION")) {
            this.entrustPosition = bundle.getInt("ENTRUST_POSITION");
        }
        if (bundle != null && bundle.containsKey("CODE")) {
            this.code = bundle.getString("CODE");
        }

        if (bundle != null && bundle.containsKey("ARG_ID")) {
            this.argId = bundle.getString("ARG_ID");
        }

        if (bundle != null && bundle.containsKey("FRAGMENT_POSITION")) {
            this.fragmentPosition = bundle.getInt("FRAGMENT_POSITION" );
        }

        if (bundle != null && bundle.containsKey("PORTFOLIO_NAME")) {
            this.portfolioName = bundle.getString("PORTFOLIO_NAME");
        }
        if (bundle != null && bundle.containsKey("PORTFOLIO_RATE")) {
            this.portfolioRate = bundle.getString("PORTFOLIO_RATE");
        }


        // The id and the name are required; rate and code may be absent and then reach
        // EntrustFragment as null.
        if (TextUtils.isEmpty(argId) || TextUtils.isEmpty(portfolioName)) {
            finish();
        } else {
            // This runs before initViews, so the current portfolio is set before the first tab
            // fragment is created.
            PortfolioManager.getInstance().setCurrentPortfolio( this,argId);
            initViews();
        }
    }

    private void initViews() {
        LinearLayout wtLayout = (LinearLayout) findViewById(R.id.portfolio_main_tab_wt_layout);
        LinearLayout cxLayout = (LinearLayout) findViewById(R.id.portfolio_main_tab_cx_layout);

        LinearLayout gdLayout = (LinearLayout) findViewById(R.id.portfolio_main_tab_gd_layout);

        wtIcon = (ImageView) findViewById(R.id.portfolio_main_tab_wt_img);
        cxIcon = (ImageView) findViewById(R.id.portfolio_main_tab_cx_img);
        gdIcon = (ImageView) findViewById(R.id.portfolio_main_tab_gd_img);

        wtText = (TextView) findViewById(R.id.portfolio_main_tab_wt_tv);
        cxText = (TextView) findViewById(R.id.portfolio_main_tab_cx_tv);
        gdText = (TextView) findViewById(R.id.portfolio_main_tab_gd_tv);

        // Each tab ignores a tap while it is already selected, so the transaction and the log
        // event happen only on a real change.
        wtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentTab() == 1) {
                    return;
                }
                switchTab(1);
            }
        });

        cxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentTab() == 2) {
                    return;
                }
                switchTab(2);
            }
        });

        gdLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getCurrentTab() == 3) {
                    return;
                }
                switchTab(3);
            }
        });

        // Opens the tab from FRAGMENT_POSITION; a value outside 1 to 3 hides every fragment,
        // leaves the icons as laid out and is still stored as the current tab.
        switchTab(fragmentPosition);
    }

    /**
     *切换Tab
     * @param position
     *     1: 委托
     *     2: 查询
     *     3: 更多
     */
    final void switchTab(int position) {
        // All existing fragments are hidden in the same transaction that shows or adds the target,
        // so after commit only the chosen one is visible.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (entrustFragment != null) {
            ft.hide(entrustFragment);
        }
        if (queryFragment != null) {
            ft.hide(queryFragment);
        }

        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        switch (position) {
            case 1:
                EMLogEvent.onEvent(this, "simulate.tab.entrust");
                wtIcon.setImageResource(R.drawable.portfolio_wt_down_trade);
                cxIcon.setImageResource(R.drawable.portfolio_cx_down_white_trade);
                gdIcon.setImageResource(R.drawable.portfolio_more_down_white_trade);
                wtText.setTextColor(SkinManager.getResources().getColor(R.color.portfolio_007aff));
                cxText.setTextColor(SkinManager.getResources().getColor(R.color.pf_text_666));
                gdText.setTextColor(SkinManager.getResources().getColor(R.color.pf_text_666));
                // The first visit builds the fragment from the extras read in onCreate; later
                // visits show the same instance, which was only hidden and so keeps its state.
                if (entrustFragment == null) {
                    entrustFragment = new EntrustFragment();
                    Bundle b = new Bundle();
                    b.putInt("ENTRUST_POSITION", entrustPosition);
                    b.putString("CODE", code);
                    b.putString("PORTFOLIO_NAME", portfolioName);
                    b.putString("PORTFOLIO_RATE", portfolioRate);
                    entrustFragment.setArguments(b);
                    ft.add(R.id.portfolio_main_tab_content, entrustFragment, "entrust");

                } else {
                    ft.show(entrustFragment);
                }
                break;
            case 2:
                EMLogEvent.onEvent(this, "simulate.tab.search");
                wtIcon.setImageResource(R.drawable.portfolio_wt_down_white_trade);
                cxIcon.setImageResource(R.drawable.portfolio_cx_down_trade);
                gdIcon.setImageResource(R.drawable.portfolio_more_down_white_trade);
                wtText.setTextColor(SkinManager.getResources().getColor(R.color.pf_text_666));
                cxText.setTextColor(SkinManager.getResources().getColor(R.color.portfolio_007aff));
                gdText.setTextColor(SkinManager.getResources().getColor(R.color.pf_text_666));
                if (queryFragment == null) {
                    queryFragment = new QueryFragment();
                    ft.add(R.id.portfolio_main_tab_content, queryFragment, "query");
                } else {
                    ft.show(queryFragment);
                }
                break;
            case 3:// 更多
                EMLogEvent.onEvent(this, "simulate.tab.more");
                wtIcon.setImageResource(R.drawable.portfolio_wt_down_white_trade);
                cxIcon.setImageResource(R.drawable.portfolio_cx_down_white_trade);
                gdIcon.setImageResource(R.drawable.portfolio_more_down_trade);
                wtText.setTextColor(SkinManager.getResources().getColor(R.color.pf_text_666));
                cxText.setTextColor(SkinManager.getResources().getColor(R.color.pf_text_666));
                gdText.setTextColor(SkinManager.getResources().getColor(R.color.portfolio_007aff));
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    ft.add(R.id.portfolio_main_tab_content, messageFragment, "message");
                } else {
                    ft.show(messageFragment);
                }
                break;
            default:
                break;
        }

        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // that change may then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();

        fragmentPosition = position;
    }

    final int getCurrentTab() {
        return fragmentPosition;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards every result to the more tab's fragment once it exists; the entrust and query
     * fragments are not called from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if( messageFragment!=null ){
            messageFragment.onActivityResult( requestCode, resultCode ,data );
        }
    }
}
