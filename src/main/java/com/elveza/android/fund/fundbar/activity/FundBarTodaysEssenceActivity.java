/*
 * Hosts the forum's featured-posts list inside a titled container screen. onCreate reuses a list
 * fragment that the FragmentManager has already restored, or adds a new one, and in both cases
 * gives it the featured-list category id. Activity results are offered to the login manager first
 * and otherwise passed on to that fragment. The back key and the title bar's left button share one
 * path that logs the click and leaves through ActivityBackStack.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarTodaysEssenceFragment;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundBarTodaysEssenceActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    private FundBarListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fundbar_list_container);

        TitleBarHelper.setup(this, (GTitleBar) mFindViewById(R.id.titlebar), 10, "今日精华帖");

        // After a configuration change the FragmentManager has already re-added the fragment, so
        // looking it up first avoids stacking a second list in R.id.root.
        listFragment = (FundBarListFragment) getSupportFragmentManager().findFragmentById(R.id.root);
        boolean isNewFragment = listFragment == null;
        if (isNewFragment) {
            listFragment = new FundBarTodaysEssenceFragment();
        }
        // Applied to restored fragments too, so the category is set again after every recreation.
        listFragment.setCategoryId("CommunityFindFeaturedList");

        if (isNewFragment) {
            getSupportFragmentManager().beginTransaction().add(R.id.root, listFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Logs the return click and goes back. The key event is consumed here and not passed
            // on to super.
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that belongs to the login flow is consumed here and never reaches the list
        // fragment.
        if (FundUserManager.getInstance().onLoginActivityResult(this, requestCode, resultCode, data)) {
            return;
        }

        // Any other result goes to the list fragment, for example after returning from a screen
        // opened from a post in the list.
        FundBarUtils.handleFragmentResult(requestCode, resultCode, data, listFragment);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "fxian.jht.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void setGoBack() {
        // Records this class name under "back2" so ActivityBackStack can tell where back
        // navigation returns to.
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }
}
