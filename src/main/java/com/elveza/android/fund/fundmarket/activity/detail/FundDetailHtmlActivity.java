/*
 * Hosts a FundDetailHtmlFragment for the fund passed in the "fund" extra, and forwards key presses
 * and title bar callbacks to that fragment. onCreate reads the intent before initView, because
 * initView hands the fund to the fragment and uses it to decide on the bottom menu. The bottom
 * menu is set up only when the "bottomMenu" extra is true or absent and the fund has a
 * subscription state. Otherwise all margins of the web container are zeroed.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.LeftSpecialButtonListener;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailBottomMenu;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundDetailHtmlActivity extends BaseActivity implements BaseNavigationCallback,LeftSpecialButtonListener,RightSecondButtonListener,GoBackListener {
    private FundDetail fundDetail;
    private FundDetailHtmlFragment htmlFragment;
    private FundDetailBottomMenu bottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_detail_html);
        getIntentData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first. The activity's default handling runs only when there is
        // no fragment or the fragment returns false.
        return htmlFragment != null && htmlFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        htmlFragment = new FundDetailHtmlFragment();
        htmlFragment.setFundDetail(fundDetail);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.f_detail_web_content, htmlFragment);
        // The fragment is added on every creation. No check is made for a fragment restored from
        // saved state.
        ft.commitAllowingStateLoss();

        if (getIntent().getBooleanExtra("bottomMenu", true)
                && fundDetail != null && fundDetail.getStateSubscribe() != null) {
            bottomMenu = (FundDetailBottomMenu) findViewById(R.id.f_detail_bottom_menu);
            bottomMenu.initBottomMenu();
            bottomMenu.setDetail(fundDetail);
            // The fragment gets the same menu instance, so its title bar button can open this
            // menu's dialog.
            htmlFragment.setBottomMenu(bottomMenu);
            String page = getIntent().getStringExtra("page");
            // On the "buyinfo.html" page the menu is set up with rate disabled. Every other page,
            // or no page at all, leaves it as initBottomMenu set it.
            if(!TextUtils.isEmpty(page) && page.equals("buyinfo.html")){
                bottomMenu.enableRate(false);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.f_detail_web_content).getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void getIntentData() {
        // If the extra is missing or fails the cast, fundDetail stays null. The fragment then gets
        // null and initView skips the bottom menu.
        try {
            fundDetail = (FundDetail) getIntent().getSerializableExtra("fund");
        } catch (Exception e) {

        }
    }

    @Override
    public void onLeftButtonClick() {
        // The title bar callbacks below all delegate to the fragment built in initView. The plain
        // left button maps to onHostResume rather than to a back action.
        htmlFragment.onHostResume();
    }

    @Override
    public void onLeftSpecialButtonClick() {
        htmlFragment.handleBack();
    }

    @Override
    public void onRightSecondButtonClick() {
        htmlFragment.reloadOnRetry();
    }

    @Override
    public void setGoBack() {
        htmlFragment.setGoBack();
    }

}
